package com.lorsalix.chemsense;

import java.nio.file.Files;

import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.util.TextUtils;

import stubs.server.ChemSenseServer;

/**
 * Test support: starts the stand-in server once per test JVM on a free port and
 * points the client's settings at it. The tests run in target/test-home, which
 * holds a copy of the root's settings (ChemSense.properties, kbe/), so the
 * client's own dynamic.properties and logs never touch the working tree.
 */
public final class TestServer {

    private static ChemSenseServer sServer;

    private TestServer() {
    }

    /** Starts the server and points the client's settings at it; returns the server root URL. */
    public static synchronized String start() throws Exception {
        // Synchronized with the null check, so the server starts once however many tests call
        // this; later calls only rebuild the URL.
        if (sServer == null) {
            // Port 0, with getPort read after start, so the URL carries whichever free port the
            // server took.
            sServer = new ChemSenseServer(0, Files.createTempDirectory("server-data").toFile());
            sServer.start();
            String root = "http://localhost:" + sServer.getPort() + ChemSenseServer.ROOT;
            ChemSenseProperties.setDynamicProperty(ChemSenseProperties.SERVER_ROOT, root);
            ChemSenseProperties.getInstance().setProperty("server_update_file", root + "update/update.xml");
        }
        return "http://localhost:" + sServer.getPort() + ChemSenseServer.ROOT;
    }

    /** The saved-login settings ("Don't prompt") that let the login pass without the dialog. */
    public static void saveLogin(String user, String password) {
        ChemSenseProperties.setDynamicProperty("last_username", user);
        // The password is stored as TextUtils.encode gives it, not as passed in.
        ChemSenseProperties.setDynamicProperty("password", TextUtils.encode(password));
        ChemSenseProperties.setDynamicProperty("save_password", "true");
        ChemSenseProperties.setDynamicProperty("future_prompt", "false");
    }
}
