package com.cysanix.adf.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cysanix.adf.photopunch.protocol.GetMainBoardListRequest;
import com.cysanix.adf.photopunch.protocol.GetMainBoardListResponse;
import com.cysanix.adf.photopunch.protocol.UploadBoardRequest;
import com.cysanix.adf.photopunch.protocol.UploadBoardResponse;
import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.ProtocolException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpUtils against a small server on 127.0.0.1: a form POST and a multipart upload mapped onto
 * their response classes, and the error paths (status other than 200, body that is not JSON).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreHttpUtilsTest {
    private HttpServer server;
    private String base;
    private volatile int status = 200;
    private volatile String reply;
    private volatile String received;
    private volatile String contentType;
    private final DefaultRequestItem item = new DefaultRequestItem(12, "kr", "ko", "");

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "\n" + body.toString("UTF-8");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] out = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void formPostIsMappedOntoResponse() throws Exception {
        reply = "{\"boards\":[{\"id\":\"b1\",\"contentImageUrl\":\"/img/1.jpg\",\"width\":640,\"likeCount\":4}],\"hasMore\":1}";
        GetMainBoardListResponse res = (GetMainBoardListResponse) HttpUtils.getInstance()
                .requestSync(new GetMainBoardListRequest(item, 20, null, base + "boards/popular", false, null));
        assertTrue(received, received.startsWith("POST /boards/popular\nuserid="));
        assertTrue(received, received.endsWith("&location=kr&language=ko&version=12&os=android&offset=20"));
        assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals(1, res.hasMore);
        assertEquals("b1", res.boards.get(0).id);
        assertEquals(640, res.boards.get(0).width);
        assertEquals(4, res.boards.get(0).likeCount);
    }

    @Test
    public void multipartUploadSendsFileAndFields() throws Exception {
        File image = File.createTempFile("shot", ".png");
        FileOutputStream out = new FileOutputStream(image);
        out.write("PNGDATA".getBytes("UTF-8"));
        out.close();
        reply = "{\"result\":1,\"image\":\"/img/9.png\",\"url\":\"http://www.app-service.example/board/9\"}";
        UploadBoardResponse res = (UploadBoardResponse) HttpUtils.getInstance().requestSync(new UploadBoardRequest(item,
                "PUBLIC", image.getPath(), image.getPath(), "hello", null, null, base + "board/upload", false, null));
        assertTrue(contentType, contentType.startsWith("multipart/form-data;boundary="));
        assertTrue(received, received.contains("name=\"text\"\r\n\r\nhello\r\n"));
        assertTrue(received, received.contains("name=\"imageFormat\"\r\n\r\npng\r\n"));
        assertTrue(received, received.contains("name=\"uploadedfile\";filename=\"" + image.getName() + "\"\r\n\r\nPNGDATA\r\n"));
        assertEquals(1, res.result);
        assertEquals("/img/9.png", res.image);
    }

    @Test
    public void statusOtherThan200IsProtocolException() {
        status = 500;
        reply = "{\"result\":1}";
        try {
            HttpUtils.getInstance().requestSync(new GetMainBoardListRequest(item, 0, null, base + "boards/latest", false, null));
            fail();
        } catch (ProtocolException e) {
            assertEquals("HTTP Error, code = 500", e.getMessage());
        }
    }

    @Test
    public void bodyThatIsNotJsonIsProtocolException() {
        reply = "<html>maintenance</html>";
        try {
            HttpUtils.getInstance().requestSync(new GetMainBoardListRequest(item, 0, null, base + "boards/latest", false, null));
            fail();
        } catch (ProtocolException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("JSONException"));
        }
    }
}
