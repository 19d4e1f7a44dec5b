/*
 * Maps one audit list reply to a count and its audit rows. A reply without "rows" leaves getRows()
 * returning null, and a missing "total" reads 0.
 */
package com.gallavik.animaleplib.bean.http;

import com.gallavik.animaleplib.bean.FarmVeterinarianAudit;

import java.util.List;

/**
 * Reply of farmVeterinarianAudit_list: {"result","total","rows":[FarmVeterinarianAudit]}.
 */
public class FarmVeterinarianAuditResponse {

    private String result;
    private int total;
    private List<FarmVeterinarianAudit> rows;

    public String getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public List<FarmVeterinarianAudit> getRows() {
        return rows;
    }
}
