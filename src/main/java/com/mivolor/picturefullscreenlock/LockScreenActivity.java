/*
 * Shows the picture-password lock over the system lock screen. It adds its layout as a separate
 * overlay window and closes after two consecutive correct matches. The system keyguard is disabled
 * while the activity is resumed and re-enabled on pause. The overlay is removed and the call
 * listener unregistered in onDestroy. The picture comes from a temp.png file in external storage,
 * and the grid and unlock target come from Settings. On create it starts MyService and registers a
 * call-state listener that only logs.
 */
package com.mivolor.picturefullscreenlock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.util.Settings;

import java.io.File;

public class LockScreenActivity extends Activity {
    public View view;
    public WindowManager windowmanager;
    PicturePasswordView pictureView = null;
    ImageView img_fill_circle;
    Bitmap bit_photo;
    /**
     * Consecutive successful matches. It is reset to 0 on a miss and after unlocking.
     */
    private int mSucessCount = 0;
    Settings setting;

    KeyguardManager.KeyguardLock keyguardLock;
    RelativeLayout rl_lock_screen;
    StateListener phoneStateListener;

    @Override
    public void onAttachedToWindow() {
        // Sets the window type before the superclass handles attachment.
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setting = Settings.getInstance(this);

        // These flags let the activity show above the lock screen, fill the screen and keep the
        // display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The lock object is used by onResume and onPause to toggle the system keyguard.
        keyguardLock = myKM.newKeyguardLock("IN");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view is attached as its own overlay window, not
        // through setContentView.
        view = inflater.inflate(R.layout.activity_lockscreen, null, false);

        windowmanager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        // Full-screen overlay window holding the lock screen layout
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // A TYPE_PHONE overlay that is not focusable, removed in onDestroy.
        windowmanager.addView(view, localLayoutParams);
        // setvalues depends on this lookup, so the overlay must be inflated first.
        pictureView = (PicturePasswordView) view.findViewById(R.id.pictureview_lockscreen);
        setvalues();
        // Failures starting the service or registering the listener are swallowed. That can leave
        // phoneStateListener null, which onDestroy checks for.
        try {
            Intent myIntent = new Intent(this, MyService.class);
            startService(myIntent);

            phoneStateListener = new StateListener();
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception ex) {
        }

    }

    public void setvalues() {
        // If the file is missing, bit_photo stays null and the view is given a null bitmap.
        File imgFile = getPathOfImg();
        if (imgFile.exists()) {
            bit_photo = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
        pictureView.setImageBitmap(bit_photo);

        // Target number and position come from Settings and default to 0 when never saved.
        pictureView.setUnlockNumber(setting.getUnlockNumber(), setting.getUnlockNumberX(), setting.getUnlockNumberY());
        pictureView.setGridSize(setting.getGridSize());
        pictureView.enforceNumber(setting.getUnlockNumber());
        // Two progress circles match the two successes needed to unlock.
        pictureView.setUnlockCircles(2);

        pictureView.setOnFingerUpListener(new PicturePasswordView.OnFingerUpListener() {

            // First correct match: count 1, view reset, progress 1. Second correct match: count 2,
            // then count 0 and finish. A miss at count 1 sets count 0, resets the view and sets
            // progress 0.
            public void onFingerUp(PicturePasswordView picturePassword, boolean isDown) {
                // Two successful matches in a row unlock the screen; a miss starts over
                if (isDown) {
                    mSucessCount++;
                    pictureView.reset();
                }

                if (mSucessCount == 2) {
                    mSucessCount = 0;

                    finish();
                } else {
                    if (!isDown) {
                        mSucessCount = 0;
                        picturePassword.reset();
                    }
                }
                picturePassword.setUnlockProgress(mSucessCount);
            }
        });
    }

    /**
     * Builds <external storage>/<app name>/Temp/temp.png and creates the directory if it is
     * missing. It never creates the file itself.
     */
    private File getPathOfImg() {
        String path = Environment.getExternalStorageDirectory().toString();
        String strAppName = getString(R.string.app_name);
        File directory = new File(path + "/" + strAppName + "/Temp/");
        File photo = new File(path + "/" + strAppName + "/Temp/" + "temp.png");
        directory.mkdirs();
        photo.exists();
        return photo;
    }

    @Override
    protected void onDestroy() {
        // The overlay was added to the WindowManager directly, so it stays on screen unless
        // removed here.
        windowmanager.removeView(view);
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Left empty so Back does nothing; only a successful unlock closes the activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        // Disables the system keyguard only while this activity is in the foreground.
        keyguardLock.disableKeyguard();

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Re-enables the system keyguard whenever the activity leaves the foreground, before the
        // superclass pause.
        keyguardLock.reenableKeyguard();
        super.onPause();
    }

    /**
     * Logs each call-state change and takes no other action.
     */
    class StateListener extends PhoneStateListener {

        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("state", "ideal");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    System.out.println("call Activity off hook");
                    Log.e("state", "off hook");

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("state", "ringing");

                    break;
            }
        }
    }
}
