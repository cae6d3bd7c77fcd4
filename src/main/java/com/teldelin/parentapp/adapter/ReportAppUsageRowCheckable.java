/*
 * Checkable two-line report row for app usage, with a tinted icon. setViewElements looks up the
 * title, detail and icon views, fills the texts, tints the icon and picks bold or normal type. It
 * must run before setChecked, which recolors the cached title and detail views. Checking only
 * swaps the row background between HighlightColor and transparent, since both states give the
 * texts colorOnBackground. toggle flips only the flag.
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

public class ReportAppUsageRowCheckable extends LinearLayout implements Checkable {

    private View rowView;
    private TextView titleView;
    private TextView detailView;
    private ImageView iconView;

    private Context context;

    private boolean checked;

    public ReportAppUsageRowCheckable(Context context, AttributeSet attrs) {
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
            // Looks up report_app_usage_row on each call; the cast requires that view to be a
            // ReportAppUsageRowCheckable.
            rowView = (ReportAppUsageRowCheckable) findViewById(R.id.report_app_usage_row);
            rowView.setBackgroundColor(context.getResources().getColor(R.color.HighlightColor));
            titleView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
            detailView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
        } else {
            rowView = (ReportAppUsageRowCheckable) findViewById(R.id.report_app_usage_row);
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
     * changeColor only switches both texts between bold and normal; colors are left to setChecked.
     * iconColor is a color value, not a resource id, because it goes straight into
     * ColorStateList.valueOf, which gives the icon background the same tint in every state.
     */
    public void setViewElements(boolean changeColor, String title, String detail, int iconColor) {
        titleView = findViewById(R.id.report_app_row_title);
        detailView = findViewById(R.id.report_app_row_detail);
        iconView = findViewById(R.id.report_row_icon);

        titleView.setText(title);
        detailView.setText(detail);

        // Set icon tint from property
        ViewCompat.setBackgroundTintList(iconView, ColorStateList.valueOf(iconColor));

        if (changeColor) {
            titleView.setTypeface(null, Typeface.BOLD);
            detailView.setTypeface(null, Typeface.BOLD);
        } else {
            titleView.setTypeface(null, Typeface.NORMAL);
            detailView.setTypeface(null, Typeface.NORMAL);
        }
    }
}
