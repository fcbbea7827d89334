/*
 * Holds an immutable name and description for one cast route shown by the route picker; being
 * Serializable, it can be placed in a Bundle or Intent.
 */
package com.evlazo.android.model;

import java.io.Serializable;

/**
 * A cast route as the route picker lists it.
 */
public class Item implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mName;
    private String mDescription;

    public Item(String name, String description) {
        mName = name;
        mDescription = description;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }
}
