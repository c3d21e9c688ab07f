package com.dalnonia.jaymahakalstatus.model;

import com.google.a.a.c;

/**
 * Carries a single status string; no value is checked here.
 */
public class StatusResponse {


    @c(a = "status")
    public String status;
}
