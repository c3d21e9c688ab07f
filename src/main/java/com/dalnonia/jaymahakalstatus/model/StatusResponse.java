/*
 * Gson model that reads only the status string from a JSON response.
 */
package com.dalnonia.jaymahakalstatus.model;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {


    @SerializedName(value = "status")
    public String status;
}
