/*
 * Robolectric tests of choosing a picture and setting the picture password, plus
 * PicturePasswordView's match rule. The flow runs MainActivity, then SelectPhoto, then
 * SetPasswordActivity. A number picked in a dialog is highlighted, dragged onto SPOT and
 * confirmed, then dragged onto the same spot again before a second confirm saves the number, spot,
 * grid size and pictures. TestSupport.drag and find move and locate digits by view fractions.
 */
package com.mivolor.picturefullscreenlock;

import static com.mivolor.picturefullscreenlock.TestSupport.drag;
import static com.mivolor.picturefullscreenlock.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.app.util.Constant;
import com.app.util.Settings;
import com.app.util.comman;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

    /**
     * Target spot as fractions of the view: 30% across and 60% down.
     */
    private static final PointF SPOT = new PointF(0.3f, 0.6f);
    private Application app;
    private Settings settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        settings = Settings.getInstance(app);
    }

    @Test
    public void selectOnSecondRowOpensSetPasswordOnThatPictureAtScreenSize() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_set_password).performClick();
        Intent select = shadowOf(app).getNextStartedActivity();
        SelectPhoto selectPhoto = Robolectric.buildActivity(SelectPhoto.class, select).setup().get();
        ListView list = selectPhoto.findViewById(R.id.list_bg);
        // One row per background picture.
        assertEquals(Constant.bg.length, list.getAdapter().getCount());

        // Row 1's Select, so the second picture is chosen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.txt_select).performClick();
        Intent setPassword = shadowOf(app).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), setPassword.getComponent().getClassName());
        Bitmap chosen = comman.getBitmap();
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // The kept bitmap must match the display's pixel size exactly.
        assertEquals(screen.widthPixels, chosen.getWidth());
        assertEquals(screen.heightPixels, chosen.getHeight());
        Bitmap second = BitmapFactory.decodeResource(app.getResources(), Constant.bg[1]);
        // A corner pixel matching bg[1] shows the second picture was the one scaled.
        assertEquals(second.getPixel(0, 0), chosen.getPixel(0, 0));

        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class, setPassword).setup().get();
        PicturePasswordView view = activity.findViewById(R.id.pictureview);
        assertEquals(chosen, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private SetPasswordActivity open() {
        SelectPhoto selectPhoto = Robolectric.buildActivity(SelectPhoto.class).setup().get();
        // Calls resizeToScreensize directly to skip the list; it also starts SetPasswordActivity,
        // but the test builds its own instance next.
        comman.resizeToScreensize(BitmapFactory.decodeResource(app.getResources(), Constant.bg[0]), selectPhoto);
        return Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
    }

    /** Opens SetPasswordActivity on a picture, picks 4, puts a 4 on SPOT and confirms. */
    private SetPasswordActivity pickAndPlaceFour() {
        SetPasswordActivity activity = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_4).performClick();
        // Opening the screen shows a number dialog, and picking 4 must close it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PicturePasswordView view = activity.findViewById(R.id.pictureview);
        // Nothing has been touched, so the highlighted 4 returned is the one nearest the view's
        // center.
        drag(view, view.getHighlightPosition(), SPOT);
        // The first confirm records the placement; a second drag must repeat it.
        activity.findViewById(R.id.btn_conform).performClick();
        return activity;
    }

    @Test
    public void sameNumberOnSameSpotTwiceSavesThePassword() {
        SetPasswordActivity activity = pickAndPlaceFour();
        PicturePasswordView view = activity.findViewById(R.id.pictureview);
        // find may pick any 4 in the grid; only the number and where it lands matter.
        drag(view, find(view, 4), SPOT);
        assertTrue(view.gethightlight());
        // A match disables the view, so the grid can't be moved off the spot before confirming.
        assertFalse(view.isEnabled());

        activity.findViewById(R.id.btn_conform).performClick();
        assertEquals("Password confirmed.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(settings.getIsPwdSet());
        assertEquals(4, settings.getUnlockNumber());
        assertEquals(SPOT.x, settings.getUnlockNumberX(), 1e-3);
        assertEquals(SPOT.y, settings.getUnlockNumberY(), 1e-3);
        // 7 is kept because no size was picked in this test.
        assertEquals(7, settings.getGridSize());
        // Confirm saves the picture twice: a file named image in internal storage and temp.png in
        // the external Temp folder that LockScreenActivity reads.
        assertTrue(new File(activity.getFilesDir(), "image").isFile());
        File temp = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/Temp/temp.png");
        assertEquals(comman.getBitmap().getWidth(), BitmapFactory.decodeFile(temp.getPath()).getWidth());
    }

    @Test
    public void missResetsTheGridAndConfirmWithoutMatchSavesNothing() {
        SetPasswordActivity activity = pickAndPlaceFour();
        PicturePasswordView view = activity.findViewById(R.id.pictureview);
        drag(view, find(view, 5), SPOT);
        assertFalse(view.gethightlight());
        PointF five = find(view, 5);
        // A miss resets the grid and zeroes the offsets, so each digit sits on a cell center (col
        // + 0.5) / 7, which makes x * 7 - 0.5 a whole number.
        assertEquals(Math.round(five.x * 7 - 0.5f), five.x * 7 - 0.5f, 1e-3);

        activity.findViewById(R.id.btn_conform).performClick();
        assertEquals("Plz set same number.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A confirm without a second match saves nothing and keeps the screen open.
        assertFalse(settings.getIsPwdSet());
    }

    @Test
    public void gridSizeDialogChecksTheSavedSizeAndSavesThePickedOne() {
        SetPasswordActivity activity = open();
        activity.findViewById(R.id.btn_grid_size).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView sizes = dialog.getListView();
        // GRID_SIZE starts at 4, so the checked row is the size minus 4: size 7 checks row 3.
        assertEquals(7 - 4, sizes.getCheckedItemPosition());

        // Row 1 is "5"; the size is saved only when OK is pressed.
        sizes.performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the posted button handling before the values are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, settings.getGridSize());
        // The view is resized in place as well as in the setting.
        assertEquals(5, ((PicturePasswordView) activity.findViewById(R.id.pictureview)).getGridSize());
    }

    @Test
    public void fingerUpMatchesWithinHalfACellAcrossTheWrapAndNotWhenDisabled() {
        PicturePasswordView view = new PicturePasswordView(app, null);
        view.layout(0, 0, 400, 400);
        // With 16 cells each of 6-9 stands once; a cell is 0.25 wide.
        view.setGridSize(4);
        List<Boolean> heard = new ArrayList<>();
        view.setOnFingerUpListener((v, unlock) -> heard.add(unlock));
        // Target 9 at x 0.02, just inside the left edge, so the wrap matters.
        view.setUnlockNumber(9, 0.02f, 0.5f);

        // 0.1 off in x is under half a cell (0.125), so this is a match.
        drag(view, find(view, 9), new PointF(0.02f + 0.1f, 0.5f));
        // 0.15 off is over half a cell, so no match.
        drag(view, find(view, 9), new PointF(0.02f + 0.15f, 0.5f));
        // 0.92 is 0.9 from the target directly but 0.1 across the wrap, so this matches.
        drag(view, find(view, 9), new PointF(0.92f, 0.5f));
        // 0.15 off in y alone fails, because both axes must lie within half a cell.
        drag(view, find(view, 9), new PointF(0.02f, 0.5f + 0.15f));
        // A disabled view ignores touches, so this drag adds nothing to heard.
        view.setEnabled(false);
        drag(view, find(view, 9), new PointF(0.02f, 0.5f));
        assertEquals(List.of(true, false, true, false), heard);
    }
}
