/*
 * Lists local-lock contacts in a ListView, each row showing a name, a number, an admin icon and a
 * switch set from the contact's exist flag. Flipping a switch reports to the switch listener. When
 * the switch turns on and the adapter is not read-only, it also opens a non-cancelable dialog
 * asking whether to make the contact an admin. The answer sets the admin flag on the contact in
 * the shared list, updates the row's icon and reports again through the same listener.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.LocalLockContactsAllowed;

import java.util.ArrayList;
import java.util.List;

public class LocalLockContactsAdapter extends BaseAdapter {

    /**
     * Receives the new checked state, the row position and the switch itself, both when the switch
     * flips and after the admin dialog is answered.
     */
    public interface SwitchClickListener {
        void OnSwitchClick(boolean isChecked,int position, SwitchMaterial switchCompat);
    }
    List items;
    private Activity activity;
    private SwitchClickListener switchListener;
    /**
     * When true, turning a switch off leaves the admin icon as it was, and turning it on skips the
     * admin dialog.
     */
    private boolean readOnly = false;
    private View rowView;

    public LocalLockContactsAdapter(Activity act, List contactsList) {
        activity = act;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        items = (null == contactsList) ? new ArrayList() : contactsList;
    }

    public void setSwitchListener(SwitchClickListener listener) {
        this.switchListener = listener;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalLockContactsAllowed app = (LocalLockContactsAllowed) items.get(position);
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so each row gets its own
        // switch listener and icon state.
        this.rowView = mInflater.inflate(R.layout.local_lock_contact_item, (ViewGroup) null);
        TextView nameText = (TextView) rowView.findViewById(R.id.displayNameText);
        TextView numberText = (TextView) rowView.findViewById(R.id.numberText);
        ImageView adminText = (ImageView) rowView.findViewById(R.id.adminIcon);
        SwitchMaterial switchCompat = (SwitchMaterial) rowView.findViewById(R.id.existSwitch);
        if (null != app) {
            if (app.isAdmin()) adminText.setImageResource(R.drawable.ic_admin_on);
            else adminText.setImageResource(R.drawable.ic_admin_off);

            // Set before the listener is attached below, so applying the initial state neither
            // reports a click nor opens the dialog.
            switchCompat.setChecked(app.isExist());
        }
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != switchListener) switchListener.OnSwitchClick(isChecked, position, switchCompat);
                // Turning on shows the admin icon at once; the dialog's answer may then set it
                // back to off.
                if (isChecked) adminText.setImageResource(R.drawable.ic_admin_on);
                else if (!readOnly) adminText.setImageResource(R.drawable.ic_admin_off);


                // Reads the switch again after the listener has run, because the listener receives
                // the switch and may change it.
                if (switchCompat.isChecked() && !readOnly) {
                    confirmAdmin(position, adminText, switchCompat);
                }
            }

        });

        if (app != null) {
            numberText.setText(app.getNumber());
            nameText.setText(app.getName());
        }

        return this.rowView;
    }

    private void confirmAdmin(final int position, final ImageView adminText, final SwitchMaterial switchCompat) {
        final LocalLockContactsAllowed contactsAllowed = (LocalLockContactsAllowed) items.get(position);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        // Not cancelable, so the user has to pick yes or no, and the admin flag is set one way or
        // the other.
        builder.setCancelable(false);
        builder.setTitle(activity.getString(R.string.allow_admin));
        // For a contact named Ann with number 123, the message gets "Ann"(123) as its argument.
        String name = "\"" + contactsAllowed.getName() + "\"" + "(" + contactsAllowed.getNumber() + ")";
        builder.setMessage(activity.getString(R.string.make_admin_question,name));
        // Yes sets the admin flag on the element in the list itself, so the change is visible to
        // whoever holds that list, not only in this row.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                ((LocalLockContactsAllowed) items.get(position)).setAdmin(true);
                adminText.setImageResource(R.drawable.ic_admin_on);
                if (null != switchListener) switchListener.OnSwitchClick(true, position,switchCompat);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                // No clears the admin flag and shows the off icon while the switch stays on, and
                // the listener is again told true.
                dialog.dismiss();
                ((LocalLockContactsAllowed) items.get(position)).setAdmin(false);
                adminText.setImageResource(R.drawable.ic_admin_off);
                if (null != switchListener) switchListener.OnSwitchClick(true, position,switchCompat);
            }
        });
        builder.show();
    }

}
