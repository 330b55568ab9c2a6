/*
 * Gson model of one comment on an audio item: its id, text, the commenting user, like count,
 * creation time and whether it is liked. Every field carries @Expose, so a Gson built to skip
 * unexposed fields still reads and writes it; comment and commentUserInfo are read from the keys
 * "content" and "user".
 */
package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioCommentListInfo implements Serializable {


    /**
     * JSON cell描述 评论ID
     */
    @SerializedName("id")
    @Expose
    private int id;


    /**
     * JSON cell描述 评论详情
     */
    @SerializedName("content")
    @Expose
    private String comment;

    /**
     * JSON cell描述 评论用户信息
     */
    @SerializedName("user")
    @Expose
    private AudioCommentUserInfo commentUserInfo;

    /**
     * JSON cell描述 赞次数
     */
    @SerializedName("awesome_times")
    @Expose
    private int awesome_times;

    /**
     * JSON cell描述 评论时间
     */
    @SerializedName("create_time")
    @Expose
    private int create_time;

    /**
     * JSON cell描述 是否赞评论
     */
    @SerializedName("is_awesome")
    @Expose
    private boolean is_awesome;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the nested user object; it stays null when the response has no "user" key.
     */
    public AudioCommentUserInfo getCommentUserInfo() {
        return commentUserInfo;
    }

    public void setCommentUserInfo(AudioCommentUserInfo commentUserInfo) {
        this.commentUserInfo = commentUserInfo;
    }


    public int getAwesome_times() {
        return awesome_times;
    }

    public void setAwesome_times(int awesome_times) {
        this.awesome_times = awesome_times;
    }

    /**
     * create_time is parsed into an int, so a JSON value outside the int range fails parsing
     * instead of being cut down.
     */
    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public boolean isIs_awesome() {
        return is_awesome;
    }

    public void setIs_awesome(boolean is_awesome) {
        this.is_awesome = is_awesome;
    }

}
