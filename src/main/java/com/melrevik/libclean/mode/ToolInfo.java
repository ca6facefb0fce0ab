/*
 * Gson maps the snake_case JSON keys onto these fields through SerializedName.
 */
package com.melrevik.libclean.mode;

import com.google.gson.annotations.SerializedName;

public class ToolInfo {

    @SerializedName("tool_id")
    public int toolId;
    @SerializedName("tool_title")
    public String toolTitle;
    @SerializedName("tool_desc")
    public String toolDesc;

}
