/*
 * Holds one farmer's contact and holding details as plain text fields with getters and setters,
 * and is Serializable so an instance can be passed or stored as a whole. There is no parsing or
 * checking here, so callers fill each field through its setter and read it back unchanged.
 */
package com.gallavik.hbvaccine.bean;

import java.io.Serializable;

public class AddFarmerInfo implements Serializable {

    /**
     * Every field is a String, including id, cunId and the per-kind entries from zu to qita, so a
     * caller must parse any number itself, and an unset field stays null.
     */
    private String id;
    private String telePhone;
    private String name;
    private String cunId;
    private String zu;
    private String zhu;
    private String yang;
    private String niu;
    private String ya;
    private String ji;
    private String er;
    private String qita;

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized before the
     * change fail to deserialize.
     */
    private static final long serialVersionUID = 8158012705025332472L;

    public String getCunId() {
        return cunId;
    }

    public String getEr() {
        return er;
    }

    public String getId() {
        return id;
    }

    public String getJi() {
        return ji;
    }

    public String getName() {
        return name;
    }

    public String getNiu() {
        return niu;
    }

    public String getQita() {
        return qita;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public String getYa() {
        return ya;
    }

    public String getYang() {
        return yang;
    }

    public String getZhu() {
        return zhu;
    }

    public String getZu() {
        return zu;
    }

    public void setCunId(String cunId) {
        this.cunId = cunId;
    }

    public void setEr(String er) {
        this.er = er;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNiu(String niu) {
        this.niu = niu;
    }

    public void setQita(String qita) {
        this.qita = qita;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    public void setYa(String ya) {
        this.ya = ya;
    }

    public void setYang(String yang) {
        this.yang = yang;
    }

    public void setZhu(String zhu) {
        this.zhu = zhu;
    }

    public void setZu(String zu) {
        this.zu = zu;
    }
}
