/*
 * Shows a list of contacts, one row each, with the contact's name and a checkbox that marks
 * whether the contact has the control pattern for the current mode. getView inflates a new row on
 * every call and reads the contact at that position. Ticking or clearing the checkbox changes the
 * control pattern on that same contact object. It then tells the optional
 * OnContactChangedListener, so the change shows up in the list the caller passed in.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.vo.KidsContact;

import java.util.List;

// with check box
public class ContactAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Holds KidsContact objects, because getView casts each element to that type; the click
     * handler changes these objects in place.
     */
    private List contacts;
    private View view;
    /**
     * Picks which control pattern the checkbox stands for: mode 1 means pattern 0 and mode 2 means
     * pattern 1. With any other value the checkbox keeps its layout default, and ticking it sets
     * no pattern.
     */
    private int mode;
    OnContactChangedListener listener;

    public ContactAdapter(Activity activity, List contacts, int mode, OnContactChangedListener listener) {
        this.activity = activity;
        this.contacts = contacts;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        DebugLog.debug(getClass().getSimpleName(), " getView 1");

        KidsContact contact = (KidsContact) contacts.get(index);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.list_contacts_filter, null);

        contact.getContactId();
        TextView mName = view.findViewById(R.id.name);
        // An empty or null name falls back to the phone number; a name of "" therefore shows the
        // phone number.
        if (contact.getName()!=null && contact.getName().length()>0) {
            mName.setText(contact.getName());
        }
        else {
            mName.setText(contact.getPhoneNo());
        }

        // mode 1 checks pattern 0, mode 2 checks pattern 1
        CheckBox checkboxView = view.findViewById(R.id.check_box);
        // A null pattern leaves the checkbox as inflated; in mode 1 a contact with pattern 1 shows
        // unchecked.
        if (this.mode == 1) {
            if (contact.getControlPattern() != null)
                checkboxView.setChecked(contact.getControlPattern() == 0);
        }
        else if (this.mode == 2) {
            if (contact.getControlPattern() != null)
                checkboxView.setChecked(contact.getControlPattern() == 1);
        }

        // The tag carries this row's contact, so the click handler reads it from the clicked view
        // itself.
        checkboxView.setTag(contact);
        checkboxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox chx = (CheckBox) view;
                KidsContact contact = (KidsContact) chx.getTag();
                if (contact == null)
                    return;

                // By the time onClick runs, the CheckBox has already toggled, so isChecked is the
                // new state. Unchecking sets the pattern to null in every mode, even if the
                // contact had the other mode's pattern.
                if (chx.isChecked()) {
                    if (ContactAdapter.this.mode== 1) {
                        contact.setControlPattern(0);
                    }
                    else if (ContactAdapter.this.mode == 2) {
                        contact.setControlPattern(1);
                    }
                }
                else {
                    contact.setControlPattern(null);
                }
                if (listener!= null) {
                    listener.onContactChanged();
                }
            }
        });

        return view;
    }

    /**
     * The callback passes no data; the receiver has to read the contacts list again to see what
     * changed.
     */
    public interface OnContactChangedListener {
        void onContactChanged();
    }
}
