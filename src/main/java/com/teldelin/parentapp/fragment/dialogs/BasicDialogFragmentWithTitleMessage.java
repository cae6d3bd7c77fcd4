/*
 * Shows a one-button alert whose custom view carries a title and a message chosen by the caller.
 * newInstance stores both strings in the fragment arguments under "title" and "message".
 * onCreateDialog reads them back from that bundle when the framework builds the dialog, so nothing
 * is kept in fields.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

public class BasicDialogFragmentWithTitleMessage extends BaseParentDialogFragment {

    public static BasicDialogFragmentWithTitleMessage newInstance(String title, String message) {
        final BasicDialogFragmentWithTitleMessage frag = new BasicDialogFragmentWithTitleMessage();
        // Using the arguments bundle, not fields, means the framework restores the strings when it
        // re-creates the fragment.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity());
        // The listener does nothing, but an AlertDialog button closes its dialog by default, so
        // "OK" simply dismisses it.
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        Bundle bundle = this.getArguments();

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_custom_title_message, null);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(bundle.getString("title"));

        TextView version = (TextView) view.findViewById(R.id.tv_version);
        // GONE hides the version row and removes its space, because this dialog has no version to
        // show.
        version.setVisibility(View.GONE);

        TextView message = (TextView) view.findViewById(R.id.tv_message);
        message.setText(bundle.getString("message"));

        alertDialogBuilder.setView(view);

        return alertDialogBuilder.create();
    }
}
