package com.cyleto.im.samimpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The host's part of starting the app (Robolectric is the host here): builds the manifest's
 * LAUNCHER activity, runs it, follows the activities it starts and prints their names. It stops
 * when no new activity starts within a while (a screen that waits for the user).
 * Start: scripts/start.sh (README "Start"), which starts the server stand-in first.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** How long a screen may take (fake clock and real time for the network) to start the next. */
    static final long WAIT_MS = 15000;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no LAUNCHER activity");
        }
        Intent intent = launch.setClassName(app, found.get(0).activityInfo.name);
        while (intent != null) {
            System.out.println("activity: " + intent.getComponent().getClassName());
            start(intent);
            intent = awaitStarted(WAIT_MS);
        }
    }

    /** Builds and runs (create, start, resume) the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper (advancing the fake clock) while background work such as network calls
     * goes on, until some activity starts another of the app's; returns its intent, or null after
     * timeoutMs. Intents for the system (the permission request) are printed and left unanswered.
     */
    public static Intent awaitStarted(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    return next;
                }
                System.out.println("system: " + next.getAction());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }
}
