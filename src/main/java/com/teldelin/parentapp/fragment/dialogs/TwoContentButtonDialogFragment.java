/*
 * Adapts the three-button dialog to a two-button layout with a title, and adds a dialog-level
 * cancel button. It reuses the parent's lookups, then points tvTitle at this layout's own title
 * view. It requires exactly two labels and two listeners and otherwise dismisses. Subclasses build
 * on it for dialogs that show content text.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

public class TwoContentButtonDialogFragment extends ThreeButtonDialogFragment implements View.OnClickListener {
    private static String TAG = "TwoContentButtonDialogFragment";

    public static TwoContentButtonDialogFragment newInstance(String title, String[] btnString, View.OnClickListener[] onButtonClick) {
        TwoContentButtonDialogFragment twoContentOneButtonDialogFragment = new TwoContentButtonDialogFragment();
        twoContentOneButtonDialogFragment.title = title;
        twoContentOneButtonDialogFragment.btnString = btnString;
        twoContentOneButtonDialogFragment.onButtonClick = onButtonClick;
        return twoContentOneButtonDialogFragment;
    }

    @Override
    public void bindEvent() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // Example: labels {"Yes","No"} with two listeners pass the check, while three labels fail
        // it and the dialog is dismissed. The message view is not filled here.
        if (btn1 != null && btnString != null && onButtonClick != null && btnString.length == 2 && onButtonClick.length == 2) {
            btn1.setText(btnString[0]);
            btn2.setText(btnString[1]);
            if (onButtonClick[0] != null) btn1.setOnClickListener(onButtonClick[0]);
            if (onButtonClick[1] != null) btn2.setOnClickListener(onButtonClick[1]);
        } else {
            dismiss();
        }
    }

    @Override
    public void bindView() {
        // The parent lookups run first so that the title lookup below replaces theirs.
        super.bindView();
        tvTitle = view.findViewById(R.id.tvTitle_TwoContentOneButton);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder mBuilder = new MaterialAlertDialogBuilder(getActivity());
        view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        mBuilder.setView(view);
        // bindView must run before bindEvent, which uses tvTitle without a null check.
        bindView();
        bindEvent();
        // This cancel button belongs to the builder, separate from btn1 and btn2, and closes the
        // dialog on its own.
        mBuilder.setNegativeButton(getActivity().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return mBuilder.create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_two_content_two_button;
    }
}
