/*
 * Base type for the request parameter models: it carries OS type, OS version and device name, and
 * is Serializable. PostParams.getMap accepts this type and casts it to the subclass that matches
 * the method name. That method never copies these three fields into its map.
 */
package com.brinenix.master.model.param;

import java.io.Serializable;

public class PostParamModel implements Serializable {

    private String mOsType;
    private String mOsVersion;
    private String mDeviceName;

    public String getmOsType() {
        return mOsType;
    }

    public void setmOsType(String mOsType) {
        this.mOsType = mOsType;
    }

    public String getmOsVersion() {
        return mOsVersion;
    }

    public void setmOsVersion(String mOsVersion) {
        this.mOsVersion = mOsVersion;
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }
}
