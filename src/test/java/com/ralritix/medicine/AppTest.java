package com.ralritix.medicine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralritix.medicine.stubs.ContentServer;
import com.ralritix.medicine.utils.Default;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the screen tests: the content server stand-in answers every request, and each test
 * starts from the state LogoActivity leaves on launch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void launchState() {
        ContentServer.start(); // also undoes offline()
        Default.dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Default.langType = 0;
        Default.update = "";
        Default.apkUrl = "";
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds: the answers and images
     * arrive on other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Points the HTTP proxy at a closed port, so that every request fails until the next test. */
    public static void offline() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /**
     * Gives what was just asked time to be answered; the answers wait on the paused main looper
     * until the test runs it.
     */
    public static void letAnswersArrive() throws InterruptedException {
        Thread.sleep(300);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
