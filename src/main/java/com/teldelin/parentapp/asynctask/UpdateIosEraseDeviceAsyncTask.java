package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.R;

/**
 * Sends the erase command (630) to one iOS kid phone as the lock task sends its command, without
 * a message, records the outcome under "_ios_eraseDeviceGCMCommand_Msg" and shows it if the
 * device-lost screen of that phone is still on screen.
 */
public class UpdateIosEraseDeviceAsyncTask extends UpdateIosLockDeviceAsyncTask {

    public UpdateIosEraseDeviceAsyncTask(Activity activity, int commandCode, Long kidPhoneId) {
        super(activity, commandCode, kidPhoneId, "/rest/parent/erasedevice", "_ios_eraseDeviceGCMCommand_Msg", R.string.ios_erase_device_sent);
        setLockMessage(null);
    }
}
