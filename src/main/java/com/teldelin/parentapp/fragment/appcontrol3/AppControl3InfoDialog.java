/*
 * Builds a Material alert dialog with an OK button, a neutral button and a custom title and
 * message view, set in Roboto fonts loaded from assets. Both buttons forward to the parent
 * fragment, which is cast to AppControl3ParentFragment at click time. OK calls
 * onDialogPositiveClick, and the neutral button calls onDialogNegativeClick. Touches outside the
 * dialog do not cancel it.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

public class AppControl3InfoDialog extends DialogFragment {

    private final String TAG = AppControl3InfoDialog.class.getSimpleName();

    /**
     * Assigned on each click from getParentFragment, not in onAttach. The dialog therefore has to
     * be shown as a child of an AppControl3ParentFragment.
     */
    private AppControl3InfoDialogListener listener;

    // Implemented by the parent fragment to receive the button clicks
    public interface AppControl3InfoDialogListener {
        public void onDialogPositiveClick();
        public void onDialogNegativeClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        // Add action buttons
        builder.setPositiveButton(getResources().getString(R.string.button_ok_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Send the positive button event back to the parent fragment
                try {
                    // A parent of any other type fails this cast, and the error is rethrown as a
                    // ClassCastException with a fixed message.
                    listener = (AppControl3ParentFragment) getParentFragment();
                    listener.onDialogPositiveClick();
                } catch (ClassCastException e) {
                    throw new ClassCastException("Must implement AppControl3InfoDialogListener");
                }
            }
        });
        builder.setNeutralButton(getResources().getString(R.string.app_control_info_neutral), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Send the neutral button event back to the parent fragment
                try {
                    listener = (AppControl3ParentFragment) getParentFragment();
                    listener.onDialogNegativeClick();
                } catch (ClassCastException e) {
                    throw new ClassCastException("Must implement AppControl3InfoDialogListener");
                }
            }
        });

        // Every build loads both typefaces from assets. createFromAsset throws if either font file
        // is absent.
        final Typeface myBoldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        final Typeface myFontTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");

        // Inflated with no parent, because the builder installs it as the dialog's content through
        // setView.
        View viewDialog = (getActivity().getLayoutInflater()).inflate(getResources().getLayout(R.layout.dialog_title_content), null);

        TextView titleTextView = (TextView) viewDialog.findViewById(R.id.app_name_text);
        titleTextView.setText(getResources().getString(R.string.app_control_info_title));
        titleTextView.setTypeface(myBoldTypeface);

        TextView messageTextView = (TextView) viewDialog.findViewById(R.id.message_text);
        messageTextView.setText(getResources().getString(R.string.app_control_info_message));
        messageTextView.setTypeface(myFontTypeface);

        builder.setView(viewDialog);
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The dialog already exists here because onCreateDialog has run. Only canceling by an
            // outside touch is switched off.
            getDialog().setCanceledOnTouchOutside(false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
