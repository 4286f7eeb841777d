package com.tornevo.core.model;

/**
 * The user's contact details pushed beside the help chat in the Firebase database. Firebase maps
 * it through the no-arg constructor and the getters and setters.
 */
public class ChatUserDetails {

    private String email;
    private String name;
    private String phone;

    public ChatUserDetails() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
