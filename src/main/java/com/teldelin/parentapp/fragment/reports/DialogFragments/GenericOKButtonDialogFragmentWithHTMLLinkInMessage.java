/*
 * Shows a warning dialog with one OK button, whose message is loaded from a string resource and
 * has its web addresses turned into tappable links. newInstance stores the title, message and
 * layout IDs in the arguments. onCreateDialog inflates the layout and linkifies the message, and
 * onCreateView keeps outside taps from cancelling the dialog.
 */
package com.teldelin.parentapp.fragment.reports.DialogFragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

public class GenericOKButtonDialogFragmentWithHTMLLinkInMessage extends DialogFragment
{
    public static GenericOKButtonDialogFragmentWithHTMLLinkInMessage newInstance( int titleStringID, int messageStringID, int layoutID  )
    {
        GenericOKButtonDialogFragmentWithHTMLLinkInMessage frag = new GenericOKButtonDialogFragmentWithHTMLLinkInMessage( );
        Bundle args = new Bundle( );
        args.putInt( "titleStringID", titleStringID );
        args.putInt( "messageStringID", messageStringID );
        args.putInt( "layoutID", layoutID );
        frag.setArguments( args );

        return frag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity( ) );

        builder.setPositiveButton(getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dismiss( );
            }
        } );

        Bundle args = getArguments();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The inflated layout must contain dialog_title and dialog_content views, or the casts and
        // setText calls fail.
        View view = inflater.inflate(args.getInt( "layoutID"), null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getString(args.getInt("titleStringID")));

        TextView messageTV =(TextView)view.findViewById(R.id.dialog_content);

        // The message is wrapped in a SpannableString so Linkify can attach URL spans in place.
        // Only WEB_URLS are matched, so e-mail addresses and phone numbers stay plain text.
        SpannableString message = new SpannableString(getString(args.getInt("messageStringID" )));
        Linkify.addLinks(message, Linkify.WEB_URLS);
        messageTV.setText(message);
        // Without LinkMovementMethod the spans would be drawn as links, but tapping them would not
        // open anything.
        messageTV.setMovementMethod( LinkMovementMethod.getInstance());

        builder.setIcon(R.drawable.ic_warning_red_24dp);

        builder.setView(view);

        return builder.create();
    }


    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getDialog is null when the fragment is not shown as a dialog. Otherwise outside taps no
        // longer cancel it, while the back key still can.
        if (getDialog( ) != null)
        {
            getDialog( ).setCanceledOnTouchOutside(false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
