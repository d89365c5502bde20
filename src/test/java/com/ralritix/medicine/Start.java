/*
 * Drives the app's startup under Robolectric and prints what the first real screen shows. It
 * stores a preference flag, builds LogoActivity and advances the main looper's clock. It then
 * starts the activity named by the Intent that LogoActivity fired, using the AppTest helpers
 * nextStarted, start and waitFor. Once the list and banner adapters are filled, it prints the
 * visible texts, the banner page count and each IndexFragment row read from its private list.
 */
package com.ralritix.medicine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralritix.medicine.fragment.IndexFragment;
import com.ralritix.medicine.item.IndexItem;
import com.ralritix.medicine.main.LogoActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command of the README (run only by name: mvn test -Dtest=Start): launches LogoActivity
 * as the launcher does for a returning user, lets the 800 ms splash pass and prints the screen that
 * follows, with what the content server stand-in answered.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // commit() writes synchronously, so the flag is stored before LogoActivity is built on the
        // next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("tiezhenjiu", Context.MODE_PRIVATE).edit()
                .putBoolean("fist_into", false).commit();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Robolectric's paused main looper runs delayed posts only when its clock is advanced, and
        // idleFor runs each task due within these 800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent next = nextStarted(logo);
        // The class is resolved by name from the Intent's component, so the test follows whichever
        // screen LogoActivity chose.
        Activity screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        final ListView rows = (ListView) screen.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        ViewPager banner = (ViewPager) screen.getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content).getView().findViewById(R.id.cycle_view_pager);
        waitFor(() -> banner.getAdapter() != null);
        // The printed figure is the adapter count less two; for example, an adapter count of 5
        // prints 3 images.
        System.out.println("banner: " + (banner.getAdapter().getCount() - 2) + " images, turning every 2 s");
        Field items = IndexFragment.class.getDeclaredField("mList");
        items.setAccessible(true);
        // IndexFragment is found by tag in the support fragment manager, whereas the banner
        // fragment above comes from the platform manager.
        List<?> list = (List<?>) items.get(((android.support.v4.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentByTag("IndexFragment"));
        for (Object row : list) {
            IndexItem item = (IndexItem) row;
            System.out.println("row: " + item.getTypeName() + "  [image " + item.getBan_url() + "]");
        }
    }

    /**
     * This is a depth-first walk that stops at any view that is not VISIBLE, and it never enters a
     * ListView, whose rows are printed from mList instead.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
