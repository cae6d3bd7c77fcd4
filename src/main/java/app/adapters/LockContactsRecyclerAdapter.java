/*
 * Binds lock-screen contacts into a RecyclerView: onCreateViewHolder inflates a contact row and
 * caches its views in LockContactViewHolder, and onBindViewHolder hands each holder to bindItem,
 * which fills the name, number and an admin or allowed icon. The list can be swapped with setItems
 * and may be null, in which case it shows as empty.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.LockContactsAllowed;

import java.util.List;

public class LockContactsRecyclerAdapter extends RecyclerView.Adapter {

	private Context context;

	private LayoutInflater inflater;

	private List items;

	/**
	 * Looks up the row views once per inflated row so binding skips repeated findViewById calls;
	 * the two row layouts are exposed to callers, and bindItem leaves them as they are.
	 */
	public class LockContactViewHolder extends RecyclerView.ViewHolder {

		public LinearLayout primaryRow;

		public LinearLayout secondaryRow;

		TextView nameView;

		ImageView iconView;

		TextView numberView;

		public LockContactViewHolder(View view) {
			super(view);

			nameView = (TextView) view.findViewById(R.id.contactNameText);
			numberView = (TextView) view.findViewById(R.id.contactNumber);
			iconView = (ImageView) view.findViewById(R.id.contactThumbnail);
			primaryRow = (LinearLayout) view.findViewById(R.id.primaryRow);
			secondaryRow = (LinearLayout) view.findViewById(R.id.secondaryRow);

		}
	}
	
	public LockContactsRecyclerAdapter(List items, Context context){
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Does nothing when the list or the entry at pos is null, so a recycled holder keeps what it
	 * showed before.
	 */
	public void bindItem(LockContactViewHolder holder, int pos) { 
		if (items != null && items.get(pos) != null) {
			LockContactsAllowed item = (LockContactsAllowed) items.get(pos);
			
			holder.nameView.setText(item.getName());
			holder.numberView.setText(item.getNumber());
			
			if (item.isAdmin()) {
				holder.iconView.setImageResource(R.drawable.admin_contact_logo);
			} else {
				holder.iconView.setImageResource(R.drawable.allowed_contact_logo);
			}
		}
	}
	
	
	@Override
	public LockContactViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new LockContactViewHolder(inflater.inflate(
				R.layout.item_contacts_list, parent,
				false));
	}
	
	/**
	 * Only replaces the reference; the caller has to notify the adapter for the RecyclerView to
	 * redraw.
	 */
	public void setItems(List items) {
		this.items = items;
	}
	
	@Override
	public int getItemCount() {
		return items==null? 0 : items.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only creates LockContactViewHolder.
		this.bindItem((LockContactViewHolder) holder,position);
	}
}
