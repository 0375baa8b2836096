/*
 * Tests NetworkRequestInterface against a local MockWebServer. Each answer call queues one reply,
 * points the "teacher.server" property at the server and runs a request. The request's callback
 * writes a one-word outcome and, on success, the parsed beans. The checks cover the form body, the
 * path, the daily check header, and how each reply shape maps onto success, abnormal or error.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;

import com.lanrilia.teacher_certificate.bean.Bean;
import com.lanrilia.teacher_certificate.tools.Md5Utils;
import com.lanrilia.teacher_certificate.tools.NetworkRequestInterface;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class NetworkRequestInterfaceTest extends AppTest {
    private final MockWebServer server = new MockWebServer();
    private List<Bean> beans;
    /**
     * Set by the callback; request clears it first so that the wait below ends only on this call's
     * result.
     */
    private String outcome;

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    private String answer(String json, String... form) {
        server.enqueue(new MockResponse().setBody(json));
        // Set on every call before the request, so the interface reads this server's address.
        System.setProperty("teacher.server", server.url("/").toString());
        return request(form);
    }

    private String request(String... form) {
        outcome = null;
        NetworkRequestInterface request = NetworkRequestInterface.getInterface().setUrl("/app/test");
        // The form is read as name, value pairs; an odd-length form would read past its end.
        for (int i = 0; i < form.length; i += 2) {
            request.addData(form[i], form[i + 1]);
        }
        request.getState(new NetworkRequestInterface.State() {
            @Override
            public void onSuccess(ArrayList<Bean> beanList) {
                // Copies the list the callback hands over. beans keeps its old value when an
                // outcome is not success.
                beans = new ArrayList<>(beanList);
                outcome = "success";
            }

            @Override
            public void onAbnormal(String code, String msg) {
                outcome = "abnormal " + code + " " + msg;
            }

            @Override
            public void onError() {
                outcome = "error";
            }
        }).requestData();
        Host.await(() -> outcome != null);
        return outcome;
    }

    @Test
    public void successReadsAListAnObjectAStringOrNoData() throws Exception {
        assertEquals("success", answer("{\"code\":200,\"data\":[{\"materialId\":\"1\"},{\"materialId\":\"2\"}]}",
                "materialId", "102", "appCode", "teacher_certificate"));
        assertEquals(2, beans.size());
        assertEquals("2", beans.get(1).getMaterialId());
        RecordedRequest sent = server.takeRequest();
        // The base URL ends in "/" and the path starts with "/", so the server sees a double
        // slash.
        assertEquals("//app/test", sent.getPath());
        // Pairs are sent URL-encoded, in the order they were added.
        assertEquals("materialId=102&appCode=teacher_certificate", sent.getBody().readUtf8());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The header is the MD5 hash of the fixed salt joined to today's date, e.g. salt +
        // "2024-05-01". The expected value is worked out after the request.
        assertEquals(Md5Utils.hash("YOUR_TOKEN_SALT" + day), sent.getHeader("app_check_token"));

        // A single object in data is parsed into a one-bean list.
        assertEquals("success", answer("{\"code\":200,\"data\":{\"materialName\":\"作文\"}}"));
        assertEquals("作文", beans.get(0).getMaterialName());
        assertEquals("", server.takeRequest().getBody().readUtf8());
        // A string in data becomes one bean whose getData returns that string.
        answer("{\"code\":200,\"data\":\"abc\"}");
        assertEquals(1, beans.size());
        assertEquals("abc", beans.get(0).getData());
        // A code of 200 with no data still counts as success, with an empty list.
        answer("{\"code\":200,\"msg\":\"上报成功\"}");
        assertEquals(0, beans.size());
    }

    @Test
    public void otherCodesAreAbnormalAndAnUnreadableReplyOrAFailedConnectionIsAnError() throws Exception {
        assertEquals("abnormal 401 登录已失效，请重新登录", answer("{\"code\":401,\"msg\":\"登录已失效，请重新登录\"}"));
        // A reply that is not JSON, or a JSON reply without a code, goes to onError rather than
        // onAbnormal.
        assertEquals("error", answer("<html>502 Bad Gateway</html>"));
        assertEquals("error", answer("{\"msg\":\"ok\"}"));
        server.shutdown();
        // The property still points at the stopped server, so the connection fails and onError is
        // called.
        assertEquals("error", request());
    }
}
