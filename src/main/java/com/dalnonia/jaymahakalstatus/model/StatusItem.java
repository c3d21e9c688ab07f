/*
 * Gson model with the same fields as StatusEntry: image, name and video strings read from matching
 * JSON keys.
 */
package com.dalnonia.jaymahakalstatus.model;

import com.google.gson.annotations.SerializedName;

public class StatusItem {

    @SerializedName(value = "image")
    public String image;

    @SerializedName(value = "name")
    public String name;


    @SerializedName(value = "video")
    public String video;
}
