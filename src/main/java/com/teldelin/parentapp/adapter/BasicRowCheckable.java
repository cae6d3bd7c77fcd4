package com.teldelin.parentapp.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * setText must be called before setChecked, because labelView is assigned only in setText.
 */
public class BasicRowCheckable extends LinearLayout implements Checkable {

    private boolean checked;
    private View rowView;
    private TextView labelView;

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
        // The cast requires the view with this id to be a BasicRowCheckable.
        rowView = (BasicRowCheckable) findViewById(2131297511);

        if (isChecked()) {
            rowView.setBackgroundColor(context.getResources().getColor(2131099806));
            labelView.setTextColor(context.getResources().getColor(2131100563));
        } else {
            rowView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            labelView.setTextColor(context.getResources().getColor(2131099650));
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

    public void setText(String leftText) {
        labelView = findViewById(2131297748);
        labelView.setText(leftText);
    }

}
