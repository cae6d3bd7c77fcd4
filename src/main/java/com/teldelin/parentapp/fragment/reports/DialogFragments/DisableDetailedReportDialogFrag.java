/*
 * Shows a warning dialog whose title, message and layout come from the arguments set by
 * newInstance. In mode 1, its OK button turns off detailed call collection for a phone and starts
 * a background update of the report settings. The arguments bundle is the only state:
 * onCreateDialog reads mode, phoneID, layoutID, title and message back from it, so an instance
 * must be made through newInstance before it is shown.
 */
package com.teldelin.parentapp.fragment.reports.DialogFragments;

import app.report.ReportHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.UpdateReportPhoneUsageSettingAsyncTask;
import com.teldelin.parentapp.util.ParentAppHelper;

@Deprecated
public class DisableDetailedReportDialogFrag extends DialogFragment
{
    private static final String TAG = "DisableDetailedReportDialogFrag";

    /**
     * Every value goes into the arguments bundle rather than fields, so it survives the framework
     * recreating the fragment. Mode 0 makes OK only close the dialog; mode 1 makes OK disable the
     * setting.
     */
    public static DisableDetailedReportDialogFrag newInstance(String title, String message, int layoutID, int mode, long phoneID )
    {
        DisableDetailedReportDialogFrag frag = new DisableDetailedReportDialogFrag();
        Bundle args = new Bundle( );
        args.putInt( "mode", mode );
        args.putString( "title", title );
        args.putString( "message", message );
        args.putInt( "layoutID", layoutID );
        args.putLong( "phoneID",phoneID);
        frag.setArguments( args );
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder( getActivity( ) );
        // The listener is empty, so this button only closes the dialog, as an alert dialog does
        // after any button click.
        builder.setNegativeButton(getResources().getString(R.string.text_disable), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            }
        } );

        builder.setPositiveButton(getResources().getString(R.string.text_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                if (getArguments().getInt("mode") == 0)
                {
                    dismiss();
                }

                if (getArguments().getInt("mode") == 1) {
                    // The setting is written for the phone ID from the arguments, while the task
                    // on the next line is given the phone currently selected in ParentAppHelper.
                    ReportHelper.setCollectDetailedCall2( getActivity( ), getArguments( ).getLong( "phoneID" ), false );
                    new UpdateReportPhoneUsageSettingAsyncTask( getActivity( ), ParentAppHelper.getSelectedPhoneId( getActivity( ) ),1 ).execute( );
                    dismiss( );
                }
            }
        } );

        Bundle args = getArguments();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout must contain views with ids dialog_title and dialog_content, or the casts and
        // setText calls below fail.
        View view = inflater.inflate(args.getInt( "layoutID"), null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(args.getString("title"));
        ((TextView)view.findViewById(R.id.dialog_content)).setText(args.getString("message"));
        builder.setIcon(R.drawable.ic_warning_red_24dp);

        builder.setView(view);

        return builder.create();
    }
}
