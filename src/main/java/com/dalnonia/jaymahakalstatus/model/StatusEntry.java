package com.dalnonia.jaymahakalstatus.model;

import com.google.a.a.c;

/**
 * ImageAdapter reads image and video from this class; StatusItem mirrors these fields.
 */
public class StatusEntry {

    @c(a = "image")
    public String image;

    @c(a = "name")
    public String name;


    @c(a = "video")
    public String video;
}
