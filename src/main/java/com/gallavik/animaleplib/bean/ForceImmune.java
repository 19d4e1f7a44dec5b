/*
 * Holds one compulsory immunisation report row as fields with getters only, pairing each current
 * count with a summed one. Counts are kept as strings, and the one int field reads 0 when unset.
 */
package com.gallavik.animaleplib.bean;

/**
 * A compulsory immunisation report row (forcibleImmunizationReport_list): current and summed
 * counts per farm. rejectStatus 1 means rejected.
 */
public class ForceImmune {

    private String id;
    private String plantName;
    private String ani;
    private String shiName;
    private String xianName;
    private String inFenceNum;
    private String inFenceNums;
    private String outFenceNum;
    private String outFenceNumSum;
    /**
     * Parse before adding or comparing: "9" sorts after "10" as text.
     */
    private String realImmuneNum;
    private String realImmuneNumSum;
    private String vaccineUsedNum;
    private String vaccineUsedNumSum;
    private int rejectStatus;

    public String getId() {
        return id;
    }

    public String getPlantName() {
        return plantName;
    }

    public String getAni() {
        return ani;
    }

    public String getShiName() {
        return shiName;
    }

    public String getXianName() {
        return xianName;
    }

    public String getInFenceNum() {
        return inFenceNum;
    }

    public String getInFenceNums() {
        return inFenceNums;
    }

    public String getOutFenceNum() {
        return outFenceNum;
    }

    public String getOutFenceNumSum() {
        return outFenceNumSum;
    }

    public String getRealImmuneNum() {
        return realImmuneNum;
    }

    public String getRealImmuneNumSum() {
        return realImmuneNumSum;
    }

    public String getVaccineUsedNum() {
        return vaccineUsedNum;
    }

    public String getVaccineUsedNumSum() {
        return vaccineUsedNumSum;
    }

    /**
     * Only 1 is named as rejected, so an unset 0 reads as not rejected.
     */
    public int getRejectStatus() {
        return rejectStatus;
    }
}
