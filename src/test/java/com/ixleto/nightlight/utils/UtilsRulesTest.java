/*
 * Checks the rules of the utils package. It covers the store's install defaults and that values
 * outlive their SPUtil instance, MyChronometer's once-a-second ticking and its stopping, and the
 * AlertDialog builder's labels, listeners and dismissal. It also tests UriToPathUtil against a
 * fake content provider, the countdown's time formatting, parsing and GMT+8 output, and the 800 ms
 * double-click guard. Time-dependent checks use Robolectric's paused main looper or real sleeps.
 */
package com.ixleto.nightlight.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.ixleto.nightlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Robolectric supplies SharedPreferences, the main Looper and dialogs without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    // TestKit is package-private in com.ixleto.nightlight, so its two helpers are repeated here.
    private static SPUtil store() {
        return new SPUtil(RuntimeEnvironment.getApplication(), "night_light");
    }

    private static void allowTap() throws Exception {
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Test
    public void freshStoreHoldsInstallDefaultsAndValuesOutliveTheirInstance() {
        SPUtil sp = store();
        // 7 is the default count of a store with nothing written.
        assertEquals(7, sp.getCurLightCount());
        assertTrue(sp.getBrightness() >= 0f && sp.getBrightness() <= 1f);
        assertEquals("无", sp.getDjsShow());
        assertEquals("", sp.getTargetTimeStr());
        assertEquals("", sp.getLocalPicPath());
        assertFalse(sp.isBrightnessSettingOpen() || sp.isSdtNewPage() || sp.isSdtOpen() || sp.isMainSdtInOpen()
                || sp.isDjsOpen() || sp.isBgChangeOpen() || sp.isBgChangeTimeChange() || sp.getGdtInit());
        // A fresh store still asks for the install date to be saved.
        assertTrue(sp.isNeedSaveInstallDate());
        assertTrue(sp.isPersonalizedAd());

        sp.setCurLightCount(118);
        sp.setBrightness(0.3f);
        sp.setDjsOpen(true);
        sp.setTargetTimeStr("2026-12-18 15:04:05");
        // The date is captured before and after the save, so the check passes even if midnight
        // falls in between.
        Calendar before = Calendar.getInstance();
        Utils.saveInstallData(sp);
        Calendar after = Calendar.getInstance();

        // A second instance sees every value, so they live in the store, not in the first object.
        SPUtil other = store();
        assertEquals(118, other.getCurLightCount());
        assertEquals(0.3f, other.getBrightness(), 0.0001f);
        assertTrue(other.isDjsOpen());
        assertEquals("2026-12-18 15:04:05", other.getTargetTimeStr());
        assertFalse(other.isNeedSaveInstallDate());
        int[] stored = {other.getInstallYear(), other.getInstallMonth(), other.getInstallDay()};
        assertTrue(sameDay(stored, before) || sameDay(stored, after));
    }

    private static boolean sameDay(int[] ymd, Calendar c) {
        // The stored month is compared with Calendar.MONTH, so it is kept zero-based.
        return ymd[0] == c.get(Calendar.YEAR) && ymd[1] == c.get(Calendar.MONTH) && ymd[2] == c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void chronometerTicksOncePerSecondOnTheMainThreadUntilStopped() {
        MyChronometer chronometer = new MyChronometer(RuntimeEnvironment.getApplication());
        final List<Thread> ticks = new ArrayList<>();
        chronometer.setOnChronometerTickListener(c -> ticks.add(Thread.currentThread()));

        // start ticks at once (1 tick), then once per second: 3 seconds of idling makes 4.
        chronometer.start();
        assertEquals(1, ticks.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, ticks.size());
        // A second start while running does not add a second tick series: 2 more seconds give 6,
        // not 8.
        chronometer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(6, ticks.size());
        for (Thread t : ticks) {
            assertEquals(Looper.getMainLooper().getThread(), t);
        }
        chronometer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(6, ticks.size());

        // A listener that stops the chronometer from inside its tick (as the countdown's end does).
        final int[] count = {0};
        chronometer.setOnChronometerTickListener(c -> {
            if (++count[0] == 3) {
                c.stop();
            }
        });
        // The listener stops the chronometer on its third tick; 10 seconds of idling still leave
        // 3, so a stop from inside a tick cancels the next scheduled one.
        chronometer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, count[0]);
    }

    @Test
    public void dialogShowsItsTextAndEachButtonRunsItsListenerThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicked = new ArrayList<>();

        new AlertDialog(activity).builder().setTitle("取消倒计时").setMsg("确定要取消吗？")
                .setPositiveButton("确定", v -> clicked.add("pos"))
                .setNegativeButton("取消", v -> clicked.add("neg")).show();
        // The builder's show() must reach Dialog.show(), or the latest dialog would not be this
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("取消倒计时", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("确定要取消吗？", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        TextView neg = dialog.findViewById(R.id.dialog_neg);
        assertEquals(View.VISIBLE, neg.getVisibility());
        assertEquals("取消", neg.getText().toString());
        // The listener runs and the dialog closes in one click; idle lets any posted dismissal
        // finish.
        neg.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("neg"), clicked);
        assertFalse(dialog.isShowing());

        clicked.clear();
        new AlertDialog(activity).builder().setTitle("提示").setMsg("图片不存在")
                .setPositiveButton("知道了", v -> clicked.add("pos")).show();
        dialog = ShadowDialog.getLatestDialog();
        // With no negative button set, its view stays GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_neg).getVisibility());
        TextView pos = dialog.findViewById(R.id.dialog_pos);
        assertEquals(View.VISIBLE, pos.getVisibility());
        assertEquals("知道了", pos.getText().toString());
        pos.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("pos"), clicked);
        assertFalse(dialog.isShowing());
    }

    /** A stand-in media store: row "1" has a file path, any other id has no row. */
    public static class ImageStore extends ContentProvider {
        /**
         * Static, so the test can check after each lookup that the caller closed the cursor it was
         * given.
         */
        static MatrixCursor last;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // DATA is not the first column, so the path must be found by name.
            last = new MatrixCursor(new String[]{"_id", MediaStore.Images.ImageColumns.DATA});
            if ("1".equals(uri.getLastPathSegment())) {
                last.addRow(new Object[]{1, "/storage/emulated/0/DCIM/night.jpg"});
            }
            return last;
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedUriTurnsIntoTheImageFilePath() {
        Application app = RuntimeEnvironment.getApplication();
        // A file URI yields its decoded path, so %20 becomes a space.
        assertEquals("/sdcard/night light.png", UriToPathUtil.getRealFilePath(app, Uri.parse("file:///sdcard/night%20light.png")));
        // A URI with no scheme comes back as its path unchanged.
        assertEquals("/sdcard/a.png", UriToPathUtil.getRealFilePath(app, Uri.parse("/sdcard/a.png")));

        // The authority registered here is the one in the content URIs below.
        Robolectric.setupContentProvider(ImageStore.class, "com.ixleto.nightlight.test.images");
        assertEquals("/storage/emulated/0/DCIM/night.jpg",
                UriToPathUtil.getRealFilePath(app, Uri.parse("content://com.ixleto.nightlight.test.images/images/1")));
        assertTrue(ImageStore.last.isClosed());
        // Id 2 has no row, so the lookup gives null and must still close the cursor.
        assertNull(UriToPathUtil.getRealFilePath(app, Uri.parse("content://com.ixleto.nightlight.test.images/images/2")));
        assertTrue(ImageStore.last.isClosed());
    }

    @Test
    public void countdownTimeRulesHold() {
        // 125 s is 2 min 5 s; with true and zero hours the hours part is left off.
        assertEquals("02:05", Utils.formatTime(125, true));
        assertEquals("01:02:05", Utils.formatTime(3725, true));
        // With false the hours part stays, even at zero.
        assertEquals("00:02:05", Utils.formatTime(125, false));
        assertEquals("10:00:00", Utils.formatTime(36000, true));

        // 2500 ms counts as 3 seconds, and a zero or negative gap still counts as 1.
        assertEquals(3, Utils.getTimeDiffSecond(new Date(0), new Date(2500)));
        assertEquals(1, Utils.getTimeDiffSecond(new Date(0), new Date(0)));
        assertEquals(1, Utils.getTimeDiffSecond(new Date(0), new Date(-500)));

        long now = System.currentTimeMillis();
        // Asks for a target 90 s ahead; the bounds allow for the string's whole-second precision
        // and the time the calls take.
        Date target = Utils.strToDate(Utils.curTimeAdd(Calendar.getInstance(), 90_000));
        long ahead = target.getTime() - now;
        assertTrue("target " + ahead + " ms ahead", ahead > 88_000 && ahead <= 91_000);

        // Written in GMT+8 whatever the calendar's own zone; the hour is rebuilt from the 12-hour clock.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(Instant.parse("2026-12-18T07:04:05Z").toEpochMilli());
        // 07:04:05 UTC is 15:04:05 in GMT+8.
        assertEquals("2026-12-18 15:04:05", Utils.curTimeAdd(utc, 0));
        Calendar gmt8 = Calendar.getInstance();
        gmt8.setTimeInMillis(Instant.parse("2026-12-31T03:59:30Z").toEpochMilli());
        // 03:59:30 UTC is 11:59:30 in GMT+8; one minute on gives 12:00:30, so noon must print as
        // 12.
        assertEquals("2026-12-31 12:00:30", Utils.curTimeAdd(gmt8, 60_000));
        // curTimeAdd moves the calendar it is given: this call starts from the 12:00:30 left by
        // the last one, and 12 hours on crosses into the next day and year.
        assertEquals("2027-01-01 00:00:30", Utils.curTimeAdd(gmt8, 12 * 3600_000));
        // The calendar now holds that instant, and parsing the string gives back the same
        // milliseconds.
        assertEquals(gmt8.getTimeInMillis(), Utils.strToDate("2027-01-01 00:00:30").getTime());

        // "无", the store's default countdown text, and the empty string give null rather than
        // throwing.
        assertNull(Utils.strToDate("无"));
        assertNull(Utils.strToDate(""));
    }

    @Test
    public void fastDoubleClickRefusesTapsWithin800msOfTheLastAcceptedOne() throws Exception {
        // After the reset, the first check is accepted and records its own time.
        allowTap();
        assertFalse(Utils.isFastDoubleClick());
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        long accepted = last.getLong(null);
        // A gap of zero counts as a new click, so wait for the millisecond to turn.
        while (System.currentTimeMillis() == accepted) {
            Thread.onSpinWait();
        }
        // Within 800 ms of the accepted tap, so it is refused.
        assertTrue(Utils.isFastDoubleClick());
        Thread.sleep(500);
        // 500 ms on is still inside the window.
        assertTrue(Utils.isFastDoubleClick());
        // Refused taps do not move the window: 850 ms after the accepted tap, 350 ms after the last.
        Thread.sleep(350);
        // 850 ms after the accepted tap, past the 800 ms window, so the tap is accepted.
        assertFalse(Utils.isFastDoubleClick());
    }
}
