/*
 * Holds one vet-bureau audit opinion as plain fields with read-only getters. No setters or
 * constructor are declared, so nothing in this class assigns the fields. Each getter returns its
 * field as held: null for an unset object field, 0 for the int.
 */
package com.gallavik.animaleplib.bean;

import java.util.Date;

/**
 * A vet-bureau audit opinion row (farmVeterinarianAudit_list / _info). handleCheck: 1 agree
 * direct subsidy, 2 cancel eligibility, 3 rectify by endDay, 4 other (otherSuggestion).
 * fileName holds the photo names joined by ",", under filePath; checkPath and plantSignPath are
 * paths from the host root.
 */
public class FarmVeterinarianAudit {

    private String id;
    private String plantName;
    private String address;
    private String x;
    private String y;
    private String inFenceNum;
    private String outFenceNum;
    private String auditSuggestion;
    /**
     * An unset value reads 0, which is none of the four codes 1 to 4, so a reader switching on it
     * needs a default branch.
     */
    private int handleCheck;
    private String otherSuggestion;
    /**
     * Kept as text, unlike createTime, so comparing it with a date needs parsing first.
     */
    private String endDay;
    private String surveyCondition;
    private String otherCondition;
    private String checkPath;
    private String plantSignPath;
    /**
     * Splitting on "," gives the separate names, each to be joined to filePath. For example,
     * "a.jpg,b.jpg" gives two photos.
     */
    private String fileName;
    private String filePath;
    private Date createTime;
    private String operator;
    private String shengName;
    private String shiId;
    private String shiName;
    private String xianId;
    private String xianName;

    public String getId() {
        return id;
    }

    public String getPlantName() {
        return plantName;
    }

    public String getAddress() {
        return address;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    /**
     * The fence counts are strings, so they must be parsed before any arithmetic.
     */
    public String getInFenceNum() {
        return inFenceNum;
    }

    public String getOutFenceNum() {
        return outFenceNum;
    }

    public String getAuditSuggestion() {
        return auditSuggestion;
    }

    /**
     * Returns 0 when the row carries no code.
     */
    public int getHandleCheck() {
        return handleCheck;
    }

    public String getOtherSuggestion() {
        return otherSuggestion;
    }

    public String getEndDay() {
        return endDay;
    }

    public String getSurveyCondition() {
        return surveyCondition;
    }

    public String getOtherCondition() {
        return otherCondition;
    }

    public String getCheckPath() {
        return checkPath;
    }

    public String getPlantSignPath() {
        return plantSignPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getOperator() {
        return operator;
    }

    public String getShengName() {
        return shengName;
    }

    public String getShiId() {
        return shiId;
    }

    public String getShiName() {
        return shiName;
    }

    public String getXianId() {
        return xianId;
    }

    public String getXianName() {
        return xianName;
    }
}
