package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the store's product calls: the products (one for a product asked by id and type).
 */
public class ProductResponseModel {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<ProductDataItem> data;

    public List<ProductDataItem> getData() {
        return data;
    }
}
