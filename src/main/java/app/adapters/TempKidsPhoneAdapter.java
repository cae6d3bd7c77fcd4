/*
 * Lists candidate kids phones with a name, a license line and a switch that selects the phone.
 * Rows are recycled through a holder kept in the row's tag, and the switch listener is attached
 * once per row and finds its phone through a position tag set at bind time. Turning a switch on
 * updates the phone's selected flag, then either rejects the phone with an error message or, when
 * it has a SKU, shows a warning whose dismiss button turns the selection back off.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.PurchaseUtil;
import com.teldelin.parentapp.vo.TempKidsPhone;

import java.util.List;

public class TempKidsPhoneAdapter extends BaseAdapter {
	
	private List phones;
	
	private Activity activity;
	
	
	public TempKidsPhoneAdapter(Activity activity,List phones) {
		this.activity = activity;
		this.phones = phones;
	}
	
	@Override	  
	public int getCount() {
		return phones.size();
	}
	
	@Override
	public Object getItem(int position) {
		return phones.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	private static class PhoneRowHolder{
		
		protected TextView nameView;
		protected TextView skuView;
		protected SwitchMaterial selectionSwitch;
	}
	
	
	/**
	 * The got-it button keeps the selection. The dismiss button unchecks the switch, which fires
	 * the switch listener and clears the flag, and setSelected(false) then clears it again
	 * directly.
	 */
	private void showConfirmDialog(final Activity activity, final CompoundButton switchBtn, final TempKidsPhone phoneObj){
		MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity);
    	dialog.setTitle(R.string.dialog_title_warning_mm);
        dialog.setMessage(R.string.selected_phones_deal_limit_warning);
        dialog.setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        dialog.setNegativeButton(R.string.dismiss, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switchBtn.setChecked(false);
				phoneObj.setSelected(false);
			}
		});
        dialog.show();
	}

	@Override	
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhoneRowHolder holder = null;
		View rowView = convertView;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A holder and listener are made only for newly inflated rows; recycled rows reuse both
		// from the tag.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.item_temp_kidsphone_row, parent,
					false);
			holder = new PhoneRowHolder();
			holder.nameView = (TextView) rowView.findViewById(R.id.kidsPhoneNameText);
			holder.skuView = (TextView) rowView.findViewById(R.id.kidsPhoneLicenseText);
			holder.selectionSwitch = (SwitchMaterial) rowView.findViewById(R.id.kidsPhoneSwitch);
			holder.selectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int pos = (int) buttonView.getTag();
					if(phones.get(pos)!=null){
						// This early return keeps binding quiet: when bind sets the switch to the
						// phone's stored value, the listener returns before any dialog. It also
						// ends the re-entry caused by the setChecked(false) calls below.
						if(((TempKidsPhone)phones.get(pos)).isSelected()==isChecked)
							return;
						((TempKidsPhone)phones.get(pos)).setSelected(isChecked);
						/* on selection: this device itself can't be added; a licensed phone needs a confirmation */
						if(isChecked){
							String phoneName = ((TempKidsPhone)phones.get(pos)).getPackageName();
							if(TextUtils.equals(phoneName, "com.pgi.childapp")){
								DialogUtils.showMessageDialog(activity, null, activity.getString(R.string.onboarding_error_current_phone_not_add_to_kidsphone_list));
								// Unchecking fires this listener again with false, which clears
								// the selected flag set just above.
								buttonView.setChecked(false);
							} else {
								// Only a phone holding a SKU needs the warning; one without a SKU
								// stays selected with no dialog.
								if(((TempKidsPhone)phones.get(pos)).getSku()!=null)
									showConfirmDialog(activity,buttonView,(TempKidsPhone)phones.get(pos));
							}
						}
					}
					
				}
			});
			rowView.setTag(holder);
			rowView.setTag(R.id.kidsPhoneNameText, holder.nameView);
			rowView.setTag(R.id.kidsPhoneLicenseText, holder.skuView);
			rowView.setTag(R.id.kidsPhoneSwitch, holder.selectionSwitch);
		} else {
			holder = (PhoneRowHolder) rowView.getTag();
		}

		if (holder != null) {
			String kidsPhoneName = ((TempKidsPhone)phones.get(position)).getName();
			String kidsPhoneNumber = ((TempKidsPhone)phones.get(position)).getNumber();
			// Falls back to the number when the name is null or empty.
			if(kidsPhoneName ==null||kidsPhoneName.isEmpty()){
				holder.nameView.setText(kidsPhoneNumber);
			} else {
				holder.nameView.setText(kidsPhoneName);
			}
			String sku = ((TempKidsPhone)phones.get(position)).getSku();
			// A phone with a SKU shows its product's display name in the deal line; otherwise the
			// row shows a no-valid-license text.
			if(sku!=null){
				holder.skuView.setText(activity.getString(R.string.activity_onboarding_deal_line_item, PurchaseUtil.getProductDisplayName(activity, sku)));
			} else 
				holder.skuView.setText(activity.getString(R.string.onboarding_no_valid_license));
			
			// The tag must be set before setChecked, so that a listener fired by that call reads
			// this position.
			holder.selectionSwitch.setTag(position);
			holder.selectionSwitch.setChecked(((TempKidsPhone)phones.get(position)).isSelected());
		}

		return rowView;
	}
	
}
