/*
 * Shows a help dialog whose title and message come from the arguments, with a custom view holding
 * an email button and a close control. The email button opens a chooser for an email addressed to
 * the support address from resources. If no app can handle it, a toast appears instead. Every
 * click dismisses the dialog.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

public class HowCanWeHelpDialogFragment extends DialogFragment implements View.OnClickListener {

    public static HowCanWeHelpDialogFragment newInstance(String title, String message) {
        HowCanWeHelpDialogFragment frag = new HowCanWeHelpDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    private static String TAG = HowCanWeHelpDialogFragment.class.getSimpleName();
    private TextView titleView;
    private TextView detailsView;

    private String viewTag;
    private String title;
    private String details;

    private Button buttonEmailUs;
    private View btnClose;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        title = getArguments().getString("title");
        details = getArguments().getString("message");

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        // The builder's title and message appear above the custom view set below.
        builder.setTitle(title);
        builder.setMessage(details);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_how_can_we_help, null);

        buttonEmailUs = view.findViewById(R.id.button_email_us);
        buttonEmailUs.setOnClickListener(this);
        btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        if (v == buttonEmailUs) {

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // EXTRA_EMAIL expects an array of recipient addresses; here there is one.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getActivity().getResources().getString(R.string.support_email_address)});
            // The "message/rfc822" type limits the choices to apps that handle email messages.
            emailIntent.setType("message/rfc822");

            try {
                // startActivity throws ActivityNotFoundException when nothing can handle the
                // intent; that case shows a short toast.
                startActivity(Intent.createChooser(emailIntent, getActivity().getString(R.string.email_us_intent_description)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.email_not_installed_prompt), Toast.LENGTH_SHORT).show();
            }
        }
        // Reached for both the email button and the close control, so the dialog closes after the
        // chooser is launched.
        dismiss();
    }
}
