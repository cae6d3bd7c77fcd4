/*
 * Extends the two-content, one-button dialog with a third content line in its own layout, keeping
 * the close button that the inherited onCreateDialog adds. bindView adds the third text view to
 * the lookups inherited through the class chain, and bindEvent fills up to three content lines and
 * one button.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldelin.parentapp.R;

public class ThreeContentOneButtonDialogFragment extends TwoContentOneButtonDialogFragment {
    String[] contents;
    TextView tvContent3;

    public static ThreeContentOneButtonDialogFragment newInstance(String title, String[] contents, String[] btnString, View.OnClickListener[] onButtonClick) {
        ThreeContentOneButtonDialogFragment threeContentOneButtonDialogFragment = new ThreeContentOneButtonDialogFragment();
        threeContentOneButtonDialogFragment.title = title;
        threeContentOneButtonDialogFragment.btnString = btnString;
        threeContentOneButtonDialogFragment.contents = contents;
        threeContentOneButtonDialogFragment.onButtonClick = onButtonClick;
        return threeContentOneButtonDialogFragment;
    }

    @Override
    public void bindEvent() {
        // Any exception while binding, such as an empty btnString array read at index 0, dismisses
        // the dialog.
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
            if (tvContent2 != null && contents != null) {
                if (contents.length > 1)
                    tvContent2.setText(contents[1]);
            }
            // The third line is set only when exactly three contents are given; with four, for
            // example, only the first two lines are filled.
            if (tvContent3 != null && contents != null) {
                if (contents.length == 3)
                    tvContent3.setText(contents[2]);
            }
            // When labels or listeners are missing, the single button is hidden instead of
            // dismissing the dialog. Only btnString[0] and onButtonClick[0] are read.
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
        // The parent chain finds the title, message, buttons and first two content views before
        // the third is added.
        super.bindView();
        tvContent3 = view.findViewById(R.id.customDialogContentText3);
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_three_content_one_button;
    }
}
