package com.lorsalix.chemsense.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import stubs.server.ChemSenseServer;

/**
 * Logging in through HttpUtils keeps the session cookie, which then opens the
 * user's private item content by path (against the stand-in server).
 */
public class HttpUtilsSessionTest {

    private static Map login(String name, String password) {
        Map params = new HashMap();
        params.put("LoginName", name);
        params.put("Password", password);
        return params;
    }

    @Test
    public void loginThenReadPrivateContentByPath() throws Exception {
        File data = Files.createTempDirectory("server-data").toFile();
        ChemSenseServer server = new ChemSenseServer(0, data);
        server.start();
        try {
            String root = "http://localhost:" + server.getPort() + "/chemsense/do/";
            assertEquals(403, HttpUtils.doPost(root + "Login", login("alice", "wrong")).getStatusCode());

            String page = HttpUtils.doPost(root + "Login", login("alice", "alice")).getResponseBodyAsString();
            Matcher m = Pattern.compile("PATH=\"([^\"]+)\"[^>]*STATE=\"1\"").matcher(page);
            assertTrue(page, m.find());
            String url = root + "ItemAction?state=rawFile&f=" + m.group(1);
            String text = new String(HttpUtils.dispatchGet(url).readAllBytes());
            assertTrue(text, text.startsWith("Only Alice"));

            HttpUtils.clearCookies();
            assertEquals(404, HttpUtils.doGet(url, null).getStatusCode());
        } finally {
            server.stop();
        }
    }
}
