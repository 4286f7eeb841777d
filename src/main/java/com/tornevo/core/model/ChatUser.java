package com.tornevo.core.model;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * Author of a help-chat message for the chat list. Its id decides whether a message is shown as
 * outgoing (the signed-in user's id) or incoming.
 */
public class ChatUser implements IUser {

    private final String id;
    private final String name;
    private final String avatar;

    public ChatUser(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
