/*
 * Captures one purchase for the record call. Gson turns it into JSON using the @SerializedName
 * keys, and back again when the saved copy is resent. There are no setters, so in code only the
 * constructor sets the fields, and a changed transaction id means building a new instance.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A purchase being recorded, kept as JSON under LAST_PURCHASE_MODEL so it can be sent again;
 * transactionId is the gateway payment id ("0" while only initiated).
 */
public class PurchaseModel {

    /**
     * The user, item and type ids are ints here, so a numeric-string id must be parsed before
     * construction; amount stays as text.
     */
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("item_id")
    @Expose
    private int itemId;
    @SerializedName("transaction_id")
    @Expose
    private String transactionId;
    @SerializedName("item_type")
    @Expose
    private int itemType;
    @SerializedName("amount")
    @Expose
    private String amount;

    public PurchaseModel(int userId, int itemId, String transactionId, int itemType, String amount) {
        this.userId = userId;
        this.itemId = itemId;
        this.transactionId = transactionId;
        this.itemType = itemType;
        this.amount = amount;
    }

    public int getUserId() {
        return userId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getItemType() {
        return itemType;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "PurchaseModel{" +
                "userId=" + userId +
                ", itemId=" + itemId +
                ", transactionId='" + transactionId + '\'' +
                ", itemType=" + itemType +
                ", amount='" + amount + '\'' +
                '}';
    }

}
