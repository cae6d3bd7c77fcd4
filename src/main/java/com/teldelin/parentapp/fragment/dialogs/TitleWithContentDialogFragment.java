/*
 * Shows a dialog with only a title and one block of content text, in its own layout. bindView
 * replaces the inherited lookups entirely, so the button and content fields stay null. bindEvent
 * only sets the title and the content. The dialog still gets the close button added by the
 * inherited onCreateDialog.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.text.TextUtils;
import android.view.View;

import com.teldelin.parentapp.R;

public class TitleWithContentDialogFragment extends TwoContentOneButtonDialogFragment {
    String content;

    public static TitleWithContentDialogFragment newInstance(String title, String content) {
        TitleWithContentDialogFragment titleWithContentDialogFragment = new TitleWithContentDialogFragment();
        titleWithContentDialogFragment.title = title;
        titleWithContentDialogFragment.content = content;
        return titleWithContentDialogFragment;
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
            // An empty or null content leaves whatever text the layout already defines.
            if (tvMessage != null && !TextUtils.isEmpty(content)) {
                tvMessage.setText(content);
            }
        } catch (Exception e) {
            // Any failure while binding, such as a missing title view, dismisses the dialog.
            dismiss();
        }
    }

    @Override
    public void bindView() {
        tvTitle = view.findViewById(R.id.tvTitle);
        // Only these two views are looked up; super.bindView is not called, so the button fields
        // stay null.
        tvMessage = view.findViewById(R.id.tvContent_TitleWithContent);
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_title_with_content;
    }
}
