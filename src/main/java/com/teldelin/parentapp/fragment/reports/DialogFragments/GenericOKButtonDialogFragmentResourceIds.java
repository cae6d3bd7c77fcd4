/*
 * Shows a warning dialog with a single OK button. Its title and message come as string resource
 * IDs and its layout as a layout ID, all from the arguments set by newInstance. onCreateDialog
 * keeps the message view in a field so updateMessage can replace the text while the dialog is
 * open, and onCreateView stops taps outside the dialog from cancelling it.
 */
package com.teldelin.parentapp.fragment.reports.DialogFragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

public class GenericOKButtonDialogFragmentResourceIds extends DialogFragment
{
    private static final String TAG = "GenericOKButtonDialogFragmentResourceIds";

    /**
     * Stays null until onCreateDialog runs; updateMessage checks for this.
     */
    private TextView tvMessage;

    public static GenericOKButtonDialogFragmentResourceIds newInstance(int titleStringID, int messageStringID, int layoutID  )
    {
        GenericOKButtonDialogFragmentResourceIds frag = new GenericOKButtonDialogFragmentResourceIds();
        Bundle args = new Bundle( );
        args.putInt( "titleStringID", titleStringID);
        args.putInt( "messageStringID", messageStringID );
        args.putInt( "layoutID", layoutID );
        frag.setArguments( args );
        return frag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder( getActivity( ) );

        builder.setPositiveButton(getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dismiss( );
            }
        } );

        Bundle args = getArguments();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(args.getInt( "layoutID"), null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getString(args.getInt("titleStringID")));

        tvMessage =(TextView)view.findViewById(R.id.dialog_content);
        tvMessage.setText(args.getInt("messageStringID"));

        builder.setIcon(R.drawable.ic_warning_red_24dp);

        builder.setView(view);

        return builder.create();
    }


    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getDialog is null when the fragment is not shown as a dialog, hence the check. Only
        // outside taps are blocked; the back key can still cancel.
        if (getDialog( ) != null)
        {
            getDialog( ).setCanceledOnTouchOutside(false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    public void updateMessage( String newMessage )
    {
        // A call made before onCreateDialog has no view to update and is ignored.
        if ( tvMessage != null )
        {
            tvMessage.setText( newMessage );
        }
    }
}
