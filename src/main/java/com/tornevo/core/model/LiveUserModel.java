package com.tornevo.core.model;

/**
 * One live-chat comment as stored in the Firebase database under the video's key. Firebase maps it
 * through the no-arg constructor and the getters and setters. postedAt holds ServerValue.TIMESTAMP
 * when written and the stored milliseconds when read.
 */
public class LiveUserModel {

    private String userId;
    private String userName;
    private String userComment;
    /**
     * "1" when the sender was blocked, otherwise "0".
     */
    private String userFlag;
    private String userTime;
    private Object postedAt;
    /**
     * "0" for a comment sent from the app.
     */
    private String pinFlag;

    public LiveUserModel() {
    }

    public LiveUserModel(String userId, String userName, String userComment, String userFlag, String userTime, Object postedAt, String pinFlag) {
        this.userId = userId;
        this.userName = userName;
        this.userComment = userComment;
        this.userFlag = userFlag;
        this.userTime = userTime;
        this.postedAt = postedAt;
        this.pinFlag = pinFlag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    public Object getPostedAt() {
        return postedAt;
    }

    public void setPostedAt(Object postedAt) {
        this.postedAt = postedAt;
    }

    public String getPinFlag() {
        return pinFlag;
    }

    public void setPinFlag(String pinFlag) {
        this.pinFlag = pinFlag;
    }
}
