/*
 * Gson-mapped delivery record that the app fills through setters and sends whole as the request
 * body of Api's submitBookOrder and postOrder. Each @SerializedName fixes the wire key, so a Java
 * field can be renamed freely, while editing an annotation changes what the server receives. Every
 * field carries @Expose, so a Gson built to write only exposed fields still writes all of them.
 * Unset String fields stay null, and a default Gson leaves them out of the JSON.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Delivery details of a book or product order, posted after the purchase is recorded.
 */
public class StoreOrderModel {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * The Java name phone2 differs from its key, phone_number_2, so search by the key when
     * matching server fields.
     */
    @SerializedName("phone_number_2")
    @Expose
    private String phone2;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("landmark")
    @Expose
    private String landmark;
    /**
     * The postal code is kept as text, which preserves any leading zero that a number would lose.
     */
    @SerializedName("pincode")
    @Expose
    private String pinCode;
    /**
     * Quantity is text too, so it reaches the server as a JSON string, e.g. "2" rather than 2.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("post_office")
    @Expose
    private String post;
    @SerializedName("care_of")
    @Expose
    private String careOf;
    @SerializedName("product_id")
    @Expose
    private String productId;
    /**
     * This is the only field without a getter, and it is an int: when never set it is still
     * written, as 0.
     */
    @SerializedName("purchase_id")
    @Expose
    private int purchaseId;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPost() {
        return post;
    }

    public String getCareOf() {
        return careOf;
    }

    public String getProductId() {
        return productId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setCareOf(String careOf) {
        this.careOf = careOf;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseId(int purchaseId) {
        this.purchaseId = purchaseId;
    }

}
