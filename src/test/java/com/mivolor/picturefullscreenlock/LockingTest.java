/*
 * Robolectric tests of locking: the main screen's lock button, MyService's screen-off receiver,
 * and LockScreenActivity unlocking when the saved number is dragged onto the saved spot. Each test
 * arranges its case by writing Settings directly and moves digits with TestSupport's drag and find
 * helpers.
 */
package com.mivolor.picturefullscreenlock;

import static com.mivolor.picturefullscreenlock.TestSupport.drag;
import static com.mivolor.picturefullscreenlock.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.app.util.Settings;
import com.app.util.comman;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockingTest {

    private Application app;
    private Settings settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        settings = Settings.getInstance(app);
    }

    private int icon(MainActivity activity) {
        // The drawable resource the lock button shows now, read from Robolectric's record of where
        // the drawable came from.
        return shadowOf(((ImageView) activity.findViewById(R.id.btn_lock_unlock)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lockButtonWithoutPasswordOnlyToasts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_lock_unlock).performClick();
        // Without a saved password the button only warns; the flag and the service stay untouched.
        assertEquals("Please, set password on picture first", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.getIsScreenLock());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockButtonSwitchesFlagServiceAndIconTogether() {
        // A saved password is the precondition for the button to lock.
        settings.setIsPwdSet(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_lock_unlock).performClick();
        assertTrue(settings.getIsScreenLock());
        // Locking saves the flag, starts MyService and switches to the lock icon in one click.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.lock, icon(activity));

        activity.findViewById(R.id.btn_lock_unlock).performClick();
        assertFalse(settings.getIsScreenLock());
        // A second click undoes all three.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.unlock, icon(activity));
    }

    @Test
    public void screenOffOpensLockScreenWhileServiceRuns() {
        // create alone registers the receiver; the service doesn't need a start command.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Delivery is posted to the main looper, so idle runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // After destroy the receiver is unregistered, so a second screen-off starts nothing.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void twoMatchesInARowUnlockAndRemoveTheOverlay() {
        PointF spot = new PointF(0.3f, 0.6f);
        // Saves a password of digit 4 at the spot on a grid of size 6.
        settings.setUnlockNumber(4);
        settings.setUnlockNumberX(spot.x);
        settings.setUnlockNumberY(spot.y);
        settings.setGridSize(6);
        Bitmap picture = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // LockScreenActivity reads its picture from the Temp PNG written here; a solid blue bitmap
        // makes the pixel check below unambiguous.
        comman.saveBitmap(picture, "temp", app);

        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        LockScreenActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The password view lives in activity.view and must be attached to a window once setup is
        // done.
        PicturePasswordView view = activity.view.findViewById(R.id.pictureview_lockscreen);
        assertEquals(Color.BLUE, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
        assertTrue(view.isAttachedToWindow());

        drag(view, find(view, 4), spot);
        // 7 on the spot is a miss.
        drag(view, find(view, 7), spot);
        drag(view, find(view, 4), spot);
        // Match, miss, match has not unlocked, so the miss restarted the run; Back does not close
        // the screen either.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This match follows a match, making two in a row, which unlocks.
        drag(view, find(view, 4), spot);
        assertTrue(activity.isFinishing());

        // Tearing the activity down must detach the overlay view too.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isAttachedToWindow());
    }
}
