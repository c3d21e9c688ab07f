package com.dalnonia.jaymahakalstatus.model;

import com.google.a.a.c;

/**
 * Same three fields as StatusEntry; the two classes are kept separately.
 */
public class StatusItem {

    @c(a = "image")
    public String image;

    @c(a = "name")
    public String name;


    @c(a = "video")
    public String video;
}
