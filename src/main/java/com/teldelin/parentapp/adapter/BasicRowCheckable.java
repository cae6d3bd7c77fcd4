/*
 * Checkable row that shows one label and highlights itself when checked: a green background with
 * white_grey text, otherwise a transparent background with FontColor text. setText looks up and
 * fills the label view. It must run before setChecked, which recolors that view. toggle flips only
 * the flag.
 */
package com.teldelin.parentapp.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelin.parentapp.R;

public class BasicRowCheckable extends LinearLayout implements Checkable {

    private boolean checked;
    private View rowView;
    private TextView labelView;

    /**
     * Resolves colors in setChecked.
     */
    private Context context;

    public BasicRowCheckable(Context context, AttributeSet attrs) {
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
        // Looks up the view with id device_item on every call; the cast requires it to be a
        // BasicRowCheckable.
        rowView = (BasicRowCheckable) findViewById(R.id.device_item);

        if (isChecked()) {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.green));
            labelView.setTextColor(context.getResources().getColor(R.color.white_grey));
        } else {
            rowView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            labelView.setTextColor(context.getResources().getColor(R.color.FontColor));
        }
    }

    /**
     * toggle() - Checkable methods, override to toggle the check
     */
    @Override
    public void toggle() {
        checked = !checked;
    }

    public void setText(String leftText) {
        labelView = findViewById(R.id.basic_row_label);
        labelView.setText(leftText);
    }

}
