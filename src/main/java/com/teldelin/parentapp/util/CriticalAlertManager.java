/*
 * Stores critical-alert settings per kid as JSON in the parrentapp preferences and shows them on
 * the alert configuration screen. saveCriticalAlerts and loadCriticalAlerts share the key made of
 * the kid phone id plus "_criticalAlertsSetting", so a saved response is read back under the same
 * id. bindCriticalAlerts sets ten category switches and one inbound-monitoring checkbox from a
 * response without firing their change listeners. updateStatus, called on the shared instance,
 * needs setActivity first, and either shows a refreshing status bar or hands status handling to
 * the open AlertConfigFragment.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.AlertConfigFragment;
import com.teldelin.parentapp.vo.CriticalAlertsVo;
import com.teldelin.parentapp.vo.RefreshCriticalAlertResponse;

public class CriticalAlertManager extends BaseAppHelper {
    private Activity activity;
    /**
     * Shared instance; updateStatus works on the activity stored here, so an activity set from one
     * screen stays in place for later callers.
     */
    public static CriticalAlertManager instance = new CriticalAlertManager();

    public static CriticalAlertManager getInstance() {
        return instance;
    }

    /**
     * For phone id 7 this reads "7_criticalAlertsSetting"; a missing entry or a null context gives
     * null.
     */
    public static RefreshCriticalAlertResponse loadCriticalAlerts(Context context, long phoneId) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            String jsonString = prefs.getString(phoneId + "_criticalAlertsSetting", "");
            if (jsonString.length() > 0) {
                Gson gson = new Gson();
                return gson.fromJson(jsonString, RefreshCriticalAlertResponse.class);
            }
        }
        return null;
    }

    /**
     * The listener is removed before setChecked and restored afterwards, so loading stored values
     * does not look like a user toggle. Reversing that order would fire the listener for every
     * control that is bound.
     */
    private static void setCheckBoxSilently(CheckBox cb, boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(isChecked);
        cb.setOnCheckedChangeListener(listener);
    }

    /**
     * Same sequence as setCheckBoxSilently (detach, set, reattach), applied to switches.
     */
    private static void setSwitchSilently(SwitchCompat sw, boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(isChecked);
        sw.setOnCheckedChangeListener(listener);
    }

    public static void saveCriticalAlerts(Context context, RefreshCriticalAlertResponse refreshCriticalAlertResponse) {
        // Stays 0 when the response carries no kid id. A value of 0 also blocks the write below,
        // so settings are only stored under a nonzero id.
        Long kidPhoneId = 0L;
        if (context != null && refreshCriticalAlertResponse != null) {
            if (refreshCriticalAlertResponse.getKidPhoneId() != null) {
                kidPhoneId = AppUtils.parseLongSafe(refreshCriticalAlertResponse.getKidPhoneId());
            }
            if (kidPhoneId != 0) {
                Gson gson = new Gson();
                String jsonString = gson.toJson(refreshCriticalAlertResponse);
                SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(kidPhoneId + "_criticalAlertsSetting", jsonString);
                editor.apply();
            }
        }
    }

    /**
     * Shows the status bar with the refreshing text, and returns without changes when the current
     * layout lacks either view.
     */
    private static final void showEmptyState(Activity activity) {
        LinearLayout listStausView = (LinearLayout) activity.findViewById(R.id.listStausView);
        TextView txtStutaus = (TextView) activity.findViewById(R.id.txtStutaus);
        if (listStausView == null || txtStutaus == null) {
            return;
        }
        listStausView.setBackgroundColor(activity.getResources().getColor(R.color.status_view_bk_color));
        txtStutaus.setTextColor(activity.getResources().getColor(R.color.list_text_color));
        listStausView.setVisibility(View.VISIBLE);
        txtStutaus.setText(R.string.refreshing);
    }

    /**
     * Only the checked state is set here, and the listener passed in is the one reattached to
     * every control. When the response has no data, the controls keep whatever state they already
     * had.
     */
    public static void bindCriticalAlerts(final AlertConfigFragment fragment, final RefreshCriticalAlertResponse response, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        LinearLayout criticalAlertsOneResp = activity.findViewById(R.id.criticalAlertsOneResp);
        LinearLayout criticalAlertsTwoResp = activity.findViewById(R.id.criticalAlertsTwoResp);
        SwitchCompat suicideSwitch = activity.findViewById(R.id.suicideSwitch);
        SwitchCompat pregnancySwitch = activity.findViewById(R.id.pregnancySwitch);
        SwitchCompat bullyingSwitch = activity.findViewById(R.id.bullyingSwitch);
        SwitchCompat violenceSwitch = activity.findViewById(R.id.violenceSwitch);
        SwitchCompat drugAbuseSwitch = activity.findViewById(R.id.drugAbuseSwitch);
        SwitchCompat sexSwitch = activity.findViewById(R.id.sexSwitch);
        SwitchCompat love_talkSwitch = activity.findViewById(R.id.love_talkSwitch);
        SwitchCompat profanitySwitch = activity.findViewById(R.id.profanitySwitch);
        SwitchCompat depressionSwitch = activity.findViewById(R.id.depressionSwitch);
        SwitchCompat predatorSwitch = activity.findViewById(R.id.predatorSwitch);
        LinearLayout criticalAlertsThreeResp = activity.findViewById(R.id.criticalAlertsThreeResp);
        CheckBox monitor_inbound_checkBox = (CheckBox) activity.findViewById(R.id.monitor_inbound_checkBox);
        CriticalAlertsVo data = response.getData();
        if (data != null) {
            setSwitchSilently(suicideSwitch, data.isSuicideAlertEnabled(), onCheckedChangeListener);
            setSwitchSilently(pregnancySwitch, data.isPregnancyAlertEnabled(), onCheckedChangeListener);
            setSwitchSilently(bullyingSwitch, data.isBullyingAlertEnabled(), onCheckedChangeListener);
            setSwitchSilently(violenceSwitch, data.isViolenceAlertEnabled(), onCheckedChangeListener);
            setSwitchSilently(drugAbuseSwitch, data.isDrugAbuseAlertEnabled(), onCheckedChangeListener);
            setSwitchSilently(sexSwitch, data.isSexTalkAlertEnabled(), onCheckedChangeListener);
            setSwitchSilently(love_talkSwitch, data.isLoveTalkAlertEnabled(), onCheckedChangeListener);
            setSwitchSilently(profanitySwitch, data.isProfanityAlertEnabled(), onCheckedChangeListener);
            setSwitchSilently(depressionSwitch, data.isDepressionAlertEnabled(), onCheckedChangeListener);
            setSwitchSilently(predatorSwitch, data.isPredatorAlertEnabled(), onCheckedChangeListener);

            // The checkbox is unchecked only when all ten inbound flags are off; any single
            // inbound flag turns it on. For example, if only the predator inbound flag is true,
            // the box is checked.
            if (!data.isSuicideAlertInboundEnabled() && !data.isBullyingAlertInboundEnabled() && !data.isPregnancyAlertInboundEnabled()
                    && !data.isViolenceAlertInboundEnabled() && !data.isDrugAbuseAlertInboundEnabled() && !data.isSexTalkAlertInboundEnabled()
                    && !data.isLoveTalkAlertInboundEnabled() && !data.isProfanityAlertInboundEnabled() && !data.isDepressionAlertInboundEnabled() && !data.isPredatorAlertInboundEnabled()
            ) {
                setCheckBoxSilently(monitor_inbound_checkBox, false, onCheckedChangeListener);
            } else {
                setCheckBoxSilently(monitor_inbound_checkBox, true, onCheckedChangeListener);
            }
        }

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * When mustSend is true, the send-status check is skipped and the call always takes the
     * fragment path.
     */
    public void updateStatus(Long kidPhoneId, boolean mustSend) {
        TextView txtStutaus = (TextView) activity.findViewById(R.id.txtStutaus);
        LinearLayout listStausView = (LinearLayout) activity.findViewById(R.id.listStausView);
        if (txtStutaus == null || listStausView == null) {
            return;
        }
        ParentAppHelper parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.setActivity(activity);
        // When the call is not forced and ParentAppHelper reports a status change for this kid
        // under the critical-alert key, the screen shows the refreshing state instead of the
        // command status.
        if (!mustSend && ParentAppHelper.getSendStatusChange(activity, kidPhoneId, "_criticalAlertSendStatus")) {
            showEmptyState(activity);
        } else {
            if (activity != null && activity instanceof MainActivity) {
                // Status handling is handed on only while an AlertConfigFragment is the tracked
                // current fragment; otherwise nothing is shown.
                Fragment existingFragment = ParentAppHelper.currentFragment;
                if (existingFragment instanceof AlertConfigFragment) {
                    ((AlertConfigFragment) existingFragment).commonHandleCommandStatus(kidPhoneId, 0, mustSend);
                }
            }
        }
    }

}
