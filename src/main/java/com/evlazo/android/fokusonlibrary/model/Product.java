package com.evlazo.android.fokusonlibrary.model;

import com.google.gson.annotations.SerializedName;

/**
 * A customer group product as the back end sends it; its operator ref goes into the statistics.
 */
public class Product {

    @SerializedName("operatorRef")
    private String mOperatorRef;

    public String getOperatorRef() {
        return mOperatorRef;
    }
}
