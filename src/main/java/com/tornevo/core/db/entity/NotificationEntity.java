/*
 * Holds one notification as a mutable bean, with a no-argument constructor plus a getter and
 * setter for each of its nine fields. It does no validation and derives no values. Unset fields
 * keep Java defaults, null for the strings and 0 for id, so readers must handle missing values.
 * Setters store their arguments as given, so time is never parsed or checked here.
 */
package com.tornevo.core.db.entity;

/**
 * One received push notification as kept in the local notification store. itemtype and itemid
 * name what the notification opens; time is the receive time in milliseconds, as text.
 */
public class NotificationEntity {

    private int id;
    private String title;
    private String message;
    private String itemtype;
    private String itemid;
    private String url;
    private String imageUrl;
    private String time;
    /**
     * Kept apart from title. The two are set and read independently, and nothing here keeps them
     * in sync.
     */
    private String notification_title;

    public NotificationEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNotification_title() {
        return notification_title;
    }

    public void setNotification_title(String notification_title) {
        this.notification_title = notification_title;
    }
}
