/*
 * Checkable row that inflates row_limit_individual into itself and shows one label. The label is
 * found in the constructor, so setText and setChecked work in any order after construction.
 * Checked paints both the background and the label colorOnBackground; unchecked uses
 * colorBackground with colorOnBackgroundGrey text. toggle flips only the flag.
 */
package com.teldelin.parentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelin.parentapp.R;

public class LimitRowCheckable_3_Individual extends LinearLayout implements Checkable {

    private boolean checked;
    private View rootView;
    private Context context;

    // Internal view attributes
    private TextView labelView;

    public LimitRowCheckable_3_Individual (Context context) {
        super(context);

        // Initialize view from layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the returned view is this layout, so the background color set in
        // setChecked covers the whole row.
        rootView = inflater.inflate(R.layout.row_limit_individual, this, true);

        // Initialize internal elements
        labelView = findViewById(R.id.limit_row_label);

        this.context = context;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;

        if (isChecked()) {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.colorOnBackground));
            labelView.setTextColor(context.getResources().getColor(R.color.colorOnBackground));
        } else {
            rootView.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
            labelView.setTextColor(context.getResources().getColor(R.color.colorOnBackgroundGrey));
        }
    }

    @Override
    public void toggle() {
        checked = !checked;
    }

    public void setText(String leftText) {
        labelView.setText(leftText);
    }
}
