package com.teldelin.parentapp.util;

/**
 * Holds the callback of ParentAppHelper.syncAllDevices and syncAllDevicesInBackground, which
 * refresh the kid device list from the server.
 */
public class DeviceInfoRepository {

    /**
     * Called once the kid device list has been fetched and stored.
     */
    public interface DeviceInfoListener {
        void onOnAllDeviceInfoSuccess();
    }
}
