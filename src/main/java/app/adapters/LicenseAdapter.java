/*
 * Shows purchased licenses as rows with a checkbox so the user can pick which ones to act on. At
 * construction it reads a cached purchase-status JSON from AppPreferences and turns it into a
 * purchases list through ParentAppHelper. Each bound row uses that list to look up a status
 * message for the license's order id. Ticking a checkbox writes the selection into the
 * LicenseStatusWithSelected item and reports it to the SelectionListener.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.PurchaseUtil;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;
import com.teldelin.parentapp.vo.LicenseStatusWithSelected;

import java.util.ArrayList;
import java.util.List;

public class LicenseAdapter extends RecyclerView.Adapter {
    private ArrayList<LicenseStatusWithSelected> licenses;
    private Context context;
    /**
     * Stays null when the context is null or no cached response exists, and is then passed as null
     * to PurchaseUtil for every row.
     */
    List purchases;
    SelectionListener listener;

    /**
     * Called once for each checkbox click, with the item whose selected flag has just been
     * updated.
     */
    public interface SelectionListener{
        public void onChanged(LicenseStatusWithSelected licenseStatusWithSelected);
    }
    public LicenseAdapter(Context context, ArrayList<LicenseStatusWithSelected> licenses,SelectionListener listen){
        this.context = context;
        this.licenses = licenses;
        this.listener =listen;

        if(context!=null){
            AppPreferences preferences = new AppPreferences(context);
            // The response is cached under "key_checkPurchaseStatusResponse", so rows reflect the
            // last saved check, not a live query.
            String json = preferences.getString("key_checkPurchaseStatusResponse");
            if(!TextUtils.isEmpty(json)){
                CheckPurchaseStatusResponse statusResponse = AppUtils.fromJson(json, CheckPurchaseStatusResponse.class);
                purchases = ParentAppHelper.getAllLicenses(context,statusResponse);

            }
        }

    }

    @Override
    public int getItemCount() {
            // A null list counts as zero rows, so the adapter can be created before any licenses
            // are loaded.
            return licenses == null ? 0 :licenses.size();


    }

    @Override
    public LicenseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.license_item, viewGroup, false);
        return new LicenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLicense((LicenseViewHolder)holder,position);
    }

    public void bindLicense(LicenseViewHolder viewHolder, int itemIndex){
        final LicenseStatusWithSelected  status = licenses.get(itemIndex);
        if(status!=null){

            // The checkbox is restored from the item on each bind, so recycled rows don't keep
            // another license's tick.
            LicenseViewHolder.getCheckBox(viewHolder).setChecked(status.isSelected());
            String licenseStatus = status.getLicenseStatus().getBilling().getOrderId();
            String orderStatusMessage = ( PurchaseUtil.getOrderStatusMessage(context,status.getLicenseStatus().getBilling().getOrderId(),purchases));
            // Despite its name, phoneNameView shows the order id and, on a second line, its status
            // in brackets, for example "order\n(message)". The view named for the order id shows
            // the phone name instead.
            LicenseViewHolder.getPhoneNameView(viewHolder).setText(licenseStatus+"\n("+orderStatusMessage+")");

            LicenseViewHolder.getOrderIdView(viewHolder).setText(status.getLicenseStatus().getPhoneName());
            // A new listener replaces the old one on each bind, so the click always updates this
            // row's item.
            LicenseViewHolder.getCheckBox(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox)v).isChecked();
                    status.setSelected(isChecked);
                    if(listener!=null){
                        listener.onChanged(status);
                    }
                }
            });
        }
    }

    public static class LicenseViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView phoneNameView;
        private TextView orderIdView;

        public LicenseViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBoxSelection);
            phoneNameView = (TextView) itemView.findViewById(R.id.emailTxt);
            orderIdView = (TextView) itemView.findViewById(R.id.orderID);
        }

        static CheckBox getCheckBox( LicenseViewHolder holder) {
            return holder.checkBox;
        }

        static TextView getOrderIdView(LicenseViewHolder holder) {
            return holder.orderIdView;
        }
        static TextView getPhoneNameView(LicenseViewHolder holder) {
            return holder.phoneNameView;
        }

    }
}
