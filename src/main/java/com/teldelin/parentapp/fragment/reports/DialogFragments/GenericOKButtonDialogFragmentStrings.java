/*
 * Shows a warning dialog with a single OK button, with title and message passed as plain strings
 * and the layout as an ID, all kept in the arguments. onCreateDialog keeps the message view in a
 * field so updateMessage can change the text later. Tapping the message closes the dialog only
 * when text in it is selected. onCreateView stops taps outside from cancelling the dialog.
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

public class GenericOKButtonDialogFragmentStrings extends DialogFragment
{
    private static final String TAG = "GenericOKButtonDialogFragmentStrings";

    private TextView tvMessage;

    /**
     * A shortcut for plain messages: it delegates with is_html false and a null page name.
     */
    public static GenericOKButtonDialogFragmentStrings newInstance(String title, String message, int layoutID  )
    {
        return newInstance( title, message, layoutID, false, null );
    }

    /**
     * All five values are stored in the arguments; the page name is kept under the key htmlUrl.
     */
    public static GenericOKButtonDialogFragmentStrings newInstance(String title, String message, int layoutID, boolean is_html, String htmlPageName )
    {
        GenericOKButtonDialogFragmentStrings frag = new GenericOKButtonDialogFragmentStrings();
        Bundle args = new Bundle( );
        args.putString( "title", title );
        args.putString( "message", message );
        args.putInt( "layoutID", layoutID );
        args.putBoolean("is_html", is_html );
        args.putString("htmlUrl", htmlPageName );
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
                // Dismisses only while the activity exists and is neither finishing nor destroyed.
                // Any exception from dismiss is swallowed, so a late click on a closing screen has
                // no effect.
                if ( getActivity() != null && !getActivity().isFinishing( )
                        && !getActivity().isDestroyed())
                {
                    try {
                        dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        } );

        Bundle args = getArguments();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(args.getInt( "layoutID"), null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(args.getString("title"));

        tvMessage =(TextView)view.findViewById(R.id.dialog_content);
        tvMessage.setText(args.getString("message"));

        // A tap closes the dialog only when the TextView reports a selection. With no selection
        // both ends are -1, so the tap is ignored; exceptions are swallowed.
        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if ( tvMessage.getSelectionStart() != -1 && tvMessage.getSelectionEnd() != -1 )
                    {
                       dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });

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
        // getDialog is null when the fragment is not shown as a dialog, hence the check. Outside
        // taps stop cancelling the dialog, but the back key is unaffected.
        if (getDialog( ) != null)
        {
            getDialog( ).setCanceledOnTouchOutside(false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    public void updateMessage( String newMessage )
    {
        // Ignored before onCreateDialog, since tvMessage is still null then.
        if ( tvMessage != null )
        {
            tvMessage.setText( newMessage );
        }
    }
}
