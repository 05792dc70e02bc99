package com.daldavan.pekinghandline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.daldavan.pekinghandline.http.OKHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import server.Server;

/**
 * For the job tests: the server stand-in with fresh seed data, the app pointed at it, and the
 * phone's part (starting an activity, letting time pass, waiting for the app's calls).
 */
public final class AppRun {
    private static Server server;

    private AppRun() {
    }

    /** Starts the server stand-in on a free loopback port with the seed data; call in @Before. */
    public static void startServer() throws IOException {
        startServer(Paths.get("stubs/server/data.json"));
    }

    /** The same on a copy of the seed data with one answer changed (the text from replaced by to). */
    public static void startServer(String from, String to) throws IOException {
        Path data = Files.createTempFile("data", ".json");
        Files.writeString(data, Files.readString(Paths.get("stubs/server/data.json")).replace(from, to));
        startServer(data);
    }

    private static void startServer(Path data) throws IOException {
        server = Server.start(0, data);
        System.setProperty(OKHttpClient.SERVER_PROPERTY, server.origin());
    }

    /** Call in @After. */
    public static void stopServer() {
        System.clearProperty(OKHttpClient.SERVER_PROPERTY);
        server.stop();
    }

    /** Stops the server while the app still points at it, so that its calls fail as when it is down. */
    public static void takeServerDown() {
        String origin = server.origin();
        stopServer();
        System.setProperty(OKHttpClient.SERVER_PROPERTY, origin);
    }

    public static String origin() {
        return server.origin();
    }

    /** Creates, starts and resumes the activity as the phone does, then lets its calls finish. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the phone's time run on, running what falls due and the calls that start meanwhile. */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    /** Runs what is due on the main looper until no network call of the app is under way. */
    public static void settle() {
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = calling() ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Whether an OkHttp call is under way (its thread is named after the URL while it runs). */
    private static boolean calling() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }
}
