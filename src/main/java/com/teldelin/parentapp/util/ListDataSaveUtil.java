/*
 * Stores a map of Long to Long as JSON in the "parrentapp" preferences under a caller-given tag
 * and keeps the last saved map in a static field. After any setDataList call in the process,
 * getDataList returns that in-memory map for every tag without reading preferences.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ListDataSaveUtil {
    private static final String TAG = ListDataSaveUtil.class.getSimpleName();
    /**
     * Set only by setDataList, and it is the very map the caller passed, so later changes to that
     * map show through getDataList.
     */
    private static HashMap<Long, Long> mStoreSortData = null;

    /**
     * 获取list数据
     */
    public static HashMap<Long, Long> getDataList(String tag, Context context){
        if(mStoreSortData != null)
            return mStoreSortData;
        HashMap<Long, Long> mDataList;
        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp",Context.MODE_PRIVATE);
        String strJson = sharedPreferences.getString(tag,null);
        // Missing or empty entries and unparsable JSON all yield a new empty map, so callers never
        // get null.
        if(strJson == null || strJson.isEmpty())
            return new HashMap<>();
        try {
            Gson gson = new Gson();
            mDataList = gson.fromJson(strJson, new TypeToken<HashMap<Long, Long>>(){}.getType());
            if (mDataList != null)
                return mDataList;
            else
                return new HashMap<>();
        } catch (Exception e) {
            AppUpdateLogUploader.getInstance().logDebug(TAG, "Error parsing JSON: " + strJson);
            return new HashMap<>();
        }
    }

    /**
     * 保存list到xml文件里
     */
    public static void setDataList(Context context, String tag, HashMap<Long, Long> datalist){
        if(datalist == null)
            return;
        if(datalist.size() < 0)
            return;
        // Cached before writing; apply() persists asynchronously.
        mStoreSortData = datalist;
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String strJson = gson.toJson(datalist);
        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(tag,strJson);
        editor.apply();
    }
}
