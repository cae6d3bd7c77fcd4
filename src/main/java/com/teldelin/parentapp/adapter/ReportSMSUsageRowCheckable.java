/*
 * Shows one SMS log report row with a title, a detail line and a tinted icon, and highlights the
 * row when checked. setViewElements finds the report_sms title and detail views and the
 * report_row_icon view, passes the title through ParentAppHelper.formatAppNames before showing it,
 * tints the icon and sets bold or normal type. setChecked swaps the background between
 * HighlightColor and transparent and keeps both texts colorOnBackground. Its null checks let it
 * run before setViewElements, leaving the texts uncolored until then.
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
import com.teldelin.parentapp.util.ParentAppHelper;

/**
 * Checkable linear layout to hold our sms log report usage (2 line)
 */
public class ReportSMSUsageRowCheckable extends LinearLayout implements Checkable {

    private View rowView;
    private TextView titleView;
    private TextView detailView;
    private ImageView iconView;

    private Context context;

    private boolean checked;

    public ReportSMSUsageRowCheckable(Context context, AttributeSet attrs) {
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
            // Looks up report_sms_usage_row on each call, and that view must be a
            // ReportSMSUsageRowCheckable for the cast to succeed. Unlike the text views, this
            // lookup has no null check.
            rowView = (ReportSMSUsageRowCheckable) findViewById(R.id.report_sms_usage_row);
            rowView.setBackgroundColor(context.getResources().getColor(R.color.HighlightColor));
            if (titleView != null) titleView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
            if (detailView != null) detailView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
        } else {
            rowView = (ReportSMSUsageRowCheckable) findViewById(R.id.report_sms_usage_row);
            rowView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            if (titleView != null) titleView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
            if (detailView != null) detailView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
        }
    }

    /**
     * toggle() - Checkable methods, override to toggle the check
     */
    @Override
    public void toggle() {
        checked = !checked;
    }

    public void setViewElements(boolean bold, String title, String detail, int iconColor) {
        titleView = findViewById(R.id.report_sms_row_title);
        detailView = findViewById(R.id.report_sms_row_detail);
        iconView = findViewById(R.id.report_row_icon);

        // Only the title goes through formatAppNames with the context; the detail is shown as
        // given.
        titleView.setText(ParentAppHelper.formatAppNames(context, title));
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
