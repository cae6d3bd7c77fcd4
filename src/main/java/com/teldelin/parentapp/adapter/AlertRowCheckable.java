package com.teldelin.parentapp.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row whose colours follow the Checkable state. setText must run before setChecked, because
 * titleView and valueView are assigned only in setText.
 */
public class AlertRowCheckable extends LinearLayout implements Checkable {

    private boolean checked;
    private View rowView;
    private TextView titleView;
    private TextView valueView;
    private boolean textRed;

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
        // The row view is looked up on every call. The cast requires the view with this id to be
        // an AlertRowCheckable.
        rowView = (AlertRowCheckable) findViewById(2131296414);
        if (isChecked()) {
            rowView.setBackgroundColor(context.getResources().getColor(2131099806));
            if (textRed) {
                titleView.setTextColor(context.getResources().getColor(2131099720));
            } else {
                titleView.setTextColor(context.getResources().getColor(2131099720));
            }
            valueView.setTextColor(context.getResources().getColor(2131099720));
        } else {
            rowView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            if (textRed) {
                titleView.setTextColor(context.getResources().getColor(2131100533));
            } else {
                titleView.setTextColor(context.getResources().getColor(2131099720));
            }
            valueView.setTextColor(context.getResources().getColor(2131099720));
        }
    }

    @Override
    public void toggle() {
        // Flips only the flag. Colours are redrawn only by setChecked.
        checked = !checked;
    }

    public void setText(String leftText, String normalText) {
        titleView = findViewById(2131297460);
        valueView = findViewById(2131297459);

        titleView.setText(leftText);
        valueView.setText(normalText);
    }

    /**
     * Stores the flag only. It takes effect on the next setChecked call.
     */
    public void setTextColorRed(boolean textRed) {
        titleView = findViewById(2131297460);

        this.textRed = textRed;
    }
}
