package app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner rows of a duration picker, one per option text (e.g. "Select", "hour", "0" ... "6").
 */
public class DurationAdapter extends ArrayAdapter<String> {

    public DurationAdapter(Context context, String[] options) {
        super(context, android.R.layout.simple_spinner_item, options);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
