/*
 * Feeds a list view with one row per AdminAlertVo, reusing inflated rows through a view holder
 * kept in each row's tag. getView builds the row text and chooses red highlighting from the
 * alert's type, from its content and, for one app code of the alert's phone, from a fixed string.
 * It then shows the tag container only when the alert carries a positive tag that
 * AlertTagUtils.alertTagTypes knows. All state is the context, the inflater and the list given to
 * the constructor.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.report.ReportHelper;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.adapter.AlertRowCheckable;
import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.PhoneAlertContentVO;

import java.util.ArrayList;
import java.util.List;

public class AlertListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Lower-case words searched for in the lowercased topic fields of type 21 alerts; any match
     * turns the row red.
     */
    private String[] keywords = new String[]{"picture"};

    /**
     * Raw list whose elements getItem casts to AdminAlertVo, so each element must be one; the
     * constructor's list replaces it and may be null, which getCount reports as 0 rows.
     */
    private List alerts = new ArrayList();

    public AlertListAdapter(Context ctx, List alerts) {
        this.inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = ctx;
        this.alerts = alerts;
    }

    @Override
    public AdminAlertVo getItem(int position) {
        return (AdminAlertVo) this.alerts.get(position);
    }

    @Override
    public int getCount() {
        if (this.alerts == null) return 0;

        return this.alerts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AlertViewHolder holder;

        AdminAlertVo alert = getItem(position);

        if (convertView == null) {
            view = this.inflater.inflate(R.layout.row_alert_list, null);
            holder = new AlertViewHolder();
            holder.alertRow = (AlertRowCheckable) view.findViewById(R.id.alert_row);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.tagContainer = (RelativeLayout) view.findViewById(R.id.alert_tag_container);
            holder.icon = (ImageView) view.findViewById(R.id.tag_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AlertViewHolder) convertView.getTag();
        }

        // Rows are recycled, so the red colour is reset first; a row made red for an earlier alert
        // would otherwise stay red.
        holder.alertRow.setTextColorRed(false);
        holder.alert = this.getItem(position);
        // Both values stay null unless the alert has both a phone id and a type, so an alert
        // missing either skips every typed branch and ends in the final else.
        Long phoneId = null;
        Integer originalAlertType = null;
        if (holder.alert.getPhoneId() != null && holder.alert.getAlertType() != null) {
            phoneId = holder.alert.getPhoneId();
            originalAlertType = holder.alert.getAlertType();
        }
        // For a phone with app code 195 only type 21 gets the fixed string; every other type there
        // uses the generic text and is never made red.
        if (phoneId != null && ParentAppHelper.getAppCode(context, phoneId) != null && ParentAppHelper.getAppCode(context, phoneId) == 195) {
            if (originalAlertType != null && originalAlertType == 21) {
                String alertText = context.getString(R.string.alert_app_code_195);
                holder.alertRow.setText(alertText, ReportHelper.formatDateTimeAt(alert.getTime()));

            } else {
                holder.alertRow.setText(AlertHelper.getAlertText(context, alert.getAlertType(), alert.getContent()), ReportHelper.formatDateTimeAt(alert.getTime()));
            }
        } else if (originalAlertType != null && originalAlertType == 7) {
            if (alert.getContent() != null) {
                PhoneAlertContentVO content = alert.getContent();
                // Type 7 rows turn red only when the content's reason contains the marker string;
                // a null content or reason leaves them in the normal colour.
                if (content.getReason() != null && content.getReason().contains(context.getString(R.string.alert_reason_marker))) {
                    holder.alertRow.setTextColorRed(true);
                }
            }
            holder.alertRow.setText(AlertHelper.getAlertText(context, alert.getAlertType(), alert.getContent()), ReportHelper.formatDateTimeAt(alert.getTime()));
        } else if (originalAlertType != null && originalAlertType == 22) {
            // Type 22 is always red; the saved feedback tag is applied before the tag text is
            // read, and the row shows the priority label with that tag name in parentheses.
            holder.alertRow.setTextColorRed(true);
            AlertTagUtils.applySavedFeedbackTag(context, alert);
            String tagName = AlertTagUtils.getAlertTagText(context, alert);
            String text = context.getResources().getString
                    (R.string.priority_alert_label) +
                    " (" + tagName + ")";
            holder.alertRow.setText(text, ReportHelper.formatDateTimeAt(alert.getTime()));
        } else if (originalAlertType != null && originalAlertType == 20) {
            holder.alertRow.setText(context.getResources().getString
                            (R.string.alert_row_type_20),
                    ReportHelper.formatDateTimeAt(alert.getTime()));

        } else {
            holder.alertRow.setText(AlertHelper.getAlertText(context, alert.getAlertType(), alert.getContent()), ReportHelper.formatDateTimeAt(alert.getTime()));
            // Reached only when the app code is not 195. For example, a type 21 alert whose topic
            // is "New Picture" lowercases to "new picture", contains "picture", and so turns red.
            if (originalAlertType != null && originalAlertType == 21) {
                if (alert.getContent() != null && ((!TextUtils.isEmpty(alert.getContent().getTopicGeneric()) && ParentAppHelper.containsAny(alert.getContent().getTopicGeneric().toLowerCase(), keywords)) ||
                        !TextUtils.isEmpty(alert.getContent().getTopic()) && ParentAppHelper.containsAny(alert.getContent().getTopic().toLowerCase(), keywords))) {
                    holder.alertRow.setTextColorRed(true);
                }
            }
        }

        // A null, zero or negative tag hides the container; a positive tag is shown only if
        // alertTagTypes has an entry for it, so tag 3 with no entry is hidden too.
        if (holder.alert.getTag() == null || holder.alert.getTag() <= 0) {
            holder.tagContainer.setVisibility(View.GONE);
        } else {
            holder.tagContainer.setVisibility(View.VISIBLE);
            AlertTagType tag = AlertTagUtils.alertTagTypes.get(holder.alert.getTag());
            if (tag == null)
                holder.tagContainer.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Looked up once per inflated row and kept in the row's tag, so recycled rows skip
     * findViewById.
     */
    private class AlertViewHolder {
        public AdminAlertVo alert;
        public AlertRowCheckable alertRow;
        public TextView title;
        public RelativeLayout tagContainer;
        public ImageView icon;
    }

}
