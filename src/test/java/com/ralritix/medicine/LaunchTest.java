/*
 * Drives the app's start-up in Robolectric: the splash activity is built and run through setup,
 * the main looper is advanced past the splash delay, and the intent the splash started is read
 * back to see which screen comes next. One test seeds the stored preferences to take the
 * returning-user path, one follows the first run through the intro and the language choice, and
 * one stops the splash before the delay ends. Values such as the model, screen size, update flag
 * and langType are read back from static fields on Default after launch.
 */
package com.ralritix.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.ralritix.medicine.main.LoadIntroduceActivity1;
import com.ralritix.medicine.main.LogoActivity;
import com.ralritix.medicine.main.MainActivity;
import com.ralritix.medicine.main.Setting_Language1;
import com.ralritix.medicine.utils.Default;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

    /**
     * Runs LogoActivity through create, start and resume, and returns the live activity so its
     * views and started intents can be inspected.
     */
    private static LogoActivity launch() {
        return Robolectric.buildActivity(LogoActivity.class).setup().get();
    }

    private static String started(Intent intent) {
        // Reduces a started intent to the class name of its explicit target; an intent without a
        // component would throw a NullPointerException here.
        return intent.getComponent().getClassName();
    }

    @Test
    public void launchShowsTheStoredLanguagesSplashReadsInitThenOpensTheMainScreen() throws Exception {
        // Writes the preferences before launch so the splash finds a returning user with langType
        // 2; the splash2 background checked below is expected for that stored value.
        RuntimeEnvironment.getApplication().getSharedPreferences("tiezhenjiu", Context.MODE_PRIVATE).edit()
                .putBoolean("fist_into", false).putInt("langType", 2).commit();
        LogoActivity logo = launch();

        assertEquals(R.drawable.splash2, shadowOf(logo.findViewById(R.id.back).getBackground()).getCreatedFromResId());
        // On start the splash copies the device model and a non-zero screen width and height into
        // Default.
        assertEquals(Build.MODEL, Default.PHONE_MODEL);
        assertTrue(Default.width > 0 && Default.height > 0);
        // The update flag and the apk link come from an answer that arrives later, so the flag is
        // polled for before the link is read.
        waitFor(() -> "true".equals(Default.update));
        assertEquals("http://tzj.example/app/medicine.apk", Default.apkUrl);

        assertNull(nextStarted(logo));
        // Advancing the main looper by 800 ms lets the delayed jump run; it both starts the main
        // screen and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(MainActivity.class.getName(), started(nextStarted(logo)));
        assertTrue(logo.isFinishing());
    }

    @Test
    public void firstLaunchGoesThroughTheIntroAndTheLanguageChoiceToTheMainScreen() throws Exception {
        // With no preferences written, the same 800 ms wait leads to the intro instead of the main
        // screen.
        LogoActivity logo = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent intro = nextStarted(logo);
        assertEquals(LoadIntroduceActivity1.class.getName(), started(intro));

        // Each next screen is built from the exact intent the previous one started, so any extras
        // it carries arrive as they would in the app.
        LoadIntroduceActivity1 introduce = Robolectric.buildActivity(LoadIntroduceActivity1.class, intro).setup().get();
        introduce.findViewById(R.id.btn_intro_start).performClick();
        Intent choice = nextStarted(introduce);
        assertEquals(Setting_Language1.class.getName(), started(choice));

        Setting_Language1 language = Robolectric.buildActivity(Setting_Language1.class, choice).setup().get();
        // The lg_rb option sets langType to 3, and the main screen built next shows its product
        // tab in Japanese.
        language.findViewById(R.id.lg_rb).performClick();
        Intent main = nextStarted(language);
        assertEquals(MainActivity.class.getName(), started(main));
        assertEquals(3, Default.langType);

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("製品", ((TextView) home.findViewById(R.id.tab_product)).getText().toString());
    }

    @Test
    public void leavingTheSplashHoldsTheJumpUntilTheUserComesBack() {
        ActivityController<LogoActivity> splash = Robolectric.buildActivity(LogoActivity.class).setup();
        splash.pause().stop(); // back or home
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNull(nextStarted(splash.get()));

        // Once the splash is restarted and resumed, another 800 ms wait leads it to the intro.
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(LoadIntroduceActivity1.class.getName(), started(nextStarted(splash.get())));
    }
}
