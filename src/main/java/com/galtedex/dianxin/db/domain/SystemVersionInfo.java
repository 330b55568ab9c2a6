/*
 * Gson model of the version check response: version strings for both platforms, a version code,
 * the APK download address and the iTunes address. Every value, the version code included, is kept
 * as a String.
 */
package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 系统信息 版本信息对象
 */
public class SystemVersionInfo implements Serializable {

    /**
     * Fixed at 1L so Java serialization does not derive an id from the class layout.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IOS版本号
     */
    @SerializedName("ios")
    @Expose
    private String ios;

    /**
     * Android版本号
     */
    @SerializedName("android")
    @Expose
    private String android;

    /**
     * verCode
     */
    @SerializedName("verCode")
    @Expose
    private String verCode;

    /**
     * 最新版本下载路径
     */
    @SerializedName("apk")
    @Expose
    private String apk;

    /**
     * iTunes下载路径
     */
    @SerializedName("itunes")
    @Expose
    private String itunes;

    public String getIos() {
        return ios;
    }

    public void setIos(String ios) {
        this.ios = ios;
    }

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    /**
     * The version code arrives as a String, so any numeric comparison needs a parse that can fail
     * on non-digits.
     */
    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    /**
     * Download address of the newest APK, kept as given.
     */
    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public String getItunes() {
        return itunes;
    }

    public void setItunes(String itunes) {
        this.itunes = itunes;
    }
}
