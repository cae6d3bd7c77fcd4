/*
 * Fills a list with one card per KidsApplication, showing the app name and up to three status
 * icons. The icons come from the app's control pattern, its weekday and weekend time allowances,
 * and the installed app version. The activity supplies both the layout inflater and the drawables.
 * Each getView call inflates a fresh card rather than reusing the recycled view.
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
import com.teldelin.parentapp.util.AppVersionUtils;
import com.teldelin.parentapp.vo.KidsApplication;

import commandcodes.CommandCodeMapper;

import java.util.List;

public class AppControlAppAdapter extends BaseAdapter {
    /**
     * Raw list; each element is cast to KidsApplication in getView, so it must hold only that
     * type.
     */
    List apps;
    /**
     * Holds only the card built by the latest getView call and is replaced on every call.
     */
    private View itemView;
    private Activity activity;

    public AppControlAppAdapter(Activity activity, List apps) {
        this.activity = activity;
        this.apps = apps;

    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int location) {
        return apps.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int id, View view, ViewGroup parent) {
        KidsApplication app = (KidsApplication) apps.get(id);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in view is never reused, so every row is a new inflation with no parent
        // attached.
        itemView = layoutInflater.inflate(R.layout.card_layout_app_control_4_app, null);

        TextView titleText = (TextView) itemView.findViewById(R.id.app_name_text);
        ImageView appControlIcon = (ImageView) itemView.findViewById(R.id.appcontrol_case_imageview);
        ImageView appTimeIcon = (ImageView) itemView.findViewById(R.id.appcontrol_time_imageview);
        ImageView appWeekendIcon = (ImageView) itemView.findViewById(R.id.appcontrol_weekend_imageview);

        // Control pattern icon
        int appControlPattern = app.getControlPattern();
        switch (appControlPattern) {
            case 1:
            case 3:
                appControlIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_app_none));
                break;
            default:
                appControlIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_app_none));
                break;
        }

        // Show the restriction icon for control patterns 2 and 3 below the minimum version
        if (appControlPattern == 2
                ||appControlPattern == 3) {
            // Compares the running app's version with CommandCodeMapper.MIN_VERSION. For example,
            // pattern 2 on a version below the minimum shows the blue restriction icon, while
            // pattern 2 at or above it clears the image.
            if (AppVersionUtils.getAppVersion(activity) < CommandCodeMapper.MIN_VERSION)
                appWeekendIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_app_restriction_blue));
            else appWeekendIcon.setImageDrawable(null);
        } else appWeekendIcon.setImageDrawable(null);

        // Time icon
        boolean weekdayTimeUsed = app.getTotalTimeAllowed() != null && app.getTotalTimeAllowed() > 0;
        // A null or zero allowance counts as unused. For example, a weekday allowance of 0 with a
        // weekend allowance of 30 still shows the time icon.
        boolean weekendTimeUsed = app.getTotalTimeAllowedWeekend() != null && app.getTotalTimeAllowedWeekend() > 0;
        // When neither allowance is used the icon is cleared; when one is used with pattern 1, the
        // icon is left as the inflated layout has it.
        if (weekdayTimeUsed || weekendTimeUsed)
        {
            // Control pattern 1 gets no time icon
            if (app.getControlPattern() != 1)
                appTimeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_app_blue));
        } else appTimeIcon.setImageDrawable(null);

        // The title view is looked up by id and may be absent from the layout, hence the null
        // check.
        if (titleText != null)
            titleText.setText(app.getAppName());

        return itemView;
    }
}
