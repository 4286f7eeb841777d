package com.tornevo.core.model;

/**
 * An answer to a doubt, stored in the Firebase database. Firebase maps it through the no-arg
 * constructor and the getters and setters. A new comment is held for moderation with
 * approvalFlag 0.
 */
public class DoubtCommentModel {

    private String comment;
    private int approvalFlag;
    private long commentTimeStamp;
    private String userId;
    private String userName;
    private String doubtId;

    public DoubtCommentModel() {
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getApprovalFlag() {
        return approvalFlag;
    }

    public void setApprovalFlag(int approvalFlag) {
        this.approvalFlag = approvalFlag;
    }

    public long getCommentTimeStamp() {
        return commentTimeStamp;
    }

    public void setCommentTimeStamp(long commentTimeStamp) {
        this.commentTimeStamp = commentTimeStamp;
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

    public String getDoubtId() {
        return doubtId;
    }

    public void setDoubtId(String doubtId) {
        this.doubtId = doubtId;
    }
}
