/*
 * Describes an app on a child device, with its installed and latest versions and an info text, and
 * makes it Parcelable so it can pass between Android components. writeToParcel and the private
 * Parcel constructor must handle the same fields in the same order: packageName, name, appCode,
 * appVersion, appInfoText, LatestAppVersion. Android rebuilds instances through the CREATOR field.
 */
package com.teldelin.parentapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildDeviceAppUpdateInfo implements Parcelable {


    private Integer appCode;
    private String appVersion;
    private String name;
    private String packageName;
    private String appInfoText;
    /**
     * Capitalised field name; its accessors are getLatestAppVersion and setLatestAppVersion.
     */
    private String LatestAppVersion;

    public Integer getAppCode() {
        return appCode;
    }

    public String getAppInfoText() {
        return appInfoText;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getLatestAppVersion() {
        return LatestAppVersion;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppCode(Integer appCode) {
        this.appCode = appCode;
    }

    public void setAppInfoText(String appInfoText) {
        this.appInfoText = appInfoText;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLatestAppVersion(String latestAppVersion) {
        LatestAppVersion = latestAppVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Android requires a public static field named CREATOR for Parcelable types. It calls
     * createFromParcel to rebuild one object and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<ChildDeviceAppUpdateInfo> CREATOR
            = new Parcelable.Creator<ChildDeviceAppUpdateInfo>() {
        @Override
        public ChildDeviceAppUpdateInfo createFromParcel(Parcel in) {
            return new ChildDeviceAppUpdateInfo(in);
        }

        @Override
        public ChildDeviceAppUpdateInfo[] newArray(int size) {
            return new ChildDeviceAppUpdateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.name);
        // writeInt needs a primitive, so a null appCode is written as 0 and reads back as 0, not
        // null. For example, appCode null gives 0 in the parcel and a restored appCode of 0.
        dest.writeInt(this.appCode != null ? this.appCode : 0);
        dest.writeString(this.appVersion);
        dest.writeString(this.appInfoText);
        dest.writeString(this.LatestAppVersion);
    }

    /**
     * Public no-argument constructor for direct creation; the Parcel constructor is private and
     * reached only through CREATOR.
     */
    public ChildDeviceAppUpdateInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, LatestAppVersion last.
     */
    private ChildDeviceAppUpdateInfo(Parcel in) {
        this.packageName = in.readString();
        this.name = in.readString();
        // The readInt result is autoboxed into the Integer field, so the value is never null after
        // unparcelling.
        this.appCode = in.readInt();
        this.appVersion = in.readString();
        this.appInfoText = in.readString();
        this.LatestAppVersion = in.readString();
    }

}
