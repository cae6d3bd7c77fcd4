/*
 * Builds a Material alert dialog from an inflated layout with a title, a message and three
 * buttons, and serves as the base that the two-button and content dialogs extend. onCreateDialog
 * inflates getLayout(), then calls bindView to look up the widgets and bindEvent to fill them, so
 * subclasses change the dialog by overriding these three methods. Text, button labels and
 * listeners come from fields set by newInstance. When the button data is incomplete, bindEvent
 * dismisses the dialog instead of showing it.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.SupportEmailHelper;

import java.util.Date;

public class ThreeButtonDialogFragment extends DialogFragment implements View.OnClickListener {
    private static String TAG = "ThreeButtonDialogFragment";
    protected View view;
    String title;
    protected TextView tvTitle;
    String message;
    /**
     * Passed only to SupportEmailHelper, together with the message and the current time.
     */
    Integer commandStatus;
    /**
     * A null value skips the support link step in bindEvent entirely.
     */
    Long kidPhoneId;
    protected TextView tvMessage;
    String[] btnString;
    View.OnClickListener[] onButtonClick;
    protected MaterialButton btn1;
    protected MaterialButton btn2;
    protected MaterialButton btn3;

    /**
     * Values are stored in plain fields rather than the arguments Bundle, so an instance recreated
     * by the system through the no-argument constructor has them null, and bindEvent then
     * dismisses it.
     */
    public static ThreeButtonDialogFragment newInstance(String title, String message, Long kidPhoneId, Integer commandStatus, String[] btnString, View.OnClickListener[] onButtonClick) {
        ThreeButtonDialogFragment threeButtonDialogFragment = new ThreeButtonDialogFragment();
        threeButtonDialogFragment.title = title;
        threeButtonDialogFragment.message = message;
        threeButtonDialogFragment.commandStatus = commandStatus;
        threeButtonDialogFragment.kidPhoneId = kidPhoneId;
        threeButtonDialogFragment.btnString = btnString;
        threeButtonDialogFragment.onButtonClick = onButtonClick;
        return threeButtonDialogFragment;
    }

    /**
     * Must run after bindView, since tvTitle and tvMessage are used without null checks. An empty
     * or null title hides the title view rather than leaving blank space.
     */
    public void bindEvent() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvMessage.setText(message);
        // Both arrays must hold exactly three entries; with two labels, for example, the check
        // fails and the dialog is dismissed. A null listener entry leaves that button without a
        // listener from this code.
        if (btn1 != null && btnString != null && onButtonClick != null && btnString.length == 3 && onButtonClick.length == 3) {
            btn1.setText(btnString[0]);
            btn2.setText(btnString[1]);
            btn3.setText(btnString[2]);
            if (onButtonClick[0] != null) btn1.setOnClickListener(onButtonClick[0]);
            if (onButtonClick[1] != null) btn2.setOnClickListener(onButtonClick[1]);
            if (onButtonClick[2] != null) btn3.setOnClickListener(onButtonClick[2]);

            // The support link is only considered when a kidPhoneId was given and the inflated
            // layout contains tvHelp.
            if (kidPhoneId == null || view == null || view.findViewById(R.id.tvHelp) == null)
                return;
            Boolean visible = SupportEmailHelper.showSupportEmailLink(getActivity(), view, kidPhoneId, message, commandStatus, new Date().getTime());
            // Any non-null result from the helper, true or false, leads to the margin change; only
            // a null result or a missing layout skips it. The margin call passes 16dp converted to
            // pixels for its first three values and 0 for the last.
            if (getActivity() != null && visible != null && view.findViewById(R.id.parentCommandQueueLayout) != null) {
                ParentAppHelper.setViewMargins(view.findViewById(R.id.parentCommandQueueLayout), ParentAppHelper.dpToPx(16, getActivity()), ParentAppHelper.dpToPx(16, getActivity()), ParentAppHelper.dpToPx(16, getActivity()), 0);
            }
        } else {
            dismiss();
        }
    }

    /**
     * tvMessage is looked up under the id parentCommandQueueLayout, the same view whose margins
     * bindEvent may adjust. Subclasses call this first and then replace or add lookups.
     */
    public void bindView() {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvMessage = view.findViewById(R.id.parentCommandQueueLayout);
        btn1 = view.findViewById(R.id.btn1);
        btn2 = view.findViewById(R.id.btn2);
        btn3 = view.findViewById(R.id.btn3);
    }

    /**
     * Dismisses the dialog for any view on which this fragment is registered as the listener.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    public int getLayout() {
        return R.layout.dialog_three_button;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder mBuilder = new MaterialAlertDialogBuilder(getActivity());
        // Inflated with a null parent because the builder's dialog hosts the view. bindView must
        // come after this line so that view is already set.
        view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        mBuilder.setView(view);
        bindView();
        bindEvent();
        return mBuilder.create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside touches do not cancel the dialog. getDialog() is usable here because a
        // DialogFragment creates its dialog before onCreateView runs.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
