/*
 * Bottom sheet that shows every alert tag type as a two-column grid of buttons, plus a separate
 * default-type button; tapping one broadcasts that type locally under ON_SELECTED_TAG and closes
 * the sheet. newInstance sets the mode, current tag id and title before the dialog is built.
 * bindView finds the views, and bindEvent fills and wires them, with setUpAlertTypeButton shared
 * by the adapter and the default button. onCreateDialog makes the sheet open fully expanded.
 */
package com.teldelin.parentapp.fragment.dialogs.alerttag;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.util.AlertTagUtils;

import java.util.ArrayList;

import decoration.SpaceItemDecoration;

public class UserChooseTagBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    RecyclerView rvTag;
    Button btnFeedback;
    Button btnNoAlert;
    /**
     * Id of the tag currently applied, or null. When it is set, the button with this id is tinted
     * soft grey and the others white; in non-alert mode it also decides whether the revert button
     * shows.
     */
    Integer selectedTagAlertId;
    /**
     * Type sent by the send-feedback button; it stays null when no id was passed, and that button
     * then does nothing.
     */
    AlertTagType selectedAlertTagType;
    Integer titleResId;
    /**
     * True labels the default button as no alert; false relabels it as a revert to the default.
     */
    boolean isAlert = true;

    /**
     * Action of the local broadcast that carries the chosen AlertTagType in the extra
     * alertTagType; receivers must register for it with LocalBroadcastManager.
     */
    public final static String ON_SELECTED_TAG = "ON_SELECTED_TAG";

    AlertTagTypeAdatper mAlertTagTypeAdatper;

    /**
     * Adapter over the given list, which it keeps without copying; each row inflates one tag
     * button and hands it to setUpAlertTypeButton for its label, highlight and click action.
     */
    public class AlertTagTypeAdatper extends RecyclerView.Adapter<AlertTagTypeAdatper.ViewHolder> {

        private LayoutInflater mInflater;
        ArrayList<AlertTagType> mData;

        // data is passed into the constructor
        AlertTagTypeAdatper(Context context, ArrayList<AlertTagType> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            MaterialButton btnAlertTagType;
            ViewHolder(View itemView) {
                super(itemView);
                btnAlertTagType = itemView.findViewById(R.id.btn_tag_type);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.item_alert_tag_type_button, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            setUpAlertTypeButton(holder.btnAlertTagType, getItem(position));
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mData.size();
        }

        AlertTagType getItem(int id) {
            return mData.get(id);
        }

    }


    public static UserChooseTagBottomSheetDialogFragment newInstance(boolean isAlert, Integer alertTagId, Integer titleResId) {
        UserChooseTagBottomSheetDialogFragment fragment = new UserChooseTagBottomSheetDialogFragment();
        fragment.isAlert = isAlert;
        fragment.selectedTagAlertId = alertTagId;
        // A positive id is looked up in AlertTagUtils.alertTagTypes, while zero or a negative id
        // maps to the default type: 3 looks up entry 3, and 0 gives the default.
        if (alertTagId != null) {
            if (alertTagId > 0) {
                fragment.selectedAlertTagType = AlertTagUtils.alertTagTypes.get(alertTagId);
            } else {
                fragment.selectedAlertTagType = AlertTagUtils.getDefaultAlertTagType();
            }
        }

        fragment.titleResId = titleResId;

        return fragment;
    }


    @Override
    public void bindEvent() {

        contentView.findViewById(R.id.iv_close).setOnClickListener(this);

        contentView.findViewById(R.id.tv_send_feedback).setOnClickListener(this);

        // The default button reuses the same setup as the grid buttons, so it too broadcasts and
        // dismisses on tap.
        setUpAlertTypeButton(btnNoAlert, AlertTagUtils.getDefaultAlertTagType());

        if (!isAlert) {
            btnNoAlert.setText(getActivity().getString(R.string.revert_alert_tag_to_default));
            // In revert mode the button appears only when a tag is already set, since with no
            // selected id there is nothing to revert.
            btnNoAlert.setVisibility(selectedTagAlertId == null? View.GONE: View.VISIBLE);

        } else {
            btnNoAlert.setText(getActivity().getString(R.string.no_alert));
        }

        if (getActivity() != null) {
            try {
            TextView tvTitle = contentView.findViewById(R.id.tv_tag_message);
            tvTitle.setText(getActivity().getString(titleResId));
            } catch (Exception exception) {

            }
        }

        GridLayoutManager linearLayoutManager= new GridLayoutManager(getActivity(),2);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        rvTag.setLayoutManager(linearLayoutManager);
        rvTag.addItemDecoration(new SpaceItemDecoration(10,2));

        mAlertTagTypeAdatper = new AlertTagTypeAdatper(getActivity(), AlertTagUtils.getAllAlertTagTypes());
        rvTag.setAdapter(mAlertTagTypeAdatper);

        // btnFeedback is the same tv_send_feedback view that got this fragment as listener above.
        // This call replaces that listener, so the view sends selectedAlertTagType instead of just
        // dismissing, and it ignores the tap when no type was preselected.
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (selectedAlertTagType != null) {
                        Intent intent = new Intent(ON_SELECTED_TAG);

                        intent.putExtra("alertTagType", selectedAlertTagType);

                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                        dismissAllowingStateLoss();

                    }
                }
            }
        });
    }

    @Override
    public void bindView() {
        // These fields stay null until the base class calls this, which it does before bindEvent.
        rvTag = contentView.findViewById(R.id.rv_tag_type);
        btnNoAlert = contentView.findViewById(R.id.bt_no_alert);
        btnFeedback = contentView.findViewById(R.id.tv_send_feedback);
    }

    @Override
    public int getLayout() {
        return R.layout.bottom_sheet_user_choose_tag;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                // Looked up when the dialog is shown, once its view hierarchy exists;
                // design_bottom_sheet is the container BottomSheetDialog wraps the content in.
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

                behavior.setHideable(true);
                // Expanding on show opens the sheet at full height rather than its peek height,
                // and hideable lets a downward drag dismiss it.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    public void setUpAlertTypeButton(Button alertButton, AlertTagType alertTagType) {

        // Returns early without labeling or wiring the button when the fragment is not attached to
        // an activity.
        if (getActivity() == null || getActivity().getResources() == null) {
            return;
        }

        if (selectedTagAlertId != null) {
            // No tint is applied when no tag id was given, so every button keeps its layout
            // background.
            AlertTagUtils.tintBackground(alertButton, (alertTagType.getId() == selectedTagAlertId ) ? R.color.colorSoftGrey : R.color.colorWhite);
        }

        alertButton.setText(alertTagType.getStringResId());


        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // The listener captures the type passed in, so each button broadcasts its own
                    // type; the toast and dismissal happen only while attached to an activity.
                    Intent intent = new Intent(ON_SELECTED_TAG);

                    intent.putExtra("alertTagType", alertTagType);

                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    Toast.makeText(getActivity(), getActivity().getString(R.string.alert_tag_setting_changed), Toast.LENGTH_LONG).show();

                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
