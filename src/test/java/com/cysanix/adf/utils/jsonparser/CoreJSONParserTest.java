package com.cysanix.adf.utils.jsonparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cysanix.adf.photopunch.protocol.CommentResponse;
import com.cysanix.adf.photopunch.protocol.GetDetailViewResponse;
import com.cysanix.adf.photopunch.protocol.GetNotificationsResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreJSONParserTest {

    @Test
    public void fillsResponseWithNestedItemAndLists() throws Exception {
        GetDetailViewResponse detail = new GetDetailViewResponse();
        JSONParser.parseElement(detail, new JSONObject("{\"result\":1,\"boardid\":\"b7\",\"username\":\"Ann\","
                + "\"width\":640,\"isOwner\":1,\"comments\":[{\"id\":\"c1\",\"message\":\"hi\",\"diffTime\":30},"
                + "{\"id\":\"c2\",\"username\":\"Bob\"}]}"));
        assertEquals(1, detail.result);
        assertEquals("b7", detail.boardid);
        assertEquals(640, detail.width);
        assertEquals(1, detail.isOwner);
        assertEquals(2, detail.comments.size());
        assertEquals("hi", detail.comments.get(0).message);
        assertEquals(30, detail.comments.get(0).diffTime);
        assertEquals("Bob", detail.comments.get(1).username);

        CommentResponse comment = new CommentResponse();
        JSONParser.parseElement(comment, new JSONObject("{\"comments\":{\"id\":\"c3\",\"userid\":\"u1\"},\"commentCount\":3}"));
        assertEquals("c3", comment.comments.id);
        assertEquals(3, comment.commentCount);

        GetNotificationsResponse notis = new GetNotificationsResponse();
        JSONParser.parseElement(notis, new JSONObject("{\"notifications\":[{\"id\":5,\"isRead\":true,\"notiType\":\"fun\",\"board\":9}]}"));
        assertEquals(5, notis.notifications.get(0).id);
        assertEquals(true, notis.notifications.get(0).isRead);
        assertEquals(9, notis.notifications.get(0).board);
    }

    @Test
    public void wrongTypeUnknownKeyAndLongKeepDefaults() throws Exception {
        GetDetailViewResponse detail = new GetDetailViewResponse();
        JSONParser.parseElement(detail, new JSONObject("{\"width\":\"640\",\"boardid\":7,\"nosuchkey\":\"x\","
                + "\"likeCount\":12345678901,\"userid\":null,\"comments\":[\"text\",{\"id\":\"c1\"}],\"height\":480}"));
        assertEquals(0, detail.width);
        assertNull(detail.boardid);
        assertEquals(0, detail.likeCount);
        assertNull(detail.userid);
        assertEquals("", detail.errorcode);
        assertEquals(1, detail.comments.size());
        assertEquals("c1", detail.comments.get(0).id);
        assertEquals(480, detail.height);
    }
}
