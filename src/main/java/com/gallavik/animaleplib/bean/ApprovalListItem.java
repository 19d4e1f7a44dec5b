package com.gallavik.animaleplib.bean;

/**
 * A subsidy qualification application row (farmvacsubsidy_vacsubsidyList). optime is the legacy
 * text date that the adapter reads with new Date(String).
 */
public class ApprovalListItem {

    /**
     * View state for picking rows, toggled directly by the adapter.
     */
    public boolean isSelect = false;

    //0:待审批，1:审批通过，2:审批不通过
    private String approvalStatus;
    private String id;
    private String year;
    private String optime;
    private String farmName;
    private String shiName;
    private String xianName;
    private String rejectReason;
    private int animalBreed;

    public String getId() {
        return id;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public String getYear() {
        return year;
    }

    public String getOptime() {
        return optime;
    }

    public String getFarmName() {
        return farmName;
    }

    public String getShiName() {
        return shiName;
    }

    public String getXianName() {
        return xianName;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public int getAnimalBreed() {
        return animalBreed;
    }
}
