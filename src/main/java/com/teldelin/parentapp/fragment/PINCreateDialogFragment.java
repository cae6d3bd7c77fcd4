package com.teldelin.parentapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.BaseParentDialogFragment;
import com.teldelin.parentapp.util.MessageHasher;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Dialog with a number pad in which the user creates a four-digit app entry PIN.
 */
public class PINCreateDialogFragment extends BaseParentDialogFragment implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "PINCreateDialogFragment";
	@SuppressWarnings("unused")
	protected boolean changesMade;
	private Button button0;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	protected Button buttonDone;
	private View buttonBackspace;
	private String viewTag;

	private StringBuilder numberEntered;

	private TextView enteredPIN;


	private boolean savedPINSuccess;

	/**
	 * Update the numbers entered display when a new number is added or the
	 * "backspace" button is pressed.
	 */

	private void updateDisplay() {
		if (numberEntered.length() > 0)
			enteredPIN.setText(numberEntered.toString());
		else {
			enteredPIN.setText("");
			enteredPIN.setHint("****");
		}
	}

	

	/*
	 * Interface which this dialog fragment communicates with the parent to show
	 * save message
	 */
	public interface AppEntryPINSavedListener {
		public void onAppEntryPINSaved(boolean userTappedOK);
	}

	private AppEntryPINSavedListener mCallback;

	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (isPINCreateDialogFragment()) {
			// This makes sure that the host activity has implemented the
			// callback interfaces
			try {
				mCallback = (AppEntryPINSavedListener) activity;
			} catch (ClassCastException e) {
				// The activity doesn't implement the interface, throw
				// exception
				throw new ClassCastException(activity.toString()
						+ " must implement AppEntryPINSavedListener");
			}
		}
	}

	/**
	 * Handles the number pad; the done button saves the PIN and dismisses the dialog.
	 */
	@Override
	public void onClick(View view) {
		if (isPINCreateDialogFragment() && view.equals(buttonDone)) {
			changesMade = true;
			if (savePIN()) {
				dismiss();
			}
		}

		// logic for the push buttons

		if (view.equals(buttonBackspace)) {
			int length = numberEntered.length();
			if (length > 0) {
				numberEntered.deleteCharAt(length - 1);
				updateDisplay();
			}
		}
		if (numberEntered.length() > 3) {
			// The user cannot enter more than four numbers
			return;
		}

		else if (view.equals(button1)) {

			numberEntered.append("1");
			updateDisplay();
		}

		if (view.equals(button2)) {
			numberEntered.append("2");
			updateDisplay();
		}
		if (view.equals(button3)) {
			numberEntered.append("3");
			updateDisplay();
		}
		if (view.equals(button4)) {
			numberEntered.append("4");
			updateDisplay();
		}
		if (view.equals(button5)) {
			numberEntered.append("5");
			updateDisplay();
		}
		if (view.equals(button6)) {
			numberEntered.append("6");
			updateDisplay();
		}
		if (view.equals(button7)) {
			numberEntered.append("7");
			updateDisplay();
		}
		if (view.equals(button8)) {
			numberEntered.append("8");
			updateDisplay();
		}
		if (view.equals(button9)) {
			numberEntered.append("9");
			updateDisplay();
		}
		if (view.equals(button0)) {
			numberEntered.append("0");
			updateDisplay();
		}

	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
	}


	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
							 Bundle savedInstanceState) {
		View view;
		view = inflator.inflate(R.layout.fragment_create_pin, container,
				false);
		// keep the view tag for sizing the dialog later
		viewTag = (String) view.getTag();

		// wire up buttons
		buttonDone = (Button) view.findViewById(R.id.buttonDone);

		buttonDone.setOnClickListener(this);

		button1 = (Button) view.findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = (Button) view.findViewById(R.id.button2);
		button2.setOnClickListener(this);
		button3 = (Button) view.findViewById(R.id.button3);
		button3.setOnClickListener(this);
		button4 = (Button) view.findViewById(R.id.button4);
		button4.setOnClickListener(this);
		button5 = (Button) view.findViewById(R.id.button5);
		button5.setOnClickListener(this);
		button6 = (Button) view.findViewById(R.id.button6);
		button6.setOnClickListener(this);
		button7 = (Button) view.findViewById(R.id.button7);
		button7.setOnClickListener(this);
		button8 = (Button) view.findViewById(R.id.button8);
		button8.setOnClickListener(this);
		button9 = (Button) view.findViewById(R.id.button9);
		button9.setOnClickListener(this);
		button0 = (Button) view.findViewById(R.id.button0);
		button0.setOnClickListener(this);
		buttonBackspace = view.findViewById(R.id.buttonBackspace);
		buttonBackspace.setOnClickListener(this);
		enteredPIN = (TextView) view.findViewById(R.id.editPIN);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateDisplay();
	}
	
	/**
	 * Sizes the dialog according to the layout variant in use.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// proceed only if dialog window already exists
		if (getDialog() != null) {
			// get display metrics
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			// set dialog view layout params
			if (viewTag.equalsIgnoreCase("layout")) {
				// set the size to be of full width and 90% height
				getDialog()
						.getWindow()
						.setLayout((int) (dm.widthPixels * 1.0F),
								(int) (dm.heightPixels * 0.9F));
			} else if (viewTag.equalsIgnoreCase("layout-land")) {
				// set size to be of 80% width and full height
				getDialog()
						.getWindow()
						.setLayout((int) (dm.widthPixels * 0.8F),
								(int) (dm.heightPixels * 1.0F));
			} else if (viewTag.equalsIgnoreCase("layout-sw600dp-land")) {
				// set size to be of 70% width and 80% height
				getDialog()
						.getWindow()
						.setLayout((int) (dm.widthPixels * 0.7F),
								(int) (dm.heightPixels * 0.8F));
			} else if (viewTag.equalsIgnoreCase("layout-sw800dp-land")) {
				// set size to be of 70% width and 60% height
				getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.7F),
						(int) (dm.heightPixels * 0.6F));
			}
			numberEntered = new StringBuilder();
		}

	}

	/**
	 * Tells the host activity whether the PIN was saved.
	 */
	@Override
	public void onStop() {
		if (isPINCreateDialogFragment()) {
			if (savedPINSuccess) {
				mCallback.onAppEntryPINSaved(true);
			} else {
				mCallback.onAppEntryPINSaved(false);
			}
		}
			super.onStop();
	}

/**
 * Saves the hashed PIN to the shared preferences.
 * @return true if the PIN was saved
 */
	protected boolean savePIN() {
		if (enteredPIN.length() != 4) {
			Toast.makeText(getActivity(),
					R.string.toast_parent_account_all_feild_mandatory_note,
					Toast.LENGTH_LONG).show();
			return false;
		} else {
			// hash the PIN to be saved.
			SharedPreferences preferences;
			preferences = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editPin = preferences.edit();
			String PINHashValue = null;

			try {
				PINHashValue = MessageHasher.sha1Hex(enteredPIN.getText()
						.toString());
				editPin.putString("_appAccessPIN",
						PINHashValue);
				editPin.apply();
				this.savedPINSuccess = true;
				return true;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	protected boolean isPINCreateDialogFragment() {
		return true;
	}
}
