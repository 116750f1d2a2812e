package com.lorsalix.chemsense;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;

import stubs.server.ChemSenseServer;

/**
 * Test support: starts the stand-in server once per test JVM on a free port and
 * runs the client from a scratch copy of the repository root's settings
 * (ChemSense.properties, kbe/), so that the client's own dynamic.properties and
 * logs never touch the working tree. Call {@link #start()} before anything
 * reads the client's settings.
 */
public final class TestServer {

    private static ChemSenseServer sServer;

    private TestServer() {
    }

    /** Starts the server and points the client's settings at it; returns the server root URL. */
    public static synchronized String start() throws Exception {
        if (sServer == null) {
            Path home = Files.createTempDirectory("chemsense-home");
            copy(Path.of("ChemSense.properties"), home);
            if (Files.isDirectory(Path.of("kbe"))) {
                try (Stream<Path> files = Files.walk(Path.of("kbe"))) {
                    for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        copy(p, home);
                    }
                }
            }
            System.setProperty("user.dir", home.toString());
            if (!ChemSenseProperties.getHomeDirectory().equals(home.toFile())) {
                throw new IllegalStateException("client settings were read before TestServer.start()");
            }
            sServer = new ChemSenseServer(0, new File(home.toFile(), "server-data"));
            sServer.start();
            String root = "http://localhost:" + sServer.getPort() + ChemSenseServer.ROOT;
            ChemSenseProperties.setDynamicProperty(ChemSenseProperties.SERVER_ROOT, root);
            ChemSenseProperties.getInstance().setProperty("server_update_file", root + "update/update.xml");
        }
        return "http://localhost:" + sServer.getPort() + ChemSenseServer.ROOT;
    }

    private static void copy(Path file, Path home) throws Exception {
        Path to = home.resolve(file.toString());
        Files.createDirectories(to.getParent());
        Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
