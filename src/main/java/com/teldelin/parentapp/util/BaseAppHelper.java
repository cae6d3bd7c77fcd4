/*
 * Colours an activity's command status strip from a command response and, for some outcomes,
 * schedules follow-up UI work. applyCommandStatusStyle finds the status area and text in the given
 * activity and picks background and text colours by the response's status code. It may post
 * delayed runnables that re-check a per-phone preference flag, read through isPrefFlagSet, or open
 * a feedback prompt. After colouring, a red background decides whether tapping the strip sends the
 * status text and code to the current fragment's error display. The context field is a plain
 * holder with a getter and setter.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;

import java.util.Date;

public abstract class BaseAppHelper {

    protected Context context;

    public Context getContext()
    {
        return this.context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Reads a boolean from the private "parrentapp" preference file. The key is the phone id
     * concatenated with the suffix: phone 42 and "_appControlSendStatus" give
     * "42_appControlSendStatus". A null activity or a key never written yields false. A null
     * phoneId is concatenated as the text "null".
     */
    public static boolean isPrefFlagSet(final Activity activity, final Long phoneId, final String prefFlagConstStr) {
        if (activity == null) {
            return false;
        }
        final SharedPreferences prefs = activity.getSharedPreferences("parrentapp", Activity
                .MODE_PRIVATE);
        return prefs.getBoolean((phoneId + prefFlagConstStr), false);
    }

    /**
     * Both activity and response's command info are dereferenced before any null check, so neither
     * may be null. The only early exits are a layout lacking either status view and the group
     * app-control case whose flag is already set. isWaitForUpdateEnable gates every delayed
     * runnable.
     */
    protected static void applyCommandStatusStyle(final Activity activity, final GcmCommandParentResponse response, boolean isWaitForUpdateEnable) {
        // The activity is registered with the ParentAppHelper singleton first, so this happens
        // even when the method then returns because the views are missing.
        ParentAppHelper.getInstance().setActivity(activity);

        final LinearLayout statusLayout = (LinearLayout)activity.findViewById(R.id.command_status_area);
        final TextView statusText = (TextView)activity.findViewById(R.id.statusText);

        // Activities whose layout has no status strip get no styling, which lets any screen call
        // this helper.
        if(statusLayout == null || statusText == null){
            return;
        }

        // A null status shows the waiting text on the waiting green. The click handler is neither
        // cleared nor set here, because the reset and red check live in the else block.
        if (response.getCommandInfo().getStatus() == null) {
            statusText.setText(activity.getResources().getString(R.string.string_waiting));
            statusText
                    .setTextColor(activity.getResources().getColor(R.color.darkslategray));
            statusLayout.setBackgroundColor(activity.getResources().getColor(
                    R.color.status_waiting_green));
        } else {
            // Codes 0, 1, 13 and 12 only recolour and leave the text as the caller set it: 0 uses
            // whitesmoke, the other three the waiting green.
            if (response.getCommandInfo().getStatus() == 0) {
                statusLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.whitesmoke));
                statusText
                        .setTextColor(activity.getResources().getColor(R.color.darkslategray));
            } else if (response.getCommandInfo().getStatus() == 1) {
                statusLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.status_waiting_green));
                statusText
                        .setTextColor(activity.getResources().getColor(R.color.darkslategray));
            } else if (response.getCommandInfo().getStatus() == 13) {
                statusLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.status_waiting_green));
                statusText
                        .setTextColor(activity.getResources().getColor(R.color.darkslategray));
            } else if (response.getCommandInfo().getStatus() == 12) {
                statusLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.status_waiting_green));
                statusText
                        .setTextColor(activity.getResources().getColor(R.color.darkslategray));
            } else if (response.getCommandInfo().getStatus() == 2) {
                // Command type 180 with status 2 checks whether the account was converted to a
                // group, and then keys its flag by the command's own phone id.
                if (response.getCommandInfo().getCommandType() == 180) {
                    if (AppControlHelper.isConvertedToGroup(activity)) {
                        final Long phoneId = Long.valueOf(response.getCommandInfo().getPhoneId());
                        // With the send-status flag already set, the method returns before
                        // colouring, before the feedback prompt and before the click handler
                        // reset, so the strip keeps its previous look.
                        if (isPrefFlagSet(activity, phoneId, "_appControlSendStatus")) {
                            return;
                        }
                        statusLayout.setBackgroundColor(activity.getResources().getColor(
                                R.color.status_lightskyblue));
                        statusText.setTextColor(activity.getResources().getColor(R.color
                                .white));

                        if (isWaitForUpdateEnable) {
                            // new Handler() binds to the calling thread's looper, so this must run
                            // on a looper thread such as the main thread. After 5000 ms the
                            // runnable re-reads the selected phone and the flag. It updates the
                            // group-child view only if that phone is still selected and the flag
                            // is still unset.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ParentAppHelper.getSelectedPhoneId(activity).equals(phoneId) && !isPrefFlagSet(activity,
                                            phoneId, "_appControlSendStatus")) {
                                        ParentAppHelper.updateViewVisibility(activity, phoneId,
                                               "_appControlSendStatus",
                                                R.id.tvGroupChild);
                                    }
                                }
                            }, 5000);
                        }
                    } else {
                        statusLayout.setBackgroundColor(activity.getResources().getColor(
                                R.color.status_in_progress));
                        statusText.setTextColor(activity.getResources().getColor(R.color
                                .white));
                    }
                } else if (response.getCommandInfo().getStatus() == 4) {
                    statusLayout.setBackgroundColor(activity.getResources().getColor(
                            R.color.err_status_red));
                    statusText.setTextColor(activity.getResources().getColor(R.color
                            .white));
                } else if (response.getCommandInfo().getStatus() == 44) {
                    statusLayout.setBackgroundColor(activity.getResources().getColor(
                            R.color.err_status_red));
                    statusText.setTextColor(activity.getResources().getColor(R.color
                            .white));
                } else {
                    statusLayout.setBackgroundColor(activity.getResources().getColor(
                            R.color.status_in_progress));
                    statusText.setTextColor(activity.getResources().getColor(R.color
                            .white));
                }

                // Every status-2 path that gets here schedules the feedback prompt 500 ms later
                // when waiting is enabled. The instanceof check skips activities that cannot host
                // support fragments.
                if (isWaitForUpdateEnable) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null && activity instanceof FragmentActivity) {
                                ParentAppHelper.showFeedbackPrompt((FragmentActivity) activity);
                            }
                        }
                    }, 500);
                }
            } else if (response.getCommandInfo().getStatus() == 3) {
                // Code 3 only turns the strip red. Codes 30, 31, 32 and the one parsed from "-3"
                // also open an alert built from the response's phone id, status code and
                // description.
                statusLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.err_status_red));
                statusText.setTextColor(activity.getResources().getColor(R.color.white));
            } else if (response.getCommandInfo().getStatus() == AppUtils.parseIntSafe("-3")) {
                statusLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.err_status_red));
                statusText.setTextColor(activity.getResources().getColor(R.color.white));
                ParentAppHelper.showEmptyAlertDialog(activity, response.getPhoneId(), response
                        .getCommandInfo().getStatus(), response.getCommandInfo().getDescription());
            } else if (response.getCommandInfo().getStatus() == 30) {
                statusLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.err_status_red));
                statusText.setTextColor(activity.getResources().getColor(R.color.white));
                ParentAppHelper.showEmptyAlertDialog(activity, response.getPhoneId(), response
                        .getCommandInfo().getStatus(), response.getCommandInfo().getDescription());
            } else if (response.getCommandInfo().getStatus() == 31) {
                statusLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.err_status_red));
                statusText.setTextColor(activity.getResources().getColor(R.color.white));
                ParentAppHelper.showEmptyAlertDialog(activity, response.getPhoneId(), response
                        .getCommandInfo().getStatus(), response.getCommandInfo().getDescription());
            } else if (response.getCommandInfo().getStatus() == 32) {
                statusLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.err_status_red));
                statusText.setTextColor(activity.getResources().getColor(R.color.white));
                ParentAppHelper.showEmptyAlertDialog(activity, response.getPhoneId(), response
                        .getCommandInfo().getStatus(), response.getCommandInfo().getDescription());
            } else if (response.getCommandInfo().getStatus() == 4 || response.getCommandInfo().getStatus() == 44) {
                statusLayout.setBackgroundColor(activity.getResources().getColor(
                        R.color.err_status_red));
                statusText.setTextColor(activity.getResources().getColor(R.color.white));
            }

            // Each pass clears any earlier listener, so a strip that is no longer red stops
            // opening the error view. Red is detected by comparing the ColorDrawable colour with
            // err_status_red, so a branch only gets the click behaviour by setting exactly that
            // colour.
            statusLayout.setOnClickListener(null);
            if(((ColorDrawable)statusLayout.getBackground()).getColor() == activity.getResources().getColor(
                    R.color.err_status_red))
            {
                // The listener reads currentFragment again at click time. It passes the command's
                // execution time when one is present, otherwise the click time in milliseconds.
                if(ParentAppHelper.currentFragment instanceof BaseParentFragment){
                    statusLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseParentFragment)ParentAppHelper.currentFragment).showErrorMessage(statusText.getText()
                                    .toString(), response.getCommandInfo().getStatus(), (response
                                    .getCommandInfo() != null && response
                                    .getCommandInfo().getExecutionTime() != null) ? (response.getCommandInfo().getExecutionTime()) :
                                    new Date().getTime());
                        }
                    });
                }
            }
        }
    }
}
