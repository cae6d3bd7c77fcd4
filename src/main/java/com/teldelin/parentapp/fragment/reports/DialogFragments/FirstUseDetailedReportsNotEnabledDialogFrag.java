/*
 * Shows a first-use notice saying that detailed reports are not fully enabled, and offers to open
 * the report preferences screen. newInstance stores the device ID and the call and SMS flags in
 * the arguments. onCreateDialog reads them back, builds the message from the flags that are off,
 * and wires Yes to push a ReportPreferencesFragment into the activity's fragment container. Not
 * now simply closes the dialog.
 */
package com.teldelin.parentapp.fragment.reports.DialogFragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.reports.ReportPreferencesFragment;
import com.teldelin.parentapp.util.ParentAppHelper;

public class FirstUseDetailedReportsNotEnabledDialogFrag extends DialogFragment
{
    private static final String TAG = "FirstUseDetailedReportsNotEnabledDialogFrag";

    /**
     * These three fields are filled from the arguments at the start of onCreateDialog; the two
     * flags decide which sentences the message contains.
     */
    private long deviceID;
    private boolean reportCallsEnabled;
    private boolean reportSMSEnabled;

    public static FirstUseDetailedReportsNotEnabledDialogFrag newInstance(long deviceID, boolean reportCallsEnabled, boolean reportSMSEnabled )
    {
        FirstUseDetailedReportsNotEnabledDialogFrag frag = new FirstUseDetailedReportsNotEnabledDialogFrag();
        Bundle args = new Bundle( );
        args.putBoolean( "calls", reportCallsEnabled);
        args.putBoolean( "sms", reportSMSEnabled);
        args.putLong( "deviceID",deviceID);
        frag.setArguments( args );
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        deviceID = args.getLong("deviceID");

        reportCallsEnabled = args.getBoolean("calls");
        reportSMSEnabled = args.getBoolean("sms");


        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder( getActivity( ) );
        builder.setNegativeButton(getResources().getString(R.string.text_notnow), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dismiss();
            }
        } );

        builder.setPositiveButton(getResources().getString(R.string.text_Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // Yes adds the preferences screen on top of the current content in
                // fragment_container. The transaction goes on the back stack, so Back returns to
                // the screen that showed this dialog.
                ReportPreferencesFragment f = new ReportPreferencesFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.add(R.id.fragment_container, f);
                fragmentTransaction.addToBackStack("FRAG_TAG_REPORTS_PREFERENCES");
                // commitAllowingStateLoss lets the commit proceed even after the activity has
                // saved its state, at the cost that this transaction can be lost if the activity
                // is later restored.
                fragmentTransaction.commitAllowingStateLoss();
                // Records the new fragment in the static ParentAppHelper.currentFragment field,
                // which is state shared across the app.
                ParentAppHelper.currentFragment = f;

                dismiss();
            }
        } );


        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout here is fixed rather than taken from the arguments; it must contain
        // dialog_title and dialog_content views.
        View view = inflater.inflate(R.layout.dialog_generic_ok_button_without_header, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.text_fringeNotification);

        TextView tvContent = ((TextView)view.findViewById(R.id.dialog_content));

        // The message is built as: intro, blank line, one or two flag-dependent sentences, blank
        // line, then the question.
        StringBuilder content = new StringBuilder();
        content.append(getResources().getString(R.string.text_reportFringeFirstTimeDetail));
        content.append("\n\n");

        // There are three cases. With calls false and sms false, the set-both sentence is
        // appended, then the SMS sentence on a new line. With calls false and sms true, only the
        // set-both sentence is appended. With calls true, only the SMS sentence is appended,
        // whatever the sms flag is.
        if ( reportCallsEnabled==false && reportSMSEnabled == false)
        {
            content.append(getResources().getString(R.string.text_reportFringeSetBothToDetailed));
            content.append("\n");
            content.append(getResources().getString(R.string.txt_reportFringeEnabledSMS));
        } else if ( reportCallsEnabled==false )
        {
            content.append(getResources().getString(R.string.text_reportFringeSetBothToDetailed));
        } else
        {
            content.append(getResources().getString(R.string.txt_reportFringeEnabledSMS));
        }
        content.append("\n\n");
        content.append(getResources().getString(R.string.text_reportFringeFirstTimeQuestion));
        tvContent.setText(content.toString());
        builder.setIcon(R.drawable.ic_warning_red_24dp);

        builder.setView(view);

        return builder.create();
    }
}
