/*
 * Drives the picture screen under Robolectric, both on its own and as the main screen's
 * result-returning child. Each flow taps real views, reads the intents and dialogs recorded by
 * Robolectric's shadows, and replays results by hand. It then checks what the screens show and
 * what the shared preference helper has stored. The grid test waits for Glide's background
 * decoding by idling the main looper, and identifies each cell's picture through the request kept
 * on its image view. The local picture tests walk the storage permission dialog, the system
 * permission request and the content picker in that order.
 */
package com.ixleto.nightlight;

import static com.ixleto.nightlight.TestKit.store;
import static com.ixleto.nightlight.TestKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixleto.nightlight.gridview_tool.NineGirdImageContainer;
import com.ixleto.nightlight.gridview_tool.NineGridView;
import com.ixleto.nightlight.utils.SPUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PictureScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Preference helper from TestKit, read after each flow to see what the screens stored.
     */
    private final SPUtil sp = store();

    /** Glide is one per process; a load that an earlier test left unfinished would never end here. */
    @Before
    public void freshGlide() throws Exception {
        // Glide's tearDown is not public, so it is reached by reflection and called statically,
        // with a null receiver.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** Opens the picture screen the way the main screen's picture icon does. */
    private static PictureActivity openPictures(AppMainActivity main) throws Exception {
        // The icon starts the picture screen for a result, so the recorded intent is taken from
        // the for-result queue and used to build the screen with a full setup lifecycle.
        tap(main.findViewById(R.id.tp_iv));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PictureActivity.class, started.intent).setup().get();
    }

    /** Hands the picture screen's result back to the main screen, as the system does. */
    private static void returnResult(PictureActivity pictures, AppMainActivity main) {
        // The picture screen must have finished with RESULT_OK before its result intent is handed
        // to the main screen's shadow, which passes it on to the main screen's result handling.
        assertTrue(pictures.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pictures).getResultCode());
        shadowOf(main).receiveResult(new Intent(main, PictureActivity.class), Activity.RESULT_OK,
                shadowOf(pictures).getResultIntent());
    }

    /** The file a resource id stands for, after aliases are followed. */
    private static String file(int resId) {
        // With resolveRefs true, getValue follows aliases to the file path, so two ids that alias
        // the same drawable give equal strings.
        TypedValue value = new TypedValue();
        RuntimeEnvironment.getApplication().getResources().getValue(resId, value, true);
        return value.string.toString();
    }

    /** The Uri Glide loaded into an image view (Glide 3 keeps its request as the view's tag). */
    private static Uri loaded(ImageView image) throws Exception {
        Object request = image.getTag();
        // The request keeps its model in a private field, read here by reflection; the cast holds
        // because the grid loads each cell from a Uri whose last segment is a resource id.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (Uri) model.get(request);
    }

    private static Dialog clickPositive(String title) {
        // Checks the latest dialog's title before pressing its positive view, so a wrong dialog
        // fails the test rather than being clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_pos).performClick();
        return dialog;
    }

    @Test
    public void gridShowsTheBuiltInBackgroundsAndATapLightsThatOne() throws Exception {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        PictureActivity pictures = openPictures(main);
        NineGridView grid = pictures.findViewById(R.id.ninegridview_pic);
        // The grid holds 44 cells: the white background at position 0 and bg1 to bg43 after it.
        assertEquals(44, grid.getChildCount());
        Resources res = pictures.getResources();
        for (int p = 0; p < 44; p++) {
            ImageView image = ((NineGirdImageContainer) grid.getChildAt(p)).getImageView();
            // Glide decodes on a background thread.
            for (int wait = 0; wait < 500 && image.getDrawable() == null; wait++) {
                // Each cell waits at most 500 rounds of 10 ms, about 5 seconds; idling the main
                // looper lets Glide's main-thread callback set the drawable.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("cell " + p, image.getDrawable());
            int id = Integer.parseInt(loaded(image).getLastPathSegment());
            // Position p shows the picture the main screen applies for p: white, then bg1..bg43.
            if (p == 0) {
                assertEquals("bg_white", res.getResourceEntryName(id));
            } else {
                // Comparing resolved file paths rather than ids lets an alias such as bg7 count as
                // a match for the file it points to.
                assertEquals("cell " + p, file(res.getIdentifier("bg" + p, "drawable", pictures.getPackageName())), file(id));
            }
        }

        // Cell 5 is tapped; the assertions below expect stored light count 105, the bg5
        // background, and the white view hidden.
        grid.getChildAt(5).performClick();
        returnResult(pictures, main);
        assertEquals(105, sp.getCurLightCount());
        assertEquals(R.drawable.bg5, TestKit.backgroundRes(main.findViewById(R.id.colorRelativeLayout)));
        assertEquals(View.GONE, main.findViewById(R.id.white).getVisibility());

        pictures = openPictures(main);
        ((NineGridView) pictures.findViewById(R.id.ninegridview_pic)).getChildAt(0).performClick();
        returnResult(pictures, main);
        assertEquals(7, sp.getCurLightCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.white).getVisibility());
    }

    @Test
    public void listLiesBetweenTheTitleBarAndTheButtonWithNoAd() {
        // The screen is built without the main screen's intent; idling lets any posted layout work
        // finish before positions are measured.
        PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, pictures.findViewById(R.id.my_bottom_ad_container).getVisibility());
        // The grid's parent is the scrolling area whose bounds are compared with the title bar
        // above and the button below.
        View list = (View) pictures.findViewById(R.id.ninegridview_pic).getParent();
        View button = pictures.findViewById(R.id.local_pic_btn);
        assertTrue(list.getTop() >= pictures.findViewById(R.id.title_bar).getBottom());
        assertTrue(list.getBottom() <= button.getTop());
        assertTrue(list.getHeight() >= ((NineGridView) pictures.findViewById(R.id.ninegridview_pic)).getChildAt(0).getHeight());
        assertTrue(button.getBottom() <= ((View) button.getParent()).getHeight());
    }

    @Test
    public void localPictureAfterPermissionBecomesTheLightAndStays() throws Exception {
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        PictureActivity pictures = openPictures(main);
        tap(pictures.findViewById(R.id.local_pic_btn));
        // The explanation dialog comes first; the system permission request is made only after its
        // positive view is pressed.
        clickPositive("存储权限使用说明");
        ShadowActivity.PermissionsRequest request = shadowOf(pictures).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Granting in the shadow application alone does not deliver a result, so
        // onRequestPermissionsResult is called by hand with request code 1024.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestKit.allowTap();
        pictures.onRequestPermissionsResult(1024, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(pictures).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        // A real temporary file is returned so the screen can resolve the Uri to a filesystem
        // path.
        File picture = folder.newFile("night.png");
        shadowOf(pictures).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        returnResult(pictures, main);
        assertEquals(201, sp.getCurLightCount());
        assertEquals(picture.getPath(), sp.getLocalPicPath());
        assertTrue(main.findViewById(R.id.colorRelativeLayout).getBackground() instanceof BitmapDrawable);

        // A fresh main screen must rebuild the bitmap background from the stored count and path
        // alone.
        main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        assertEquals(201, sp.getCurLightCount());
        assertTrue(main.findViewById(R.id.colorRelativeLayout).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void pickedPictureWithoutAPathShowsAMessage() throws Exception {
        // Granted before launch, so the tap goes straight to the picker with no explanation
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class).setup().get();
        tap(pictures.findViewById(R.id.local_pic_btn));
        ShadowActivity.IntentForResult picker = shadowOf(pictures).getNextStartedActivityForResult();
        // A content Uri has no file path, so the screen shows a message and stays open instead of
        // finishing.
        shadowOf(pictures).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("路径获取失败", ShadowToast.getTextOfLatestToast());
        assertFalse(pictures.isFinishing());
    }

    @Test
    public void refusedPermissionLeadsToTheAppSettings() throws Exception {
        PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class).setup().get();
        tap(pictures.findViewById(R.id.local_pic_btn));
        clickPositive("存储权限使用说明");
        ShadowActivity.PermissionsRequest request = shadowOf(pictures).getLastRequestedPermission();
        // Denial leads to a second dialog whose positive view opens the system details page for
        // this package.
        pictures.onRequestPermissionsResult(1024, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        clickPositive("温馨提示");
        Intent settings = shadowOf(pictures).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ixleto.nightlight", settings.getDataString());
    }
}
