/*
 * Robolectric tests of MainActivity's buttons, banner and dialogs. Most tests launch the screen,
 * click a view and read the next intent the application started. A store install is faked by
 * naming com.android.vending as the installer, which shows the banners. checkActivities(true)
 * makes Robolectric resolve intents, so a target with no registered handler fails and the fallback
 * paths run.
 */
package com.mivolor.picturefullscreenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.app.util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Text every share button must carry: this app's store web page over http.
     */
    private static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=com.mivolor.picturefullscreenlock";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity launch() {
        // setup runs create, start and resume, so each call counts as one more app open for the
        // rate dialog.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // null when the click started nothing, which the fallback tests rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    private void setStoreInstall() {
        // isStoreVersion compares exactly this name, so it reads true for the rest of the test.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    @Test
    public void startShowsSavedLockStateVersionAndPrivacyLinkWithBannerHidden() {
        // Saved before launch, so the icon shows the state read at start rather than one set by a
        // click.
        Settings.getInstance(app).setIsScreenLock(true);
        MainActivity activity = launch();

        ImageView lock = activity.findViewById(R.id.btn_lock_unlock);
        assertEquals(R.drawable.lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.txt_version)).getText().toString());
        TextView privacy = activity.findViewById(R.id.txt_privacy);
        assertTrue((privacy.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // INVISIBLE rather than GONE, so the banner keeps its space in the layout when the app
        // wasn't installed from the store.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void helpOpensHelpWithItsBannerHidden() {
        Intent help = click(launch(), R.id.btn_help);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Built from the started intent, so it gets whatever MainActivity put in it.
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals(View.INVISIBLE, helpActivity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void storeInstallOpensScreensAtOnceWhenNoInterstitialLoadedAndShowsHelpBanner() {
        setStoreInstall();
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        Intent help = click(activity, R.id.btn_help);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals(View.VISIBLE, helpActivity.findViewById(R.id.adView).getVisibility());

        // With no interstitial loaded, the click must open the next screen at once instead of
        // waiting for an ad.
        Intent select = click(activity, R.id.btn_set_password);
        assertEquals(SelectPhoto.class.getName(), select.getComponent().getClassName());
    }

    @Test
    public void aboutDialogShowsVersionAndOkClosesIt() {
        launch().findViewById(R.id.btn_about_us).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The about dialog prefixes the same version with "V " instead of "Version ".
        assertEquals("V 1.0", ((TextView) dialog.findViewById(R.id.txt_dig_version)).getText().toString());
        dialog.findViewById(R.id.txt_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareAndPrivacyStartTheirIntents() {
        MainActivity activity = launch();
        Intent chooser = click(activity, R.id.btn_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser; the actual send intent is the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        Intent privacy = click(activity, R.id.txt_privacy);
        assertEquals(Uri.parse(activity.getString(R.string.url_policy)), privacy.getData());
    }

    @Test
    public void whatsappGoesToItsPackageElseToasts() {
        MainActivity activity = launch();
        Intent sent = click(activity, R.id.btn_whatsapp);
        // Aimed at one package, so without that app installed nothing can take it.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(STORE_PAGE, sent.getStringExtra(Intent.EXTRA_TEXT));

        // From here intents must resolve; com.whatsapp has none, so the click starts nothing and
        // shows the toast instead.
        shadowOf(app).checkActivities(true);
        assertNull(click(activity, R.id.btn_whatsapp));
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookSendsToTheFirstFacebookShareActivityElseNothing() {
        MainActivity activity = launch();
        // With no matching share activity listed, the Facebook button starts nothing, even without
        // checkActivities.
        assertNull(click(activity, R.id.btn_fb));

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "com.facebook.composer.ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Lists a share activity in the Facebook app for the text/plain send query.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);

        Intent sent = click(activity, R.id.btn_fb);
        // The button targets the exact component it found, not just the package.
        assertEquals(new ComponentName("com.facebook.katana", "com.facebook.composer.ShareActivity"), sent.getComponent());
        assertEquals(STORE_PAGE, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketElseTheWebPage() {
        MainActivity activity = launch();
        // By default Robolectric accepts any intent, so the market URI is started.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), click(activity, R.id.btn_rate).getData());

        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(Uri.parse(STORE_PAGE), click(activity, R.id.btn_rate).getData());
    }

    @Test
    public void rateDialogShowsAtSecondOpenUntilNoThanks() {
        launch();
        // First open shows no rate dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // No thanks is the negative button; idle runs its posted handling before the flag is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Settings.getInstance(app).getNoThanks());

        // Clears the remembered dialog, so a null below means no new dialog rather than the old
        // one.
        ShadowAlertDialog.reset();
        // Even with a raised open counter, a saved no thanks keeps the dialog away.
        Settings.getInstance(app).setAppOpenCounter(5);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
