/*
 * Static helpers shared across the app: time strings fixed to GMT+8 and their parsing, toasts, ad
 * gating by calendar date with counters read and written through SPUtil, file-name and
 * storage-path helpers, torch control, foreground checks and screen metrics. getCurTime and
 * curTimeAdd write the same yyyy-MM-dd HH:mm:ss pattern and zone that strToDate reads back, so
 * their text round-trips. The ad gates isDuringSpecificTime and isShowCp read the device's local
 * calendar and update SPUtil counters on qualifying calls, so calling them has side effects.
 * saveInstallData records the date that isDuringSpecificTime later compares against. The class
 * holds two pieces of state: the last accepted click time and the camera handle used for the torch
 * before Android 7.0.
 */
package com.ixleto.nightlight.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Utils {
    public static final int REQUEST_IMAGE = 112;
    public static final int SHOW_GDT_AD_TIME = 32;
    public static final int NOT_SHOW_AD_TIME = 30;
    public static int MAX_RECORD_NUM = 30;

    public static final int REQUEST_CODE = 111;

    /**
     * Time in ms of the last click that isFastDoubleClick accepted; it starts at 0, so the first
     * call is never treated as fast.
     */
    private static long lastClickTime;

    /**
     * Camera handle used only on the pre-7.0 torch path; it stays open between changeFlashLight
     * calls until setNull drops it.
     */
    private static Camera mCamera;

    /**
     * 判断是否快速点击
     */
    public static boolean isFastDoubleClick() {
        // A click within 800 ms of the last accepted one returns true and does not move
        // lastClickTime. Example: accepted at 1000, taps at 1500 and 1700 return true, and a tap
        // at 1800 returns false and becomes the new reference. A zero or negative gap, as after a
        // clock change, counts as not fast.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Builds the current time in fixed GMT+8, whatever the device's zone, so results are
     * comparable across devices.
     */
    public static String getCurTime() {

        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        calendar.setTimeZone(timeZone);

        String yearStr = String.valueOf(calendar.get(Calendar.YEAR));
        // HOUR runs from 0 to 11, so PM adds 12 to give a 24-hour value: 3 PM prints 15, noon (PM,
        // HOUR 0) prints 12, and midnight prints 00.
        int isAm = 1;
        if (calendar.get(Calendar.AM_PM) == Calendar.AM)
            isAm = 1;
        else
            isAm = 0;

        // The year is concatenated into the format string instead of going through %d, so it is
        // printed as-is without padding.
        return String.format(yearStr+"-%02d-%02d %02d:%02d:%02d",
                calendar.get(Calendar.MONTH)+1,
                calendar.get(Calendar.DAY_OF_MONTH),
                isAm==1?calendar.get(Calendar.HOUR):calendar.get(Calendar.HOUR)+12,
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));

    }

    /**
     * Mutates the caller's calendar: it switches the calendar's zone to GMT+8 and moves its time
     * forward by ms, so the passed object keeps the new time afterward. Example: 23:59:30 plus
     * 45000 ms gives the next day at 00:00:15.
     */
    public static String curTimeAdd(Calendar calendar, int ms) {

        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        calendar.setTimeZone(timeZone);

        calendar.add(Calendar.MILLISECOND, ms);

        String yearStr = String.valueOf(calendar.get(Calendar.YEAR));
        int isAm = 1;
        if (calendar.get(Calendar.AM_PM) == Calendar.AM)
            isAm = 1;
        else
            isAm = 0;

        return String.format(yearStr+"-%02d-%02d %02d:%02d:%02d",
                calendar.get(Calendar.MONTH)+1,
                calendar.get(Calendar.DAY_OF_MONTH),
                isAm==1?calendar.get(Calendar.HOUR):calendar.get(Calendar.HOUR)+12,
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));

    }

    /**
     * Whole seconds from date1 to date2, plus one; the millisecond gap is truncated toward zero.
     * So 2500 ms gives 2 + 1 = 3, equal dates give 1, and a date2 1500 ms before date1 gives -1 +
     * 1 = 0.
     */
    public static int getTimeDiffSecond(Date date1, Date date2){
        long diff;
        long date1_ms=date1.getTime();
        long date2_ms=date2.getTime();
        diff=date2_ms-date1_ms;
        return (int)(diff/1000)+1;
    }

    public static Date strToDate(String strDate) {

        // HH reads hours 0 to 23, matching the 24-hour values getCurTime and curTimeAdd write.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Read in the same fixed GMT+8 that curTimeAdd writes, whatever the device's time zone.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        // Returns null instead of throwing when the text does not parse.
        return formatter.parse(strDate,new ParsePosition(0));
    }

    public static void popLongShow(Context context,String showText) {
        Toast toast = Toast.makeText(context,"",Toast.LENGTH_LONG);
        toast.setText(showText);
        toast.show();
    }

    public static void popShortShow(Context context,String showText) {
        Toast toast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
        toast.setText(showText);
        toast.show();
    }

    /**
     * Accepts an optional leading + or - followed only by digits: "12" and "-7" match, while "1.5"
     * and " 3" do not. The pattern is compiled again on each call.
     */
    public static boolean isInteger(String value) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(value).matches();
    }

    /**
     * Runs the SDK setup once: after the flag in SPUtil is set, later calls return at once. The
     * personalization state is 0 when personalized ads are allowed and 1 otherwise. The flag is
     * set right after start is requested, without waiting for either callback, so a failed start
     * is not retried on a later call.
     */
    public static void initGdtSdk(Context context, SPUtil sp) {

        if (sp.getGdtInit())
            return;

        GlobalSetting.setPersonalizedState(sp.isPersonalizedAd() ? 0 : 1);
        GDTAdSdk.initWithoutStart(context, "YOUR_GDT_APP_ID");
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {

            }

            @Override
            public void onStartFailed(Exception e) {

            }
        });

        sp.setGdtInit(true);
    }

    /**
     * Ad gate by date and per-position quota, read from the device's local calendar. Each true
     * result increments the position's stored counter, so the limits cap the number of shows
     * across calls. A position name that matches no branch returns false.
     */
    public static boolean isDuringSpecificTime(SPUtil sp, String adPos) {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);  //Java月份从0开始算
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // MONTH is zero-based, so 9 is October: only the 29th and 30th of October 2026 can pass.
        boolean adPopUp = ((2026 == year
                && (9 == month)
                && (day >=29 && day <= 30)
        ));

        if (adPopUp) {

            // When SPUtil reports that the install date no longer needs saving, the date stored by
            // saveInstallData (zero-based month) must equal today, or the result is false.
            if (!sp.isNeedSaveInstallDate()) {
                int nInsYear = sp.getInstallYear();
                int nInsMonth = sp.getInstallMonth();
                int nInsDay = sp.getInstallDay();

                if ((year != nInsYear) || (month != nInsMonth) || (day != nInsDay)) {
                    return false;
                }
            }

            if (adPos.equals("main_kandian")) {
                int count = sp.getKandianCount();
                if (count<0) {
                    sp.setKandianCount(count+1);
                    return true;
                }
            }else if(adPos.equals("splash")) {
                // Splash keeps its own counter, allowing up to 16 shows.
                int count = sp.getRsplashCount();
                if (count<16) {
                    sp.setRsplashCount(count+1);
                    return true;
                }
            }else if (adPos.equals("main_bottom_banner")) {
                // The three bottom-banner positions share one counter, so together they get
                // SHOW_GDT_AD_TIME (32) shows. For example, 20 main-banner shows leave 12 for the
                // pic and sdt banners.
                int count = sp.getCount();
                if (count<SHOW_GDT_AD_TIME) {
                    sp.setCount(count+1);
                    return true;
                }
            }else if (adPos.equals("pic_bottom_banner")) {
                int count = sp.getCount();
                if (count<SHOW_GDT_AD_TIME) {
                    sp.setCount(count+1);
                    return true;
                }
            }else if (adPos.equals("sdt_bottom_banner")) {
                int count = sp.getCount();
                if (count<SHOW_GDT_AD_TIME) {
                    sp.setCount(count+1);
                    return true;
                }
            }
            else if (adPos.equals("feed_list_banner")) {
                // Feed list and feed detail each keep a separate counter, allowing 4 shows apiece.
                int count = sp.getFeedListCount();
                if (count<4) {
                    sp.setFeedListCount(count+1);
                    return true;
                }
            }else if(adPos.equals("feed_detail_banner")) {
                int count = sp.getFeedDetailCount();
                if (count<4) {
                    sp.setFeedDetailCount(count+1);
                    return true;
                }
            }
        }

        return false;

    }

    public static boolean isAdPopup(){
        return true;

    }
    /**
     * Decides on every other qualifying call and advances a stored counter on each one. The
     * decision uses the count read before the increment: counts 0, 2 and 4 return true, while 1
     * and 3 return false.
     */
    public static boolean isShowCp(SPUtil sp) {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);  //Java月份从0开始算
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        int cpCount = sp.getCpCount();

        // Months are zero-based: 0 is January, 1 February, 4 May, 5 June, 7 August, 9 October, 10
        // November and 11 December. The first date applies only in 2026; the others match in every
        // year.
        if ( (year == 2026 && 1 == month && day == 16)
                || (month == 0 && day == 1)
                || (4 == month && day == 31)
                || (5 == month && (day == 1||day == 17||day == 18))
                || (7 == month && day == 8)
                || (9 == month && (day == 24||day == 31))
                || (10 == month && (day == 10||day==11))
                || (11 == month && (day == 12||day==31))
        ){
            sp.setCpCount(cpCount+1);
            if ((cpCount%2) == 0) {
                return true;
            }
            // An odd count is this day's skipped call; the early-hours check below must not count
            // it a second time.
            return false;

        }



        // 凌晨时段每隔一次展示
        if (hour<=2) {
            // Covers 00:00 to 02:59 and shares the same counter as the listed days above.
            sp.setCpCount(cpCount+1);
            // Unlike the date branch, an odd count here falls through to the final false after
            // still being incremented.
            if (cpCount%2 == 0) {
                return true;
            }

        }

        return false;

    }

    /**
     * 判断是否是周末
     */
    public static boolean isWeekend(){

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);


        // Only 2026 has day tables, so every other year returns false. Each case is a zero-based
        // month listing the days that return true; for example, May 1st 2026 is case 4, day 1,
        // which is true.
        if(year == 2026) {
            switch (month) {
                case 0:
                    if(checkIsIn(new int[]{1,2,3,10,11,17,18,24,25,31}, day)) {
                        return true;
                    }
                    break;
                case 1:
                    if (checkIsIn(new int[]{1,7,8,15,16,17,18,19,20,21,22,23}, day)) {
                        return true;
                    }

                    break;
                case 2:
                    if (checkIsIn(new int[]{1,7,8,14,15,21,22,28,29}, day)) {
                        return true;
                    }
                    break;
                case 3:
                    if (checkIsIn(new int[]{4,5,6,11,12,18,19,25,26}, day)) {
                        return true;
                    }
                    break;
                case 4:
                    if (checkIsIn(new int[]{1,2,3,4,5,10,16,17,23,24,30,31}, day)) {
                        return true;
                    }
                    break;
                case 5:
                    if (checkIsIn(new int[]{1,6,7,13,14,17,18,19,20,21,27,28}, day)) {
                        return true;
                    }
                    break;
                case 6:
                    if (checkIsIn(new int[]{4,5,11,12,18,19,25,26}, day)) {
                        return true;
                    }
                    break;
                case 7:
                    if (checkIsIn(new int[]{1,2,8,9,15,16,22,23,29,30}, day)) {
                        return true;
                    }
                    break;
                case 8:
                    if (checkIsIn(new int[]{5,6,12,13,19,25,26,27}, day)) {
                        return true;
                    }
                    break;
                case 9:
                    if (checkIsIn(new int[]{1,2,3,4,5,6,7,11,17,18,24,25,31}, day)) {
                        return true;
                    }
                    break;
                case 10:
                    if (checkIsIn(new int[]{1,7,8,10,11,14,15,21,22,28,29}, day)) {
                        return true;
                    }
                    break;
                case 11:
                    if (checkIsIn(new int[]{5,6,12,13,19,20,26,27}, day)) {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * Linear scan that stops at the first match; an empty array returns false.
     */
    public static boolean checkIsIn(int[] days, int day) {
        for (int d : days) {
            if (d == day) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores today's date from the device's local calendar with a zero-based month, the same form
     * isDuringSpecificTime compares against.
     */
    public static void saveInstallData(SPUtil sp) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);  //Java月份从0开始算
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        sp.setInstallYear(year);
        sp.setInstallMonth(month);
        sp.setInstallDay(day);
    }

    /**
     * Returns the text after the last '/': "/a/b.mp3" gives "b.mp3", and a path ending in '/'
     * gives "". A name without any '/' also gives "" rather than itself.
     */
    public static String getFileNameWithSuffix(String pathandname) {

        if (TextUtils.isEmpty(pathandname)) {
            return "";
        }

        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1);
        } else {
            return "";
        }

    }

    /**
     * Cuts the name at its last '.': "/a/b.tar.gz" gives "b.tar" and "/a/b" gives "b". As with
     * getFileNameWithSuffix, input without '/' gives "".
     */
    public static String getFileNameWithNoSuffix(String pathandname) {
        if (TextUtils.isEmpty(pathandname)) {
            return "";
        }

        int start = pathandname.lastIndexOf("/");
        if (start != -1) {



            String fileName = pathandname.substring(start + 1);
            int m = fileName.lastIndexOf(".");
            if (m == -1)
                return fileName;

            return fileName.substring(0, m);

        } else {
            return "";
        }
    }

    /**
     * Builds both paths by plain concatenation, so path must end with a separator, as
     * getStorageDir's result does. The result is File.renameTo's, which is false when the rename
     * did not happen.
     */
    public static boolean renameFile(String path, String oldname, String newname) {
        File oldfile = new File(path + oldname);
        File newfile = new File(path + newname);
        return oldfile.renameTo(newfile);
    }

    /**
     * Builds <external storage>/AudioRecorder/ with a trailing slash, then rewrites
     * /storage/emulated/0 to /sdcard, so /storage/emulated/0/AudioRecorder/ becomes
     * /sdcard/AudioRecorder/.
     */
    public static String getStorageDir() {

        String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        String dir = String.format(Locale.getDefault(), "%s/AudioRecorder/", sdcardDir);
        if (dir.startsWith("/storage/emulated/0")) {
            dir = dir.replace("/storage/emulated/0", "/sdcard");
        }

        return dir;
    }

    /**
     * Splits the seconds into zero-padded parts: 3725 gives 01:02:05. With hasHour true and under
     * an hour, the hour part is dropped, so 125 gives 02:05; with hasHour false it prints
     * 00:02:05. Hours above 99 print in full.
     */
    public static String formatTime(int second, boolean hasHour) {

        String hourStr;
        String minuteStr;
        String secondStr;
        int hour;
        int minute;


        hour = second / 3600;
        hourStr = hour > 9 ? hour + "" : "0" + hour;
        minute = (second % 3600) / 60;
        minuteStr = minute > 9 ? minute + "" : "0" + minute;
        second = (second % 3600) % 60;
        secondStr = second > 9 ? second + "" : "0" + second;
        if (hasHour && hour == 0) {
            return minuteStr + ":" + secondStr;
        } else {
            return hourStr + ":" + minuteStr + ":" + secondStr;
        }
    }

    /**
     * Returns the pre-7.0 torch camera, or null before changeFlashLight has opened one or after
     * setNull.
     */
    public static Camera getCameraObj() {

        return mCamera;
    }

    /**
     * Only drops the reference; the next pre-7.0 changeFlashLight call then opens the camera
     * again.
     */
    public static void setNull() {
        mCamera = null;
    }

    /**
     * 开关闪光灯
     */
    public static boolean changeFlashLight(Context context, boolean isOpen) {
        // Returns false only when camera access or opening throws. On 7.0 and later it switches
        // the first back-facing camera that reports a flash, and it still returns true when no
        // such camera exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android 7.0 及以上，使用 CameraManager
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                //查找带闪光灯的后置摄像头
                String[] cameraIds = cameraManager.getCameraIdList();
                for (String id : cameraIds) {
                    // Either characteristic may be null, so each is checked before being unboxed
                    // in the condition below.
                    CameraCharacteristics cc = cameraManager.getCameraCharacteristics(id);
                    Boolean flashAvailable = cc.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer lensFacing = cc.get(CameraCharacteristics.LENS_FACING);
                    if (flashAvailable != null && flashAvailable && lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                        cameraManager.setTorchMode(id, isOpen);
                        break;
                    }

                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            //Android 7.0 以下，使用旧的 Camera 接口
            if (mCamera == null) {
                // Camera.open() takes the first back-facing camera and returns null when there is
                // none; it throws when the camera is busy, which is reported as a failure. The
                // handle is kept in mCamera so the torch stays on between calls.
                try {
                    mCamera = Camera.open();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                if (isOpen) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                mCamera.setParameters(parameters);
            }
        }
        return true;
    }

    /**
     * 实例的类名在前台就返回true
     *
     * @param ctx the ctx
     * @return true, if is foreground
     */
    public static boolean isForeground(Activity ctx) {
        // Passes the activity's own class name, so the result is true only when this exact
        // activity is the top activity of the top task.
        return isForeground(ctx, ctx.getClass().getName());
    }

    /**
     * 类名在前台就返回true
     *
     * @param ctx
     * @param className
     */
    public static boolean isForeground(Activity ctx, String className) {
        if (ctx == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns at most the top task, whose topActivity class name must
        // equal className exactly. On newer Android versions this call only reports the caller's
        // own tasks.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }

        return false;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // Pixels divided by density, truncated: 1080 px at density 3.0 gives 360 dp.
        return (int) (dm.widthPixels / density);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        return (int) (dm.heightPixels / density);
    }

    public static int getSplashLogoDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // Treats 126 as pixels and converts it to dp, truncated: at density 3.0 that gives 42.
        return (int) (126 / density);
    }

    public static int getScreenWidthPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return  dm.widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return  dm.heightPixels;
    }

    public static int getSplashLogoPx(Context context) {
        // The same 126 that getSplashLogoDp converts, returned unscaled whatever the screen
        // density.
        return 126;
    }

    public static boolean isUseNewPolicy(){
        return true;
    }
}
