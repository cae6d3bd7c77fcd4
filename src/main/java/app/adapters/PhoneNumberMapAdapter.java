/*
 * Shows, for each parent phone number, its order status and the kids phones linked to it. Each
 * entry is a Map.Entry from a phone number to a list of kids phone ids, and labels for those ids
 * come from the kids phone list in the saved registration response, read once in the constructor.
 * Rows are for display only.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.PurchaseUtil;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhoneNumberMapAdapter extends BaseAdapter {

	private ArrayList entries;
	
	private Activity activity;
	
	private View currentView;
	
	/**
	 * Passed on to PurchaseUtil to build each number's order status.
	 */
	private List kidsPhones;
	
	/**
	 * Kids phone records from the stored registration response; stays null when the parsed
	 * response or its id list is null, and every label then comes out empty.
	 */
	private List kidsPhoneIds;
	
	
	public PhoneNumberMapAdapter(Activity activity,ArrayList entries,List kidsPhones) {
		this.activity = activity;
		this.entries = entries;
		this.kidsPhones = kidsPhones;
		SharedPreferences prefs = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
		String jsonStr = prefs.getString("regResponse", "");
		Gson gson = new Gson();
		RegisterResponse obj = gson.fromJson(jsonStr, RegisterResponse.class);
		if(obj!=null&&obj.getKidsPhoneId()!=null){
			kidsPhoneIds = obj.getKidsPhoneId();
		}
	}

	@Override
	public int getCount() {
		 return entries.size();
	}

	@Override
	public Object getItem(int position) {
		 return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * Scans every record, so when several share the id, the last non-null name and number win.
	 * Returns the name if it is non-empty, else the number, else an empty string; for example, a
	 * match with no name but a number yields the number.
	 */
	private String getKidsPhoneLabel(Long id){
		String nameStr = "";
		String phoneNumber = "";
		int num = kidsPhoneIds == null ? 0 : kidsPhoneIds.size();
		for(int i=0;i<num;i++){
			kidsPhoneId tempKidPhone = (kidsPhoneId)kidsPhoneIds.get(i);
			if(id.equals(tempKidPhone.getID())){
				if(tempKidPhone.getName()!=null)
					nameStr = tempKidPhone.getName();
				if(tempKidPhone.getPhoneNumber()!=null)
					phoneNumber = tempKidPhone.getPhoneNumber();
			}
		}
		
		if(nameStr.equals(""))
			return phoneNumber ;
		else return nameStr;	
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
 @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	
    	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.item_phone_to_kids_link, parent , false);

        TextView numberTextview = currentView.findViewById(R.id.phone_number_textview);
        TextView statusTextView = (TextView)currentView.findViewById(R.id.status_textview);
        TextView kidsTextview = (TextView)currentView.findViewById(R.id.kidsname_textview);
        // Entries are expected to be Map.Entry<String, List> with Long ids in the list.
        Map.Entry<String,List> entry = (Map.Entry<String, List>) getItem(position);
        String phoneNumber = entry.getKey();
        numberTextview.setText(phoneNumber);
        statusTextView.setText("("+PurchaseUtil.getOrderStatusMessage(activity, phoneNumber,kidsPhones)+")");
        
        List kidsId = entry.getValue();
        StringBuilder kidsPhoneLabel = new StringBuilder();

        // Each label is followed by a newline, so the text ends with one and an unknown id adds a
        // blank line.
        for(Object o: kidsId){
        	kidsPhoneLabel.append(getKidsPhoneLabel((Long) o));
        	kidsPhoneLabel.append("\n");
        }
        
        kidsTextview.setText(kidsPhoneLabel);
        
        return currentView; 
    }
}
