/*
 * Lists a child's blocked contacts in a plain ListView and lets the user remove them one at a
 * time. getView inflates a new contact_item row on every call and ignores convertView. It shows
 * the contact's name, or the phone number when the name is empty, and tags the delete button with
 * that contact. The delete click updates the shared ContactListHolder list, enables the activity's
 * save button and marks call-block settings for the selected phone as needing to be sent. Then it
 * tells the ContactRemovedListener.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.ContactListHolder;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.KidsContact;

import java.util.List;

public class KidsContactAdapter extends BaseAdapter{
        private Activity activity;
        /**
         * Holds only the most recently built row and is overwritten by every getView call.
         */
        private View currentView;
        ContactRemovedListener listener;
        /**
         * A raw List; each element is cast to KidsContact in getView.
         */
        List contacts;
        public KidsContactAdapter(Activity activity,List contacts,ContactRemovedListener listener){
                this.activity = activity;
                this.contacts = contacts;
                this.listener=listener;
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
                // Any element that is not a KidsContact throws ClassCastException here.
                KidsContact contact = (KidsContact)contacts.get(position);

                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                currentView = inflater.inflate(R.layout.contact_item, null);

                TextView textView = (TextView)currentView.findViewById(R.id.dayTimeTxt);
                if(contact.getName()!=null && contact.getName().length()>0){
                        textView.setText(contact.getName());
                } else {
                        textView.setText(contact.getPhoneNo());
                }
                ImageButton removeButton = (ImageButton)currentView.findViewById(R.id.deleteTrackButton);
                removeButton.setTag(contact);
                removeButton.setOnClickListener(new RemoveContactClickListener());

                return currentView;
        }

        public class RemoveContactClickListener implements View.OnClickListener{

                @Override
                public void onClick(View v) {
                        ImageButton button = (ImageButton)v;
                        KidsContact contact = (KidsContact) button.getTag();
                        contact.setControlPattern(null);
                        Button saveButton = (Button)KidsContactAdapter.this.activity.findViewById(R.id.saveContactButton);
                        saveButton.setEnabled(true);
                        ContactListHolder.getInstance().setActivity(activity);
                        List<KidsContact> updatedContacts = ContactListHolder.getInstance().getContacts();
                        if (updatedContacts != null) {
                                if (updatedContacts.size() > 0) {
                                        // indexOf finds the first element that equals the contact,
                                        // so only one duplicate is removed per click.
                                        if (updatedContacts.contains(contact)) {
                                                updatedContacts.remove(updatedContacts.indexOf(contact));
                                        }
                                }
                        }
                        ContactListHolder.getInstance().setContacts(updatedContacts);
                        // Writing the list back and rebuilding the number list keeps the holder's
                        // derived data in step with the removal.
                        ContactListHolder.getInstance().populateNumberList();
                        ParentAppHelper.getInstance().setActivity(activity);
                        Long phoneId = ParentAppHelper.getSelectedPhoneId(activity);
                        // A TRUE send status under "_callBlockSendStatus" flags the selected
                        // phone's call-block list as changed and not yet sent.
                        ParentAppHelper.saveSendStatusForPhone(activity, phoneId, "_callBlockSendStatus", Boolean.TRUE);
                        if(listener!=null){
                                listener.onContactRemoved();
                        }
                }
        }

        public interface ContactRemovedListener{
                public void onContactRemoved();
        }
}
