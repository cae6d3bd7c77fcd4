/*
 * Shows a Yes/No warning dialog asking whether to turn on detailed reports, and passes a Yes back
 * to the hosting activity instead of acting itself. onAttach binds the activity as an
 * OnDetailedReportsChangedListener. newInstance stores mode, phoneID, title, message and layout in
 * the arguments, and onCreateDialog builds the view from them and wires Yes to the listener. The
 * host activity must implement the interface, or attaching fails.
 */
package com.teldelin.parentapp.fragment.reports.DialogFragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

@Deprecated
public class EnableDetailedReportDialogFrag extends DialogFragment
{
    private static final String TAG = "EnableDetailedReportDialogFrag";

    /**
     * Set in onAttach; the Yes handler calls it, so it is always bound before a button can be
     * pressed.
     */
    private OnDetailedReportsChangedListener onDetailedReportsChangedListener;

    /**
     * Interface declaration for the call back of a containing activity
     * so we can pass data back.
     *
     */
    public interface OnDetailedReportsChangedListener
    {
        /**
         * Receives the phone ID from the arguments, the mode (0 or 1) and enable set to true;
         * acting on the request is left to the host.
         */
        public void onDetailedReportsChangeRequested( long phoneID, int mode, boolean enable);
    }

    private boolean reportEnabled;

    public static EnableDetailedReportDialogFrag newInstance(String title, String message, int layoutID, int mode, long phoneID )
    {
        EnableDetailedReportDialogFrag frag = new EnableDetailedReportDialogFrag();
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
    public void onAttach( Activity activity )
    {
        super.onAttach( activity );
        try
        {
            // Only the host activity is accepted as receiver. A failed cast is rethrown with a
            // message naming the activity and the required interface.
            onDetailedReportsChangedListener = (OnDetailedReportsChangedListener ) activity;
        }
        catch (ClassCastException e )
        {
            throw new ClassCastException( activity.toString( ) + "must implement OnDetailedReportsChangedListener" );
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder( getActivity( ) );
        // No closes the dialog without telling the host anything.
        builder.setNegativeButton(getResources().getString(R.string.text_No), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            }
        } );

        builder.setPositiveButton(getResources().getString(R.string.text_Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // Modes 0 and 1 each forward their own mode value. For any other mode, Yes makes
                // no call to the listener, and the dialog still closes after the click.
                if (getArguments().getInt("mode") == 0)
                {
                    onDetailedReportsChangedListener.onDetailedReportsChangeRequested( getArguments().getLong("phoneID"), 0, true);
                    dismiss();
                }

                if (getArguments().getInt("mode") == 1) {
                    onDetailedReportsChangedListener.onDetailedReportsChangeRequested(getArguments().getLong("phoneID"), 1, true);
                    dismiss();
                }
            }
        } );

        Bundle args = getArguments();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(args.getInt( "layoutID"), null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(args.getString("title"));
        ((TextView)view.findViewById(R.id.dialog_content)).setText(args.getString("message"));
        builder.setIcon(R.drawable.ic_warning_red_24dp);

        builder.setView(view);

        return builder.create();
    }
}
