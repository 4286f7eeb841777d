package com.tornevo.core.model;

/**
 * One help-chat entry as stored in the Firebase database under the user's chat node. Firebase maps
 * it through the no-arg constructor and the getters and setters, so every field needs both.
 * postedAt holds ServerValue.TIMESTAMP when written and the stored milliseconds (a Long) when read.
 */
public class AdminUserChatModel {

    private String userId;
    private String userName;
    private String userComment;
    /**
     * "0" for a normal entry, "1" when the sender was blocked; only "0" entries are shown.
     */
    private String userFlag;
    private String userTime;
    private Object postedAt;
    private String userEmail;
    private String userPhone;
    private String readStatus;
    /**
     * Storage path of an attached image, or null for a text entry.
     */
    private String image;

    public AdminUserChatModel() {
    }

    public AdminUserChatModel(String userId, String userName, String userComment, String userFlag, String userTime, Object postedAt, String userEmail, String userPhone, String readStatus, String image) {
        this.userId = userId;
        this.userName = userName;
        this.userComment = userComment;
        this.userFlag = userFlag;
        this.userTime = userTime;
        this.postedAt = postedAt;
        this.userEmail = userEmail;
        this.userPhone = userPhone;
        this.readStatus = readStatus;
        this.image = image;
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

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "AdminUserChatModel{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userComment='" + userComment + '\'' +
                ", userFlag='" + userFlag + '\'' +
                ", postedAt=" + postedAt +
                ", readStatus='" + readStatus + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
