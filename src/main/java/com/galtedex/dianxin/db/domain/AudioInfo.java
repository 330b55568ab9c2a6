/*
 * Gson model of one audio item: titles, thumbnail, description, playback address, text content,
 * authors, counters, creation time, type and the liked and favourite flags. Each JSON key comes
 * from the JsonColumn constants, so renaming a constant changes the key read. is_play is the only
 * field without @SerializedName or @Expose: it holds local playback state and starts false.
 */
package com.galtedex.dianxin.db.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AudioInfo implements Serializable {


    /**
     * JSON cell描述 音频ID
     */
    @SerializedName(JsonColumn.JSON_ID)
    @Expose
    private int id;

    /**
     * JSON cell描述 音频名称
     */
    @SerializedName(JsonColumn.JSON_TITLE)
    @Expose
    private String title;
    /**
     * JSON cell描述 音频副标题
     */
    @SerializedName(JsonColumn.JSON_SUB_TITLE)
    @Expose
    private String sub_title;

    /**
     * JSON cell描述 图片
     */
    @SerializedName(JsonColumn.JSON_THUMB)
    @Expose
    private String thumb;
    /**
     * JSON cell描述 音频描述
     */
    @SerializedName(JsonColumn.JSON_DESCRIPTION)
    @Expose
    private String description;
    /**
     * 播放地址
     */
    @SerializedName(JsonColumn.JSON_AUDIO)
    @Expose
    private String audio;

    /**
     * JSON cell描述 内容
     */
    @SerializedName(JsonColumn.JSON_CONTEXT_TEXT)
    @Expose
    private String contentText;

    /**
     * JSON cell描述 作者信息
     */
    @SerializedName(JsonColumn.JSON_AUTHORS)
    @Expose
    private List<AuthorsInfo> authors;

    /**
     * JSON cell描述 评论次数
     */
    @SerializedName(JsonColumn.JSON_COMMENT_TIMES)
    @Expose
    private int comment_times;

    /**
     * JSON cell描述 赞次数
     */
    @SerializedName(JsonColumn.JSON_AWESOME_TIMES)
    @Expose
    private int awesome_times;

    /**
     * JSON cell描述 创建时间
     */
    @SerializedName(JsonColumn.JSON_CREATE_TIME)
    @Expose
    private int create_time;

    /**
     * JSON cell描述 音频类型
     */
    @SerializedName(JsonColumn.JSON_AUDIO_TYPE)
    @Expose
    private int audioType;

    /**
     * JSON cell描述 是否收藏
     */
    @SerializedName(JsonColumn.JSON_IS_FAVORED)
    @Expose
    private boolean is_favored;
    /**
     * JSON cell描述 是否赞
     */
    @SerializedName(JsonColumn.JSON_IS_AWESOME)
    @Expose
    private boolean is_awesome;

    private boolean is_play = false;

    public boolean isIs_play() {
        return is_play;
    }

    public void setIs_play(boolean is_play) {
        this.is_play = is_play;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * Returns the authors list typed as Object, so callers must cast it back to a List of
     * AuthorsInfo.
     */
    public Object getAuthors() {
        return authors;
    }

    /**
     * The cast checks only that the argument is a List; anything else throws ClassCastException
     * here, while a List holding other element types is accepted and only fails when its elements
     * are read as AuthorsInfo.
     */
    public void setAuthors(Object authors) {
        this.authors = (List<AuthorsInfo>) authors;
    }

    public int getComment_times() {
        return comment_times;
    }

    public void setComment_times(int comment_times) {
        this.comment_times = comment_times;
    }

    public int getAwesome_times() {
        return awesome_times;
    }

    public void setAwesome_times(int awesome_times) {
        this.awesome_times = awesome_times;
    }

    /**
     * Held as an int, so a timestamp beyond the int range in the JSON fails parsing.
     */
    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    /**
     * Read from the JSON key "type", not "audioType".
     */
    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public boolean isIs_favored() {
        return is_favored;
    }

    public void setIs_favored(boolean is_favored) {
        this.is_favored = is_favored;
    }

    public boolean isIs_awesome() {
        return is_awesome;
    }

    public void setIs_awesome(boolean is_awesome) {
        this.is_awesome = is_awesome;
    }

    /**
     * Json的列信息
     */
    public static final class JsonColumn {
        public static final String JSON_ID = "id";
        public static final String JSON_TITLE = "title";
        public static final String JSON_THUMB = "thumb";
        public static final String JSON_AUDIO = "audio";
        public static final String JSON_AUTHORS = "authors";
        public static final String JSON_COMMENT_TIMES = "comment_times";
        public static final String JSON_AWESOME_TIMES = "awesome_times";
        public static final String JSON_CREATE_TIME = "create_time";
        public static final String JSON_DESCRIPTION = "description";
        /**
         * The audio type arrives under the plain key "type" and lands in audioType.
         */
        public static final String JSON_AUDIO_TYPE = "type";
        public static final String JSON_SUB_TITLE = "sub_title";
        /**
         * The text body arrives under "content" and lands in contentText.
         */
        public static final String JSON_CONTEXT_TEXT = "content";
        public static final String JSON_IS_FAVORED = "is_favored";
        public static final String JSON_IS_AWESOME = "is_awesome";
    }

}
