package com.dalnonia.jaymahakalstatus.model;

import com.google.a.a.c;

/**
 * Carries one image string, unlike StatusEntry, which has three fields.
 */
public class ImageRef {

    @c(a = "image")
    public String image;

}
