/*
 * Shared base for the parent app's screens that keeps a command status banner in step with command
 * results for the selected child phone. Three local broadcast receivers, registered in
 * onActivityCreated and removed in onDestroy, feed commonHandleCommandStatus. That method reads
 * the stored CommandInfo for the subclass's store key, maps its status to text, colour and a click
 * action, and passes them to handleCommandStatus, which draws them on the UI thread. Subclasses
 * opt in by overriding getStoreRefKey and getStatusBarWitheName; with the base null key, nothing
 * is shown. The class also supplies a self-closing progress dialog, a shared toast, an error
 * dialog with a support link and a helper that stacks a child fragment.
 */
package com.teldelin.parentapp.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3AppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3PreferencesFragment;
import com.teldelin.parentapp.fragment.reports.ReportDayOverviewFragment;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.RateShareUtils;
import com.teldelin.parentapp.util.SupportEmailHelper;
import com.teldelin.parentapp.util.TextCommandUtil;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;

import commandcodes.CommandCodeMapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseParentFragment extends Fragment {
    private static final String TAG = "BaseParentFragment";
    /**
     * Delay in milliseconds after which showProcessDialog closes its own dialog, even if nobody
     * calls dismissProcessDialog.
     */
    private static final int PROGRESS_DIALOG_TIME_OUT = 30000;// 30 sec
    private ProgressDialog mProgressDialog;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment, normally the main thread.
     */
    private Handler mHandler = new Handler();
    private static Toast mToast = null;
    /**
     * Public so subclasses can use the banner views; they stay null when the layout lacks the
     * matching id, and every drawing method checks them first.
     */
    public LinearLayout responseArea;
    public TextView commandResponseText;
    private LinearLayout llNoDefaultApp;
    private TextView tvNoDefaultAppMsg;
    public  View llGeneratingReport;
    public  TextView tvGenerating;
    /**
     * True from onStop until the next onStart; read through isStoped().
     */
    private boolean isStoped;
    /**
     * Selected phone id cached in onStart or set through setPhoneId; it can lag behind the live
     * selection that other methods read from ParentAppHelper.
     */
    private Long phoneId;
    private Bundle savedInstanceState;

    /**
     * Handles "UPDATE_SERVER_SMS_STATUS" broadcasts, whose "JSON" extra holds a
     * GcmCommandParentResponse; it is ignored once the fragment has no activity.
     */
    private BroadcastReceiver mUpdateSMSStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                String json = intent.getExtras().getString("JSON");
                DebugLog.verbose("casey", "[mUpdateSMSStatus]json>>" + json);
                if (!TextUtils.isEmpty(json)) {
                    GcmCommandParentResponse gcmCommandParentResponse = AppUtils.fromJson(json, GcmCommandParentResponse.class);
                    // Status and description must both be present; without a description there is
                    // nothing to show in the snackbar.
                    if (gcmCommandParentResponse.getCommandInfo() != null
                            && gcmCommandParentResponse.getCommandInfo().getStatus() != null
                            && gcmCommandParentResponse.getCommandInfo().getDescription() != null) {
                        int[] results = {72, 71, 75, 73, 74, 76};
                        // Only statuses in the set above produce a snackbar; other statuses still
                        // reach the status-76 check below.
                        if (ParentAppHelper.containsInt(results, gcmCommandParentResponse.getCommandInfo().getStatus())) {
                            String commandPrefix;
                            // When the response names a phone, the label is looked up per phone;
                            // otherwise the generic label for the command type is used.
                            if (gcmCommandParentResponse.getCommandInfo().getPhoneId() != null) {
                                commandPrefix = CommandCodeMapper.getCommandLabelForPhone(getActivity(),
                                        gcmCommandParentResponse.getCommandInfo().getCommandType(),
                                        Long.valueOf(gcmCommandParentResponse.getCommandInfo().getPhoneId()));
                            } else {
                                commandPrefix = CommandCodeMapper.getCommandLabel(getActivity(),
                                        gcmCommandParentResponse.getCommandInfo().getCommandType());
                            }
                            String message = gcmCommandParentResponse.getCommandInfo().getDescription();
                            // With label "L" and description "D" the snackbar reads "L : D"; an
                            // empty label leaves the description alone.
                            if (!TextUtils.isEmpty(commandPrefix)) {
                                message = commandPrefix + " : " + gcmCommandParentResponse.getCommandInfo().getDescription();
                            }
                            TextCommandUtil.showSnackbar(getActivity(), message, false, null, null);

                        }

                        // Status 76 is also written into the store for that phone. The last
                        // argument is false here, while commonHandleCommandStatus writes true
                        // right after it shows the no-comms dialog.
                        if (gcmCommandParentResponse.getCommandInfo().getStatus() == 76
                                && gcmCommandParentResponse.getCommandInfo().getPhoneId() != null) {
                            String key = CommandCodeMapper.getStoreRefKey(gcmCommandParentResponse.getCommandInfo().getCommandType());
                            ParentAppHelper.updateCommandStatus(context, Long.valueOf(gcmCommandParentResponse.getCommandInfo().getPhoneId()),
                                    key, 76, context.getString(R.string.command_status_76), false);

                            // The banner is redrawn only when the response belongs to the phone
                            // selected right now, since the banner always shows that phone.
                            Long currentSelectedKidPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                            if (currentSelectedKidPhoneId != null) {
                                if (currentSelectedKidPhoneId.longValue() == Long.valueOf(gcmCommandParentResponse.getCommandInfo().getPhoneId()).longValue()) {
                                    commonHandleCommandStatus(Long.valueOf(gcmCommandParentResponse.getCommandInfo().getPhoneId()), gcmCommandParentResponse.getCommandInfo().getCommandType().intValue());
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The receivers are registered only when an activity exists; onDestroy removes all three.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateSMSStatus,
                    new IntentFilter("UPDATE_SERVER_SMS_STATUS"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateStatusBar,
                    new IntentFilter("UPDATE_STATUS_BAR"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateUIAfterNewKidInfo,
                    new IntentFilter("UPDATE_UI_WHEN_KID_APP_INFO_UPDATE"));
        }
    }

    /**
     * Handles "UPDATE_STATUS_BAR" broadcasts carrying "kidPhoneId" and "commandCode"; a missing
     * extra reads as 0 and is ignored.
     */
    private BroadcastReceiver updateStatusBar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                Long currentSelectedKidPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                long kidPhoneId = intent.getExtras().getLong("kidPhoneId", 0);
                int commandCode = intent.getExtras().getInt("commandCode", 0);
                // The Long selection is unboxed for the comparison with the primitive id, so equal
                // ids match by value.
                if (currentSelectedKidPhoneId != null && kidPhoneId > 0 && currentSelectedKidPhoneId == kidPhoneId) {
                    if (commandCode > 0) {
                        commonHandleCommandStatus(kidPhoneId, commandCode);
                    }
                }
            }
        }
    };

    /**
     * Pattern gives short weekday, day of month and 24-hour time; a subclass may return null to
     * fall back to the full Date text in handleCommandStatus.
     */
    protected DateFormat getStatusBarDateFormat() {
        return new SimpleDateFormat("E-dd HH:mm:ss");
    }

    /**
     * Each subclass must redraw itself from a push message's JSON and action.
     */
    public abstract void refreshUIWhenDataReceiveFromGCM(String json, String action);

    private int[] digits = {1, 2, 3, 4, 5, 4, 3, 2};
    private Handler statusTextDotDotDotHander;
    private Runnable statusTextDotDotDotRunnable;

    /**
     * Despite the name, no animation runs: this hides the status text and shows the generating
     * panel with the given label, on the UI thread.
     */
    public void startCommandResponseTextDotsAnimation(String generatingText) {
        if (getActivity() != null && isAdded() && commandResponseText != null && llGeneratingReport != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commandResponseText.setVisibility(View.GONE);
                    llGeneratingReport.setVisibility(View.VISIBLE);
                    tvGenerating.setText(generatingText);
                }
            });
        }
    }

    /**
     * Reverses startCommandResponseTextDotsAnimation; it is safe to call when that panel is
     * already hidden.
     */
    public void stopCommandResponseTextDotsAnimation() {
        if (getActivity() != null && isAdded() && commandResponseText != null && llGeneratingReport != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commandResponseText.setVisibility(View.VISIBLE);
                    llGeneratingReport.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds a run of dots of the given length, so getDot(3) gives "..." and zero or a negative
     * count gives "".
     */
    private String getDot(int dot) {
        StringBuilder s = new StringBuilder();
        for (int item = 1; item <= dot; item++) {
            s.append(".");
        }
        return s.toString();
    }


    private int tempDots;

    /**
     * True only with a MainActivity host, an attached fragment, bound banner views and a non-empty
     * store key from the subclass; with the base getStoreRefKey this is always false.
     */
    protected boolean allowShowCommandStatus(int commandCode) {
        return (getActivity() != null && getActivity() instanceof MainActivity && isAdded()
                && responseArea != null && commandResponseText != null
                && getActivity() != null && !TextUtils.isEmpty(getStoreRefKey(commandCode)));
    }

    /**
     * Returns null when there is no activity, no selected phone or no stored CommandInfo for this
     * command.
     */
    public Integer getCurrentStatus(int commandCode) {
        if (getActivity() != null) {
            Long currentSelectedKidPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
            if (currentSelectedKidPhoneId != null) {
                CommandInfo commandInfo = getCommandInfoFromStoreRef(currentSelectedKidPhoneId, commandCode);
                if (commandInfo != null) {
                    return commandInfo.getStatus();
                }
            }
        }
        return null;
    }

    /**
     * Same as the three-argument form with the feedback prompt turned off.
     */
    public void commonHandleCommandStatus(final Long phoneId, final int commandCode) {
        commonHandleCommandStatus(phoneId, commandCode, false);
    }


    /**
     * Maps the stored status of one command on one phone to a banner style: 0 grey, 1 green, 2
     * red, 3 yellow.
     */
    public void commonHandleCommandStatus(final Long phoneId, final int commandCode, boolean showFeedback) {
        // The generating panel is hidden first so that whatever branch follows, the status text is
        // visible again.
        stopCommandResponseTextDotsAnimation();
        if (allowShowCommandStatus(commandCode)) {
            Long currentSelectedKidPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
            if (currentSelectedKidPhoneId != null && phoneId != null) {
                // Updates for a phone other than the selected one are dropped, because the banner
                // shows only the selected phone.
                if (currentSelectedKidPhoneId.longValue() != phoneId.longValue()) {
                    return;
                }
                final CommandInfo commandInfo = getCommandInfoFromStoreRef(phoneId, commandCode);
                if (commandInfo != null) {
                    final Integer finalCommandStatus = commandInfo.getStatus() != null ? commandInfo.getStatus() : null;
                    if (finalCommandStatus != null) {
                        boolean allownShowFeedback = false;
                        // Statuses not listed in any case leave the banner exactly as it was.
                        switch (finalCommandStatus) {
                            case 0:
                            case 1:
                            case 12:
                            case 15:
                            case 16:

                                String processText;
                                // Status 0 or 1 reads as sending, 12 uses its own string and 15 or
                                // 16 read as processing; each is grey with the execution time
                                // appended.
                                if (finalCommandStatus == 0 || finalCommandStatus == 1) {
                                    processText = getString(R.string.command_status_sending);
                                } else if (finalCommandStatus == 12) {
                                    processText = getString(R.string.command_status_12);
                                } else {
                                    processText = getString(R.string.command_status_processing);
                                }
                                // With a status bar name "N" and status 0 the text becomes "N: "
                                // plus the sending string; a null or empty name leaves the plain
                                // string.
                                handleCommandStatus(0, phoneId, !TextUtils.isEmpty(getStatusBarWitheName(commandCode)) ? (getStatusBarWitheName(commandCode) + ": " + processText) : processText, commandInfo, false, true);
                                break;
                            case 2:
                            case 9:
                            case 13:

                                // Statuses 2, 9 and 13 draw a green syncing banner with the time
                                // and are the only ones that allow the feedback prompt below.
                                String syncingText = getString(R.string.command_status_syncing);
                                handleCommandStatus(1, phoneId, !TextUtils.isEmpty(getStatusBarWitheName(commandCode)) ? (getStatusBarWitheName(commandCode) + ": " + syncingText)
                                        : syncingText, commandInfo, false, true);
                                allownShowFeedback = true;
                                break;
                            case -3:
                            case 3:
                            case 4:
                            case 44:
                            case 76:
                            case 99:
                            case -21:
                            case -20:
                                // Statuses 44, 99, -20 and -21 show the stored description on red,
                                // without the time, and a tap opens showErrorMessage with it.
                                if (finalCommandStatus != -3
                                        && finalCommandStatus != 3
                                        && finalCommandStatus != 4
                                        && finalCommandStatus != 76) {
                                    String description = commandInfo.getDescription();
                                    handleCommandStatus(2, phoneId, !TextUtils.isEmpty(getStatusBarWitheName(commandCode)) ? (getStatusBarWitheName(commandCode) + ": " + description) : description,
                                            commandInfo, true, false, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (getActivity() != null && !TextUtils.isEmpty(commandInfo.getDescription())) {
                                                        showErrorMessage(commandInfo.getDescription(),
                                                                finalCommandStatus,
                                                                commandInfo.getExecutionTime() != null ? commandInfo.getExecutionTime() : new Date().getTime());
                                                    }
                                                }
                                            });
                                } else {
                                    String fail_receiver_text;
                                    View.OnClickListener onErrorStatusClickListener;
                                    boolean markOnclick;
                                    // Statuses -3 and 3 show a generic failure text with no
                                    // command name and no time; -3 opens the help dialog on tap, 3
                                    // the error dialog.
                                    if (finalCommandStatus != 4 && finalCommandStatus != 76) {
                                        if (finalCommandStatus == -3) {
                                            fail_receiver_text = getString(R.string.command_status_failed_sms);
                                            onErrorStatusClickListener = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ParentAppHelper.showHelpDialog(getActivity(), phoneId, finalCommandStatus, "",
                                                            commandInfo.getExecutionTime() != null ? commandInfo.getExecutionTime() : new Date().getTime());
                                                }
                                            };
                                        } else {
                                            fail_receiver_text = getString(R.string.command_status_failed);
                                            onErrorStatusClickListener = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (getActivity() != null && !TextUtils.isEmpty(commandInfo.getDescription())) {
                                                        showErrorMessage(commandInfo.getDescription(),
                                                                finalCommandStatus,
                                                                commandInfo.getExecutionTime() != null ? commandInfo.getExecutionTime() : new Date().getTime());
                                                    }
                                                }
                                            };
                                        }
                                        markOnclick = false;
                                    } else {
                                        // Statuses 4 and 76 show the command name with a done or
                                        // 76 string, include the time, and open the no-comms
                                        // dialog on tap.
                                        String statusText;
                                        if (finalCommandStatus == 4) {
                                            statusText = getString(R.string.command_status_done);
                                        } else {
                                            statusText = getString(R.string.command_status_76);
                                        }
                                        // Here only null is checked, so an empty name yields a
                                        // leading ": ".
                                        fail_receiver_text = (getStatusBarWitheName(commandCode) != null) ? (getStatusBarWitheName(commandCode) + ": " + statusText) : statusText;
                                        onErrorStatusClickListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ParentAppHelper.showNoCommsDialog(BaseParentFragment.this, phoneId, finalCommandStatus,
                                                        commandInfo.getExecutionTime() != null ? commandInfo.getExecutionTime() : new Date().getTime());
                                            }
                                        };
                                        markOnclick = true;
                                    }
                                    handleCommandStatus(2, phoneId, fail_receiver_text, commandInfo, true, markOnclick, onErrorStatusClickListener);
                                }
                                // Every status in this group, red or not, is reported to
                                // RateShareUtils.markCommandReset.
                                RateShareUtils.markCommandReset(getActivity(), commandInfo);
                                break;

                            case -99:
                                // Status -99 shows a fixed warning on yellow with no time and no
                                // tap action.
                                handleCommandStatus(3, phoneId, getString(R.string.warning_banner_text), null, false, false);
                                break;

                            default:
                                break;
                        }

                        // The dialog is shown at most once per stored 76 result: it runs only
                        // while the flag reads false, and the update just after stores true.
                        if (finalCommandStatus == 76 &&
                                commandInfo.getShownNoResponseSmsCommandDialogYet() != null && !commandInfo.getShownNoResponseSmsCommandDialogYet()) {
                            ParentAppHelper.showNoCommsDialog(BaseParentFragment.this, phoneId, finalCommandStatus,
                                    commandInfo.getExecutionTime() != null ? commandInfo.getExecutionTime() : new Date().getTime());
                            ParentAppHelper.updateCommandStatus(getActivity(), Long.valueOf(commandInfo.getPhoneId()),
                                    getStoreRefKey(commandCode), 76,
                                    getString(R.string.command_status_76), true);
                        }
                        // Needs both a syncing status and a caller that asked for feedback; the
                        // prompt is posted 500 ms later on the current thread's looper.
                        if (allownShowFeedback && showFeedback) {
                            DebugLog.verbose("casey", "show are are we doing>>" + finalCommandStatus);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ParentAppHelper.showFeedbackPrompt(getActivity());
                                }
                            }, 500);
                        }
                    }
                } else {
                    // No stored CommandInfo for this command gives a neutral grey banner without
                    // time or phone.
                    handleCommandStatus(0, null, getString(R.string.command_status_neutral), null, false, false);
                }
            }
        }
    }

    /**
     * Subclasses return the command name used as the banner prefix; null means the status text
     * stands alone.
     */
    protected String getStatusBarWitheName(int commandCode) {
        return null;
    }


    /**
     * Same as the full form without a tap listener.
     */
    public void handleCommandStatus(final int statusType, final Long phoneId, final String text, final CommandInfo commandInfo,
                                    final boolean shouldMakeText, final boolean showTime) {
        handleCommandStatus(statusType, phoneId, text, commandInfo, shouldMakeText, showTime, null);
    }

    /**
     * Does nothing unless the fragment is attached and both banner views are bound; all view
     * changes run on the UI thread.
     */
    public void handleCommandStatus(final int statusType, final Long phoneId, final String text, final CommandInfo commandInfo,
                                    final boolean shouldMakeText, final boolean showTime, final View.OnClickListener onErrorStatusClickListener) {
        if ((getActivity() != null && isAdded() && responseArea != null && commandResponseText != null)) {
            if (getActivity().getResources() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The old tap listener is removed before anything else, so a stale error
                        // action never stays on a banner that no longer shows an error.
                        commandResponseText.setLines(3);
                        DebugLog.verbose("casey", "set handleCommandStatus with text " + text + " showtime ? " + showTime);
                        responseArea.setOnClickListener(null);
                        commandResponseText.setText(text);
                        // Status types other than 0 to 3 keep the previous colours and change only
                        // the text.
                        if (statusType == 0) {
                            if (getActivity() != null && getActivity().getResources() != null) {
                                responseArea.setBackgroundColor(getActivity().getResources().getColor(R.color.grey));
                                commandResponseText.setTextColor(getActivity().getResources().getColor(R.color.FontColor));
                            }
                        } else if (statusType == 2) {
                            if (getActivity() != null && getActivity().getResources() != null) {
                                responseArea.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
                                commandResponseText.setTextColor(getActivity().getResources().getColor(R.color.white_grey));
                            }
                        } else if (statusType == 1) {
                            if (getActivity() != null && getActivity().getResources() != null) {
                                responseArea.setBackgroundColor(getActivity().getResources().getColor(R.color.state_bar_green));
                                commandResponseText.setTextColor(getActivity().getResources().getColor(R.color.black));
                            }
                        } else if (statusType == 3) {
                            if (getActivity() != null && getActivity().getResources() != null) {
                                responseArea.setBackgroundColor(getActivity().getResources().getColor(R.color.yellow));
                                commandResponseText.setTextColor(getActivity().getResources().getColor(R.color.FontColor));
                            }
                        }

                        // The time is added only when showTime is true and the stored info has an
                        // execution time; it goes on a new line after any existing text.
                        if (commandInfo != null && commandInfo.getExecutionTime() != null && showTime) {
                            String displayTime;
                            // getStatusBarDateFormat is called twice, so an override should give
                            // the same answer each time.
                            if (getStatusBarDateFormat() == null) {
                                Calendar executionTime = Calendar.getInstance();
                                executionTime.setTimeInMillis(commandInfo.getExecutionTime());
                                displayTime = executionTime.getTime() + "";
                            } else {
                                Date d = new Date();
                                d.setTime(commandInfo.getExecutionTime());
                                displayTime = getStatusBarDateFormat().format(d);
                            }

                            StringBuilder mText = new StringBuilder();
                            if (!TextUtils.isEmpty(commandResponseText.getText().toString())) {
                                mText.append(commandResponseText.getText().toString());
                                mText.append("\n");
                            }
                            if (getActivity() != null) {
                                mText.append(getActivity().getString(R.string.report_last_update_prefix)).append(" ").append(displayTime);
                                commandResponseText.setText(mText.toString());
                            }
                        }
                        // A listener is installed only when shouldMakeText is also true; otherwise
                        // the banner stays untappable.
                        if (shouldMakeText && onErrorStatusClickListener != null) {
                            responseArea.setOnClickListener(onErrorStatusClickListener);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Exceptions during unregistering, for example with no activity left, are swallowed so
        // that the cleanup below still runs.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateSMSStatus);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateStatusBar);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateUIAfterNewKidInfo);
        } catch (Exception e) {
        }
        stopCommandResponseTextDotsAnimation();
        dismissProcessDialog();
        super.onDestroy();
    }

    /**
     * Only one dialog is shown at a time; a second call while it is up does nothing.
     */
    public void showProcessDialog() {
        if (getActivity() != null) {
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    return;
                }
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(getString(R.string.progress_loading));
                mProgressDialog.show();
                // The timeout closes the dialog it was created with, not the field, so an older
                // timeout cannot close a newer dialog.
                final ProgressDialog shownDialog = mProgressDialog;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shownDialog != null && shownDialog.isShowing()) {
                            shownDialog.dismiss();
                        }
                    }
                }, PROGRESS_DIALOG_TIME_OUT);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the field after dismissing, so isProcessDialogShowing reports false and the next
     * showProcessDialog builds a fresh dialog.
     */
    public void dismissProcessDialog() {
        if (getActivity() != null && mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
            mProgressDialog = null;
        }
    }

    /**
     * Empty hook; subclasses override it to refresh when the user comes back to them with the back
     * key.
     */
    public void refreshUIWhenReturnedByPressingBack() {
    }

    /**
     * mToast is static, so all fragments share one toast. It is built with the application
     * context on the first call, and later calls only swap its text.
     */
    @SuppressLint("ShowToast")
    public void showToast(final String aText) {
        try {
            if (mToast == null) {
                // When no activity is attached this line throws and the catch block below takes
                // over.
                mToast = Toast.makeText(getActivity().getApplicationContext(), aText, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(aText);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToast.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // This fallback posts the toast to the main thread when a context is still available.
            final Context toastContext = getContext();
            if (toastContext != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(toastContext.getApplicationContext(), aText, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Returns stored info only when the target phone is the selected one; targetPhoneId must not
     * be null, since it is unboxed here.
     */
    public CommandInfo getCommandInfoFromStoreRef(Long targetPhoneId, int commandCode) {
        if (getActivity() == null && getActivity() instanceof MainActivity) {
            return null;
        }
        Long currentSelectedKidPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        if (currentSelectedKidPhoneId != null && currentSelectedKidPhoneId.longValue() == targetPhoneId.longValue()) {
            return ParentAppHelper.getCommandInfo(getActivity(), targetPhoneId, getStoreRefKey(commandCode));
        }
        return null;
    }

    /**
     * Subclasses map a command code to their key in the command store; the base null disables the
     * status banner.
     */
    protected String getStoreRefKey(int commandCode) {
        return null;
    }

    /**
     * Callers in this class pass the command status as commandCode. The support section uses the
     * cached phoneId field, not a parameter.
     */
    public void showErrorMessage(String errorMessage, int commandCode, long timeStamp) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity());

        dialogBuilder.setIcon(R.drawable.alert_icon);
        dialogBuilder.setMessage(errorMessage);

        View emailLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_support, null);
        // With no cached phone id, or no support row in the layout, the layout is shown as
        // inflated without setting the row's visibility.
        if (phoneId != null && emailLayout != null && emailLayout.findViewById(R.id.llSupportEmail) != null) {
            if (SupportEmailHelper.showSupportEmailLink(getActivity(), emailLayout, phoneId, errorMessage, commandCode, timeStamp) == null) {
                emailLayout.findViewById(R.id.llSupportEmail).setVisibility(View.GONE);
            } else {
                emailLayout.findViewById(R.id.llSupportEmail).setVisibility(View.VISIBLE);
            }
        }

        dialogBuilder.setView(emailLayout);

        // The empty listener still gives an OK button, which closes the dialog when pressed.
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        if (getActivity() != null) {
            try {
                // The window can vanish between the check and show; the BadTokenException from
                // that case is dropped.
                dialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {

            }
        }
    }

    /**
     * The current fragment is hidden rather than replaced, so its views stay alive. Back pops this
     * transaction and shows it again.
     */
    protected void showLowerLevelFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment current = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (current != null)transaction.hide(current);
        transaction.add(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        // Allows the commit after the activity saved its state; the change may then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
        // The new fragment is recorded as ParentAppHelper.currentFragment right after the commit.
        ParentAppHelper.currentFragment = fragment;
    }

    @Override
    public void onStart() {
        isStoped = false;
        // Caches the selected phone id before the notice checks below, which use it.
        phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        super.onStart();
        String className = getClass().getSimpleName();
        className.equalsIgnoreCase(ReportDayOverviewFragment.class.getSimpleName());
        className.equalsIgnoreCase(AppControl3AppsFragment.class.getSimpleName());
        className.equalsIgnoreCase(AppControl3GroupAddAppsFragment.class.getSimpleName());
        className.equalsIgnoreCase(AppControl3GroupEditFragment.class.getSimpleName());
        className.equalsIgnoreCase(AppControl3GroupsFragment.class.getSimpleName());
        className.equalsIgnoreCase(AppControl3PreferencesFragment.class.getSimpleName());

        // The notice starts hidden, so it stays hidden whenever any check below fails or a stored
        // flag is null.
        if (llNoDefaultApp != null) llNoDefaultApp.setVisibility(View.GONE);
        if (ParentAppHelper.isVersion219Supported(getActivity())) {
            Boolean kidMessagingAppEnabled = ParentAppHelper.getStoredMessengerApp(getActivity(), phoneId);
            Boolean kidDailerAppEnabled = ParentAppHelper.isDialerAppEnabled(getActivity(), phoneId);
            if (llNoDefaultApp != null && getActivity() instanceof MainActivity) {
                // The messaging check wins: the dialer check runs only when the subclass does not
                // ask for the messaging notice.
                if (isShowKidPhoneNoDefaultMessageAppIfNeed()) {
                    if (kidMessagingAppEnabled != null && !kidMessagingAppEnabled) {
                        // The notice text names the current title of MainActivity; the command
                        // banner is then hidden.
                        tvNoDefaultAppMsg.setText(getString(R.string.no_default_messaging_app, ((MainActivity) getActivity()).getCurrentTitle()));
                        llNoDefaultApp.setVisibility(View.VISIBLE);
                        disableViewsWhenNoDefaultMessageOrDialerApp();
                    } else {
                        llNoDefaultApp.setVisibility(View.GONE);
                    }
                } else if (isShowKidPhoneNoDefaultDailerAppIfNeed()) {
                    if (kidDailerAppEnabled != null && !kidDailerAppEnabled) {
                        tvNoDefaultAppMsg.setText(getString(R.string.no_default_dialer_app, ((MainActivity) getActivity()).getCurrentTitle()));
                        llNoDefaultApp.setVisibility(View.VISIBLE);
                        disableViewsWhenNoDefaultMessageOrDialerApp();
                    } else {
                        llNoDefaultApp.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        isStoped = true;
        String className = getClass().getSimpleName();
        // Every fragment except ReportDayOverviewFragment records itself as
        // ParentAppHelper.secondaryFragment when it stops.
        if (!className.equalsIgnoreCase(ReportDayOverviewFragment.class.getSimpleName())) {
            ParentAppHelper.secondaryFragment = this;
        }
        super.onStop();
    }

    /**
     * Subclasses return true to show the no-default-messaging notice in onStart.
     */
    protected boolean isShowKidPhoneNoDefaultMessageAppIfNeed() {
        return false;
    }

    /**
     * Subclasses return true to show the no-default-dialer notice, used only when the messaging
     * check is off.
     */
    protected boolean isShowKidPhoneNoDefaultDailerAppIfNeed() {
        return false;
    }

    /**
     * Does nothing when no view has focus, since the keyboard is closed through the focused view's
     * window token.
     */
    protected void hideKeyboard() {
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow((null == view ? null : view.getWindowToken()),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public boolean isProcessDialogShowing() {
        if (mProgressDialog != null) return mProgressDialog.isShowing();

        return false;
    }

    public boolean isStoped() {
        return isStoped;
    }

    /**
     * Empty hook run by mUpdateUIAfterNewKidInfo; subclasses refresh here after the child's app
     * info changes.
     */
    protected void doUpdateUIAfterNewKidInfo() {
    }

    /**
     * Handles "UPDATE_UI_WHEN_KID_APP_INFO_UPDATE" broadcasts and only forwards them to
     * doUpdateUIAfterNewKidInfo.
     */
    private BroadcastReceiver mUpdateUIAfterNewKidInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doUpdateUIAfterNewKidInfo();
        }
    };

    public Long getPhoneId() {
        return phoneId;
    }

    /**
     * Returns the cached id just like getPhoneId, not a fresh read of the selection.
     */
    public Long getCurrentSelectedPhoneId() {
        return phoneId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    /**
     * Hides the command banner while the no-default-app notice is up; subclasses may override to
     * disable more views.
     */
    protected void disableViewsWhenNoDefaultMessageOrDialerApp() {
        if (getView() != null && getView().findViewById(R.id.llCommandResponse) != null) {
            getView().findViewById(R.id.llCommandResponse).setVisibility(View.GONE);
        }
    }

    /**
     * Draws the same grey sending banner as status type 0, but directly on the calling thread and
     * without any time.
     */
    protected final void displayCommandStatusAsSending() {
        LinearLayout llCommandResponse = ((LinearLayout) getView().findViewById(R.id.llCommandResponse));
        llCommandResponse.setBackgroundColor(getResources().getColor(R.color.grey));
        TextView tvCommandResponse = ((TextView) getView().findViewById(R.id.tvCommandResponse));
        tvCommandResponse.setTextColor(getResources().getColor(R.color.FontColor));
        llCommandResponse.setVisibility(View.VISIBLE);
        tvCommandResponse.setText(R.string.command_status_sending);
    }

    /**
     * Draws the red error style of status type 2 with the given text; it does nothing if either
     * banner view is missing.
     */
    public final void displayCommandStatusForError(String error) {
        LinearLayout llCommandResponse = ((LinearLayout) getView().findViewById(R.id.llCommandResponse));
        TextView tvCommandResponse = ((TextView) getView().findViewById(R.id.tvCommandResponse));
        if (llCommandResponse != null && tvCommandResponse != null) {
            llCommandResponse.setBackgroundColor(getActivity().getResources().getColor(R.color.red));
            tvCommandResponse.setTextColor(getActivity().getResources().getColor(R.color.white_grey));
            llCommandResponse.setVisibility(View.VISIBLE);
            tvCommandResponse.setText(error);
        }
    }

    /**
     * Uses the cached phone id; the result may be null, which onStart treats as no notice.
     */
    public Boolean getDailerAppEnabled() {
        return ParentAppHelper.isDialerAppEnabled(getActivity(), phoneId);
    }

    public Boolean getMessagingAppEnabled() {
        return ParentAppHelper.getStoredMessengerApp(getActivity(), phoneId);
    }


    /**
     * True exactly when DemoUtils reports demo mode.
     */
    public boolean isVisiableDemoFloatingButton() {
        if (DemoUtils.isDemoMode(getActivity())) {
            return true;
        }
        return false;
    }

    /**
     * Only a MainActivity host has the demo button; with any other host this does nothing.
     */
    public void setMainActivityDemoFloatingButtonVisiable(boolean isShow) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setDemoFloatingButtonVisiable(isShow);
        }
    }

    /**
     * Binds the banner, notice and generating views by id; any id missing from a subclass layout
     * leaves that field null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        responseArea = (LinearLayout) view.findViewById(R.id.llCommandResponse);
        commandResponseText = (TextView) view.findViewById(R.id.tvCommandResponse);
        llNoDefaultApp = (LinearLayout) view.findViewById(R.id.llDefaultApp);
        tvNoDefaultAppMsg = (TextView) view.findViewById(R.id.tvDefaultAppMsg);
        llGeneratingReport = view.findViewById(R.id.llGeneratingReport);
        tvGenerating = (TextView) view.findViewById(R.id.tvGenerating);
        // The demo button's visibility is set on each view creation, so it follows demo mode
        // whenever a screen is built.
        setMainActivityDemoFloatingButtonVisiable(isVisiableDemoFloatingButton());
    }
}
