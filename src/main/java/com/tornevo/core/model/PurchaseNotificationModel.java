/*
 * Bundles what was bought into one object that Gson can write and read back using the
 * @SerializedName keys; type is a PurchaseType enum value rather than a string. All five fields
 * come from the constructor, and only getters follow.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What was bought, kept until the purchase is recorded and then shown as a notification; id is a
 * numeric string.
 */
public class PurchaseNotificationModel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("test_id")
    @Expose
    private String testId;
    @SerializedName("type")
    @Expose
    private PurchaseType type;

    public PurchaseNotificationModel(String title, String id, String image, String testId, PurchaseType type) {
        this.title = title;
        this.id = id;
        this.image = image;
        this.testId = testId;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The id is text, so callers that need a number must parse it, and Integer.parseInt throws on
     * non-numeric input.
     */
    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTestId() {
        return testId;
    }

    public PurchaseType getType() {
        return type;
    }

}
