/*
 * Shows a title, up to two lines of content and one labelled button, plus a close button added by
 * the dialog builder. bindView extends the inherited lookups with two content views. bindEvent
 * fills them inside a try block, so any failure while binding dismisses the dialog. The
 * three-content and title-with-content dialogs build on this class.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

public class TwoContentOneButtonDialogFragment extends TwoContentButtonDialogFragment {
    String[] contents;
    TextView tvContent1;
    TextView tvContent2;

    public static TwoContentOneButtonDialogFragment newInstance(String title, String[] contents, String[] btnString, View.OnClickListener[] onButtonClick) {
        TwoContentOneButtonDialogFragment twoContentOneButtonDialogFragment = new TwoContentOneButtonDialogFragment();
        twoContentOneButtonDialogFragment.title = title;
        twoContentOneButtonDialogFragment.btnString = btnString;
        twoContentOneButtonDialogFragment.contents = contents;
        twoContentOneButtonDialogFragment.onButtonClick = onButtonClick;
        return twoContentOneButtonDialogFragment;
    }

    @Override
    public void bindEvent() {
        try {
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            if (tvContent1 != null && contents != null) {
                if (contents.length > 0)
                    tvContent1.setText(contents[0]);
            }
            // Unlike the check above, contents is not null-tested here, so a null array throws and
            // the catch dismisses the dialog. The second line is set only for exactly two entries,
            // so three contents leave it unset.
            if (contents.length == 2) {
                if (tvContent2 != null) {
                    tvContent2.setText(contents[1]);
                }
            }
            // The button accepts a label array of any length. An empty btnString throws at index 0
            // and dismisses the dialog, while a null label or listener array hides the button and
            // keeps the dialog open.
            if (btn1 != null && btnString != null && onButtonClick != null) {
                btn1.setText(btnString[0]);
                if (onButtonClick[0] != null) btn1.setOnClickListener(onButtonClick[0]);
            } else {
                if (btn1 != null)
                    btn1.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            dismiss();
        }
    }

    @Override
    public void bindView() {
        // super.bindView resolves the title, message and buttons first.
        super.bindView();
        tvContent1 = view.findViewById(R.id.customDialogContentText1);
        tvContent2 = view.findViewById(R.id.customDialogContentText2);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder mBuilder = new MaterialAlertDialogBuilder(getActivity());
        view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        mBuilder.setView(view);
        bindView();
        bindEvent();
        // Added to the builder after bindEvent, independent of btn1; it closes the dialog on its
        // own.
        mBuilder.setNegativeButton(getActivity().getString(R.string.CLOSE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return mBuilder.create();
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_two_content_one_button;
    }
}
