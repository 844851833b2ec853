/*
 * Drives the settings screen and the screens it opens through their views, checking both what is
 * shown and what the preference helper stores. Multi-column picker dialogs are handled by walking
 * the dialog's view tree to find its NumberPicker columns and the button labelled "确定". Confirm
 * dialogs are support AlertDialogs answered through their positive button. Countdown tests depend
 * on wall-clock time as well as Robolectric's looper clock, so they allow for elapsed time.
 * Several tests relaunch the screen to prove that state is read back from storage on creation.
 */
package com.ixleto.nightlight;

import static com.ixleto.nightlight.TestKit.backgroundRes;
import static com.ixleto.nightlight.TestKit.store;
import static com.ixleto.nightlight.TestKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixleto.nightlight.utils.SPUtil;
import com.ixleto.nightlight.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * Preference helper from TestKit; tests seed it before launch and read it after taps.
     */
    private final SPUtil sp = store();

    private static SettingActivity launch() {
        // setup runs create, start and resume, so the screen has read stored settings before any
        // assertion.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, pre-order: a group is added before its children, which keeps sibling order in
     * the list.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The NumberPicker columns of the latest picker dialog, left to right. */
    private static List<NumberPicker> columns() {
        // Searches the whole decor view because the pickers sit inside a custom dialog layout
        // without ids used here.
        List<View> all = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        List<NumberPicker> pickers = new ArrayList<>();
        for (View v : all) {
            if (v instanceof NumberPicker) {
                pickers.add((NumberPicker) v);
            }
        }
        return pickers;
    }

    /** Sets the latest picker's columns to the values and taps "确定". */
    private static void pick(int... values) throws Exception {
        List<NumberPicker> cols = columns();
        // The number of values must match the number of columns, so a dialog with a different
        // column count fails here rather than leaving columns unset.
        assertEquals(values.length, cols.size());
        for (int i = 0; i < values.length; i++) {
            cols.get(i).setValue(values[i]);
        }
        // The tree is collected again after setting values; the button is found by its label, and
        // the loop returns after the first match.
        List<View> all = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no 确定 button");
    }

    /** Taps the positive button of the latest confirm dialog. */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void togglesStoreTheirFlagAndShowIt() throws Exception {
        SettingActivity settings = launch();
        int[] ids = {R.id.iv_toggle_brightness_setting, R.id.iv_toggle_new_page_sdt, R.id.iv_toggle_sdt_auto_open};
        for (int i = 0; i < ids.length; i++) {
            View toggle = settings.findViewById(ids[i]);
            assertEquals(R.drawable.toggle_off, backgroundRes(toggle));
            tap(toggle);
            // Flags are read after each tap, so the toggles tapped earlier are already on, and
            // only flags[i] is checked.
            boolean[] flags = {sp.isBrightnessSettingOpen(), sp.isSdtNewPage(), sp.isSdtOpen()};
            assertTrue(flags[i]);
            assertEquals(R.drawable.toggle_on, backgroundRes(toggle));
        }
        // A new screen shows what was stored; tapping again turns each off.
        settings = launch();
        for (int id : ids) {
            assertEquals(R.drawable.toggle_on, backgroundRes(settings.findViewById(id)));
            tap(settings.findViewById(id));
            assertEquals(R.drawable.toggle_off, backgroundRes(settings.findViewById(id)));
        }
        assertFalse(sp.isBrightnessSettingOpen() || sp.isSdtNewPage() || sp.isSdtOpen());
    }

    @Test
    public void newPageIsLockedWhileTheTorchIsOn() throws Exception {
        // With this stored flag on, tapping the new-page toggle is refused: the flag stays off and
        // a message is shown.
        sp.setMainSdtInOpen(true);
        SettingActivity settings = launch();
        View toggle = settings.findViewById(R.id.iv_toggle_new_page_sdt);
        tap(toggle);
        assertFalse(sp.isSdtNewPage());
        assertEquals(R.drawable.toggle_off, backgroundRes(toggle));
        assertEquals("温馨提示：改变设置前，请先关闭闪光灯哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownIsSetFromThePickerAndCancelledByTheDialog() throws Exception {
        SettingActivity settings = launch();
        View toggle = settings.findViewById(R.id.iv_toggle_djs);
        tap(toggle);
        // Columns are hour, minute, second: 0 h 1 min 30 s is 90 000 ms, and the 2 500 ms
        // tolerance covers time spent between the pick and the check.
        pick(0, 1, 30);
        long ahead = Utils.strToDate(sp.getTargetTimeStr()).getTime() - new java.util.Date().getTime();
        assertTrue("target " + ahead + " ms ahead", Math.abs(ahead - 90_000) < 2_500);
        assertTrue(sp.isDjsOpen());
        assertEquals("关闭时间点：" + sp.getTargetTimeStr(), text(settings, R.id.tv_djs_show));
        assertEquals(R.drawable.toggle_on, backgroundRes(toggle));
        assertEquals(0, sp.getHour());
        assertEquals(1, sp.getMinute());
        assertEquals(30, sp.getSecond());

        // While the countdown is on, tapping the toggle asks for confirmation instead of opening
        // the picker.
        tap(toggle);
        confirm();
        assertFalse(sp.isDjsOpen());
        assertEquals("", sp.getTargetTimeStr());
        assertEquals("无", text(settings, R.id.tv_djs_show));
        assertEquals(R.drawable.toggle_off, backgroundRes(toggle));
    }

    @Test
    public void timePickerOpensAtTheLastDurationAndIgnoresZero() throws Exception {
        sp.setHour(2);
        sp.setMinute(5);
        sp.setSecond(9);
        SettingActivity settings = launch();
        View toggle = settings.findViewById(R.id.iv_toggle_djs);
        tap(toggle);
        List<NumberPicker> cols = columns();
        // The picker opens at the last stored duration, here 2 h 5 min 9 s.
        assertEquals(2, cols.get(0).getValue());
        assertEquals(5, cols.get(1).getValue());
        assertEquals(9, cols.get(2).getValue());

        // A zero duration starts nothing and leaves the stored hour and minute untouched.
        pick(0, 0, 0);
        assertFalse(sp.isDjsOpen());
        assertEquals("", sp.getTargetTimeStr());
        assertEquals(2, sp.getHour());
        assertEquals(5, sp.getMinute());
        assertEquals("无", text(settings, R.id.tv_djs_show));
        assertEquals(R.drawable.toggle_off, backgroundRes(toggle));
    }

    @Test
    public void countdownEndsOnTheSettingsScreenToo() throws Exception {
        // An already passed target is cleared on entry.
        sp.setDjsOpen(true);
        // The target lies long in the past, so creating the screen clears the countdown.
        sp.setDjsShow("关闭时间点：2000-01-01 00:00:00");
        sp.setTargetTimeStr("2000-01-01 00:00:00");
        SettingActivity settings = launch();
        assertFalse(sp.isDjsOpen());
        assertEquals("无", text(settings, R.id.tv_djs_show));
        assertEquals(R.drawable.toggle_off, backgroundRes(settings.findViewById(R.id.iv_toggle_djs)));

        // The target is 4000 ahead of the current time, and idling the looper for 8 seconds must
        // let the screen's own check end the countdown while it is showing.
        String target = Utils.curTimeAdd(Calendar.getInstance(), 4000);
        sp.setDjsOpen(true);
        sp.setTargetTimeStr(target);
        sp.setDjsShow("关闭时间点：" + target);
        settings = launch();
        assertEquals("关闭时间点：" + target, text(settings, R.id.tv_djs_show));
        assertEquals(R.drawable.toggle_on, backgroundRes(settings.findViewById(R.id.iv_toggle_djs)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(sp.isDjsOpen());
        assertEquals("", sp.getTargetTimeStr());
        assertEquals("无", text(settings, R.id.tv_djs_show));
        assertEquals(R.drawable.toggle_off, backgroundRes(settings.findViewById(R.id.iv_toggle_djs)));

        // Coming back to the screen after the target has passed shows it off too.
        target = Utils.curTimeAdd(Calendar.getInstance(), 2000);
        sp.setDjsOpen(true);
        sp.setTargetTimeStr(target);
        sp.setDjsShow("关闭时间点：" + target);
        // Stopping the screen and sleeping 2500 ms in real time takes the wall clock past the
        // target 2000 ahead, so the restart and resume path must notice the target has passed.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.pause().stop();
        Thread.sleep(2500);
        settings = controller.restart().resume().get();
        assertFalse(sp.isDjsOpen());
        assertEquals("无", text(settings, R.id.tv_djs_show));
        assertEquals(R.drawable.toggle_off, backgroundRes(settings.findViewById(R.id.iv_toggle_djs)));
    }

    @Test
    public void cyclingIsPickedRepickedAndReportedOnBack() throws Exception {
        SettingActivity settings = launch();
        View toggle = settings.findViewById(R.id.iv_toggle_bg_change);
        assertEquals("背景图切换的时间间隔：无", text(settings, R.id.tv_bg_change_time));
        tap(toggle);
        // Index 3 in the interval list is shown as 2 minutes and stored as 3.
        pick(3);
        assertTrue(sp.isBgChangeOpen());
        assertEquals(3, sp.getBgChangeTime());
        assertEquals("背景图切换的时间间隔：2 分钟", text(settings, R.id.tv_bg_change_time));
        assertEquals(R.drawable.toggle_on, backgroundRes(toggle));

        // While cycling is on, tapping the row reopens the picker at the stored index instead of
        // toggling.
        tap(settings.findViewById(R.id.setting_bg_change_rl));
        assertEquals(3, columns().get(0).getValue());
        pick(5);
        assertEquals(5, sp.getBgChangeTime());
        assertEquals("背景图切换的时间间隔：10 分钟", text(settings, R.id.tv_bg_change_time));

        // Leaving with a different index than on entry sets the change flag.
        settings.onBackPressed();
        assertTrue(sp.isBgChangeTimeChange());
    }

    @Test
    public void cyclingOffAndUnchangedIntervalReportNoChange() throws Exception {
        // While off, the row does nothing.
        SettingActivity settings = launch();
        // With cycling off the row opens no dialog.
        tap(settings.findViewById(R.id.setting_bg_change_rl));
        assertNull(ShadowDialog.getLatestDialog());

        // A stored index beyond the list wraps (7 -> "30 秒"); leaving unchanged reports no change.
        sp.setBgChangeOpen(true);
        // The change flag is set beforehand so the test can see it being cleared on back.
        sp.setBgChangeTime(7);
        sp.setBgChangeTimeChange(true);
        settings = launch();
        // Index 7 shows as the 30-second choice, as the test comment above it states.
        assertEquals("背景图切换的时间间隔：30 秒", text(settings, R.id.tv_bg_change_time));
        settings.onBackPressed();
        assertFalse(sp.isBgChangeTimeChange());

        // Turning it off through the confirm dialog, even after a new pick, reports no change.
        settings = launch();
        tap(settings.findViewById(R.id.setting_bg_change_rl));
        // A new index is picked first, so the false flag below comes from turning cycling off, not
        // from the index being unchanged.
        pick(4);
        View toggle = settings.findViewById(R.id.iv_toggle_bg_change);
        tap(toggle);
        confirm();
        assertFalse(sp.isBgChangeOpen());
        assertEquals("背景图切换的时间间隔：无", text(settings, R.id.tv_bg_change_time));
        assertEquals(R.drawable.toggle_off, backgroundRes(toggle));
        settings.onBackPressed();
        assertFalse(sp.isBgChangeTimeChange());
    }

    @Test
    public void localPictureRowShowsThePath() throws Exception {
        SettingActivity settings = launch();
        // With no stored path the row shows a fixed text, and tapping it opens no dialog.
        assertEquals("当前背景非本地图片", text(settings, R.id.tv_pic_location_bottom));
        tap(settings.findViewById(R.id.rl_pic_location));
        assertNull(ShadowDialog.getLatestDialog());

        // The path is only stored and displayed, so it need not exist on disk.
        sp.setLocalPicPath("/sdcard/DCIM/night.jpg");
        settings = launch();
        assertEquals("/sdcard/DCIM/night.jpg", text(settings, R.id.tv_pic_location_bottom));
        tap(settings.findViewById(R.id.rl_pic_location));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String msg = ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString();
        assertTrue(msg, msg.contains("/sdcard/DCIM/night.jpg"));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        SettingActivity settings = launch();
        int[] rows = {R.id.clause_btn, R.id.privacy_btn, R.id.feedback_btn, R.id.setting_gexinghua};
        Class<?>[] screens = {UserClauseActivity.class, PolicyActivity.class, FeedbackActivity.class, GeXingHuaActivity.class};
        String[] titles = {"用户协议", "隐私政策", "意见反馈", "个性化推荐"};
        for (int i = 0; i < rows.length; i++) {
            tap(settings.findViewById(rows[i]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own row started.
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each screen is built from the intent that the row started, then its back view must
            // finish it.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertEquals(titles[i], text(screen, R.id.title));
            screen.findViewById(R.id.back).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void feedbackGoesToTheShareChooser() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText box = feedback.findViewById(R.id.feedback_et);
        // Whitespace-only input counts as empty: a message, no intent and the screen stays open.
        box.setText("   ");
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertFalse(feedback.isFinishing());

        // The sent text is the input with leading and trailing spaces removed; the inner send
        // intent is wrapped in a chooser, and the screen finishes after sending.
        box.setText("  夜里更暗一点  ");
        feedback.findViewById(R.id.feedback_submit).performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("夜里更暗一点", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void personalisationToggleIsStored() throws Exception {
        GeXingHuaActivity screen = Robolectric.buildActivity(GeXingHuaActivity.class).setup().get();
        View toggle = screen.findViewById(R.id.iv_toggle_personalized);
        // With nothing stored, personalised ads show as on.
        assertEquals(R.drawable.toggle_on, backgroundRes(toggle));
        tap(toggle);
        assertFalse(sp.isPersonalizedAd());
        assertEquals(R.drawable.toggle_off, backgroundRes(toggle));

        // A fresh screen reads the stored off value rather than the default.
        screen = Robolectric.buildActivity(GeXingHuaActivity.class).setup().get();
        assertEquals(R.drawable.toggle_off, backgroundRes(screen.findViewById(R.id.iv_toggle_personalized)));
    }
}
