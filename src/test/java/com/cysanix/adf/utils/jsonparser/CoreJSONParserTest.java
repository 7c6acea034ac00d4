/*
 * Feeds JSONParser.parseElement one object that mixes mismatched types, an unknown key, an
 * out-of-range number, a null and a mixed array. It then checks which GetDetailViewResponse fields
 * take values and which keep their defaults.
 */
package com.cysanix.adf.utils.jsonparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cysanix.adf.photopunch.protocol.GetDetailViewResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreJSONParserTest {

    @Test
    public void wrongTypeUnknownKeyAndLongKeepDefaults() throws Exception {
        GetDetailViewResponse detail = new GetDetailViewResponse();
        // "width" is the string "640" and stays 0, so strings are not converted to numbers.
        // 12345678901 exceeds int range, so likeCount stays 0.
        JSONParser.parseElement(detail, new JSONObject("{\"width\":\"640\",\"boardid\":7,\"nosuchkey\":\"x\","
                + "\"likeCount\":12345678901,\"userid\":null,\"comments\":[\"text\",{\"id\":\"c1\"}],\"height\":480}"));
        assertEquals(0, detail.width);
        assertNull(detail.boardid);
        assertEquals(0, detail.likeCount);
        assertNull(detail.userid);
        // errorcode is absent from the JSON and keeps the class's own default of "".
        assertEquals("", detail.errorcode);
        // Of the two array entries only the object becomes a comment; the bare string is dropped.
        assertEquals(1, detail.comments.size());
        assertEquals("c1", detail.comments.get(0).id);
        assertEquals(480, detail.height);
    }
}
