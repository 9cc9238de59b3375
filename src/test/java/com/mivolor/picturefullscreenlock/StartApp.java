/*
 * Resets shared state through TestSupport, starts whatever activity the manifest names as
 * launcher, runs the main looper until MainActivity's catalog list fills, then draws the decor
 * view into a PNG. TestSupport.reset has to come first: it starts the catalog server and points
 * the proxy properties at it before the activity begins fetching.
 */
package com.mivolor.picturefullscreenlock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not part of the test run: under Robolectric as the host, starts the
 * manifest's MAIN/LAUNCHER activity as a launcher would, with the catalog stand-in serving, lets
 * the catalog load and writes the screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so a change of launcher activity in the manifest
        // needs no edit here. A manifest without a launcher gives a null intent and a
        // NullPointerException.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // setup() drives the activity through create and resume, but the catalog loads
        // asynchronously. This wait fails the run if the list stays empty.
        TestSupport.idleUntil(() -> !MainActivity.list_app.isEmpty());

        View screen = activity.getWindow().getDecorView();
        // The size is taken from the laid-out decor view. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen written to " + png.getAbsolutePath());
    }
}
