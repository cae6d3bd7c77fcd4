package com.teldelin.parentapp.fragment.admin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.CheckPurchaseStatusAsync;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.PurchaseUtil;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the account's orders (unused licences first, then the ones applied to a child phone) from
 * the stored purchase status, each with its product and status, and refreshes the status from the
 * server once when opened.
 */
public class ActiveOrderFragment extends BaseParentFragment {

    private ListView listView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_active_orders);
        emptyView = (TextView) view.findViewById(R.id.tv_active_orders_empty);
        listView.setEmptyView(emptyView);
        showOrders();

        new CheckPurchaseStatusAsync(getActivity(), new CheckPurchaseStatusAsync.OnCompletedListener() {
            @Override
            public void onCompleted(boolean wasPurchased) {
                showOrders();
            }
        }).execute();
    }

    private void showOrders() {
        if (getActivity() == null || listView == null) {
            return;
        }
        List<CheckPurchaseStatusResponse.LicenseInfo> licenses = ParentAppHelper.getAllLicenses(getActivity(), null);
        List<String> rows = new ArrayList<String>();
        if (licenses != null) {
            for (CheckPurchaseStatusResponse.LicenseInfo info : licenses) {
                if (info == null || TextUtils.isEmpty(info.getOrderId())) {
                    continue;
                }
                String product = PurchaseUtil.getProductDisplayName(getActivity(), info.getProductId());
                String status = PurchaseUtil.getOrderStatusMessage(getActivity(), info.getOrderId(), licenses);
                rows.add(getString(R.string.active_order_row, product, info.getOrderId(), status));
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String json, String action) {

    }
}
