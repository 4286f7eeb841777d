/*
 * Stand-in for the ChatKit chat UI library (not served by any registry here): the author of a
 * message.
 */
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
