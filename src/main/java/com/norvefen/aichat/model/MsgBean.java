/*
 * Represents one chat message: its content, an int type taken from the TYPE_ constants, and
 * optional extras such as images, an audio path, a file name and code, a like state and save ids.
 * Each instance gets a random UUID id at creation, and hashCode is built from that id alone.
 * content is fixed by the constructor, while type can still be changed with setType.
 */
package com.norvefen.aichat.model;

import java.util.List;
import java.util.UUID;

public class MsgBean {
    /**
     * Type codes are plain ints, not an enum, and they are not contiguous (-2, -1, 0 to 3, 5 to 7,
     * 10, 66, 666, 777). Code that branches on type must handle each value explicitly.
     */
    public static final int TYPE_RECEIVED = 0; // 收到的文字
    public static final int TYPE_SENT_TEXT = 1; // 发送的文字
    public static final int TYPE_SENT_REFRESH_IMAGE = 666; // 刷新图片
    public static final int TYPE_SENT_CANCEL = 777; // 取消
    public static final int TYPE_SENT_IMAGE = 2; // 发送的图片
    public static final int TYPE_SENT_PDF = 3; // 发送的pdf
    public static final int TYPE_SENT_CARD = 5; // 发送的卡片
    public static final int TYPE_SENT_CARD_KIND = 66; // 发送的卡片
    public static final int TYPE_SENT_VOICE = 6; // 发送的语音
    public static final int TYPE_SENT_DOCX = 10; // 发送的docx
    public static final int TYPE_CARD_RECORD_NOTIFICATION = 7; // 记录通知卡片
    public static final int TYPE_LOADING = -1; // 加载中
    public static final int TYPE_GUIDE = -2; // 智能引导
    private String voiceType;
    private String healthActionId;
    private ImageBean imageBean;
    private List<String> localImgUrlList;// 本地地址集合
    /**
     * Assigned once per object and exposed by no getter or setter, so two messages with identical
     * content still get separate ids and usually different hash codes.
     */
    private String id = UUID.randomUUID().toString();//消息唯一标识

    private String content;//消息内容
    private int type;//消息类型

    /**
     * Starts at -1 until setTypekind is called, so -1 marks that no file kind has been set.
     */
    private int typekind = -1;//消息文件类型

    /**
     * itemName, itemCode, musicPath and answerStop start as empty strings rather than null, so
     * isEmpty works on them without a null check. voiceType, healthActionId, imageBean, both
     * lists, likeState and singleSaveDataId start null.
     */
    private String itemName = ""; //文件名称
    private String itemCode = ""; //文件编码
    private boolean fileIsNotAllow = false;
    private String musicPath = ""; //音频地址（播放使用）
    private List<ImageBean> imgUrlList;// 图片地址集合

    private String answerStop = ""; //引导回答停止标识

    private String likeState; //点赞状态
    private String singleSaveDataId;

    public String getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(String voiceType) {
        this.voiceType = voiceType;
    }

    public String getHealthActionId() {
        return healthActionId;
    }

    public void setHealthActionId(String healthActionId) {
        this.healthActionId = healthActionId;
    }

    public ImageBean getImageBean() {
        return imageBean;
    }

    public void setImageBean(ImageBean imageBean) {
        this.imageBean = imageBean;
    }

    public List<String> getLocalImgUrlList() {
        return localImgUrlList;
    }

    public void setLocalImgUrlList(List<String> localImgUrlList) {
        this.localImgUrlList = localImgUrlList;
    }

    /**
     * Sets only content and type; callers attach images, paths, ids and flags through setters
     * afterwards.
     */
    public MsgBean(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getAnswerStop() {
        return answerStop;
    }

    public void setAnswerStop(String answerStop) {
        this.answerStop = answerStop;
    }

    public boolean isFileIsNotAllow() {
        return fileIsNotAllow;
    }

    public void setFileIsNotAllow(boolean fileIsNotAllow) {
        this.fileIsNotAllow = fileIsNotAllow;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public List<ImageBean> getImgUrlList() {
        return imgUrlList;
    }

    public void setImgUrlList(List<ImageBean> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }



    public int getTypekind() {
        return typekind;
    }

    public void setTypekind(int typekind) {
        this.typekind = typekind;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }


    public int getType() {
        return type;
    }

    /**
     * Only hashCode is overridden, and equals still uses object identity, so hash-based
     * collections treat each instance as distinct. Because the hash depends only on the id, it
     * stays stable when content or type change.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public String getLikeState() {
        return likeState;
    }

    public void setLikeState(String likeState) {
        this.likeState = likeState;
    }

    public String getSingleSaveDataId() {
        return singleSaveDataId;
    }

    public void setSingleSaveDataId(String singleSaveDataId) {
        this.singleSaveDataId = singleSaveDataId;
    }
}
