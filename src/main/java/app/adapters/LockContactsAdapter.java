/*
 * Lists lock-screen contacts with a name, a number and an icon that sets admin contacts apart from
 * other allowed ones. Each row is a plain view inflated per position from the item list.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.LockContactsAllowed;

import java.util.ArrayList;
import java.util.List;

public class LockContactsAdapter extends BaseAdapter {
	
	List items;
	
	private Activity activity;
	
	private View currentView;

	/**
	 * A null list becomes an empty one, giving zero rows instead of failing in getCount.
	 */
	public LockContactsAdapter(Activity activity,List items){
		this.activity = activity;
		this.items = items;
		
		if (this.items == null) {
			this.items = new ArrayList();
		}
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
		LockContactsAllowed item;
		item = (LockContactsAllowed) items.get(position);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on each call without a parent; convertView is not reused.
		currentView = inflater.inflate(R.layout.item_lock_contacts_list, null);

		TextView contactNameText = (TextView) currentView.findViewById(R.id.contactNameText);
		TextView contactNumberText = (TextView)currentView.findViewById(R.id.contactNumber);
		ImageView contactThumnail = (ImageView) currentView.findViewById(R.id.contactThumbnail);
		
		
		// A null entry still yields a row, left with its layout's default texts and icon.
		if(item !=null){
			contactNumberText.setText(item.getNumber());
			
			contactNameText.setText(item.getName());
			if (item.isAdmin()) {
				contactThumnail.setImageResource(R.drawable.admin_contact_logo);
			} else {
				contactThumnail.setImageResource(R.drawable.allowed_contact_logo);
			}
		}
		return currentView;
	}  
	
	
}
