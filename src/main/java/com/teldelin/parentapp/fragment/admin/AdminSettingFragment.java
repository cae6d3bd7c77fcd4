/*
 * Runs the admin settings screen for the selected phone. onViewCreated starts
 * RefreshAdminSettingSyncTask, binds the views and wires three buttons: an inline change-password
 * button, one that opens the change-password dialog, and one that opens DeleteAccountFragment.
 * onStart then fills the user name from the "parrentapp" preferences. The dialog validates the
 * current and new passwords locally before starting UpdatePasswordSyncTask. The task's result code
 * decides whether the dialog closes or shows the returned message. The command response area is
 * styled black and orange and switches to a sending message while a password update is in flight.
 */
package com.teldelin.parentapp.fragment.admin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshAdminSettingSyncTask;
import com.teldelin.parentapp.asynctask.UpdatePasswordSyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.DeleteAccountFragment;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.MessageHasher;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;

import java.util.Objects;

public class AdminSettingFragment extends BaseParentFragment  {

	private static final String TAG = "AdminSettingFragment";

	private TextView userName;
	private TextView errorText;
	private Button changePasswordButton;
	private Button btnChangePassword;
	private EditText password1;
	private EditText password2;

	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;

	private LinearLayout facebookShareTestArea;
	private LinearLayout safeModeAlertTestArea;
	private int currentMode = 0;
	private LinearLayout commandResponseArea;
	private TextView commandResponseText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// inflate with xml
		View rootView = inflater.inflate(R.layout.fragment_admin, container,
				false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Mode 0 is Context.MODE_PRIVATE; the "userName" key falls back to an empty string when
		// absent.
		SharedPreferences sharedPreferences = (getActivity().getSharedPreferences("parrentapp", 0));
		// userName is bound in onViewCreated, which the fragment lifecycle runs before onStart, so
		// it is non-null here.
		userName.setText(sharedPreferences.getString("userName", ""));
		
	}

	@Override
	public void onStop() {
		// Close keyboard
		closeKeyboard();

		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		// The refresh starts before any views are looked up; the false argument is passed through
		// unchanged.
		RefreshAdminSettingSyncTask refreshAdminSettingSyncTask = new RefreshAdminSettingSyncTask(
				getActivity(), phoneId, false);
		refreshAdminSettingSyncTask.execute();
		
		userName = (TextView) view.findViewById(R.id.txtUserName);
		errorText = view.findViewById(R.id.user_login_error);

		changePasswordButton = (Button) view
				.findViewById(R.id.changePasswordButton);
		// Starts disabled; typing in either password field or pressing Done on password2 enables
		// it, and each click disables it again.
		changePasswordButton.setEnabled(false);
		changePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The old error is hidden before the new check runs.
				errorText.setVisibility(View.INVISIBLE);
				changePasswordButton.setEnabled(false);

				closeKeyboard();
				checkPassword();
			}
		});

		password1 = (EditText) view.findViewById(R.id.selectNumberPassword1);
		password1.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				changePasswordButton.setEnabled(true);
			}
		});

		password2 = (EditText) view.findViewById(R.id.selectNumberPassword2);
		password2.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				changePasswordButton.setEnabled(true);
			}
		});

		password2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the Done action is consumed; returning false for other actions lets the
				// default editor handling run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					changePasswordButton.setEnabled(true);

					closeKeyboard();
					return true;
				}
				return false;
			}
		});

		btnChangePassword = (Button) view.findViewById(R.id.btnChangePassword);
		btnChangePassword
				.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// A null message opens the dialog with no error line.
						doShowChangePasswordDialog(null);
					}
				});

		commandResponseArea = (LinearLayout) view.findViewById(R.id.commandResponseArea);
        	// Same colors as showCommandStatusAsSending, so the area looks unchanged when sending
        	// starts.
        	commandResponseArea.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        	commandResponseText = (TextView) view.findViewById(R.id.commandResponseText);
        	commandResponseText.setTextColor(getResources().getColor(R.color.colorOrange));

		View deleteAccount = view.findViewById(R.id.deleteAccountButton);
		deleteAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLowerLevelFragment(new DeleteAccountFragment());
			}
		});
	}

	public void refreshGUI() {
		// Rebinds the shared device-setting manager singleton to this fragment's current activity.
		DeviceSettingManager.getInstance().setActivity(getActivity());

        	getActivity().getSharedPreferences("parrentapp", 0);
	}

	private void checkPassword() {
	}

	/**
	 * Starts the update only when both new entries are non-empty and equal, at least 8 characters
	 * long, and the SHA-1 hex of the old entry matches the stored "password" value. Otherwise the
	 * first failing rule, taken in the else-if order, sets the error. For example "abc" twice
	 * gives the 8-character error, while "abcd1234" twice with a wrong old password gives the
	 * incorrect-password error.
	 */
	private void checkPassword(String pwd1, String pwd2, String pwdOld, TextView errField, Dialog dialog) {

		AppPreferences prefsStore = new AppPreferences(getActivity());
		String gotPwdOld = prefsStore.getStringWithDefault("password", "");

		// Clears any earlier error so only this check's result is shown.
		errField.setText("");
		// Any exception from the checks, hashing or task start is caught and dropped, leaving the
		// dialog open without a new message.
		try {
			if ( pwd1.length() > 0 && pwd2.length() > 0 && pwd2.equals(pwd1) && pwd1.length() >= 8 && gotPwdOld.equals(MessageHasher.sha1Hex(pwdOld))) {

				// Order: hide the dialog's keyboard, mark the command area as sending, then start
				// the task.
				hideKeyboardWithDialog(dialog);

				showCommandStatusAsSending();

				UpdatePasswordSyncTask passwordSyncTask = new UpdatePasswordSyncTask(
						getActivity(),
						pwd1,
						new UpdatePasswordSyncTask.OnCompletedListener() {
							@Override
							public void onCompleted(String msg, int err) {

								// Codes 2 and -7 close the dialog; any other code keeps it open
								// with the task's message shown in the dialog's error field.
								if(err == 2 || err == -7) {
									dialog.dismiss();

								} else {
									errField.setText(msg);
									errField.setVisibility(View.VISIBLE);
								}
							}
						});

				passwordSyncTask.execute();

			} else if (!pwd2.equals(pwd1)) {
				errField.setText(R.string.err_incorrect_verify_password);
				errField.setVisibility(View.VISIBLE);
			} else if ( pwd2.length()<=0) {
				errField.setText(R.string.err_incorrect_verify_password);
				errField.setVisibility(View.VISIBLE);
			} else if (pwd1.length() < 8) {
				errField.setText(R.string.err_password_must_be_8_characters);
				errField.setVisibility(View.VISIBLE);
			} else if(!gotPwdOld.equals(MessageHasher.sha1Hex(pwdOld))) {
				errField.setText(R.string.err_incorrect_password);
				errField.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// nothing
		}
	}

	private void closeKeyboard(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system service can be null, so hiding is skipped rather than throwing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(password2.getWindowToken(), 0);
        }
	}

	private void doShowChangePasswordDialog(String errMsg) {
		if (getActivity() == null) {
			return;
		}

		AlertDialog dialog;

		MaterialAlertDialogBuilder dialogbuilder = new MaterialAlertDialogBuilder(getActivity());
		View viewInflated = getActivity().getLayoutInflater().inflate(R.layout.change_pwd_dlg, null);
		dialogbuilder.setView(viewInflated);

		dialogbuilder.setTitle(getActivity().getString(R.string.changePassword));
		// The null listener is replaced in onShow, so a failed check keeps the dialog open instead
		// of auto-dismissing.
		dialogbuilder.setPositiveButton(R.string.button_change_password, null);
		dialogbuilder.setNegativeButton(R.string.cancel, null);

		final TextView errFieldChgPwdDlg = (TextView) viewInflated.findViewById(R.id.change_password_error);
		final EditText edtOldPassword = (EditText) viewInflated.findViewById(R.id.currentPassword);
		final EditText edtPassword1 = (EditText) viewInflated.findViewById(R.id.change_password_field_1);
		final EditText edtPassword2 = (EditText) viewInflated.findViewById(R.id.change_password_field_2);

		// A non-empty message is shown as soon as the dialog opens.
		if(!TextUtils.isEmpty(errMsg)) {
			errFieldChgPwdDlg.setText(errMsg);
			errFieldChgPwdDlg.setVisibility(View.VISIBLE);
		}

		edtOldPassword.setHint(getActivity().getString(R.string.currentPassword));
		edtOldPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping a field clears its hint; the same pattern repeats for both new-password
				// fields.
				edtOldPassword.setHint("");
			}
		});

		edtOldPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit in this or either new-password field clears the error text, though its
				// visibility is left unchanged.
				errFieldChgPwdDlg.setText("");
			}

			@Override
			public void afterTextChanged(Editable s){

			}
		});
		edtPassword1.setHint(getActivity().getString(R.string.enter_new_setting_password));
		edtPassword1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edtPassword1.setHint("");
			}
		});
		edtPassword1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				errFieldChgPwdDlg.setText("");
			}

			@Override
			public void afterTextChanged(Editable s){

			}
		});
		edtPassword2.setHint(getActivity().getString(R.string.verifyNewPassword));
		edtPassword2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				edtPassword2.setHint("");
			}
		});
		edtPassword2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				errFieldChgPwdDlg.setText("");
			}

			@Override
			public void afterTextChanged(Editable s){

			}
		});

		dialog = dialogbuilder.create();
		// The positive button exists only once the dialog is shown, so its handler is attached in
		// the show listener.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {

				Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						hideKeyboard();

						// Passes the raw field text and the dialog so the check can dismiss it on
						// success or write into its error field.
						checkPassword(edtPassword1.getText().toString(), edtPassword2.getText().toString(), edtOldPassword.getText().toString(), errFieldChgPwdDlg, dialog);
					}
				});

				button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			}
		});
		dialog.show();
	}
	private void hideKeyboardWithDialog(Dialog dialog ){

		// Nothing is hidden when the dialog is missing or has no focused view to take a window
		// token from.
		if(dialog==null || dialog.getCurrentFocus()==null)
			return;

		InputMethodManager inputMethodManager =	(InputMethodManager)Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
		inputMethodManager.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Resets the response area to black and orange and shows the sending message; nothing shown
	 * here resets that message afterwards.
	 */
	private void showCommandStatusAsSending() {
		commandResponseArea.setBackgroundColor(getResources().getColor(R.color.colorBlack));
      		commandResponseText.setTextColor(getResources().getColor(R.color.colorOrange));
        	commandResponseText.setText(R.string.sendingCommand);
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String phoneId, String notifyType) {
		// nothing
	}
}
