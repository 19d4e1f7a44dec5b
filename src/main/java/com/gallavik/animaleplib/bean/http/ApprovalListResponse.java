/*
 * Maps one list reply to a count and its rows. The getters return the fields as held, so a reply
 * without "rows" gives null, not an empty list.
 */
package com.gallavik.animaleplib.bean.http;

import com.gallavik.animaleplib.bean.ApprovalListItem;

import java.util.List;

/**
 * Reply of farmvacsubsidy_vacsubsidyList: {"result","total","rows":[ApprovalListItem]}.
 */
public class ApprovalListResponse {

    private String result;
    private int total;
    private List<ApprovalListItem> rows;

    public String getResult() {
        return result;
    }

    /**
     * May differ from getRows().size(), since it counts all matching rows, not the ones returned.
     */
    public int getTotal() {
        return total;
    }

    public List<ApprovalListItem> getRows() {
        return rows;
    }
}
