package com.daldavan.pekinghandline.start;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the app as a phone would (README, "Start"): starts the server stand-in on a free loopback
 * port (on the data file given as the first argument, if any), points the app at it (system
 * property "peking.server") and hands over to {@link Phone}, which boots Robolectric and plays the
 * phone's part for the touches read from standard input.
 */
public class Start {
    /** The server stand-in: a main class taking the loopback port and, optionally, a data file. */
    private static final String SERVER = "server.Server";

    public static void main(String[] args) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
            port = socket.getLocalPort();
        }
        startServer(loopback, port, args.length > 0 ? args[0] : null);
        System.setProperty("peking.server", "http://" + loopback.getHostAddress() + ":" + port);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the server stand-in (on the data file given, else its seed) on its own thread and waits until it takes connections. */
    private static void startServer(InetAddress loopback, int port, String data) throws InterruptedException {
        Method main;
        try {
            main = Class.forName(SERVER).getMethod("main", String[].class);
        } catch (ReflectiveOperationException e) {
            System.err.println("No server stand-in (" + SERVER + "): every request of the app will fail");
            return;
        }
        Thread server = new Thread(() -> {
            try {
                main.invoke(null, (Object) (data == null ? new String[] {String.valueOf(port)} : new String[] {String.valueOf(port), data}));
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }, "server");
        server.setDaemon(true);
        server.start();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket(loopback, port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        System.err.println("The server stand-in does not answer on port " + port);
    }
}
