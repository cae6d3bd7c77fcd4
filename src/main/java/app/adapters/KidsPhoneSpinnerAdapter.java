/*
 * Supplies kids-phone entries to a spinner, showing each entry's display name in the primary text
 * colour. The closed spinner and its dropdown both go through createItemView, so they look the
 * same, and replaceItems swaps the whole list at once.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.List;

public class KidsPhoneSpinnerAdapter extends ArrayAdapter<kidsPhoneId> {

	public KidsPhoneSpinnerAdapter(Activity activity, int layoutId,
			int textViewResourceId, List items) {
		super(activity, layoutId, textViewResourceId, items);
	}

	/**
	 * Inflates a new row on each call instead of reusing convertView, then sets the name text;
	 * getItem(position) must return a non-null item or getDisplayName throws.
	 */
	public View createItemView(int position, View convertView, ViewGroup parent) {
		final kidsPhoneId item = getItem(position);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(R.layout.item_kidsphone_spinner_dropdown, parent, false);
		final TextView nameTxtView = view.findViewById(R.id.spinner_dropdown_item_text);

		nameTxtView.setText(item.getDisplayName());
		nameTxtView.setTextColor(getContext().getColor(R.color.text_primary));

		return view;
	}

	/**
	 * Clears and refills the backing list in place, then notifies the spinner so it redraws with
	 * the new entries.
	 */
	public void replaceItems(List items) {
		clear();
		addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView, parent);
	}
}
