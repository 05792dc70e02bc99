package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServerTest {
    private static Server server;

    @BeforeClass
    public static void start() throws IOException {
        server = Server.start(0, Paths.get("stubs/server/data.json"));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Posts {"head":head,"body":body} the way the app does, to a path behind one of its prefixes. */
    private static JsonObject post(String path, String head, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + "/8816/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"head\":{" + head + "},\"body\":{" + body + "}}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static int code(JsonObject answer) {
        return answer.getAsJsonObject("head").get("error_code").getAsInt();
    }

    @Test
    public void loginChecksThePasswordAndItsSessionPostsACommentThatIsThenListed() throws IOException {
        String account = "\"mobile\":\"13800000002\",\"passwd\":";
        assertNotEquals(0, code(post("login.php", "", account + "\"0000\"")));
        JsonObject ok = post("login.php", "", account + "\"e10adc3949ba59abbe56e057f20f883e\"");
        assertEquals(0, code(ok));
        String session = "\"sessionKey\":\"" + ok.getAsJsonObject("body").get("sessionKey").getAsString() + "\"";

        String comment = "\"type\":\"1\",\"infoId\":\"1003\",\"commentId\":0,\"content\":\"hello\"";
        assertEquals(Server.NOT_LOGGED_IN, code(post("discuss.php", "", comment)));
        assertEquals(0, code(post("discuss.php", session, comment)));
        JsonArray com = post("getDiscuss.php", "", "\"type\":\"1\",\"infoId\":\"1003\",\"commentId\":0,\"beginNum\":0,\"amount\":10")
                .getAsJsonObject("body").getAsJsonArray("com");
        assertEquals("hello", com.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("胡同小李", com.get(0).getAsJsonObject().get("userName").getAsString());
        assertEquals("1", post("getNewsDetails.php", "", "\"type\":\"1\",\"infoId\":\"1003\"").getAsJsonObject("body").get("comment").getAsString());
    }

    @Test
    public void newsPagesFollowTheCursorAndUploadsAreServedBack() throws IOException {
        JsonArray first = post("getList.php", "", "\"typeId\":\"1\",\"beginNum\":0,\"amount\":4").getAsJsonObject("body").getAsJsonArray("news");
        assertEquals(4, first.size());
        String last = first.get(3).getAsJsonObject().get("newsCTime").getAsString();
        JsonObject next = post("getList.php", "", "\"typeId\":\"1\",\"beginNum\":" + last + ",\"amount\":4").getAsJsonObject("body");
        assertEquals(0, next.getAsJsonArray("rotations").size());
        assertTrue(Long.parseLong(last) > next.getAsJsonArray("news").get(0).getAsJsonObject().get("newsCTime").getAsLong());

        JsonObject up = post("uploadPic.php", "", "\"picType\":\"jpg\",\"picData\":\"aGVsbG8=\"");
        assertEquals("hello", new String(get(up.getAsJsonObject("body").get("picurl").getAsString()), StandardCharsets.UTF_8));
    }
}
