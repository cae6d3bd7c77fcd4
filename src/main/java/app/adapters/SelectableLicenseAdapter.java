/*
 * Extends the license list with a checkbox per row for picking licenses. Items are appended as
 * given, without the per-phone grouping of the parent's list constructor, and checkbox clicks
 * report the row position to the listener. The item's checked flag is only read here, so the
 * listener has to update it for the box to stay in step when rows redraw.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.LicenseStatus;

import java.util.List;

public class SelectableLicenseAdapter extends LicenseStatusAdapter {

	public interface ItemSelectedListener {

		public void onSelected(int pos);

	}

	public SelectableLicenseAdapter(Activity activity, ItemSelectedListener listener) {
		super(activity);
		this.listener = listener;
	}

	private ItemSelectedListener listener;

	public void addItems(List items) {
		if (this.items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.item_selectable_license_status;
	}

	@Override
	public void onRowBound(final int position,
			View view) {
		final CheckBox checkbox = (CheckBox) view.findViewById(R.id.select_license_chkbox);
		checkbox.setChecked(((LicenseStatus) items.get(position)).isChecked());
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSelected(position);
				}
			}
		});

	}

}
