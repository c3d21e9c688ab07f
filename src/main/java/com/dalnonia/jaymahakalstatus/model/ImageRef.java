/*
 * Gson model with one image string, read from the JSON key image.
 */
package com.dalnonia.jaymahakalstatus.model;

import com.google.gson.annotations.SerializedName;

public class ImageRef {

    @SerializedName(value = "image")
    public String image;

}
