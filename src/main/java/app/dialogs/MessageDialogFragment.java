/*
 * Fills a message dialog from its arguments and reports button presses. bindEvent copies the
 * arguments written by newInstance into fields and sets the views that bindView found. onClick
 * tells the ButtonCallback which button was pressed and then dismisses the dialog.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.ThreeButtonDialogFragment;

/**
 * Two-button message dialog. The bundle built in newInstance supplies the title, content and both
 * button labels.
 */
public class MessageDialogFragment extends ThreeButtonDialogFragment {
    public MessageDialogFragment() {
    }

    TextView leftButton;
    TextView rightButton;

    TextView titleView;
    TextView contentView;

    String title;
    String content;

    String leftButtonText;
    String rightButtonText;

    /**
     * Optional; clicks still dismiss the dialog when it is null.
     */
    ButtonCallback callback;

    public static MessageDialogFragment newInstance(String title, String content, String leftText, String rightText) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("left", leftText);
        args.putString("right", rightText);


        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    public void setCallback(ButtonCallback callback) {
        this.callback = callback;
    }


    @Override
    public void bindEvent() {

        if (getArguments() != null) {
            if (getArguments().containsKey("title")) {
                title = getArguments().getString("title");
            }
            if (getArguments().containsKey("content")) {
                content = getArguments().getString("content");
            }

            if (getArguments().containsKey("left")) {
                leftButtonText = getArguments().getString("left");
            }

            if (getArguments().containsKey("right")) {
                rightButtonText = getArguments().getString("right", null);
            }
        }

        // replace removes every period, not only the trailing one, so "Done. Saved." becomes "Done
        // Saved".
        if (title.endsWith(".")) {
            titleView.setText(title.replace(".", ""));
        } else
            titleView.setText(title);
        contentView.setText(content);

        // An empty or missing label hides the button with INVISIBLE, which keeps its layout space,
        // and sets no click listener on it.
        if (!TextUtils.isEmpty(leftButtonText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftButtonText);
            leftButton.setOnClickListener(this);
        } else {
            leftButton.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightButtonText);
            rightButton.setOnClickListener(this);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bindView() {
        leftButton = (TextView) view.findViewById(R.id.txvLeft);
        // The right-hand button is the view with id txvCenter.
        rightButton = (TextView) view.findViewById(R.id.txvCenter);

        titleView = (TextView) view.findViewById(R.id.txvTitle);
        contentView = (TextView) view.findViewById(R.id.txvContent);
    }

    @Override
    public int getLayout() {
        return R.layout.dialog_message;
    }

    @Override
    public void onClick(View v) {
        // The left button reports true and the right button reports false; both then dismiss, with
        // or without a callback.
        if (v == leftButton) {
            if (callback != null) {
                callback.onCompleted(true);
            }

            dismiss();
        } else if (v == rightButton) {
            if (callback != null) {
                callback.onCompleted(false);
            }

            dismiss();
        }
    }

    /**
     * isLeft is true for the left button and false for the right button.
     */
    public interface ButtonCallback {
        public void onCompleted(boolean isLeft);
    }
}
