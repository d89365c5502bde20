/*
 * Robolectric tests for the four detail screens (solar term, symptom, meridian, acupoint) and the
 * image viewer. Each screen is started with extras built by entry and talks to the content server
 * set up in AppTest. The helpers read back what a screen last loaded into a WebView, the label of
 * a tab-strip cell, and the resource behind a fold mark. Because answers arrive on other threads,
 * each test waits with waitFor before checking section HTML, folding, tab switching, the viewer's
 * fit, pinch and tap, and the edge cases: empty or two-section tabs, late answers and no network.
 */
package com.ralritix.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralritix.medicine.main.JieQiActivity;
import com.ralritix.medicine.main.JlysActivity;
import com.ralritix.medicine.main.SymptomsActivity;
import com.ralritix.medicine.main.XueWeiActivity;
import com.ralritix.medicine.utils.Default;
import com.ralritix.medicine.zoom.ShowWebImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class DetailTest extends AppTest {

    /**
     * These are the three extras every detail screen reads. The tests choose different ids (401,
     * 402, 403, 101, 201, 301, 999) to get different answers from the server.
     */
    private static Intent entry(String name, String url, int id) {
        return new Intent().putExtra("typeName", name).putExtra("typeUrl", url).putExtra("typeId", id);
    }

    /**
     * Sections that have content come back wrapped this way. A screen that empties a section loads
     * a bare "" instead, which is why aTabWithoutSectionsShowsNoData compares with "" and not
     * body("").
     */
    private static String body(String html) {
        return "<html><body>" + html + "</body></html>";
    }

    /** What loadDataWithBaseURL last put in the view (JieQi, Symptoms, XueWei). */
    private static String html(Activity screen, int id) {
        // This returns null until the screen has loaded anything into that view, which is why the
        // waits test for != null.
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) screen.findViewById(id)).getLastLoadDataWithBaseURL();
        return load == null ? null : load.data;
    }

    /** What loadData last put in the view (JlysActivity, the descriptions). */
    private static String data(Activity screen, int id) {
        // The shadow records loadData and loadDataWithBaseURL separately, so calling the helper
        // that does not match the screen's call returns null.
        ShadowWebView.LoadData load = shadowOf((WebView) screen.findViewById(id)).getLastLoadData();
        return load == null ? null : load.data;
    }

    private static String cell(LinearLayout strip, int i) {
        // Each strip child is an inflated cell; its label is in the item text view inside it, not
        // in the child itself.
        return ((TextView) strip.getChildAt(i).findViewById(R.id.id_index_gallery_item_text)).getText().toString();
    }

    private static int mark(Activity screen, int id) {
        // Per the assertions below, this reads jia while the section is open and jian while it is
        // folded.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void solarTermShowsItsFirstTabFoldsAndOpensATappedImage() throws Exception {
        // With id 401, all three sections have content and the first one carries an image tag.
        JieQiActivity screen = start(JieQiActivity.class, entry("立春", "http://img.example/info401.png", 401));
        waitFor(() -> html(screen, R.id.wb_sys_yl) != null);
        assertEquals("立春", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(body("<p>立春养肝，宜早睡早起。</p><img src=\"http://img.example/jieqi1.png\">"),
                html(screen, R.id.wb_sys_blbj));
        assertEquals(body("<p>饮食宜辛甘发散。</p>"), html(screen, R.id.wb_sys_px));
        assertEquals(body("<p>艾灸足三里以助阳气。</p>"), html(screen, R.id.wb_sys_yl));

        // Each triple is a header, its WebView and its mark. Clicking the header twice must fold
        // the section and show jian, then reopen it and show jia again.
        for (int[] s : new int[][] {{R.id.sys_px, R.id.wb_sys_px, R.id.ima_px}, {R.id.sys_yl, R.id.wb_sys_yl, R.id.ima_yl}}) {
            screen.findViewById(s[0]).performClick();
            assertEquals(View.GONE, screen.findViewById(s[1]).getVisibility());
            assertEquals(R.drawable.jian, mark(screen, s[2]));
            screen.findViewById(s[0]).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(s[1]).getVisibility());
            assertEquals(R.drawable.jia, mark(screen, s[2]));
        }

        // the page loaded, the script hooks every image to the injected listener; the page calls it
        WebView blbj = screen.findViewById(R.id.wb_sys_blbj);
        ShadowWebView section = shadowOf(blbj);
        // Robolectric does not run pages, so the test calls onPageFinished itself. The client then
        // runs its hooking script through loadUrl, which is why the last loaded URL contains the
        // script.
        section.getWebViewClient().onPageFinished(blbj, null);
        assertTrue(section.getLastLoadedUrl().contains("window.imagelistner.openImage(this.src)"));
        ((JieQiActivity.JavascriptInterface) section.getJavascriptInterface("imagelistner"))
                .openImage("http://img.example/jieqi1.png");
        // openImage must start the viewer and pass the tapped src in the "image" extra that
        // ShowWebImageActivity reads.
        Intent viewer = nextStarted(screen);
        assertEquals(ShowWebImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://img.example/jieqi1.png", viewer.getStringExtra("image"));
    }

    @Test
    public void symptomLoadsTheNamedTabThenATappedTab() throws Exception {
        // "配穴" names the second cell, so the screen opens that tab directly. Its content matches
        // what scrolling to cell 1 loads in the scrolling test, not the first tab's.
        SymptomsActivity screen = start(SymptomsActivity.class,
                entry("头痛", "http://img.example/ill101.png", 101).putExtra("tabName", "配穴"));
        LinearLayout strip = screen.findViewById(R.id.id_gallery);
        waitFor(() -> html(screen, R.id.wb_sys_yl) != null);
        assertEquals(3, strip.getChildCount());
        // The cells keep the order of the server's tab list.
        assertEquals("病理病机 配穴 医理", cell(strip, 0) + " " + cell(strip, 1) + " " + cell(strip, 2));
        assertEquals(body("<p>主穴：百会、风池。</p>"), html(screen, R.id.wb_sys_blbj));
        assertEquals(body("<p>配穴：合谷、太阳。</p>"), html(screen, R.id.wb_sys_px));
        assertEquals(body("<p>每日一次，留针二十分钟。</p>"), html(screen, R.id.wb_sys_yl));

        // Folding the first section before switching tabs shows that a new tab reopens it and
        // resets its mark.
        screen.findViewById(R.id.sys_blbj).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.wb_sys_blbj).getVisibility());
        assertEquals(R.drawable.jian, mark(screen, R.id.ima_blbj));

        // Tapping the third cell sends a fresh request, hence the wait for its answer.
        strip.getChildAt(2).performClick();
        waitFor(() -> body("<p>不通则痛。</p>").equals(html(screen, R.id.wb_sys_blbj)));
        assertEquals(body("<p>通络止痛。</p>"), html(screen, R.id.wb_sys_px));
        assertEquals(body("<p>调和气血。</p>"), html(screen, R.id.wb_sys_yl));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wb_sys_blbj).getVisibility());
        assertEquals(R.drawable.jia, mark(screen, R.id.ima_blbj));
    }

    @Test
    public void meridianShowsItsDescriptionAndTheTappedTab() throws Exception {
        // typeDec is the text shown in the description view.
        JlysActivity screen = start(JlysActivity.class, entry("手太阴肺经", "http://img.example/ill201.png", 201)
                .putExtra("typeDec", "起于中焦，下络大肠，主治咳喘。"));
        assertEquals("手太阴肺经", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        // This is checked before any wait: the description is loaded while the activity is being
        // set up, not from an answer.
        assertEquals(body("起于中焦，下络大肠，主治咳喘。"), data(screen, R.id.wb_sys_suoming));
        LinearLayout strip = screen.findViewById(R.id.id_gallery);
        // The meridian screen uses loadData for its sections too, so these checks go through
        // data() rather than html().
        waitFor(() -> body("<p>起于中焦，下络大肠。</p>").equals(data(screen, R.id.wb_sys_blbj)));
        assertEquals(2, strip.getChildCount());
        assertEquals("循行 主治", cell(strip, 0) + " " + cell(strip, 1));

        strip.getChildAt(1).performClick();
        waitFor(() -> body("<p>咳嗽、气喘。</p>").equals(data(screen, R.id.wb_sys_blbj)));
        assertEquals(body("<p>咽喉肿痛。</p>"), data(screen, R.id.wb_sys_px));
        assertEquals(body("<p>经脉所过部位疼痛。</p>"), data(screen, R.id.wb_sys_yl));
    }

    @Test
    public void acupointShowsTitleBannerDescriptionAndItsTab() throws Exception {
        XueWeiActivity screen = start(XueWeiActivity.class, entry("合谷", "http://img.example/ill301.png", 301)
                .putExtra("typeDec", "手阳明大肠经原穴，位于手背第一、二掌骨间。"));
        ImageView banner = screen.findViewById(R.id.ima_ban);
        // The acupoint screen also fills a banner ImageView, so the wait covers both the last
        // section and the banner.
        waitFor(() -> html(screen, R.id.wb_sys_yl) != null && banner.getDrawable() != null);
        assertEquals("合谷", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        // On this screen the description goes through loadData and the sections through
        // loadDataWithBaseURL, so the two helpers are mixed.
        assertEquals(body("手阳明大肠经原穴，位于手背第一、二掌骨间。"), data(screen, R.id.wb_sys_suoming));
        assertEquals(body("<p>在手背，第二掌骨桡侧中点。</p>"), html(screen, R.id.wb_sys_blbj));
        assertEquals(body("<p>主治头痛、齿痛。</p>"), html(screen, R.id.wb_sys_px));
        assertEquals(body("<p>直刺0.5～1寸，孕妇慎用。</p>"), html(screen, R.id.wb_sys_yl));
    }

    /**
     * Builds a touchscreen event with one finger per x value, all at y 200, with pointer ids 0 to
     * n - 1. For example, touch(ACTION_MOVE, 50, 450) is a two-finger move with the fingers 400 px
     * apart. The scale detector reads both the pointer count and the positions.
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * The fit and the pinch both scale uniformly with no rotation, so MSCALE_X alone gives the
     * zoom.
     */
    private static float scale(ImageView image) {
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }

    @Test
    public void imageViewerShowsTheImageZoomsByPinchAndClosesOnATap() throws Exception {
        ShowWebImageActivity screen = start(ShowWebImageActivity.class,
                new Intent().putExtra("image", "http://img.example/jieqi1.png"));
        // The viewer's content view is the bare ImageView, so it is the only child of the content
        // frame.
        ImageView image = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // fitted to the view once loaded (the placeholder is 64×32)
        waitFor(() -> image.getDrawable() != null && image.getWidth() > 0
                && scale(image) == Math.min(image.getWidth() / 64f, image.getHeight() / 32f));

        // This is the fit-centre scale the pinch is measured against.
        float fitted = scale(image);
        // The pointer index sits in the action's high bits, so POINTER_DOWN | (1 << shift) says
        // that pointer index 1 went down.
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // Between them, these events set the second finger down 300 px from the first, move it to
        // 400 and then 500 apart, and lift both fingers.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << second), 100, 400));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 450));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 500));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << second), 0, 500));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
        // The expected factor is 500 / 400, not 500 / 300. The move to 400 apart only begins the
        // scale in the detector, and the next move scales from 400 to 500.
        assertEquals(fitted * 500 / 400, scale(image), 0.01f);
        // With the second finger down, the gesture did not count as a single tap, so the screen is
        // still open.
        assertFalse(screen.isFinishing());

        // A down followed by an up at the same place is a single tap; onSingleTapUp fires on the
        // up, so finishing shows without idling.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
        assertTrue(screen.isFinishing());
    }

    // ---- rules and branches the detail screens rest on ----

    /** ret 2 from tabDetail.json: "无数据" shown and the three sections emptied (JieQi, XueWei). */
    @Test
    public void aTabWithoutSectionsShowsNoData() throws Exception {
        // Id 403 gives a tab with no sections (ret 2).
        JieQiActivity jieqi = start(JieQiActivity.class, entry("惊蛰", "http://img.example/info403.png", 403));
        waitFor(() -> html(jieqi, R.id.wb_sys_yl) != null);
        // Id 999 with an empty description gives the same empty case on the acupoint screen.
        XueWeiActivity xuewei = start(XueWeiActivity.class, entry("无", "http://img.example/ill999.png", 999)
                .putExtra("typeDec", ""));
        waitFor(() -> html(xuewei, R.id.wb_sys_yl) != null);
        // Both screens share one toast record, so each screen adds one toast, for two in all.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("无数据", ShadowToast.getTextOfLatestToast());
        for (Activity screen : new Activity[] {jieqi, xuewei}) {
            for (int id : new int[] {R.id.wb_sys_blbj, R.id.wb_sys_px, R.id.wb_sys_yl}) {
                // Emptied sections are loaded with a bare "", not with an empty body.
                assertEquals("", html(screen, id));
            }
        }
    }

    /**
     * The mended slip: scrolling the strip so that another cell comes first loads that cell's tab.
     * With tabName "" the first tab opens even when an earlier visit left another Default.tabId.
     */
    @Test
    public void scrollingTheStripLoadsTheTabOfTheFirstShownCell() throws Exception {
        // This value stands for what an earlier visit left behind; tabName "" must still open the
        // first tab.
        Default.tabId = 2;
        // stored metrics of a wide screen: cells of 2/7 of that width overflow this strip
        DisplayMetrics wide = new DisplayMetrics();
        wide.setTo(Default.dm);
        // Cells are 2/7 of the stored width, so tripling that width makes each cell 6/7 of the
        // real screen and the strip can scroll. For example, a real width of 480 becomes 1440, so
        // each cell is about 411 px.
        wide.widthPixels *= 3;
        Default.dm = wide;
        SymptomsActivity screen = start(SymptomsActivity.class,
                entry("头痛", "http://img.example/ill101.png", 101).putExtra("tabName", ""));
        LinearLayout strip = screen.findViewById(R.id.id_gallery);
        // Cell 1 having a positive left edge means the strip has been laid out, so the scroll
        // target below is known.
        waitFor(() -> body("<p>风邪上扰清窍，经气不利。</p>").equals(html(screen, R.id.wb_sys_blbj))
                && strip.getChildAt(1).getLeft() > 0);

        ((HorizontalScrollView) screen.findViewById(R.id.id_horizontalScrollView1)).scrollTo(strip.getChildAt(1).getLeft(), 0);
        // Scrolling cell 1 to the left edge makes it the first shown cell, and its tab's content
        // replaces the first tab's.
        waitFor(() -> body("<p>主穴：百会、风池。</p>").equals(html(screen, R.id.wb_sys_blbj)));
        assertEquals(body("<p>每日一次，留针二十分钟。</p>"), html(screen, R.id.wb_sys_yl));
    }

    /**
     * A tab of two sections shows both and empties the third (JieQi, Symptoms, Jlys). The symptom
     * screen opens it though its tab name matches no tab and an earlier visit left Default.tabId 1.
     */
    @Test
    public void aTabWithTwoSectionsShowsBothAndAnUnknownTabNameOpensTheFirstTab() throws Exception {
        // The screen must not open tab 1 from this leftover value, because "针法" matches no tab.
        Default.tabId = 1;
        JieQiActivity jieqi = start(JieQiActivity.class, entry("雨水", "http://img.example/info402.png", 402));
        SymptomsActivity symptom = start(SymptomsActivity.class,
                entry("雨水", "http://img.example/info402.png", 402).putExtra("tabName", "针法"));
        JlysActivity meridian = start(JlysActivity.class,
                entry("雨水", "http://img.example/info402.png", 402).putExtra("typeDec", ""));
        // All three screens use id 402 and have to load their third section before anything is
        // checked.
        waitFor(() -> html(jieqi, R.id.wb_sys_yl) != null && html(symptom, R.id.wb_sys_yl) != null
                && data(meridian, R.id.wb_sys_yl) != null);
        String first = body("<p>雨水时节，注意健脾祛湿。</p><img src=\"http://img.example/jieqi1.png\">");
        for (Activity screen : new Activity[] {jieqi, symptom}) {
            assertEquals(first, html(screen, R.id.wb_sys_blbj));
            assertEquals(body("<p>饮食宜少酸多甜。</p>"), html(screen, R.id.wb_sys_px));
            // The missing third section is loaded as an empty body here, unlike the bare "" of a
            // tab with no sections.
            assertEquals(body(""), html(screen, R.id.wb_sys_yl));
        }
        // The meridian screen is read through data(), and its middle section is not checked.
        assertEquals(first, data(meridian, R.id.wb_sys_blbj));
        assertEquals(body(""), data(meridian, R.id.wb_sys_yl));
    }

    /**
     * The answer for a tab tapped before the current one is dropped (Jlys, Symptoms). The current
     * tab finds the server gone, so only the earlier answer could show.
     */
    @Test
    public void theAnswerForATabTappedBeforeTheCurrentOneIsDropped() throws Exception {
        JlysActivity meridian = start(JlysActivity.class, entry("手太阴肺经", "http://img.example/ill201.png", 201)
                .putExtra("typeDec", ""));
        SymptomsActivity symptom = start(SymptomsActivity.class,
                entry("头痛", "http://img.example/ill101.png", 101).putExtra("tabName", ""));
        String meridianFirst = body("<p>起于中焦，下络大肠。</p>");
        String symptomFirst = body("<p>风邪上扰清窍，经气不利。</p>");
        waitFor(() -> meridianFirst.equals(data(meridian, R.id.wb_sys_blbj))
                && symptomFirst.equals(html(symptom, R.id.wb_sys_blbj)));
        LinearLayout meridianStrip = meridian.findViewById(R.id.id_gallery);
        LinearLayout symptomStrip = symptom.findViewById(R.id.id_gallery);
        // These taps request other tabs; their answers reach the main looper while it stays
        // paused.
        meridianStrip.getChildAt(1).performClick();
        symptomStrip.getChildAt(2).performClick();
        // Sleeping gives those answers time to be queued behind the paused looper without being
        // run.
        letAnswersArrive();
        // From here on, every request fails.
        offline();
        // Tapping back to the first cells makes them current, and their requests now fail.
        meridianStrip.getChildAt(0).performClick();
        symptomStrip.getChildAt(0).performClick();
        // Running the looper delivers the queued answers for the earlier taps and the failures
        // together.
        shadowOf(Looper.getMainLooper()).idle();
        // The meridian screen keeps the first tab's content; the late answer for cell 1 was not
        // shown.
        assertEquals(meridianFirst, data(meridian, R.id.wb_sys_blbj));
        // The symptom screen shows "" instead of the late answer for cell 2.
        assertEquals("", html(symptom, R.id.wb_sys_blbj));
    }

    /** No network: the detail screen offers the network settings. */
    @Test
    public void withoutNetworkTheDetailOffersTheSettings() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, the screen sees no connection when it starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JieQiActivity screen = start(JieQiActivity.class, entry("立春", "http://img.example/info401.png", 401));
        // The dialog is already up after setup; no wait is needed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("开启网络服务", shadowOf(dialog).getTitle().toString());
        // The dialog's positive button starts a system settings intent, which the test reads after
        // running the queued work.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(screen).getAction());
    }
}
