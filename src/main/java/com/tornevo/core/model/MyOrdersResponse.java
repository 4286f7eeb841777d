/*
 * Maps the orders reply onto Java fields through Gson's @SerializedName keys, and each element of
 * the "data" array becomes one nested Order. Status and message are read from the JSON but have no
 * getter.
 */
package com.tornevo.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the user's store orders: each order's product title, quantity and city.
 */
public class MyOrdersResponse {

    @SerializedName("status")
    private Integer status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<Order> data;

    public List<Order> getData() {
        return data;
    }

    public static class Order {
        @SerializedName("title")
        private String title;
        /**
         * Quantity stays as JSON text, so any arithmetic on it needs parsing first.
         */
        @SerializedName("quantity")
        private String quantity;
        @SerializedName("city")
        private String city;

        public String getTitle() {
            return title;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getCity() {
            return city;
        }
    }
}
