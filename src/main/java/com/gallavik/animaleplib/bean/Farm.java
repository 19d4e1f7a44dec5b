package com.gallavik.animaleplib.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * A farm account of the county (getAdminInfoByXianId rows). Equality compares every field, so a
 * deserialized copy passed back from another screen is found by indexOf; toString is the label
 * shown in the farm spinner.
 */
public class Farm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String farmname;
    private String realname;
    private String telephone;
    private String address;
    private String x;
    private String y;

    public String getId() {
        return id;
    }

    public String getFarmname() {
        return farmname;
    }

    public void setFarmname(String farmname) {
        this.farmname = farmname;
    }

    public String getRealname() {
        return realname;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Farm farm = (Farm) o;
        return Objects.equals(id, farm.id) && Objects.equals(farmname, farm.farmname)
                && Objects.equals(realname, farm.realname) && Objects.equals(telephone, farm.telephone)
                && Objects.equals(address, farm.address) && Objects.equals(x, farm.x) && Objects.equals(y, farm.y);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, farmname, realname, telephone, address, x, y);
    }

    @Override
    public String toString() {
        return farmname;
    }
}
