/*
 * Robolectric tests of AppMainActivity. Each test writes settings to the shared store through sp,
 * launches the screen, and checks views, window attributes and the stored values the screen writes
 * back. The checks cover the launch look for colours, built-in backgrounds and local pictures,
 * along with the colour buttons, control hiding, brightness and torch. They also cover the
 * countdown, the timed background cycle, exit by pressing back and banner retries. Timing is
 * driven by the paused main looper, and the cycle timer is swapped for a recording one.
 */
package com.ixleto.nightlight;

import static com.ixleto.nightlight.TestKit.imageRes;
import static com.ixleto.nightlight.TestKit.store;
import static com.ixleto.nightlight.TestKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.ixleto.nightlight.utils.SPUtil;
import com.ixleto.nightlight.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Tests write settings here before launching the screen, and read back what the screen stored.
     */
    private final SPUtil sp = store();

    private static AppMainActivity launch() {
        // setup() runs create, start, resume and visible in turn, so the returned activity is
        // fully on screen.
        return Robolectric.buildActivity(AppMainActivity.class).setup().get();
    }

    private static View light(AppMainActivity main) {
        return main.findViewById(R.id.colorRelativeLayout);
    }

    private static int colour(AppMainActivity main) {
        // The cast assumes a solid colour. On a picture or a built-in background it throws, so
        // call this only for colour states.
        return ((ColorDrawable) light(main).getBackground()).getColor();
    }

    private static int colourOf(int colorRes) {
        return RuntimeEnvironment.getApplication().getResources().getColor(colorRes);
    }

    @Test
    public void freshInstallShowsTheWhiteLightWithItsControls() {
        AppMainActivity main = launch();
        WindowManager.LayoutParams attrs = main.getWindow().getAttributes();
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(0.5f, attrs.screenBrightness, 0.001f);
        assertEquals(colourOf(R.color.white), colour(main));
        assertEquals(7, sp.getCurLightCount());
        for (int id : new int[]{R.id.white, R.id.blue, R.id.tp_iv, R.id.setting_iv, R.id.sdt_iv_main, R.id.nz_iv}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, main.findViewById(R.id.exposure_bar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.dsj_show_my_chronometer).getVisibility());
        assertEquals(R.drawable.nz_new_n, imageRes(main.findViewById(R.id.nz_iv)));
    }

    @Test
    public void colourButtonsStayOnScreenWithNoAd() {
        AppMainActivity main = launch();
        // Idling the looper runs the work the screen posted after launch, so the layout is settled
        // before bounds are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.banner_container_main).getVisibility());
        View light = light(main);
        View row = (View) main.findViewById(R.id.white).getParent();
        assertTrue(row.getHeight() > 0);
        assertTrue(row.getTop() >= 0);
        // The row must have a real height and fit inside the light view's bounds.
        assertTrue(row.getBottom() <= light.getHeight());
    }

    @Test
    public void launchRestoresTheStoredLook() throws Exception {
        // Count 5 should show blue, and the status bar should take the same colour.
        sp.setCurLightCount(5);
        AppMainActivity main = launch();
        assertEquals(colourOf(R.color.blue), colour(main));
        assertEquals(colourOf(R.color.blue), main.getWindow().getStatusBarColor());

        // Count 118 lies in the built-in range 101..143, and the test expects bg18, with the
        // colour buttons hidden.
        sp.setCurLightCount(118);
        main = launch();
        assertEquals(R.drawable.bg18, TestKit.backgroundRes(light(main)));
        assertEquals(View.GONE, main.findViewById(R.id.white).getVisibility());

        File picture = folder.newFile("night.png");
        // The path is relative, so the test needs the module directory as its working directory.
        Files.copy(Paths.get("src/main/res/mipmap-nodpi/bg5.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        sp.setCurLightCount(201);
        sp.setLocalPicPath(picture.getPath());
        // Count 201 with a readable file shows the picture as a bitmap and leaves both stored
        // values unchanged.
        main = launch();
        assertTrue(light(main).getBackground() instanceof BitmapDrawable);
        assertEquals(201, sp.getCurLightCount());
        assertEquals(picture.getPath(), sp.getLocalPicPath());

        // A stored picture that has gone falls back to white, with a notice.
        assertTrue(picture.delete());
        main = launch();
        assertEquals(colourOf(R.color.white), colour(main));
        assertEquals(7, sp.getCurLightCount());
        assertEquals("", sp.getLocalPicPath());
        // The fallback notice is the most recent dialog, and it must be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachColourButtonSetsItsColourAndCount() {
        AppMainActivity main = launch();
        // Each row holds a button id, the count the button should store, and the colour it should
        // paint.
        int[][] buttons = {
                {R.id.white, 7, R.color.white}, {R.id.yellow, 6, R.color.yellow}, {R.id.lavender, 3, R.color.lavender},
                {R.id.green, 2, R.color.green}, {R.id.dark_red, 1, R.color.dark_red}, {R.id.blue, 5, R.color.blue},
                {R.id.darkorchid, 4, R.color.darkorchid}};
        for (int[] button : buttons) {
            main.findViewById(button[0]).performClick();
            assertEquals(button[1], sp.getCurLightCount());
            assertEquals(colourOf(button[2]), colour(main));
            // White is the one case where the status bar differs from the light: it is my_blue.
            // Every other colour sets the bar to the same colour.
            int bar = button[1] == 7 ? R.color.my_blue : button[2];
            assertEquals(colourOf(bar), main.getWindow().getStatusBarColor());
            // Light icons on dark backgrounds, the blue ones on white.
            int icon = button[1] == 7 ? R.drawable.nz_new_n : R.drawable.nz_w_n;
            assertEquals(icon, imageRes(main.findViewById(R.id.nz_iv)));
        }
    }

    @Test
    public void tappingTheLightHidesTheControlsAndBringsThemBack() throws Exception {
        AppMainActivity main = launch();
        tap(light(main));
        for (int id : new int[]{R.id.white, R.id.tp_iv, R.id.setting_iv, R.id.sdt_iv_main, R.id.nz_iv}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        tap(light(main));
        for (int id : new int[]{R.id.white, R.id.tp_iv, R.id.setting_iv, R.id.sdt_iv_main, R.id.nz_iv}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // The kandian icon stays hidden even after the controls come back.
        assertEquals(View.GONE, main.findViewById(R.id.kandian_iv).getVisibility());

        // On a built-in background the colour buttons stay away.
        sp.setCurLightCount(120);
        main = launch();
        tap(light(main));
        tap(light(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tp_iv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.white).getVisibility());
    }

    @Test
    public void brightnessBarSetsAndStoresTheBrightness() {
        sp.setBrightnessSettingOpen(true);
        sp.setBrightness(0.2f);
        AppMainActivity main = launch();
        SeekBar bar = main.findViewById(R.id.exposure_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A stored 0.2 shows as progress 20, so the bar runs in hundredths of full brightness.
        // Moving it to 80 sets and stores 0.8.
        assertEquals(20, bar.getProgress());
        assertEquals(0.2f, main.getWindow().getAttributes().screenBrightness, 0.001f);

        bar.setProgress(80);
        assertEquals(0.8f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.8f, sp.getBrightness(), 0.001f);
    }

    @Test
    public void flashlightIconTogglesTheTorchOrOpensItsScreen() throws Exception {
        CameraManager cameras = TestKit.cameraWithFlash();

        AppMainActivity main = launch();
        View torch = main.findViewById(R.id.sdt_iv_main);
        tap(torch);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // Switching the torch from this screen also records it in the store.
        assertTrue(sp.isMainSdtInOpen());
        assertEquals(R.drawable.sdt_lan_guang, imageRes(torch));
        tap(torch);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(sp.isMainSdtInOpen());
        assertEquals(R.drawable.sdt_lan_noguang, imageRes(torch));

        // With the own-screen option on, a tap opens SdtActivity instead, and the torch stays off.
        sp.setSdtNewPage(true);
        tap(torch);
        assertEquals(SdtActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void alarmIconShowsTheSettingsHint() throws Exception {
        AppMainActivity main = launch();
        tap(main.findViewById(R.id.nz_iv));
        // Tapping the alarm icon only shows a hint; the text is compared exactly.
        assertEquals("温馨提示：请前往设置打开或关闭定时功能。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownClosesTheScreenAtItsEnd() {
        sp.setDjsOpen(true);
        // The target is 5000 ms after the current time, formatted by Utils.curTimeAdd.
        sp.setTargetTimeStr(Utils.curTimeAdd(Calendar.getInstance(), 5000));
        AppMainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.dsj_show_my_chronometer).getVisibility());
        // While the countdown runs, the chronometer is visible and the alarm icon shows its active
        // image.
        assertEquals(R.drawable.nz_new_y, imageRes(main.findViewById(R.id.nz_iv)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(main.isFinishing());
        // Ten seconds in all is well past the 5 s target, so the screen must be finishing. The
        // store must also be reset and the closing toast shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(main.isFinishing());
        assertFalse(sp.isDjsOpen());
        assertEquals("", sp.getTargetTimeStr());
        assertEquals("无", sp.getDjsShow());
        assertEquals("您设置的倒计时已到！小夜灯已关闭。", ShadowToast.getTextOfLatestToast());
    }

    /** Records the cycle's schedule instead of running a real timer thread. */
    private static class RecordingTimer extends Timer {
        TimerTask task;
        long delay;
        long period;

        @Override
        public void schedule(TimerTask task, long delay, long period) {
            this.task = task;
            this.delay = delay;
            this.period = period;
        }

        boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
            super.cancel();
        }
    }

    @Test
    public void backgroundCycleStepsAtTheChosenInterval() throws Exception {
        long[] intervals = {10_000, 30_000, 60_000, 120_000, 300_000, 600_000};
        sp.setBgChangeOpen(true);
        for (int i = 0; i < intervals.length; i++) {
            sp.setBgChangeTime(i);
            sp.setCurLightCount(6);
            ActivityController<AppMainActivity> controller = Robolectric.buildActivity(AppMainActivity.class).create();
            RecordingTimer timer = new RecordingTimer();
            // The timer made during create is cancelled so its thread ends, and is then replaced.
            // The swap must happen after create() and before start().resume(), where the asserts
            // below show the schedule is made.
            controller.get().timer.cancel();
            controller.get().timer = timer;
            controller.start().resume();
            // The first step comes after one interval, then one each interval.
            assertEquals(intervals[i], timer.delay);
            assertEquals(intervals[i], timer.period);
            assertEquals(6, sp.getCurLightCount());

            // The task runs on the test thread. Its change reaches the screen through the main
            // looper, so the loop idles the looper every 10 ms, waiting up to 2 s in all.
            timer.task.run();
            for (int wait = 0; wait < 200 && sp.getCurLightCount() == 6; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // One step after colour 6 gives 7, which is white.
            assertEquals(7, sp.getCurLightCount());
            assertEquals(colourOf(R.color.white), colour(controller.get()));

            // A screen the system destroys without finish (a rotation, say) stops its cycle too.
            controller.pause().stop().destroy();
            // The activity must cancel its timer even when it is destroyed without finish().
            assertTrue(timer.cancelled);
        }
    }

    @Test
    public void cycleStepsWrapAndLeaveAPicture() {
        AppMainActivity main = launch();
        sp.setCurLightCount(3);
        // Each call is one cycle step: 3 becomes 4 (darkorchid), and three more steps reach 7.
        main.runnableUi.run();
        assertEquals(4, sp.getCurLightCount());
        assertEquals(colourOf(R.color.darkorchid), colour(main));

        main.runnableUi.run();
        main.runnableUi.run();
        main.runnableUi.run();
        assertEquals(7, sp.getCurLightCount());
        // Colours wrap around, so 7 steps to 1, which is dark_red.
        main.runnableUi.run();
        assertEquals(1, sp.getCurLightCount());
        assertEquals(colourOf(R.color.dark_red), colour(main));

        // Built-in backgrounds wrap too, so 143 steps to 101, which is bg1.
        sp.setCurLightCount(143);
        main.runnableUi.run();
        assertEquals(101, sp.getCurLightCount());
        assertEquals(R.drawable.bg1, TestKit.backgroundRes(light(main)));

        sp.setCurLightCount(201);
        // The file at this path need not exist. A step away from a picture goes to colour 1 and
        // clears the stored path.
        sp.setLocalPicPath("/sdcard/night.png");
        main.runnableUi.run();
        assertEquals(1, sp.getCurLightCount());
        assertEquals("", sp.getLocalPicPath());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        AppMainActivity main = launch();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出小夜灯", ShadowToast.getTextOfLatestToast());
        // No clock time passes between the two presses, so the second press falls inside the
        // two-second window.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pictureIconOpensThePictureScreen() throws Exception {
        AppMainActivity main = launch();
        tap(main.findViewById(R.id.tp_iv));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The picture screen is started for a result, with request code 77.
        assertEquals(77, started.requestCode);
        assertEquals(PictureActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void bannerRetriesStopAfterThreeAndLeaveItsContainerHidden() throws Exception {
        AppMainActivity main = launch();
        shadowOf(Looper.getMainLooper()).idle();
        View container = main.findViewById(R.id.banner_container_main);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, ((android.view.ViewGroup) container).getChildCount());
        // The failure counter is private, so it is read through reflection. A value of 4 is the
        // first attempt plus three retries.
        Field failures = AppMainActivity.class.getDeclaredField("noAdCount");
        failures.setAccessible(true);
        assertEquals(4, failures.getInt(main));
    }
}
