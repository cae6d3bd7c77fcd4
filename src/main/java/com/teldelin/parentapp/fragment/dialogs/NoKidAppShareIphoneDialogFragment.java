/*
 * Shows a two-button dialog from the noti_kid_permission_iphone layout and wires each button to a
 * listener the caller supplies. newInstance stores the listener array, onCreateDialog inflates the
 * layout into the inherited view field, then bindView finds both buttons and bindEvent attaches
 * the listeners.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

public class NoKidAppShareIphoneDialogFragment extends TwoContentButtonDialogFragment{

    protected MaterialButton btn1;
    protected MaterialButton btn2;

    public static NoKidAppShareIphoneDialogFragment newInstance(View.OnClickListener[] onButtonClick) {
        NoKidAppShareIphoneDialogFragment fragment = new NoKidAppShareIphoneDialogFragment();
        // Index 0 goes to btn_1 and index 1 to btn_2; the array must hold exactly two entries or
        // bindEvent dismisses the dialog.
        fragment.onButtonClick = onButtonClick;
        return  fragment;
    }

    @Override
    public void bindView() {
        super.bindView();
        btn1 = (MaterialButton)view.findViewById(R.id.btn_1);
        btn2 = (MaterialButton)view.findViewById(R.id.btn_2);
    }

    @Override
    public void bindEvent() {
        // A missing btn_1, or a listener array that is null or not of length two, closes the
        // dialog at once.
        if(btn1 == null || onButtonClick == null || onButtonClick.length != 2 ) {
            dismiss();
            return;
        }

        // A null entry leaves that button without a listener.
        if(onButtonClick[0] != null) {
            btn1.setOnClickListener(onButtonClick[0]);
        }
        if(onButtonClick[1] != null) {
            btn2.setOnClickListener(onButtonClick[1]);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity());
        view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        builder.setView(view);
        // bindView must run before bindEvent, since bindEvent reads the buttons that bindView
        // looks up.
        bindView();
        bindEvent();
        AlertDialog dialog = builder.create();
        return dialog;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lets a tap outside the dialog cancel it.
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);

    }
    @Override
    public int getLayout() {
        return R.layout.noti_kid_permission_iphone;
    }

}
