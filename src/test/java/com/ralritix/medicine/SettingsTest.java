/*
 * Covers the settings screen and the screens it opens: language choice, version and update link,
 * WeChat page, camera permission and QR scanner, plus the image gallery and the cache size
 * formatter. Screens are started with start, and each action is checked through the intent it
 * starts (nextStarted), a toast or the text of a view. Preferences in "tiezhenjiu" and static
 * fields on Default and SettingActivity carry state between screens, so tests seed them before
 * starting one. The scanner test hands hand-built NV21 frames to the shadow camera's preview
 * callback.
 */
package com.ralritix.medicine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralritix.medicine.main.GallaryBrowser;
import com.ralritix.medicine.main.LogoActivity;
import com.ralritix.medicine.main.MainActivity;
import com.ralritix.medicine.main.SettingActivity;
import com.ralritix.medicine.main.Setting_Language;
import com.ralritix.medicine.main.Setting_Version;
import com.ralritix.medicine.main.Setting_weixin;
import com.ralritix.medicine.utils.CoverFlowView;
import com.ralritix.medicine.utils.DataCleanManager;
import com.ralritix.medicine.utils.Default;
import com.ralritix.medicine.utils.view.capture.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the intent the screen started, or whatever nextStarted gives
     * when none was; opened then reduces it to the target class name.
     */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return nextStarted(screen);
    }

    private static String opened(Activity screen, int id) {
        return tap(screen, id).getComponent().getClassName();
    }

    @Test
    public void settingsShowTheStoredLanguageAndCacheAndOpenTheirScreens() throws Exception {
        // A stored langType of 1 is expected to show as 繁體中文 on the settings screen.
        app().getSharedPreferences("tiezhenjiu", 0).edit().putInt("langType", 1).commit();
        File images = new File(app().getCacheDir(), "images");
        images.mkdir();
        try (FileOutputStream out = new FileOutputStream(new File(images, "banner.png"))) {
            // A 2048-byte file in the cache makes the shown size 2.0KB, since 2048 / 1024 = 2.0.
            out.write(new byte[2048]);
        }
        // the home screen's settings button starts it with a bare intent
        SettingActivity settings = start(SettingActivity.class, new Intent());
        assertEquals("繁體中文", text(settings, R.id.tv_language));
        ImageView banner = settings.findViewById(R.id.ima_ban);
        assertEquals(R.drawable.setting2, shadowOf(banner.getBackground()).getCreatedFromResId());
        assertEquals("2.0KB", text(settings, R.id.tv_clean));

        // Cleaning empties the whole cache directory, including the images folder, and the size
        // then reads 0.0Byte.
        settings.findViewById(R.id.sz_clean).performClick();
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0Byte", text(settings, R.id.tv_clean));
        assertEquals(0, app().getCacheDir().list().length);

        // The phone row opens the dialer with the number filled in; it does not place a call.
        Intent dial = tap(settings, R.id.sz_phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        assertEquals(Setting_Language.class.getName(), opened(settings, R.id.sz_language));
        assertEquals(Setting_Version.class.getName(), opened(settings, R.id.sz_version));
        assertEquals(Setting_weixin.class.getName(), opened(settings, R.id.sz_weixin));
    }

    @Test
    public void aLanguageChosenIsStoredAndTheMainScreenRestartsInIt() {
        Setting_Language languages = start(Setting_Language.class, new Intent());
        // Choosing lg_rb stores 3 in the preferences and in Default.langType, switches the
        // resource locale to Japan, finishes the chooser and restarts the main screen.
        Intent restart = tap(languages, R.id.lg_rb);
        assertEquals(3, app().getSharedPreferences("tiezhenjiu", 0).getInt("langType", 0));
        assertEquals(3, Default.langType);
        assertEquals(Locale.JAPAN, languages.getResources().getConfiguration().locale);
        assertTrue(languages.isFinishing());
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Compares the exact flags, so the restart must open a new cleared task and any other flag
        // fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        MainActivity main = start(MainActivity.class, restart);
        assertEquals("ホーム", text(main, R.id.tab_index));
        assertEquals("製品", text(main, R.id.tab_product));
        assertEquals("鍼灸文化", text(main, R.id.tab_tiezhenjiu));
    }

    @Test
    public void theVersionScreenLinksTheUpdateInitJsonOffers() throws Exception {
        // Running the splash first is what fetches the answer that sets Default.update and the apk
        // link, which the version screen reads when it starts.
        Robolectric.buildActivity(LogoActivity.class).setup();
        waitFor(() -> "true".equals(Default.update));
        Setting_Version version = start(Setting_Version.class, new Intent());
        assertEquals("V50", text(version, R.id.tv_version));
        assertEquals(View.GONE, version.findViewById(R.id.tv_latest).getVisibility());
        assertEquals(View.VISIBLE, version.findViewById(R.id.tv_update).getVisibility());
        Intent download = tap(version, R.id.tv_update);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://tzj.example/app/medicine.apk", download.getDataString());
    }

    @Test
    public void withoutAnUpdateOfferTheRowIsHidden() {
        // Started without running the splash first, the screen finds no update offer and shows the
        // latest-version row instead.
        Setting_Version version = start(Setting_Version.class, new Intent());
        assertEquals(View.GONE, version.findViewById(R.id.tv_update).getVisibility());
        assertEquals(View.VISIBLE, version.findViewById(R.id.tv_latest).getVisibility());
    }

    @Test
    public void theWeChatPageShowsTheAccount() {
        Setting_weixin weixin = start(Setting_weixin.class, new Intent());
        assertEquals("WeChat account", text(weixin, R.id.title_tv));
        assertEquals("WeChat official account: 针灸贴", text(weixin, R.id.tv_weixin));
        ImageView code = weixin.findViewById(R.id.ima_weixin);
        assertEquals(R.drawable.weixin_code, shadowOf(code.getDrawable()).getCreatedFromResId());
        weixin.findViewById(R.id.back_img).performClick();
        assertTrue(weixin.isFinishing());
    }

    @Test
    public void theScannerDecodesAQrCodeInThePreviewOnceTheCameraIsGranted() throws Exception {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        // Without the camera permission, the scan row starts the permission request rather than
        // the scanner.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tap(settings, R.id.sz_fangwei).getAction());
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // After the grant, a granted result for the same request code makes the screen start the
        // scanner.
        settings.onRequestPermissionsResult(shadowOf(settings).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent scan = nextStarted(settings);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity capture = start(CaptureActivity.class, scan);
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        // The fake surface is not created on its own, so every registered callback is told
        // surfaceCreated; only after that is the camera expected to be previewing.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is held in a private field, read here by reflection.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // Frames are built at the preview size the activity configured, so their byte length
        // matches what the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // a frame without a code leaves the hint and waits for the next one
        shadowOf(camera).invokePreviewCallback(qrFrame(null, size.width, size.height));
        assertEquals(capture.getString(R.string.capture_hint), text(capture, R.id.capture_result));
        shadowOf(camera).invokePreviewCallback(qrFrame("TZJ-0001-GENUINE", size.width, size.height));
        assertEquals("TZJ-0001-GENUINE", text(capture, R.id.capture_result));
    }

    /** An NV21 preview frame showing the text as a QR code on white (all white without text). */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code fills three quarters of the shorter side and is centred: a 640x480 preview
        // gives side 360, left 140 and top 60.
        int side = Math.min(width, height) * 3 / 4;
        // A fresh BitMatrix has every module clear, so a frame without text comes out plain white.
        BitMatrix code = text == null ? new BitMatrix(side)
                : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size Y plane followed by a half-size interleaved VU plane, so 640x480
        // takes 640 × 480 × 3 / 2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is the neutral chroma value, so the frame carries no colour; the Y plane is
        // overwritten below.
        Arrays.fill(frame, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side
                        && code.get(x - left, y - top);
                // Only the luma plane is written: 0 for a dark module and 255 for the white
                // background.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void theCameraPermissionDeniedOrAlreadyGiven() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        tap(settings, R.id.sz_fangwei);
        // The same request code is reused for both replies, so each goes down the camera branch.
        int code = shadowOf(settings).getLastRequestedPermission().requestCode;
        settings.onRequestPermissionsResult(code, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // an interrupted request (no results) counts as denied too
        ShadowToast.reset();
        settings.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(settings));

        // With the permission granted before the tap, the scanner opens directly and no request is
        // made.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(CaptureActivity.class.getName(), opened(settings, R.id.sz_fangwei));
    }

    @Test
    public void theGalleryShowsNineImagesWithReflections() {
        Intent intent = new Intent().putExtra("typeId", 3).putExtra("typeName", "Gallery");
        GallaryBrowser gallery = start(GallaryBrowser.class, intent);
        assertEquals("Gallery", text(gallery, R.id.title_tv));
        CoverFlowView<?> flow = gallery.findViewById(R.id.coverflow);
        // The gallery holds nine images in the view's private mImages list.
        assertEquals(9, ((List<?>) ReflectionHelpers.getField(flow, "mImages")).size());
        // Drawing into a bitmap lets the shadow record each draw call in the bitmap's description.
        Bitmap screen = Bitmap.createBitmap(720, 600, Bitmap.Config.ARGB_8888);
        flow.layout(0, 0, 720, 600);
        flow.draw(new Canvas(screen));
        // the centre image and three each side, each followed by its reflection: the bottom 30 %
        // of the 200x260 image, flipped
        String[] drawn = shadowOf(screen).getDescription().split("\n");
        // One line for the bitmap itself, then seven image and reflection pairs: 1 + 14 = 15.
        assertEquals(1 + 7 * 2, drawn.length);
        for (int i = 1; i < drawn.length; i += 2) {
            assertFalse(drawn[i], drawn[i].contains("matrix"));
            // 30 % of 260 is 78, drawn from 260 − 78 = 182, and the y scale of −1 flips it.
            assertTrue(drawn[i + 1], drawn[i + 1].contains(
                    "at (0,182) with width 200 and height 78 using matrix Matrix[pre=[scale 1.0 -1.0]"));
        }

        gallery.findViewById(R.id.share).performClick();
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
        gallery.findViewById(R.id.back_img).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void cacheSizesAreFormattedInTheirUnit() {
        // 1023 stays in bytes and 1024 is the first value shown in KB; each step up divides by
        // 1024 again, so 1.5 × 1024² shows as 1.5MB.
        assertEquals("1023.0Byte", DataCleanManager.getFormatSize(1023));
        assertEquals("1.0KB", DataCleanManager.getFormatSize(1024));
        assertEquals("1.5MB", DataCleanManager.getFormatSize(1.5 * 1024 * 1024));
        assertEquals("2.0GB", DataCleanManager.getFormatSize(2.0 * 1024 * 1024 * 1024));
        assertEquals("3.0TB", DataCleanManager.getFormatSize(3.0 * 1024 * 1024 * 1024 * 1024));
    }

    @Test
    public void leavingTheSettingsReleasesTheScreen() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // The static instance is set to the live activity after setup and is cleared again once
        // the activity is destroyed.
        assertSame(settings.get(), SettingActivity.instance);
        settings.pause().stop().destroy();
        assertNull(SettingActivity.instance);
    }
}
