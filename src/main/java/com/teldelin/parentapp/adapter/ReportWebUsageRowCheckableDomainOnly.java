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
 * Linear Checkable Layout with two lines to hold the domain breakdown info for the web data
 */
public class ReportWebUsageRowCheckableDomainOnly extends LinearLayout implements Checkable {

    private View rowView;
    private TextView titleView;
    private TextView detailView;
    private ImageView iconView;

    private Context context;

    private boolean checked;

    public ReportWebUsageRowCheckableDomainOnly(Context context, AttributeSet attrs) {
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
        // setViewElements must run first, because titleView and detailView are assigned only
        // there.
        this.checked = checked;
        if (isChecked()) {
            // Uses the same row id as ReportWebUsageRowCheckable. The cast requires that view to
            // be a ReportWebUsageRowCheckableDomainOnly.
            rowView = (ReportWebUsageRowCheckableDomainOnly) findViewById(R.id.report_web_usage_row_checkable);
            rowView.setBackgroundColor(context.getResources().getColor(R.color.HighlightColor));
            titleView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
            detailView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
        } else {
            rowView = (ReportWebUsageRowCheckableDomainOnly) findViewById(R.id.report_web_usage_row_checkable);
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
        // Flips only the flag. Colours change only through setChecked.
        checked = !checked;
    }

    /**
     * bold only switches the typeface. Unlike the three-line row, no line is ever hidden.
     */
    public void setViewElements(boolean bold, String title, String detail, String url, int iconColor) {
        // The title view uses the subtitle id, and the detail view the url id, of the three-line
        // web row.
        titleView = findViewById(R.id.report_web_row_subtitle);
        detailView = findViewById(R.id.report_web_row_url);
        iconView = findViewById(R.id.report_web_row_icon);

        if (bold) {
            titleView.setTypeface(null, Typeface.BOLD);
            detailView.setTypeface(null, Typeface.BOLD);
        } else {
            titleView.setTypeface(null, Typeface.NORMAL);
            detailView.setTypeface(null, Typeface.NORMAL);
        }

        // Set icon tint from property
        ViewCompat.setBackgroundTintList(iconView, ColorStateList.valueOf(iconColor));

        // Title line shows the detail, second line shows the url; the title argument is not displayed
        titleView.setText(detail);

        detailView.setText(url);
    }
}
