/*
 * Builds a Material alert dialog with a title, a body text, a negative button and an optional
 * positive button. newInstance packs every value into the arguments Bundle, and onCreateDialog
 * reads them back into fields before inflating the custom view, so the fragment must be created
 * through newInstance. The click callbacks live only in fields set through the two setters. Each
 * button runs its callback, if one is set, and then dismisses the dialog.
 */
package com.teldelin.parentapp.fragment.reports.DialogFragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;

public class TitleContentWithPositiveButtonListenerDialog extends DialogFragment
{
    private boolean isHtmlContent;
    private String title, content, negativeButtonStr, positiveButtonStr, htmlUrl;
    /**
     * Callbacks for the positive and negative buttons. They are not stored in the arguments
     * Bundle, so a fragment the framework recreates from its arguments starts with both null, and
     * its buttons then only dismiss.
     */
    DialogInterface.OnClickListener listener, negativeButtonClickListener;

    public TitleContentWithPositiveButtonListenerDialog()
    {

    }

    /**
     * Plain-text variant that delegates with isHtml false and no URL.
     */
    public static TitleContentWithPositiveButtonListenerDialog newInstance(String title, String content, String negativeButtonStr, String positiveButtonStr)
    {
        return newInstance(title, content, negativeButtonStr, positiveButtonStr, false, null);
    }

    /**
     * Each parameter goes into the arguments Bundle under a string key that onCreateDialog reads
     * back by the same name; null strings are stored as they are.
     */
    public static TitleContentWithPositiveButtonListenerDialog newInstance(String title, String content, String negativeButtonStr, String positiveButtonStr, boolean isHtml, String htmlUrl)
    {
        TitleContentWithPositiveButtonListenerDialog fragment = new TitleContentWithPositiveButtonListenerDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("negativeButtonStr", negativeButtonStr);
        args.putString("positiveButtonStr", positiveButtonStr);
        args.putBoolean("isHtmlContent", isHtml);
        args.putString("htmlUrl", htmlUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // getArguments() is null when the fragment was built with the bare constructor, which
        // would make these reads throw. The keys must match those written in newInstance.
        title = getArguments().getString("title");
        content = getArguments().getString("content");
        negativeButtonStr = getArguments().getString("negativeButtonStr");
        positiveButtonStr = getArguments().getString("positiveButtonStr");
        isHtmlContent = getArguments().getBoolean("isHtmlContent");
        htmlUrl = getArguments().getString("htmlUrl");

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the builder, through setView, supplies the container
        // the view ends up in.
        View v = inflater.inflate(R.layout.sample_dialog, null);
        TextView contentTV;
        TextView titleTV = (TextView) v.findViewById(R.id.title_tv);
        titleTV.setText(title);
        contentTV = (TextView) v.findViewById(R.id.info_tv);
        contentTV.setText(content);

        // Tapping the body dismisses the dialog only when the TextView reports a selection.
        // getSelectionStart and getSelectionEnd return -1 when the text carries none, so a tap on
        // plain text leaves the dialog open. Any exception from the check or from dismiss is
        // swallowed.
        contentTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if(contentTV.getSelectionStart() != -1 && contentTV.getSelectionEnd() != -1)
                    {
                        dismiss();
                    }
                }
                catch(Exception e)
                {

                }
            }
        });

        // The negative button is registered unconditionally. Its optional callback runs first and
        // the dialog is dismissed afterwards.
        builder.setNegativeButton(negativeButtonStr, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(negativeButtonClickListener != null)
                {
                    negativeButtonClickListener.onClick(dialog, which);
                }

                // Any exception thrown by dismiss is caught and ignored, so the click handler
                // never propagates it.
                try
                {
                    dismiss();
                }
                catch(Exception e)
                {

                }
            }
        });

        // The positive button is added only when its text is neither null nor empty, so passing
        // null or "" yields a dialog with just the negative button.
        if(!TextUtils.isEmpty(positiveButtonStr))
        {
            builder.setPositiveButton(positiveButtonStr, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(listener != null)
                        listener.onClick(dialog, which);

                    try
                    {
                        dismiss();
                    }
                    catch(Exception e)
                    {

                    }
                }
            });
        }

        builder.setIcon(R.drawable.app_logo_without_label);
        builder.setView(v);

        return builder.create();
    }

    /**
     * Attaches urlSpan to the first occurrence of keywordText only. For example, content "Read the
     * terms" with keyword "terms" gives start 9 and end 14. If the keyword is absent, indexOf
     * yields -1 and setSpan rejects the range with an exception.
     */
    private void applySpan(SpannableString htmlSpan, String keywordText, ClickableSpan urlSpan)
    {
        int startIndex = htmlSpan.toString().indexOf(keywordText);
        htmlSpan.setSpan(urlSpan, startIndex, startIndex + keywordText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Must be set on each instance before the positive button is tapped; while it is null, the
     * button only dismisses.
     */
    public void setListener(DialogInterface.OnClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Called before the dismiss in the negative button handler; while it is null, that button only
     * dismisses.
     */
    public void setNegativeButtonClickListener(DialogInterface.OnClickListener negativeButtonClickListener)
    {
        this.negativeButtonClickListener = negativeButtonClickListener;
    }
}
