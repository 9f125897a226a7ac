package com.cyleto.im.samimpro.testsupport;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the server stand-in (stubs/server, README "Stand-ins (stubs/)") for tests, as a child JVM
 * on 127.0.0.1 and two free ports, so that netty stays out of Robolectric's sandbox. Needs
 * stubs/server built first (`mvn -B -q -f stubs/server package`, which .ci/run does): its
 * target/classes and target/classpath.txt. Point the app at it with App.loginUrl = httpUrl()
 * (then PGNets.newInstance()); the login answer names socketUrl() for App.initSocket.
 */
public class StubServerProcess {

    private static StubServerProcess shared;

    public final int httpPort;
    public final int socketPort;
    private final Process process;

    /** One stand-in for the whole test run, started on first use and stopped when the JVM ends. */
    public static synchronized StubServerProcess shared() throws IOException {
        if (shared == null) {
            shared = start();
            final StubServerProcess s = shared;
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    s.stop();
                }
            }));
        }
        return shared;
    }

    /** A stand-in of its own; settings are StubServer's other start options, e.g. "--version", "1.1". */
    public static StubServerProcess start(String... settings) throws IOException {
        return start(freePort(), freePort(), settings);
    }

    /**
     * Stops this stand-in and starts a fresh one (empty store) on the same two ports, so that
     * clients see their connection drop and can connect again to the same address.
     */
    public StubServerProcess restart() throws IOException {
        stop();
        return start(httpPort, socketPort);
    }

    private static StubServerProcess start(int http, int socket, String... settings) throws IOException {
        File dir = new File(System.getProperty("user.dir"), "stubs/server/target");
        File cpFile = new File(dir, "classpath.txt");
        if (!cpFile.isFile()) {
            throw new IllegalStateException("build the stand-in first: mvn -B -q -f stubs/server package");
        }
        String cp = new File(dir, "classes").getPath() + File.pathSeparator
                + new String(Files.readAllBytes(cpFile.toPath()), StandardCharsets.UTF_8).trim();
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        List<String> command = new ArrayList<>(Arrays.asList(java, "-cp", cp, "stub.server.StubServer",
                "--http-port", String.valueOf(http), "--socket-port", String.valueOf(socket)));
        command.addAll(Arrays.asList(settings));
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.redirectErrorStream(true);
        pb.redirectOutput(new File(dir, "stub-server-" + http + ".log"));
        StubServerProcess s = new StubServerProcess(pb.start(), http, socket);
        long end = System.currentTimeMillis() + 30000;
        while (!(answers(http) && answers(socket))) {
            if (!s.process.isAlive() || System.currentTimeMillis() > end) {
                s.stop();
                throw new IllegalStateException("stand-in did not start; see " + dir + "/stub-server-" + http + ".log");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        return s;
    }

    private StubServerProcess(Process process, int httpPort, int socketPort) {
        this.process = process;
        this.httpPort = httpPort;
        this.socketPort = socketPort;
    }

    /** The base address for App.loginUrl, e.g. "http://127.0.0.1:40123/". */
    public String httpUrl() {
        return "http://127.0.0.1:" + httpPort + "/";
    }

    /** The socket.io address, e.g. "http://127.0.0.1:40124". */
    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort;
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    private static boolean answers(int port) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
