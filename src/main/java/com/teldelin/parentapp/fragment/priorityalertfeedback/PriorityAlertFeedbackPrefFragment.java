/*
 * Shows two switches that turn feedback prompts and daily reminders on or off for the currently
 * selected phone, storing each choice as a boolean preference. onViewCreated reads the phone id,
 * creates the preferences helper, attaches this fragment as listener to both switches, and then
 * restores their states. onCheckedChanged writes each change back under the same key and updates
 * the switch's spoken description. Keys are the phone id followed by a fixed suffix, so every
 * phone keeps its own pair of settings.
 */
package com.teldelin.parentapp.fragment.priorityalertfeedback;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.ParentAppHelper;

public class PriorityAlertFeedbackPrefFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    AppPreferences mPreferenceManager;
    SwitchMaterial scFeedbackPrompt;
    SwitchMaterial scFeedbackRemainder;
    /**
     * Prefix for both preference keys; if it is null, string concatenation produces keys starting
     * with "null".
     */
    Long phoneID;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The sender is matched by identity to decide which preference key and which label apply.
        if (buttonView == scFeedbackPrompt) {
            mPreferenceManager.putBoolean(phoneID + "_FEEDBACK_PROMPT_KEY", isChecked);
            // Fills the enabled or disabled format string with the switch's label, so
            // accessibility services announce both the setting and its state.
            scFeedbackPrompt.setContentDescription(getActivity().getString(isChecked ? R.string.alt_enabled_switch : R.string.alt_disabled_switch,
                    getActivity().getString(R.string.priority_alert_feedback_prompt)));
        } else if (buttonView == scFeedbackRemainder) {
            mPreferenceManager.putBoolean(phoneID + "_FEEDBACK_REMAINDER_KEY", isChecked);
            scFeedbackRemainder.setContentDescription(getActivity().getString(isChecked ? R.string.alt_enabled_switch : R.string.alt_disabled_switch,
                    getActivity().getString(R.string.priority_alert_daily_reminder)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_priority_alert_feedback_pref, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        phoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
        mPreferenceManager = new AppPreferences(view.getContext());
        scFeedbackPrompt = (SwitchMaterial) view.findViewById(R.id.scFeedbackPrompt);
        scFeedbackPrompt.setOnCheckedChangeListener(this);
        scFeedbackRemainder = (SwitchMaterial) view.findViewById(R.id.scFeedbackRemainder);
        scFeedbackRemainder.setOnCheckedChangeListener(this);

        // A missing preference reads as true, so both options start enabled. Listeners are
        // attached first, so if this changes the switch from its layout state, onCheckedChanged
        // runs and stores the value just read.
        scFeedbackPrompt.setChecked(mPreferenceManager.getBooleanWithDefault(phoneID + "_FEEDBACK_PROMPT_KEY", true));
        scFeedbackPrompt.setContentDescription(getActivity().getString(scFeedbackPrompt.isChecked() ? R.string.alt_enabled_switch : R.string.alt_disabled_switch,
                getActivity().getString(R.string.priority_alert_feedback_prompt)));
        scFeedbackRemainder.setChecked(mPreferenceManager.getBooleanWithDefault(phoneID + "_FEEDBACK_REMAINDER_KEY", true));
        scFeedbackRemainder.setContentDescription(getActivity().getString(scFeedbackRemainder.isChecked() ? R.string.alt_enabled_switch : R.string.alt_disabled_switch,
                getActivity().getString(R.string.priority_alert_daily_reminder)));
    }

}
