/*
 * Exercises ApiClient against a local ApiServer, through SearchActivity and through Screen, a
 * subclass of AboutUsActivity that records answers. Each request the tests inspect must carry
 * deviceType "android", the client edition and a signature equal to SignUtils over its fields,
 * which signed() checks. Uploads are compared by field name, file name and byte size as the server
 * saw them, and the server's JSON list of those files must equal the answer that reached the
 * screen. Failures are read from the last toast's notice text, and no loading dialog may be left
 * showing.
 */
package com.dordenex.yuegeche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dordenex.yuegeche.http.ApiClient;
import com.dordenex.yuegeche.obj.UserVo;
import com.dordenex.yuegeche.ui.MainActivity;
import com.dordenex.yuegeche.ui.other.AboutUsActivity;
import com.dordenex.yuegeche.ui.search.SearchActivity;
import com.dordenex.yuegeche.util.PreferencesUtil;
import com.dordenex.yuegeche.util.SignUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.ApiServer;

/** ApiClient and HttpRequest through the OkGo stand-in against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    private static final String HOT = "/zs/hotSearch/getMostSearchedList/v1_0";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records answers: no screen of the app shows upload or coded answers. */
    public static class Screen extends AboutUsActivity {
        /**
         * head holds the answer's path, plus " code" for coded answers, and data holds the raw
         * answer; send() clears head and waits for it to be set again.
         */
        String head, data;

        @Override
        public void loadData(String data, String path) {
            head = path;
            this.data = data;
        }

        @Override
        public void onStatusChanged(String data, String path, int code) {
            head = path + " " + code;
            this.data = data;
        }
    }

    /**
     * Setup asks for hot searches with type "sec" and shows three tags; a later post with type
     * "new" replaces them with two.
     */
    @Test
    public void postAnswerFillsSearchScreenWithSignedFields() throws Exception {
        ApiServer server = TestSupport.server();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout hot = search.findViewById(R.id.zl_hot);
        TestSupport.waitFor(() -> hot.getChildCount() == 3);
        assertEquals("丰田凯美瑞", ((TextView) hot.getChildAt(1)).getText().toString());
        assertEquals("sec", signed(server.lastFields(HOT)).get("type"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ApiClient.post(search, HOT, map("type", "new"), false);
        TestSupport.waitFor(() -> hot.getChildCount() == 2);
        assertEquals("奥迪Q5", ((TextView) hot.getChildAt(1)).getText().toString());
        assertEquals("new", signed(server.lastFields(HOT)).get("type"));
    }

    @Test
    public void uploadsAndCodedRequestsComeBackToTheScreen() throws Exception {
        // The expected strings read as path, optional code, then field:name:size for each file the
        // server got; for example uploadFilesWithCode with 7 gives "up/code 7" and
        // multipartFile:a.jpg:3, because "abc" is 3 bytes.
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        File a = file("a.jpg", "abc");
        File[] two = {a, file("b.png", "hello")};
        assertEquals("up/many multipartFile:a.jpg:3 multipartFile:b.png:5",
                send(s, "up/many", () -> ApiClient.uploadFiles(s, "up/many", two, "u1", true)));
        // Besides the files, uploads send extra form fields, such as uid here and distributorInfo
        // below.
        assertEquals("u1", TestSupport.server().lastFields("up/many").get("uid"));
        assertEquals("up/one file:a.jpg:3", send(s, "up/one", () -> ApiClient.uploadFile(s, "up/one", a, "u1", true)));
        assertEquals("up/tag file:a.jpg:3 file:b.png:5",
                send(s, "up/tag", () -> ApiClient.uploadFilesWithTag(s, "up/tag", two, "u1", true, "t")));
        assertEquals("up/info file:a.jpg:3 file:b.png:5",
                send(s, "up/info", () -> ApiClient.uploadFilesWithInfo(s, "up/info", two, "u1", "shop", true)));
        assertEquals("shop", TestSupport.server().lastFields("up/info").get("distributorInfo"));
        assertEquals("up/code 7 multipartFile:a.jpg:3 multipartFile:b.png:5",
                send(s, "up/code", () -> ApiClient.uploadFilesWithCode(s, "up/code", two, "u1", true, 7)));
        assertEquals("up/order 8 files:a.jpg:3 files:b.png:5", send(s, "up/order", () -> ApiClient.submitOrderWithFiles(
                s, "up/order", "i1", two, "p", "u1", "o1", "c1", true, "1", "0.5", 8)));
        // postWithCode answers through onStatusChanged, so the head carries the code 9, and data
        // holds the raw hot-search list.
        assertEquals(HOT + " 9", send(s, HOT, () -> ApiClient.postWithCode(s, HOT, map("type", "new"), true, 9)));
        assertEquals("[\"奔驰C级\",\"奥迪Q5\"]", s.data);
    }

    @Test
    public void refusalHtmlAndNoServerShowToasts() throws Exception {
        // Answers 200 with an HTML body, so a reply that is not JSON must show "服务器异常" both for a
        // post and for an upload.
        ApiServer server = TestSupport.server();
        server.http.createContext("/api/htmlerror", ex -> {
            byte[] page = "<html>502</html>".getBytes();
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // For a path it does not know, the server's message is shown as the toast.
        assertEquals("unknown path: zs/none", toast(() -> ApiClient.post(search, "zs/none", map("a", "1"), true)));
        assertEquals("服务器异常", toast(() -> ApiClient.post(search, "htmlerror", map("a", "1"), true)));
        File[] one = {file("a.jpg", "abc")};
        assertEquals("服务器异常", toast(() -> ApiClient.uploadFilesWithCode(search, "htmlerror", one, "u1", true, 7)));
        // Binds a free port and closes it at once, so the base URL below points at a port with
        // nothing listening and the request fails to connect, which gives err_net; the finally
        // block restores the server URL for later requests.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("yuegeche.baseUrl", "http://127.0.0.1:" + closed + "/api/");
        try {
            assertEquals(search.getString(R.string.err_net), toast(() -> ApiClient.post(search, HOT, map("type", "sec"), true)));
        } finally {
            System.setProperty("yuegeche.baseUrl", server.baseUrl());
        }
        // The server does not know user "u9"; setting up MainActivity looks the stored user up and
        // toasts the server's message.
        UserVo unknown = new UserVo();
        unknown.setTid("u9");
        PreferencesUtil.putObject(search, "yuegeche_user", unknown);
        assertEquals("unknown userId: u9", toast(() -> Robolectric.buildActivity(MainActivity.class).setup()));
    }

    /**
     * The signature is 32 lowercase hex digits; it stays the same for either insertion order and
     * when a "signature" key is added, but changing a value changes it.
     */
    @Test
    public void signatureIgnoresKeyOrderAndItselfButNotValues() {
        Map<String, String> ba = new LinkedHashMap<>(map("b", "2"));
        ba.put("a", "1");
        Map<String, String> ab = new LinkedHashMap<>(map("a", "1"));
        ab.put("b", "2");
        String sign = SignUtils.signParams(ba);
        assertTrue(sign.matches("[0-9a-f]{32}"));
        assertEquals(sign, SignUtils.signParams(ab));
        ab.put("signature", "x");
        assertEquals(sign, SignUtils.signParams(ab));
        ab.put("b", "3");
        assertNotEquals(sign, SignUtils.signParams(ab));
    }

    /** Sends from the screen and waits; gives the answer's path, code and the files the server saw. */
    private static String send(Screen s, String path, Runnable request) throws Exception {
        // Clearing head first means the wait below only ends on this request's answer, not an
        // earlier one.
        s.head = null;
        request.run();
        TestSupport.waitFor(() -> s.head != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Called for its assertions only; the fields it returns are not needed here.
        signed(TestSupport.server().lastFields(path));
        List<Map<String, Object>> files = TestSupport.server().lastFiles(path);
        // Only checked when files were sent; coded answers without files carry other data.
        if (!files.isEmpty()) assertEquals(new Gson().toJsonTree(files), JsonParser.parseString(s.data));
        return s.head + files.stream().map(f -> " " + f.get("field") + ":" + f.get("name") + ":" + f.get("size"))
                .collect(Collectors.joining());
    }

    private static String toast(Runnable request) throws Exception {
        // Reset first so an older toast cannot satisfy the wait.
        ShadowToast.reset();
        request.run();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_notice)).getText().toString();
    }

    /**
     * Returns the fields so a caller can read one right after the check.
     */
    private static Map<String, String> signed(Map<String, String> fields) {
        assertEquals("android", fields.get("deviceType"));
        assertEquals(ApiClient.edition, fields.get("edition"));
        assertEquals(SignUtils.signParams(fields), fields.get("signature"));
        return fields;
    }

    private static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    /**
     * Writes text to a fresh temporary file; its size is its byte count, so "hello" gives 5.
     */
    private File file(String name, String text) throws Exception {
        return Files.writeString(tmp.newFile(name).toPath(), text).toFile();
    }
}
