/*
 * Reminds the parent to set up the kid app when this receiver fires. It loads the saved
 * registration and, if one exists, shows the reminder notification either in demo mode or when the
 * registration lists no kid phone ids.
 */
package com.teldelin.parentapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.NotificationUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RegisterResponse;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) return;

        RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(context);
        if (registerResponse != null) {
            if (DemoUtils.isDemoMode(context) || registerResponse.getKidsPhoneId() == null || registerResponse.getKidsPhoneId().size() == 0) {
                NotificationUtils.showRemindKidAppRegNotification(context);
            }
        }
    }
}
