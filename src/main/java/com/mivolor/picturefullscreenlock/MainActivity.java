/*
 * Main screen of a picture-based screen-lock app. It keeps a persisted lock flag, starts or stops
 * MyService to match it, and routes the other buttons to sharing, rating, help, password setup,
 * privacy and about screens. Startup runs three steps in order: the rate-prompt check, a
 * background fetch of an app catalog whose result comes back through onTaskComplete into the
 * static list_app, and ad setup. Opening help or photo selection goes through selectActivity, so
 * an interstitial ad can open the chosen screen from its close callback. Pressing back opens
 * ExitActivity for a result, and this activity finishes only when that result carries an exit
 * flag.
 */
package com.mivolor.picturefullscreenlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.Logger;
import com.app.util.Settings;
import com.app.util.comman;
import com.mivolor.network.AsyncTaskCompleteListener;
import com.mivolor.network.GetDataFromServer;
import com.mivolor.network.JSONObjectApp;
import com.mivolor.network.JsonParser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements OnClickListener,
		AsyncTaskCompleteListener<String> {

	/**
	 * Its image mirrors the persisted lock flag: it is set in onCreate and swapped on every
	 * toggle.
	 */
	ImageView btn_lock_unlock;

	Settings settings;

	Dialog dialog_about_us;

	AdRequest.Builder adRequestBuilder;

	InterstitialAd mInterstitialAd;

	/**
	 * onActivityResult reads the exit flag only when both this request code and RESULT_CODE match.
	 */
	public final int REQUEST_CODE = 2;
	public final int RESULT_CODE = 3;
	/**
	 * Connection type handed to GetDataFromServer and passed back to onTaskComplete, where it
	 * picks the parsing branch.
	 */
	public static final int APP_LIST = 0;

	/**
	 * Static, so its contents outlive this activity instance; checkForCurrentApp clears and
	 * refills it on each fetch.
	 */
	public static ArrayList<JSONObjectApp> list_app = new ArrayList<>();
	/**
	 * Record count parsed from the response; it bounds the copy loop in checkForCurrentApp.
	 */
	int total_app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		settings = Settings.getInstance(MainActivity.this);

		findViewById(R.id.btn_help).setOnClickListener(this);
		btn_lock_unlock = (ImageView) findViewById(R.id.btn_lock_unlock);
		btn_lock_unlock.setOnClickListener(this);
		if (settings.getIsScreenLock()) {
			btn_lock_unlock.setImageResource(R.drawable.lock);
		} else {
			btn_lock_unlock.setImageResource(R.drawable.unlock);
		}
		
		findViewById(R.id.btn_set_password).setOnClickListener(this);
		findViewById(R.id.btn_fb).setOnClickListener(this);
		findViewById(R.id.btn_share_app).setOnClickListener(this);
		findViewById(R.id.btn_whatsapp).setOnClickListener(this);
		findViewById(R.id.btn_about_us).setOnClickListener(this);
		findViewById(R.id.btn_rate).setOnClickListener(this);

		TextView txt_privacy = (TextView) findViewById(R.id.txt_privacy);
		txt_privacy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		txt_privacy.setOnClickListener(this);

		TextView txt_version = (TextView) findViewById(R.id.txt_version);
		try {
			// If the package lookup fails, the label keeps whatever text the layout gave it.
			String version = "Version " + comman.getAppVersion(this);
			txt_version.setText(version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		checkRateDialog();
		callLoadMore(APP_LIST, false);
		loadAd();
	}

	/**
	 * Loads a fresh interstitial; it runs again after each close so the next button tap can show
	 * another ad.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd
				.loadAd(adRequest);
	}
	
	/**
	 * When an ad is ready it is shown, and navigation waits for onAdClosed; otherwise the target
	 * screen opens at once, so a tap is never lost.
	 */
	private void showInterstital(){
		if(mInterstitialAd.isLoaded() && comman.isStoreVersion(this))
			mInterstitialAd.show();
		else
			openNextActivity();
	}
	
	/**
	 * 0 opens HelpActivity and 1 opens SelectPhoto; any other value opens nothing. It must be set
	 * before showInterstital, because the close callback reads it later.
	 */
	int selectActivity=0;
	
	private void openNextActivity() {
		if (selectActivity == 0) {
			Intent intent = new Intent(MainActivity.this, HelpActivity.class);
			startActivity(intent);
		} else if (selectActivity == 1) {
			Intent intent = new Intent(MainActivity.this, SelectPhoto.class);
			startActivity(intent);
		}
	}
	
	public void loadAd() {

		// Non-store builds hide the banner and never create mInterstitialAd; the help and password
		// buttons check the same condition before calling showInterstital.
		if(comman.isStoreVersion(this)){
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
	
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
			// Closing the ad reloads the next one and then opens whichever screen selectActivity
			// names.
			mInterstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					requestNewInterstitial();
					openNextActivity();
				}
			});
	
			requestNewInterstitial();
		}else{// hide ad
			((AdView) this.findViewById(R.id.adView)).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The prompt shows when the counter is a multiple of 5 or equals 2, checked before the
	 * increment. So counters 0, 2, 5 and 10 prompt, while 1, 3 and 4 do not. Once the no-thanks
	 * flag is set, both prompting and counting stop.
	 */
	private void checkRateDialog() {

		if (!settings.getNoThanks()) {
			if (settings.getAppOpenCounter() % 5 == 0) {
				showRateDialog();
			} else if (settings.getAppOpenCounter() == 2) {
				showRateDialog();
			}
			settings.setAppOpenCounter(settings.getAppOpenCounter() + 1);
		}
	}

	public void showRateDialog() {

		AlertDialog raterdialog;

		raterdialog = new AlertDialog.Builder(this).create();

		raterdialog.setTitle(getResources().getString(R.string.app_name));

		raterdialog.setIcon(R.drawable.ic_launcher);
		raterdialog
				.setMessage("If you enjoy using this App, please take a moment to rate the app. Thank you for your support!");
		// No Thanks sets the flag for good, so checkRateDialog never prompts again.
		raterdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No Thanks",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						settings.setNoThanks(true);
						dialog.dismiss();

					}
				});

		// Later leaves the flag unset, so the counter keeps running and the prompt returns.
		raterdialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Later",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		// Rate Now also sets the flag. It tries the store app's market: scheme first and falls
		// back to the web page when no activity handles it.
		raterdialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate Now",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						settings.setNoThanks(true);
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id="
											+ getPackageName())));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ getPackageName())));
						}

					}
				});

		raterdialog.show();
	}

	/**
	 * Runs asynchronously with no request parameters; the response arrives later in
	 * onTaskComplete, tagged with conn_type.
	 */
	private void callLoadMore(int conn_type, boolean isProgress) {
		GetDataFromServer getDataFromServer = new GetDataFromServer(this,
				conn_type);
		String request = "http://www.catalog.example/DroidAPI/app.html";
		getDataFromServer.getJsonFromServer(this, request, null, isProgress);
	}

	@Override
	public void onTaskComplete(String _result, int conn_type) {
		switch (conn_type) {
		case APP_LIST:
			try {
				if (!_result.equals("")) {
					total_app = JsonParser.getTotalRecords(_result);
					ArrayList<JSONObjectApp> list_app_tmp = JsonParser
							.getAppDetail(_result);
					checkForCurrentApp(list_app_tmp);
				} else {
					Logger.logger("No data found");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Copies the first total_app parsed entries, skipping this app's own package. For example,
	 * three records where one matches the package name leave two entries.
	 */
	private void checkForCurrentApp(ArrayList<JSONObjectApp> list_app_tmp) {

		list_app.clear();
		for (int i = 0; i < total_app; i++) {
			if (!getPackageName().equals(list_app_tmp.get(i).getAppPackage())) {
				list_app.add(list_app_tmp.get(i));
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The subject passes through initShareIntent, which shows a chooser with the store link as
		// text.
		case R.id.btn_share_app:
			String subject = "Take look at:";
			initShareIntent(subject);
			break;

		// The share is aimed at a single messaging package. If that app is not installed,
		// startActivity throws ActivityNotFoundException and a toast is shown.
		case R.id.btn_whatsapp: {
			String message = "Take look at:";

			Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
			whatsappIntent.setPackage("com.whatsapp");

			whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, message);
			whatsappIntent
					.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="
							+ getPackageName());
			whatsappIntent.setType("text/plain");
			try {
				startActivity(whatsappIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Whatsapp have not been installed.",
						Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.btn_rate:

			// Uses the same market-then-web fallback as the rate dialog.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + getPackageName())));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ getPackageName())));
			}

			break;

		// Lists every activity that handles a plain-text send and launches the first one whose
		// class name contains the keyword. If none match, the tap does nothing.
		case R.id.btn_fb:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			String sharebody = "http://play.google.com/store/apps/details?id="
					+ getPackageName();
			shareIntent.putExtra(Intent.EXTRA_TEXT, sharebody);
			PackageManager pm = v.getContext().getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(
					shareIntent, 0);
			for (final ResolveInfo app : activityList) {
				if ((app.activityInfo.name).contains("facebook")) {
					final ActivityInfo activity = app.activityInfo;
					final ComponentName name = new ComponentName(
							activity.applicationInfo.packageName, activity.name);
					// Setting the component makes this an explicit launch of the matched activity.
					// The new-task flag starts it in its own task.
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shareIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					shareIntent.setComponent(name);
					v.getContext().startActivity(shareIntent);
					break;
				}
			}
			break;
		case R.id.btn_about_us:
			ShowAboutUsDialog();

			break;
		case R.id.btn_lock_unlock:
			// Toggling needs a password set first. Each toggle flips the persisted flag, starts or
			// stops the service, and swaps the icon to match.
			if (settings.getIsPwdSet()) {
				if (settings.getIsScreenLock()) {
					settings.setIsScreenLock(false);
					stopService(new Intent(MainActivity.this, MyService.class));
					btn_lock_unlock.setImageResource(R.drawable.unlock);
				} else {
					settings.setIsScreenLock(true);
					startService(new Intent(MainActivity.this, MyService.class));
					btn_lock_unlock.setImageResource(R.drawable.lock);
				}
			} else {
				Toast.makeText(this, "Please, set password on picture first",
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.btn_help:
			// Set before showInterstital, because when an ad shows, the screen opens later from
			// onAdClosed.
			selectActivity = 0;
			if (comman.isStoreVersion(this)) {
				showInterstital();
			} else {
				openNextActivity();
			}
			break;
		case R.id.btn_set_password:
			selectActivity = 1;
			if (comman.isStoreVersion(this)) {
				showInterstital();
			} else {
				openNextActivity();
			}
			break;
		case R.id.txt_privacy:
			// The policy address comes from a string resource, so changing it needs no code
			// change.
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse(getResources().getString(R.string.url_policy)));
			startActivity(i);
			break;
		}
	}

	/**
	 * Builds a new dialog on each call. The field holds the latest one, so the OK button dismisses
	 * the dialog that is showing.
	 */
	public void ShowAboutUsDialog() {
		dialog_about_us = new Dialog(MainActivity.this);
		dialog_about_us.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog_about_us.setContentView(R.layout.dialog_about_us);

		TextView txt_OK = (TextView) dialog_about_us
				.findViewById(R.id.txt_dialog_ok);
		txt_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_about_us.dismiss();
			}
		});

		TextView txt_dig_version = (TextView) dialog_about_us
				.findViewById(R.id.txt_dig_version);
		try {
			String version = "V " + comman.getAppVersion(this);
			txt_dig_version.setText(version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		dialog_about_us.show();
	}

	/**
	 * The text argument becomes the subject, and the body is always the store link; the chooser
	 * lets the user pick the target app.
	 */
	private void initShareIntent(String text) {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_SUBJECT, text);
		share.putExtra(
				Intent.EXTRA_TEXT,
				"http://play.google.com/store/apps/details?id="
						+ getPackageName());
		share.setType("text/plain");

		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(share, "send"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the ExitActivity round trip started by onBackPressed passes this check.
		if (resultCode == RESULT_CODE && requestCode == REQUEST_CODE) {
			boolean isExit = data.getBooleanExtra("exit", false);
			if (isExit) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly; ExitActivity decides, through its result, whether this
		// screen closes.
		Intent intent = new Intent(MainActivity.this, ExitActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	Uri mImageCaptureUri;

}
