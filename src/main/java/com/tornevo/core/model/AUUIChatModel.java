package com.tornevo.core.model;

import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

/**
 * A help-chat message as the chat list shows it, built from an AdminUserChatModel (or from a
 * message just sent). postedAt is in milliseconds and also serves as the message id.
 */
public class AUUIChatModel implements MessageContentType.Image {

    private final String userId;
    private final String userName;
    private final String comment;
    private final String userFlag;
    private final Long postedAt;
    private final ChatUser user;
    private final String email;
    private final String phone;
    private final String readStatus;
    private final String image;

    public AUUIChatModel(String userId, String userName, String comment, String userFlag, Long postedAt, ChatUser user, String email, String phone, String readStatus, String image) {
        this.userId = userId;
        this.userName = userName;
        this.comment = comment;
        this.userFlag = userFlag;
        this.postedAt = postedAt;
        this.user = user;
        this.email = email;
        this.phone = phone;
        this.readStatus = readStatus;
        this.image = image;
    }

    @Override
    public String getId() {
        return String.valueOf(postedAt);
    }

    @Override
    public String getText() {
        return comment;
    }

    @Override
    public ChatUser getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return new Date(postedAt);
    }

    /**
     * Storage path of the attached image, or null for a text message.
     */
    @Override
    public String getImageUrl() {
        return image;
    }
}
