/*
 * Checks that a request whose answer is status 200 with an HTML body makes PhotoPunchProtocolUtils
 * throw ProtocolException instead of returning a parsed list.
 */
package com.cysanix.adf.utils;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.stubs.AppServer;
import com.cysanix.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpUtils' error path for an answer that is not JSON (a maintenance page). */
@RunWith(RobolectricTestRunner.class)
public class CoreHttpUtilsTest {

    @Test
    public void bodyThatIsNotJsonIsProtocolException() {
        // The stub servers must run before the request, or the call fails on the connection rather
        // than on parsing.
        StubServers.start();
        // Only the next boards/latest answer is replaced, so later tests get normal answers.
        AppServer.failNext("boards/latest", 200, "<html>maintenance</html>");
        try {
            PhotoPunchProtocolUtils.getInstance().getLatestList(0);
            // Reached only when getLatestList returns normally, which counts as a failure.
            fail();
        } catch (ProtocolException e) {
            // The message is also the assertion text, so a wrong exception shows what it said.
            assertTrue(e.getMessage(), e.getMessage().startsWith("JSONException"));
        }
    }
}
