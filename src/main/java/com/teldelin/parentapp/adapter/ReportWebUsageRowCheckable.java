/*
 * Shows a three-line web usage report row: a title, an optional subtitle and a URL, with a tinted
 * icon. setViewElements binds the four child views, decides the subtitle's visibility and
 * typeface, tints the icon and writes the texts. setChecked recolors the cached text views, so
 * setViewElements must run first. Checking switches to a HighlightColor background with white_grey
 * text, unchecking to transparent with FontColor text. toggle flips only the flag.
 */
package com.teldelin.parentapp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.teldelin.parentapp.R;

/**
 * Linear Layout with 3 lines for our web usage report data
 */
public class ReportWebUsageRowCheckable extends LinearLayout implements Checkable {

    private View rowView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView urlView;
    private ImageView iconView;

    private Context context;

    private boolean checked;

    public ReportWebUsageRowCheckable(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    /**
     * isChecked() - Checkable methods, override to return checked
     * @return boolean (checked)
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * setChecked - overridden with additional logic to handle state
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (isChecked()) {
            // Looks up report_web_usage_row_checkable on each call; the cast requires it to be a
            // ReportWebUsageRowCheckable.
            rowView = (ReportWebUsageRowCheckable) findViewById(R.id.report_web_usage_row_checkable);
            rowView.setBackgroundColor(context.getResources().getColor(R.color.HighlightColor));
            titleView.setTextColor(context.getResources().getColor(R.color.white_grey));
            subtitleView.setTextColor(context.getResources().getColor(R.color.white_grey));
            urlView.setTextColor(context.getResources().getColor(R.color.white_grey));
        } else {
            rowView = (ReportWebUsageRowCheckable) findViewById(R.id.report_web_usage_row_checkable);
            rowView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            titleView.setTextColor(context.getResources().getColor(R.color.FontColor));
            subtitleView.setTextColor(context.getResources().getColor(R.color.FontColor));
            urlView.setTextColor(context.getResources().getColor(R.color.FontColor));
        }
    }

    /**
     * toggle() - Checkable methods, override to toggle the check
     */
    @Override
    public void toggle() {
        checked = !checked;
    }

    public void setViewElements(boolean bold, String title, String detail, String url, int iconColor) {
        titleView = findViewById(R.id.report_web_row_title);
        subtitleView = findViewById(R.id.report_web_row_subtitle);
        urlView = findViewById(R.id.report_web_row_url);
        iconView = findViewById(R.id.report_web_row_icon);

        // bold hides the subtitle whatever detail holds; otherwise the subtitle shows only when
        // detail is not null. Example: bold false with detail null gives a hidden subtitle, while
        // bold false with detail "x" shows it in normal type. In the bold case only the title and
        // URL become bold.
        if (bold) {
            titleView.setTypeface(null, Typeface.BOLD);
            urlView.setTypeface(null, Typeface.BOLD);
            subtitleView.setVisibility(View.GONE);
        } else {
            titleView.setTypeface(null, Typeface.NORMAL);
            urlView.setTypeface(null, Typeface.NORMAL);
            if (detail == null) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setTypeface(null, Typeface.NORMAL);
            }
        }

        // Set icon tint from property
        ViewCompat.setBackgroundTintList(iconView, ColorStateList.valueOf(iconColor));

        // Set title text
        titleView.setText(title);

        // A null detail clears the subtitle to an empty string, so text from an earlier call does
        // not remain.
        if (detail != null) {
            subtitleView.setText(detail);
        } else {
            subtitleView.setText("");
        }

        urlView.setText(url);
    }
}
