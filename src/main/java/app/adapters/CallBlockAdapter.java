/*
 * Shows a kid's blocked contacts as list rows, each with a delete button. The delete listener
 * rebuilds the call-block contact list held by CallBlockManager without the tapped number and
 * hands the response back to the manager. It then refreshes the manager's UI and sets the kid's
 * call-block send-status flag before updating the send button. setDeleteEnabled turns deletion off
 * without hiding the buttons.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.CallBlockData;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;

import java.util.ArrayList;
import java.util.List;

public class CallBlockAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Holds only the most recently inflated row, since getView inflates a fresh row on every call
     * and never reuses convertView.
     */
    private View rowView;
    private Long kidId;
    /**
     * Used only to draw rows; deletion works on the manager's stored contact list instead.
     */
    List contacts;
    private boolean deleteEnabled = true;

    public CallBlockAdapter(Activity pActivity, Long pKidId, List callBlockContactList) {
        activity = pActivity;
        kidId = pKidId;
        contacts = callBlockContactList;

    }

    public void setDeleteEnabled(boolean flag) {
        deleteEnabled = flag;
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
        KidsContact data = (KidsContact) contacts.get(position);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rowView = inflater.inflate(R.layout.call_block_row, null);

        TextView contactName = (TextView) rowView.findViewById(R.id.contact_name);

        // A null or empty name falls back to showing the phone number.
        if (data.getName() != null && data.getName().length() > 0) {
            contactName.setText(data.getName());
        } else {
            contactName.setText(data.getPhoneNo());
        }

        ImageButton deleteButton = (ImageButton) rowView.findViewById(R.id.call_block_delete);

        deleteButton.setTag(data);
        deleteButton.setOnClickListener(new DeleteContactListener());

        return rowView;
    }

    /**
     * A new instance is attached to each row's delete button, and it finds the contact through
     * that button's tag.
     */
    public class DeleteContactListener implements View.OnClickListener {

        @Override
        public void onClick(View pV) {
        	if(!deleteEnabled){
        		return;
        	}
            ImageButton deleteButton = (ImageButton) pV;
            KidsContact refKidsContact = (KidsContact) deleteButton.getTag();

            CallBlockManager.getInstance().setActivity(activity);

            RefreshCallBlockResponse refCallBlockResponse = CallBlockManager.getInstance().getSelectedCallBlock();
            CallBlockData refCallBlockData = refCallBlockResponse.getData();

            List<KidsContact> refContactList = refCallBlockData.getContacts();
            // Every contact whose number matches, ignoring case, is dropped, so duplicates of the
            // same number are removed together. For example, numbers A, B and A with A tapped
            // leave only B.
            List<KidsContact> newList = new ArrayList<>();
            for (KidsContact kidsContact : refContactList) {
                // if it is NOT equal to the item let's go ahead and add it
                if (!kidsContact.getPhoneNo().equalsIgnoreCase(refKidsContact.getPhoneNo())) {
                    newList.add(kidsContact);
                }
            }
            refCallBlockData.setContacts(newList);
            CallBlockManager.getInstance().setActivity(activity);
            CallBlockManager.getInstance().handleCallBlockResponse(refCallBlockResponse);

            CallBlockManager.getInstance().refreshCallBlockUi(refCallBlockData, kidId);
            // The send-status flag is saved first, and then that flag key and the send button id
            // are passed to updateButtonState.
            ParentAppHelper.saveSendStatusForPhone(activity, kidId, "_callBlockSendStatus", true);
            ParentAppHelper.updateButtonState(activity, kidId, "_callBlockSendStatus", R.id.callblocksend);
            CallBlockManager.getInstance().setActivity(activity);
            CallBlockManager.getInstance().handleCommandStatus(kidId, false);
        }

    }

}
