/*
 * Gson model for one status: image, name and video strings, each read from the JSON key of the
 * same name.
 */
package com.dalnonia.jaymahakalstatus.model;

import com.google.gson.annotations.SerializedName;

public class StatusEntry {

    @SerializedName(value = "image")
    public String image;

    @SerializedName(value = "name")
    public String name;


    @SerializedName(value = "video")
    public String video;
}
