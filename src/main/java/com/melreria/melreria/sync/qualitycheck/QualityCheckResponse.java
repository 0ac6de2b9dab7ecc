/*
 * Gson-mapped row of a paged total response: one entity id and its count; total is null if
 * missing.
 */
package com.melreria.melreria.sync.qualitycheck;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QualityCheckResponse {
    @Expose
    @SerializedName("entityId")
    public String entityId;

    @Expose
    @SerializedName("total")
    public Long total;
}
