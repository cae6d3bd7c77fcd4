/*
 * Checkable row layout whose background and text colors follow its checked state. setText binds
 * and fills the title and value views, setTextColorRed records whether the title should turn red,
 * and setChecked repaints using both. setText must run before setChecked, because setChecked
 * writes to titleView and valueView and only setText assigns valueView. toggle flips the flag
 * without repainting.
 */
package com.teldelin.parentapp.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelin.parentapp.R;

public class AlertRowCheckable extends LinearLayout implements Checkable {

    private boolean checked;
    private View rowView;
    private TextView titleView;
    private TextView valueView;
    /**
     * Only read by setChecked. While checked, the title uses colorOnBackground either way, so red
     * applies only in the unchecked state.
     */
    private boolean textRed;

    /**
     * Held to resolve color resources in setChecked.
     */
    private Context context;

    public AlertRowCheckable(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Looks up the view with id alert_row on each call; the cast requires that view to be an
        // AlertRowCheckable.
        rowView = (AlertRowCheckable) findViewById(R.id.alert_row);
        if (isChecked()) {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.green));
            if (textRed) {
                titleView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
            }
            valueView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
        } else {
            rowView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            if (textRed) {
                titleView.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
            }
            valueView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
        }
    }

    @Override
    public void toggle() {
        checked = !checked;
    }

    public void setText(String leftText, String normalText) {
        titleView = findViewById(R.id.alert_row_title);
        valueView = findViewById(R.id.alert_row_value);

        titleView.setText(leftText);
        valueView.setText(normalText);
    }

    /**
     * Only stores the flag; the color is applied on the next setChecked call.
     */
    public void setTextColorRed(boolean textRed) {
        titleView = findViewById(R.id.alert_row_title);

        this.textRed = textRed;
    }
}
