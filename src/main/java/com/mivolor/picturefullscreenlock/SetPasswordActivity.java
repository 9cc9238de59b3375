/*
 * Lets the user set a picture password by picking a digit from a dialog, placing it on the
 * picture, and then confirming it by repeating it. onCreate loads the picture and the stored grid
 * size into the PicturePasswordView and opens the digit dialog at once. Picking a digit sets
 * mChosenNumber and isFirstTime, so the first tap on the confirm button runs confirmNumber, which
 * captures the grid size and position and resets the view for a repeat. The next confirm tap runs
 * saveData, which saves the picture and the captured values through Settings only if the view
 * reports a highlight, then finishes.
 */
package com.mivolor.picturefullscreenlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.util.Constant;
import com.app.util.Settings;
import com.app.util.comman;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SetPasswordActivity extends Activity implements View.OnClickListener {
	private Bitmap mBitmap;
	Bitmap bit_original;
	Settings settings;
	/**
	 * True between picking a digit and the first confirm tap; it decides whether the confirm
	 * button captures the position or saves.
	 */
	boolean isFirstTime;
	int selectedsize;
	/**
	 * mChosenNumber, mUnlockPosition and mGridSize hold the values captured by setSelectedNum and
	 * confirmNumber; saveData writes these, not the view's current state.
	 */
	private int mChosenNumber;
	private PointF mUnlockPosition;
	private int mGridSize;
	ImageView btn_conform;
	PicturePasswordView pictureView;
	Dialog numberDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_password);
		settings = Settings.getInstance(this);

		pictureView = (PicturePasswordView) findViewById(R.id.pictureview);
		findViewById(R.id.btn_conform).setOnClickListener(this);
		btn_conform = (ImageView) findViewById(R.id.btn_conform);

		findViewById(R.id.btn_grid_size).setOnClickListener(this);

		setvalues();
		// Opened right away so a digit is chosen before the user can confirm anything.
		showSetNumberDialog();

	}

	public void setvalues() {
		bit_original = comman.getBitmap();

		// Both fields refer to the same bitmap object returned by comman.getBitmap.
		mBitmap = bit_original;
		pictureView.setImageBitmap(bit_original);
		pictureView.setGridSize(settings.getGridSize());
	}

	private void openGridSizeDialog() {
		// The checked index is the stored size minus 4, so a stored grid size of 6 preselects the
		// third entry of Constant.GRID_SIZE.
		selectedsize = settings.getGridSize() - 4;

		// setup alert builder
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(SetPasswordActivity.this,
						R.style.AlertDialogCustom));
		builder.setTitle("Select Grid Size of Number");
		builder.setSingleChoiceItems(Constant.GRID_SIZE, selectedsize,
				new DialogInterface.OnClickListener() {
					// Left empty because the choice is read only when OK is pressed.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// add a button
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				// get user selected item
				int selectedPosition = ((AlertDialog) dialog).getListView()
						.getCheckedItemPosition();
				String selectgridvalue = Constant.GRID_SIZE[selectedPosition];
				int r = Integer.parseInt(selectgridvalue);
				pictureView.setGridSize(r);// set grid size
				settings.setGridSize(r);
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		// show alert dialog
		builder.show();
	}

	public void showSetNumberDialog() {
		numberDialog = new Dialog(this);
		numberDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		numberDialog.setCancelable(true);
		numberDialog.setContentView(R.layout.layout_pick_number);
		numberDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		Window window = numberDialog.getWindow();
		window.findViewById(R.id.img_0).setOnClickListener(this);
		window.findViewById(R.id.img_1).setOnClickListener(this);
		window.findViewById(R.id.img_2).setOnClickListener(this);
		window.findViewById(R.id.img_3).setOnClickListener(this);
		window.findViewById(R.id.img_4).setOnClickListener(this);
		window.findViewById(R.id.img_5).setOnClickListener(this);
		window.findViewById(R.id.img_6).setOnClickListener(this);
		window.findViewById(R.id.img_7).setOnClickListener(this);
		window.findViewById(R.id.img_8).setOnClickListener(this);
		window.findViewById(R.id.img_9).setOnClickListener(this);
		numberDialog.show();
	}

	private File getPathOfImg() {

		String root = Environment.getExternalStorageDirectory().toString();
		String tempfolder = getString(R.string.app_name);
		File myDir = new File(root + "/" + tempfolder + "/Temp/" + "temp.png");
		myDir.mkdirs();
		myDir.exists();
		return myDir;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_grid_size:

			openGridSizeDialog();
			break;

		case R.id.btn_conform:
			// first tap records the chosen position, the next one saves it once repeated
			if (isFirstTime) {
				confirmNumber();
				// Swaps the icon once the first confirm has been handled, marking that the next
				// tap saves.
				btn_conform.setImageResource(R.drawable.confirm_selector);
			} else {

				saveData();
			}
			break;

		case R.id.img_1:
			setSelectedNum(1);
			break;

		case R.id.img_2:
			setSelectedNum(2);
			break;

		case R.id.img_3:
			setSelectedNum(3);
			break;

		case R.id.img_4:
			setSelectedNum(4);
			break;

		case R.id.img_5:
			setSelectedNum(5);
			break;

		case R.id.img_6:
			setSelectedNum(6);
			break;

		case R.id.img_7:
			setSelectedNum(7);
			break;

		case R.id.img_8:
			setSelectedNum(8);
			break;

		case R.id.img_9:
			setSelectedNum(9);
			break;

		case R.id.img_0:
			setSelectedNum(0);
			break;
		}
	}

	private void saveData() {

		// Saving goes ahead only when the view reports a highlight; otherwise a toast asks for the
		// same number and nothing is written.
		if (pictureView.gethightlight()) {

			// The picture goes to a file named image in the app's private files directory as PNG;
			// the quality value 100 has no effect for this lossless format.
			File file = new File(getFilesDir(), "image");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The grid size and position stored here are the ones captured at the first confirm,
			// not whatever the view shows now.
			settings.setGridSize(mGridSize);
			settings.setUnlockNumber(mChosenNumber);
			settings.setUnlockNumberX(mUnlockPosition.x);
			settings.setUnlockNumberY(mUnlockPosition.y);
			comman.saveBitmap(comman.getBitmap(), "temp",this);
			settings.setIsPwdSet(true);
			Toast.makeText(this, "Password confirmed.", Toast.LENGTH_SHORT)
					.show();
			finish();
		} else

			Toast.makeText(this, "Plz set same number.", Toast.LENGTH_SHORT)
					.show();
	}

	public void confirmNumber() {

		mGridSize = pictureView.getGridSize();

		mUnlockPosition = pictureView.getHighlightPosition();
		// Clearing the focus and resetting the view hides the placed digit, and setUnlockNumber
		// gives the view the target to check the repeat against.
		pictureView.setFocusNumber(-1);
		pictureView.reset();
		pictureView.setUnlockNumber(mChosenNumber, mUnlockPosition.x,
				mUnlockPosition.y);
		pictureView
				.setOnFingerUpListener(new PicturePasswordView.OnFingerUpListener() {

					public void onFingerUp(PicturePasswordView picturePassword,
							boolean unlock) {

						if (unlock) {
							// On a match the view is disabled so further drags cannot move it, and
							// the unlock number is highlighted; any other release resets the view
							// for another try.
							picturePassword.setEnabled(false);

							picturePassword.setHighlightUnlockNumber(true);

						} else {
							picturePassword.reset();
						}

					}

				});

		// Routes the next confirm tap to saveData.
		isFirstTime = false;

	}

	public void setSelectedNum(int num) {

		// Each digit button both records the choice and closes the picker, and setting isFirstTime
		// sends the next confirm tap to confirmNumber.
		mChosenNumber = num;
		pictureView.setFocusNumber(num);
		pictureView.setShowNumbers(true, true);
		isFirstTime = true;
		numberDialog.dismiss();

	}

}
