package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of a single-choice list of daily limits: one checkable row per label.
 */
public class DailyLimitAdapter extends ArrayAdapter<String> {

    public DailyLimitAdapter(Context context, String[] labels) {
        super(context, android.R.layout.simple_list_item_single_choice, labels);
    }
}
