/*
 * Holds one call log report row with a title, a detail line and a tinted icon, highlighted when
 * checked. setViewElements binds the views by their report_call ids, sets the texts and tint, and
 * makes both texts bold or normal. setChecked then reads the cached title and detail views, so it
 * needs setViewElements to have run. Only the background changes with the checked state,
 * HighlightColor against transparent, because the text color is colorOnBackground in both
 * branches.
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
 * Checkable linear layout to hold our call log report usage (2 line)
 */
public class ReportCallUsageRowCheckable extends LinearLayout implements Checkable {

    private View rowView;
    private TextView titleView;
    private TextView detailView;
    private ImageView iconView;

    private Context context;

    private boolean checked;

    public ReportCallUsageRowCheckable(Context context, AttributeSet attrs) {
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
            // Searches for report_call_usage_row on each call; the cast means that id must belong
            // to a ReportCallUsageRowCheckable.
            rowView = (ReportCallUsageRowCheckable) findViewById(R.id.report_call_usage_row);
            rowView.setBackgroundColor(context.getResources().getColor(R.color.HighlightColor));
            titleView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
            detailView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
        } else {
            rowView = (ReportCallUsageRowCheckable) findViewById(R.id.report_call_usage_row);
            rowView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            titleView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
            detailView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
        }
    }

    /**
     * toggle() - Checkable methods, override to toggle the check
     */
    @Override
    public void toggle() {
        checked = !checked;
    }

    /**
     * Each call finds the three child views again before writing to them. The tint is one
     * ColorStateList built from the iconColor value, so the icon looks the same in every state.
     * bold applies to both lines together.
     */
    public void setViewElements(boolean bold, String title, String detail, int iconColor) {
        titleView = findViewById(R.id.report_call_row_title);
        detailView = findViewById(R.id.report_call_row_detail);
        iconView = findViewById(R.id.report_call_row_icon);

        titleView.setText(title);
        detailView.setText(detail);

        // Set icon tint from property
        ViewCompat.setBackgroundTintList(iconView, ColorStateList.valueOf(iconColor));

        if (bold) {
            titleView.setTypeface(null, Typeface.BOLD);
            detailView.setTypeface(null, Typeface.BOLD);
        } else {
            titleView.setTypeface(null, Typeface.NORMAL);
            detailView.setTypeface(null, Typeface.NORMAL);
        }
    }
}
