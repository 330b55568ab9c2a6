/*
 * Plain holder for a single send-flag string, read and written through its getter and setter.
 */
package com.galtedex.dianxin.music_notice;

public class DetailsMusic {
    private String sendFlag;

    public String getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(String sendFlag) {
        this.sendFlag = sendFlag;
    }
}
