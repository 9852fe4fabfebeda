/*
 * Serializable Gson model for an app version record. All nine fields are exposed strings,
 * including the enforcement flag and the version, so callers compare or parse them as text.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

public class CmVersionData implements java.io.Serializable{
    @Expose
    public String createTime;

    @Expose
    public String APP_ID;

    @Expose
    public String DOWNLOAD_LINK;

    @Expose
    public String platform;

    @Expose
    public String DETAIL;

    @Expose
    public String status;

    @Expose
    public String IS_ENFORCE;

    @Expose
    public String VERSION;

    @Expose
    public String UPDATED_TIME;


    @Override
    public String toString() {
        // Lists every field in declaration order, each value in single quotes. A null field prints
        // as the word null.
        return "CmVersionData{" +
                "createTime='" + createTime + '\'' +
                ", APP_ID='" + APP_ID + '\'' +
                ", DOWNLOAD_LINK='" + DOWNLOAD_LINK + '\'' +
                ", platform='" + platform + '\'' +
                ", DETAIL='" + DETAIL + '\'' +
                ", status='" + status + '\'' +
                ", IS_ENFORCE='" + IS_ENFORCE + '\'' +
                ", VERSION='" + VERSION + '\'' +
                ", UPDATED_TIME='" + UPDATED_TIME + '\'' +
                '}';
    }
}
