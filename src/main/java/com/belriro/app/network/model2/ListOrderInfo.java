/*
 * Gson model for the list_order field, read through a Lombok getter.
 */
package com.belriro.app.network.model2;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

@Getter
public class ListOrderInfo {
    @SerializedName("list_order")
    private String listOrder;
}
