/*
 * Stand-in for the ChatKit chat UI library (not served by any registry here): marks messages with
 * extra content; a message implementing Image shows its picture above its text.
 */
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    interface Image extends IMessage {
        String getImageUrl();
    }
}
