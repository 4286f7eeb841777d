/*
 * Stand-in for the ChatKit chat UI library (not served by any registry here): a chat message.
 */
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
