/*
 * A Serializable holder, so it can travel as an Intent extra, as MessageReceiver's "info" extra
 * does. The empty constructor is for filling it through setters, and the full constructor sets
 * every field at once.
 */
package com.gallavik.hbvaccine.update;

import java.io.Serializable;

/**
 * 版本更新信息：服务器版本与本地版本，更新内容和下载地址。由UpdateDialog通过"mInfo"交给MyUpdateApkActivity。
 */
public class MVersionInfo implements Serializable {

    /**
     * A fixed id, so serialized data stays readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int serverVersionCode;
    private int localVersionCode;
    private String versionName;
    private String localVersionName;
    private String updateContent;
    private String downloadUrl;
    /**
     * Filled from the pushed "bs" value.
     */
    private String updateStatus;

    public MVersionInfo() {
    }

    /**
     * Four of the parameters in a row are Strings, so swapped arguments still compile; callers
     * have to keep this order.
     */
    public MVersionInfo(int serverVersionCode, int localVersionCode, String versionName, String localVersionName,
                        String updateContent, String downloadUrl, String updateStatus) {
        this.serverVersionCode = serverVersionCode;
        this.localVersionCode = localVersionCode;
        this.versionName = versionName;
        this.localVersionName = localVersionName;
        this.updateContent = updateContent;
        this.downloadUrl = downloadUrl;
        this.updateStatus = updateStatus;
    }

    public void setServerVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
    }

    public void setLocalVersionCode(int localVersionCode) {
        this.localVersionCode = localVersionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getLocalVersionName() {
        return localVersionName;
    }

    public void setLocalVersionName(String localVersionName) {
        this.localVersionName = localVersionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }
}
