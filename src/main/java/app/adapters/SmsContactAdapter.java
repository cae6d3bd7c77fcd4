/*
 * Shows SMS contacts in a ListView, one name and phone number per row. getView inflates
 * item_contact only when no recycled view is passed in and stores the row's two text views in a
 * tag holder. Recycled rows then skip the lookups and only have the item at their position written
 * into them.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.SmsDetailsContact;

import java.util.List;

public class SmsContactAdapter extends BaseAdapter {

    private List contacts;
    private LayoutInflater inflater;

    /**
     * Keeps a reference to the given list, so getCount and getView always read its current
     * contents.
     */
    public SmsContactAdapter(Context context, List contacts) {
        this.contacts = contacts;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact, parent, false);
            viewHolder = new ContactViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.contactNameText);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.phoneText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        // Every element has to be an SmsDetailsContact; any other type makes this cast throw.
        SmsDetailsContact thisItem = (SmsDetailsContact) contacts.get(position);
        viewHolder.nameText.setText(thisItem.getName());
        viewHolder.phoneText.setText(thisItem.getPhone());

        return convertView;
    }

    /**
     * Kept as the view's tag so both text views are found only once per inflated row.
     */
    private static class ContactViewHolder {
        TextView nameText;
        TextView phoneText;
    }
}
