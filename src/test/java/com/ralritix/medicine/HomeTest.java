/*
 * Robolectric tests for the main screen: tab switching with fragment reuse, the home banner
 * carousel and its dots, the category list, the first-use guide, sharing, the products tab, the
 * product detail screen and the culture tab. Expected values come from the same JSON file the
 * content server answers from, read by data(), so the tests follow whatever that file holds. An
 * image counts as loaded when it is a BitmapDrawable of the served 64 × 32 image. Timed behaviour
 * is driven by moving the paused main looper's clock with idle.
 */
package com.ralritix.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralritix.medicine.fragment.BaseFragment;
import com.ralritix.medicine.fragment.IndexFragment;
import com.ralritix.medicine.main.JqysActivity;
import com.ralritix.medicine.main.MainActivity;
import com.ralritix.medicine.main.ProductActivity;
import com.ralritix.medicine.main.SearchActivity;
import com.ralritix.medicine.main.SearchActivity1;
import com.ralritix.medicine.utils.Default;
import com.ralritix.medicine.utils.GuideView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-7, 16-18: the main screen and its home, products and culture tabs. */
public class HomeTest extends AppTest {

    /**
     * The share text is expected to end with this link.
     */
    private static final String SHARE_LINK = "http://tzj.example/culture/share.html";

    /** The stand-in's data file: what the server answers. */
    private static JSONArray data(String key) throws Exception {
        // The path comes from the content.data system property, falling back to a relative
        // default, and the file is read again on each call.
        return new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("content.data",
                "stubs/data/content.json"))), StandardCharsets.UTF_8)).getJSONArray(key);
    }

    private static void idle(long ms) {
        // This advances the main looper's clock by ms and runs whatever falls due, so idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Each of the count rows (or its view id) holds the stand-in's placeholder.png (64 x 32), not a resource. */
    private static boolean loaded(ViewGroup rows, int count, int id) {
        // The id 0 means each child is itself the ImageView, as with banner pages and product
        // images.
        for (int i = 0; i < rows.getChildCount(); i++) {
            Drawable d = ((ImageView) (id == 0 ? rows.getChildAt(i) : rows.getChildAt(i).findViewById(id))).getDrawable();
            if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap().getWidth() != 64
                    || ((BitmapDrawable) d).getBitmap().getHeight() != 32) {
                return false;
            }
        }
        // The count check rejects a partly filled list; for example, two rows out of three would
        // give false even if both hold the image.
        return rows.getChildCount() == count;
    }

    private static int resId(Drawable d) {
        // A null drawable maps to 0, which never equals a resource id.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a tab; the one fragment shown, found under its getFragmentName() tag. */
    private static BaseFragment tap(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // Idling lets the fragment transaction started by the click run.
        idle(0);
        List<BaseFragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown.add((BaseFragment) f);
            }
        }
        // Exactly one fragment may be visible, and it must be the one registered under its own
        // getFragmentName() tag.
        assertEquals(1, shown.size());
        assertSame(shown.get(0), main.getSupportFragmentManager().findFragmentByTag(shown.get(0).getFragmentName()));
        assertTrue(main.findViewById(tab).isSelected());
        return shown.get(0);
    }

    private static ViewPager banner(MainActivity main) throws Exception {
        // The banner is a platform fragment, so it is found through getFragmentManager and not the
        // support manager.
        ViewPager pager = (ViewPager) main.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content)
                .getView().findViewById(R.id.cycle_view_pager);
        // The adapter is only set once the banner data is in, so the helper waits for it.
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    private static int dotOn(MainActivity main) {
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.cycle_indicator);
        // The result stays -1 if no dot is on.
        int on = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (resId(((ImageView) dots.getChildAt(i)).getDrawable()) == R.drawable.cycle_dot_on) {
                // A second lit dot fails here, so the result is always the single lit dot.
                assertEquals(-1, on);
                on = i;
            }
        }
        return on;
    }

    private static GuideView guide(MainActivity main) {
        // The guide is added straight onto the decor view, not into the content view.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** The culture tab once both its answers (on creation and on resume) have laid out the strip. */
    private static View cultureTab(MainActivity main, int cells) throws Exception {
        // A one-element array lets the listener below change the count.
        int[] added = {0};
        // The callback has to be registered before the tap, so that the listener is on the strip
        // before any cells are added.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                ((ViewGroup) v.findViewById(R.id.id_gallery)).setOnHierarchyChangeListener(
                        new ViewGroup.OnHierarchyChangeListener() {
                            @Override
                            public void onChildViewAdded(View parent, View child) {
                                added[0]++;
                            }

                            @Override
                            public void onChildViewRemoved(View parent, View child) {
                            }
                        });
            }
        }, false);
        View tab = tap(main, R.id.tab_tiezhenjiu).getView();
        // Each of the two answers adds one cell per item. For example, three items give six
        // additions, and waiting for both keeps later clicks from racing a rebuild.
        waitFor(() -> added[0] == 2 * cells);
        return tab;
    }

    private static List<Boolean> marks(LinearLayout strip) {
        List<Boolean> marks = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // An entry is true where the cell's background is tiezhen2, the mark of the selected
            // cell.
            marks.add(resId(strip.getChildAt(i).getBackground()) == R.drawable.tiezhen2);
        }
        return marks;
    }

    @Test
    public void mainScreenShowsTheTappedTabAndKeepsEachFragment() {
        MainActivity main = start(MainActivity.class, new Intent());
        BaseFragment home = tap(main, R.id.tab_index);
        assertEquals("IndexFragment", home.getClass().getSimpleName());
        BaseFragment products = tap(main, R.id.tab_product);
        assertEquals("ProductFragment", products.getClass().getSimpleName());
        BaseFragment culture = tap(main, R.id.tab_tiezhenjiu);
        assertEquals("TieZhenJiuFragment", culture.getClass().getSimpleName());
        // Tapping a tab again shows the same fragment instance instead of creating a new one.
        assertSame(products, tap(main, R.id.tab_product));
        assertSame(home, tap(main, R.id.tab_index));
        // Three taps on three tabs, plus two repeat taps, leave exactly three fragments.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void homeBannerTurnsEveryTwoSecondsWithADotPerAd() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = banner(main);
        int ads = data("banners").length();
        // The pager adds two extra pages, a copy of the last ad before the first and a copy of the
        // first after the last, so it can wrap.
        assertEquals(ads + 2, pager.getAdapter().getCount());
        assertEquals(ads, ((ViewGroup) main.findViewById(R.id.cycle_indicator)).getChildCount());
        // Item 1 is the first real ad, which lights dot 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, dotOn(main));
        // After 1900 ms the pager has not moved yet; at 2000 ms it moves on one page.
        idle(1900);
        assertEquals(1, pager.getCurrentItem());
        idle(100);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, dotOn(main));
        // Every page, the two copies included, must end up holding the loaded image.
        waitFor(() -> loaded(pager, ads + 2, 0));
    }

    @Test
    public void homeBannerWrapsAtBothEnds() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = banner(main);
        int ads = data("banners").length();
        // back from the first ad onto the copy of the last: the last ad
        pager.setCurrentItem(0, false);
        idle(0);
        assertEquals(ads, pager.getCurrentItem());
        assertEquals(ads - 1, dotOn(main));
        // on from the last ad onto the copy of the first: the first ad, and the wheel goes on from it
        idle(2000);
        assertEquals(0, dotOn(main));
        idle(2000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, dotOn(main));
    }

    /** A banner answer replaces the ads; one that arrives after the home screen has gone is ignored. */
    @Test
    public void aBannerAnswerReplacesTheAdsAndALateOneIsIgnored() throws Exception {
        // The controller is kept so that the activity can be destroyed later in this test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = banner(main);
        IndexFragment home = (IndexFragment) main.getSupportFragmentManager().findFragmentByTag("IndexFragment");
        JSONObject answer = new JSONObject().put("data", new JSONArray()
                .put(new JSONObject().put("picPath", "http://img.example/banner1.png"))
                .put(new JSONObject().put("picPath", "http://img.example/banner2.png")));
        // Two entries in the answer give 2 + 2 pages and 2 dots.
        home.initBannerData(answer);
        assertEquals(2 + 2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.cycle_indicator)).getChildCount());

        controller.pause().stop().destroy();
        // The test has no assertion here: it passes as long as a call after destroy neither throws
        // nor shows anything.
        home.initBannerData(answer);
    }

    @Test
    public void stopWaitsOnTheHandler() throws Exception {
        // stop is called on a fragment that was never attached, and its thread has to block in
        // WAITING.
        Thread waiting = new Thread(IndexFragment.newInstance()::stop);
        waiting.start();
        // The loop polls until the thread waits or ends; if it ends first, the assertion below
        // fails.
        while (waiting.isAlive() && waiting.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        assertEquals(Thread.State.WAITING, waiting.getState());
        // Interrupting and joining makes sure the test leaves no thread behind.
        waiting.interrupt();
        waiting.join();
    }

    @Test
    public void homeCategoriesShowTheirImagesAndOpenTheirLists() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ListView rows = (ListView) main.findViewById(R.id.listView);
        JSONArray types = data("types");
        waitFor(() -> rows.getAdapter().getCount() == types.length() && loaded(rows, types.length(), R.id.ima_index));
        // each row, then the first again in Japanese
        for (int i = 0; i <= types.length(); i++) {
            // The last pass wraps back to row 0.
            int row = i % types.length();
            if (i == types.length()) {
                Default.langType = 3;
            }
            JSONObject type = types.getJSONObject(row);
            rows.performItemClick(rows.getChildAt(row), row, row);
            Intent open = nextStarted(main);
            // Rows with showType 1 open JqysActivity whatever the language. Other rows open
            // SearchActivity, or SearchActivity1 when langType is 3.
            Class<?> screen = type.getInt("showType") == 1 ? JqysActivity.class
                    : Default.langType == 3 ? SearchActivity1.class : SearchActivity.class;
            assertEquals(screen.getName(), open.getComponent().getClassName());
            assertEquals(type.getInt("typeId"), open.getIntExtra("typeId", -1));
            assertEquals(type.getString("typeName"), open.getStringExtra("typeName"));
        }
    }

    @Test
    public void firstUseGuideShowsTwoImagesOverShareOnce() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tiezhenjiu", Context.MODE_PRIVATE);
        // Setting this preference to true makes the guide show; the guide clears it to false.
        prefs.edit().putBoolean("fist_into", true).commit();
        MainActivity main = start(MainActivity.class, new Intent());
        View share = main.findViewById(R.id.share);
        int[] at = new int[2];
        GuideView last = null;
        for (int image : new int[] {R.drawable.cn_1, R.drawable.cn_2}) {
            // Each guide is measured first, so that the share button's position in the window can
            // be compared with the ring.
            waitFor(() -> guide(main).getWidth() > 0);
            share.getLocationInWindow(at);
            assertTrue(share.getWidth() > 0 && at[0] > 0);
            GuideView guide = guide(main);
            assertNotSame(last, guide);
            assertEquals(image, resId(((ImageView) guide.getChildAt(0)).getDrawable()));
            // Drawing into a real bitmap canvas lets the shadow record the circle, whose centre
            // must be the share button's centre within 1 px.
            Canvas canvas = new Canvas(Bitmap.createBitmap(guide.getWidth(), guide.getHeight(), Bitmap.Config.ARGB_8888));
            guide.draw(canvas);
            ShadowCanvas.CirclePaintHistoryEvent ring = shadowOf(canvas).getDrawnCircle(0);
            assertEquals(at[0] + share.getWidth() / 2f, ring.centerX, 1);
            assertEquals(at[1] + share.getHeight() / 2f, ring.centerY, 1);
            // Clicking dismisses this guide; the next one has to be a new GuideView.
            guide.performClick();
            last = guide;
        }
        // After both images, no guide is left, the flag is cleared, and a fresh MainActivity shows
        // none.
        assertNull(guide(main));
        assertFalse(prefs.getBoolean("fist_into", true));
        assertNull(guide(start(MainActivity.class, new Intent())));
    }

    @Test
    public void shareOpensTheSystemShareSheet() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted(main);
        // The chooser wraps an ACTION_SEND intent, and its title matches that intent's subject.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("针灸治百病，现在贴着用", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("针灸治百病，现在贴着用", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("经络穴位百科，让你更加了解自己的经络和穴位，开启人体健康之门" + SHARE_LINK,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void productsTabListsProductsAndOpensOne() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = (ListView) tap(main, R.id.tab_product).getView().findViewById(R.id.lv_product);
        JSONArray products = data("products");
        waitFor(() -> loaded(list, products.length(), R.id.ima_product));
        // Row 1 is opened, so pro_id must be that product's id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = nextStarted(main);
        assertEquals(ProductActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(products.getJSONObject(1).getInt("id"), open.getIntExtra("pro_id", -1));
    }

    @Test
    public void productDetailShowsTheProduct() throws Exception {
        JSONObject p = data("products").getJSONObject(1);
        ProductActivity screen = start(ProductActivity.class, new Intent().putExtra("pro_id", p.getInt("id")));
        View root = screen.getWindow().getDecorView();
        LinearLayout images = (LinearLayout) screen.findViewById(R.id.ll_pro_images);
        // The number of image views must match the product's imagesUrl entries.
        waitFor(() -> loaded(images, p.getJSONArray("imagesUrl").length(), 0));
        assertEquals(p.getString("productName"), text(root, R.id.title_tv));
        assertEquals(p.getString("productName"), text(root, R.id.tv_pro_name));
        // Price, size and style are each shown after a string resource label.
        assertEquals(screen.getString(R.string.pro_price) + p.getString("productPrice"), text(root, R.id.tv_pro_price));
        assertEquals(screen.getString(R.string.pro_size) + p.getString("productSize"), text(root, R.id.tv_pro_size));
        assertEquals(screen.getString(R.string.pro_style) + p.getString("productStyle"), text(root, R.id.tv_pro_style));
        assertEquals(p.getString("productDsc"), text(root, R.id.tv_pro_dsc));
        // The regex drops every tag, and the shown text is trimmed, so only the text of
        // productInfo is compared.
        assertEquals(p.getString("productInfo").replaceAll("<[^>]*>", ""), text(root, R.id.tv_pro_into).trim());
    }

    @Test
    public void cultureTabShowsTheFirstPageAndATappedLink() throws Exception {
        JSONArray items = data("culture");
        MainActivity main = start(MainActivity.class, new Intent());
        View tab = cultureTab(main, items.length());
        LinearLayout strip = (LinearLayout) tab.findViewById(R.id.id_gallery);
        WebView web = (WebView) tab.findViewById(R.id.webView);
        for (int i = 0; i < items.length(); i++) {
            assertEquals(items.getJSONObject(i).getString("cultureName"), text(strip.getChildAt(i), R.id.id_index_gallery_item_text));
        }
        // On opening, the first item's cultureUrl is loaded through loadData as HTML, and the
        // first cell takes the mark.
        assertEquals("<html><body>" + items.getJSONObject(0).getString("cultureUrl") + "</body></html>",
                shadowOf(web).getLastLoadData().data);
        assertEquals(List.of(true, false, false), marks(strip));
        // Cell 2 has a teamUrl, so the WebView loads that URL and the mark moves to cell 2.
        strip.getChildAt(2).performClick();
        assertEquals(items.getJSONObject(2).getString("teamUrl"), shadowOf(web).getLastLoadedUrl());
        assertEquals(List.of(false, false, true), marks(strip));
    }

    @Test
    public void cultureTabSaysNoDataWhenItsListCannotBeHad() throws Exception {
        // With requests failing, the culture list answer cannot be had, and the tab shows the
        // "无数据" toast.
        offline();
        MainActivity main = start(MainActivity.class, new Intent());
        tap(main, R.id.tab_tiezhenjiu);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cultureCellWithoutLinkShowsItsHtmlAndTakesTheMark() throws Exception {
        JSONArray items = data("culture");
        MainActivity main = start(MainActivity.class, new Intent());
        View tab = cultureTab(main, items.length());
        LinearLayout strip = (LinearLayout) tab.findViewById(R.id.id_gallery);
        // Tapping cell 2 first makes cell 1's load and mark a real change of state.
        strip.getChildAt(2).performClick();
        strip.getChildAt(1).performClick();
        assertEquals("<html><body>" + items.getJSONObject(1).getString("cultureUrl") + "</body></html>",
                shadowOf((WebView) tab.findViewById(R.id.webView)).getLastLoadData().data);
        // The mark leaves cell 2 and sits only on cell 1.
        assertEquals(List.of(false, true, false), marks(strip));
    }
}
