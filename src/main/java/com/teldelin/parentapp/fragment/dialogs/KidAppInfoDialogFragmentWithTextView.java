/*
 * Shows a one-button info dialog with a title, a version line and a message, all taken from the
 * arguments under "title", "version" and "message". The version line joins the localized version
 * label, a space and the version name.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

public class KidAppInfoDialogFragmentWithTextView extends DialogFragment {

    public static KidAppInfoDialogFragmentWithTextView newInstance(String title, String version, String message) {
        KidAppInfoDialogFragmentWithTextView frag = new KidAppInfoDialogFragmentWithTextView();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("version", version);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(getActivity());
        // The empty listener still closes the dialog, since AlertDialog buttons dismiss by
        // default.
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
        String verName = bundle.getString("version");
        // Example: a label "Version" and version name "2.1" give "Version 2.1"; a missing version
        // key gives the text "null" through string concatenation.
        version.setText(getActivity().getResources().getString(R.string.about_version_string) + " " + verName);

        TextView message = (TextView) view.findViewById(R.id.tv_message);
        message.setText(bundle.getString("message"));

        alertDialogBuilder.setView(view);

        return alertDialogBuilder.create();
    }
}
