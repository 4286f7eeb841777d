package com.tornevo.core.model;

/**
 * The "versions" node of the Firebase database. Firebase maps it through the no-arg constructor and
 * the getters and setters; both values are whole numbers.
 */
public class FirebaseVersionModel {

    /**
     * 1 while the app is under maintenance. The name keeps the stored key's spelling.
     */
    private long maintainence;
    /**
     * The latest published version code.
     */
    private long appversion;

    public FirebaseVersionModel() {
    }

    public long getMaintainence() {
        return maintainence;
    }

    public void setMaintainence(long maintainence) {
        this.maintainence = maintainence;
    }

    public long getAppversion() {
        return appversion;
    }

    public void setAppversion(long appversion) {
        this.appversion = appversion;
    }

    @Override
    public String toString() {
        return "FirebaseVersionModel{" +
                "maintainence=" + maintainence +
                ", appversion=" + appversion +
                '}';
    }
}
