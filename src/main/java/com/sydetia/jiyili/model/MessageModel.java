/*
 * Serializable record for one message tied to a userId, with title, body, type, status, link
 * details, audit fields and display status. The setters for title, message and linkUrl trim
 * surrounding whitespace and pass null through, while every other setter stores its argument as
 * given. toString prints all fourteen fields.
 */
package com.sydetia.jiyili.model;

/**
 * 系统消息实体类
 */
public class MessageModel extends BaseModel {

    /**
     * 主键 ID
     */
    private int id;


    /**
     * 标题
     */
    private String title;


    /**
     * 信息内容
     */
    private String message;


    /**
     * 用户 ID
     */
    private int userId;


    /**
     * 信息类型
     */
    private byte msgType;


    /**
     * 信息状态
     */
    private int msgSts;


    /**
     * 链接类型
     */
    private byte linkType;


    /**
     * 链接编号
     */
    private int linkId;


    /**
     * 链接地址
     */
    private String linkUrl;


    /**
     * 插入用户
     */
    private int insUid;


    /**
     * 插入时间
     */
    private int insTime;


    /**
     * 更新用户
     */
    private int updUid;


    /**
     * 更新时间
     */
    private int updTime;


    /**
     * 显示状态
     */
    private byte showSts;



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The null test must come before trim, because calling trim on null throws. For example,
     * setTitle("  Hi ") stores "Hi" and setTitle(null) stores null.
     */
    public void setTitle(String title) {
        this.title = title == null ? null : title.trim();
    }

    public String getMessage() {
        return message;
    }

    /**
     * A body made only of whitespace, such as " \n", is stored as the empty string rather than
     * null, because trim removes only leading and trailing whitespace.
     */
    public void setMessage(String message) {
        this.message = message == null ? null : message.trim();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public byte getMsgType() {
        return msgType;
    }

    /**
     * msgType, linkType and showSts are primitive byte, so they default to 0 and never read as
     * null. An int caller must cast, and (byte) 200 stores -56.
     */
    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public int getMsgSts() {
        return msgSts;
    }

    /**
     * msgSts is an int, while the other type and status codes here are byte, so it accepts the
     * full int range.
     */
    public void setMsgSts(int msgSts) {
        this.msgSts = msgSts;
    }

    public byte getLinkType() {
        return linkType;
    }

    public void setLinkType(byte linkType) {
        this.linkType = linkType;
    }

    public int getLinkId() {
        return linkId;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * A link set with a trailing space or newline is stored without it, so later comparisons and
     * use of the link see the trimmed value.
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl == null ? null : linkUrl.trim();
    }

    public int getInsUid() {
        return insUid;
    }

    public void setInsUid(int insUid) {
        this.insUid = insUid;
    }

    public int getInsTime() {
        return insTime;
    }

    public void setInsTime(int insTime) {
        this.insTime = insTime;
    }

    public int getUpdUid() {
        return updUid;
    }

    public void setUpdUid(int updUid) {
        this.updUid = updUid;
    }

    public int getUpdTime() {
        return updTime;
    }

    public void setUpdTime(int updTime) {
        this.updTime = updTime;
    }

    public byte getShowSts() {
        return showSts;
    }

    public void setShowSts(byte showSts) {
        this.showSts = showSts;
    }

    /**
     * Since trimming happens at set time, toString shows the stored trimmed text, for example
     * title='Hi' for an input of "  Hi ".
     */
    @Override
    public String toString() {
        return "MessageModel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", userId=" + userId +
                ", msgType=" + msgType +
                ", msgSts=" + msgSts +
                ", linkType=" + linkType +
                ", linkId=" + linkId +
                ", linkUrl='" + linkUrl + '\'' +
                ", insUid=" + insUid +
                ", insTime=" + insTime +
                ", updUid=" + updUid +
                ", updTime=" + updTime +
                ", showSts=" + showSts +
                '}';
    }
}
