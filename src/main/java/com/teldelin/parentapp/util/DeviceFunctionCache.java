/*
 * Caches one device-function response per kid phone as JSON in the private "parrentapp"
 * preferences, keyed by the phone plus "_device_Function", so phone 123 uses
 * "123_device_Function". Reading returns null when the context or phone is null or nothing is
 * stored.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.vo.RefreshDeviceFunctionResponse;

abstract public class DeviceFunctionCache extends BaseAppHelper
{
    public final static RefreshDeviceFunctionResponse getDeviceFunction(Context context, Long kidsPhone)
    {
        if (context == null)
            return null;
        if (kidsPhone == null)
            return null;
        final SharedPreferences settings = context.getSharedPreferences("parrentapp", 0);
        String json =  settings.getString(kidsPhone + "_device_Function","");
        RefreshDeviceFunctionResponse deviceFunction = null;
        if(json.length()>0)
        {
            Gson gson = new Gson();
            deviceFunction = gson.fromJson(json, RefreshDeviceFunctionResponse.class);
        }
        return  deviceFunction;
    }

    public final static void  saveDeviceFunction(Context context, Long kidsPhone, RefreshDeviceFunctionResponse device){
        if (context == null)
            return;
        if (kidsPhone == null)
            return;
        if (device == null)
            return;
       SharedPreferences settings =   context.getSharedPreferences("parrentapp",0);
       Gson gson = new Gson();
       // Does nothing if any argument is null; apply() writes the JSON in the background,
       // replacing any earlier value for that phone.
       settings.edit().putString(kidsPhone + "_device_Function",gson.toJson(device)).apply();
    }
}
