/*
 * Carries one record of text values tied to a farmer through farmer_id, with a getter and setter
 * for each field, and can be serialized as a whole. Nothing here parses or checks the values, so
 * whatever strings a caller sets come back as they are. toString lists every field in declaration
 * order, which makes an instance easy to read in logs.
 */
package com.gallavik.hbvaccine.bean;

import java.io.Serializable;

public class AddRecordInfos implements Serializable {
    /**
     * All fields are Strings, even the ones ending in Count, so a count such as "12" stays text
     * and a blank or null entry is kept exactly as set; callers convert before adding them up.
     */
    private String xqMianYiBase_id;
    private String xqMianYiBase_zhuKtyCount;
    private String xqMianYiBase_zwCount;
    private String xqMianYiBase_leCount;
    private String xqMianYiBase_niuKtyCount;
    private String xqMianYiBase_yangKtyCount;
    private String xqMianYiBase_xfcCount;
    private String xqMianYiBase_qlgCount;
    private String xqMianYiBase_xcyCount;
    private String xqMianYiBase_yqlgCount;
    private String xqMianYiBase_eqlgCount;
    private String xqMianYiBase_qtqlgCount;
    /**
     * farmer_id is the only field without the xqMianYiBase_ prefix, and toString writes it last.
     */
    private String farmer_id;

    /**
     * Fixed serialization version; keeping it unchanged lets instances serialized earlier still
     * deserialize, and changing it breaks that.
     */
    private static final long serialVersionUID = -2507713880155071280L;

    public String getFarmer_id() {
        return farmer_id;
    }

    public String getXqMianYiBase_eqlgCount() {
        return xqMianYiBase_eqlgCount;
    }

    public String getXqMianYiBase_id() {
        return xqMianYiBase_id;
    }

    public String getXqMianYiBase_leCount() {
        return xqMianYiBase_leCount;
    }

    public String getXqMianYiBase_niuKtyCount() {
        return xqMianYiBase_niuKtyCount;
    }

    public String getXqMianYiBase_qlgCount() {
        return xqMianYiBase_qlgCount;
    }

    public String getXqMianYiBase_qtqlgCount() {
        return xqMianYiBase_qtqlgCount;
    }

    public String getXqMianYiBase_xcyCount() {
        return xqMianYiBase_xcyCount;
    }

    public String getXqMianYiBase_xfcCount() {
        return xqMianYiBase_xfcCount;
    }

    public String getXqMianYiBase_yangKtyCount() {
        return xqMianYiBase_yangKtyCount;
    }

    public String getXqMianYiBase_yqlgCount() {
        return xqMianYiBase_yqlgCount;
    }

    public String getXqMianYiBase_zhuKtyCount() {
        return xqMianYiBase_zhuKtyCount;
    }

    public String getXqMianYiBase_zwCount() {
        return xqMianYiBase_zwCount;
    }

    /**
     * The setters store the reference they are given, with no trimming or null check.
     */
    public void setFarmer_id(String farmer_id) {
        this.farmer_id = farmer_id;
    }

    public void setXqMianYiBase_eqlgCount(String xqMianYiBase_eqlgCount) {
        this.xqMianYiBase_eqlgCount = xqMianYiBase_eqlgCount;
    }

    public void setXqMianYiBase_id(String xqMianYiBase_id) {
        this.xqMianYiBase_id = xqMianYiBase_id;
    }

    public void setXqMianYiBase_leCount(String xqMianYiBase_leCount) {
        this.xqMianYiBase_leCount = xqMianYiBase_leCount;
    }

    public void setXqMianYiBase_niuKtyCount(String xqMianYiBase_niuKtyCount) {
        this.xqMianYiBase_niuKtyCount = xqMianYiBase_niuKtyCount;
    }

    public void setXqMianYiBase_qlgCount(String xqMianYiBase_qlgCount) {
        this.xqMianYiBase_qlgCount = xqMianYiBase_qlgCount;
    }

    public void setXqMianYiBase_qtqlgCount(String xqMianYiBase_qtqlgCount) {
        this.xqMianYiBase_qtqlgCount = xqMianYiBase_qtqlgCount;
    }

    public void setXqMianYiBase_xcyCount(String xqMianYiBase_xcyCount) {
        this.xqMianYiBase_xcyCount = xqMianYiBase_xcyCount;
    }

    public void setXqMianYiBase_xfcCount(String xqMianYiBase_xfcCount) {
        this.xqMianYiBase_xfcCount = xqMianYiBase_xfcCount;
    }

    public void setXqMianYiBase_yangKtyCount(String xqMianYiBase_yangKtyCount) {
        this.xqMianYiBase_yangKtyCount = xqMianYiBase_yangKtyCount;
    }

    public void setXqMianYiBase_yqlgCount(String xqMianYiBase_yqlgCount) {
        this.xqMianYiBase_yqlgCount = xqMianYiBase_yqlgCount;
    }

    public void setXqMianYiBase_zhuKtyCount(String xqMianYiBase_zhuKtyCount) {
        this.xqMianYiBase_zhuKtyCount = xqMianYiBase_zhuKtyCount;
    }

    public void setXqMianYiBase_zwCount(String xqMianYiBase_zwCount) {
        this.xqMianYiBase_zwCount = xqMianYiBase_zwCount;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so an unset field prints as 'null' inside
        // quotes; for example, with only xqMianYiBase_id set to "5" the result starts
        // AddRecordInfos{xqMianYiBase_id='5', xqMianYiBase_zhuKtyCount='null' and goes on the same
        // way for every other field.
        return "AddRecordInfos{" +
                "xqMianYiBase_id='" + xqMianYiBase_id + '\'' +
                ", xqMianYiBase_zhuKtyCount='" + xqMianYiBase_zhuKtyCount + '\'' +
                ", xqMianYiBase_zwCount='" + xqMianYiBase_zwCount + '\'' +
                ", xqMianYiBase_leCount='" + xqMianYiBase_leCount + '\'' +
                ", xqMianYiBase_niuKtyCount='" + xqMianYiBase_niuKtyCount + '\'' +
                ", xqMianYiBase_yangKtyCount='" + xqMianYiBase_yangKtyCount + '\'' +
                ", xqMianYiBase_xfcCount='" + xqMianYiBase_xfcCount + '\'' +
                ", xqMianYiBase_qlgCount='" + xqMianYiBase_qlgCount + '\'' +
                ", xqMianYiBase_xcyCount='" + xqMianYiBase_xcyCount + '\'' +
                ", xqMianYiBase_yqlgCount='" + xqMianYiBase_yqlgCount + '\'' +
                ", xqMianYiBase_eqlgCount='" + xqMianYiBase_eqlgCount + '\'' +
                ", xqMianYiBase_qtqlgCount='" + xqMianYiBase_qtqlgCount + '\'' +
                ", farmer_id='" + farmer_id + '\'' +
                '}';
    }

    /**
     * Static accessor that returns the serialization version constant and touches no instance
     * state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
