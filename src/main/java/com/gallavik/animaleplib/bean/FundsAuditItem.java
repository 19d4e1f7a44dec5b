/*
 * A mutable record for one funds-audit entry. It holds a farm's year, region ids and names,
 * livestock counts, subsidy and bank details, and an approval status kept as one of the string
 * codes defined below. Callers fill it through setters and read it back through getters, and a
 * public isSelect flag rides along with it. Identity rests on id alone: equals and hashCode ignore
 * every other field, so items loaded twice under the same id collapse together in sets and maps.
 */
package com.gallavik.animaleplib.bean;

public class FundsAuditItem {

    /**
     * Public and writable, default false; it is printed by toString but plays no part in equals or
     * hashCode, so toggling it never moves an item within a HashSet or HashMap.
     */
    public boolean isSelect = false;

    //0:待审批，1:审批通过，2:审批不通过

    public static final String STATUS_WAIT_PASS = "0";
    /**
     * The status constants are plain strings; setApprovalStatus does not check its argument
     * against them, so any string, including null, can be stored.
     */
    public static final String STATUS_PASS = "1";
    public static final String STATUS_NOT_PASS = "2";


    /**
     * Most fields are Strings even where they hold counts or amounts, and they stay null until
     * set.
     */
    private String year;
    private String farmName;
    private String operator;
    private String address;
    private String shiId;
    private String xianId;
    private String livestockType;
    private String stockCountAve;
    private String reportNumber;
    private String livestockNumber;
    /**
     * The three yearly counts are int, so an unset count reads as 0 and cannot be told apart from
     * a real zero.
     */
    private int yearLivestockMeatNumber;
    private int yearLivestockNumber;
    private int yearLivestockEggNumber;
    private String livestockBarely;
    private String meatlivestockBarely;
    private String egglivestockBarely;
    private String governmentSubsidy;
    private String accountsBank;
    private String usersName;
    private String farmVoucherId;
    private String bankNumber;
    private String priceCounts;
    /**
     * Holds one of the STATUS_ codes when filled from the constants above, compared as text, so
     * "1" and "01" are different values.
     */
    private String approvalStatus;
    private String purchaseNumberCounts;


    private String operatorId;
    /**
     * The sole key for equals and hashCode; changing it while the item sits in a hash-based
     * collection leaves it filed under the old hash and lookups will miss it.
     */
    private String id;

    /**
     * These names are set independently of shiId and xianId; nothing here keeps a name in step
     * with its id.
     */
    private String shiName;
    private String xianName;
    private String shengName;


    public String getAccountsBank() {
        return accountsBank;
    }

    public void setAccountsBank(String accountsBank) {
        this.accountsBank = accountsBank;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    /**
     * No validation or trimming happens here; the value is stored exactly as passed.
     */
    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getYear(){
        return year;
    }

    public void setYear(String year){
        this.year = year;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public String getEgglivestockBarely() {
        return egglivestockBarely;
    }

    public void setEgglivestockBarely(String egglivestockBarely) {
        this.egglivestockBarely = egglivestockBarely;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public String getFarmVoucherId() {
        return farmVoucherId;
    }

    public void setFarmVoucherId(String farmVoucherId) {
        this.farmVoucherId = farmVoucherId;
    }

    public String getGovernmentSubsidy() {
        return governmentSubsidy;
    }

    public void setGovernmentSubsidy(String governmentSubsidy) {
        this.governmentSubsidy = governmentSubsidy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLivestockBarely() {
        return livestockBarely;
    }

    public void setLivestockBarely(String livestockBarely) {
        this.livestockBarely = livestockBarely;
    }

    public String getLivestockNumber() {
        return livestockNumber;
    }

    public void setLivestockNumber(String livestockNumber) {
        this.livestockNumber = livestockNumber;
    }

    public String getLivestockType() {
        return livestockType;
    }

    public void setLivestockType(String livestockType) {
        this.livestockType = livestockType;
    }

    public String getMeatlivestockBarely() {
        return meatlivestockBarely;
    }

    public void setMeatlivestockBarely(String meatlivestockBarely) {
        this.meatlivestockBarely = meatlivestockBarely;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getPriceCounts() {
        return priceCounts;
    }

    public void setPriceCounts(String priceCounts) {
        this.priceCounts = priceCounts;
    }

    public String getPurchaseNumberCounts() {
        return purchaseNumberCounts;
    }

    public void setPurchaseNumberCounts(String purchaseNumberCounts) {
        this.purchaseNumberCounts = purchaseNumberCounts;
    }

    public String getReportNumber() {
        return reportNumber;
    }

    public void setReportNumber(String reportNumber) {
        this.reportNumber = reportNumber;
    }

    public String getShengName() {
        return shengName;
    }

    public void setShengName(String shengName) {
        this.shengName = shengName;
    }

    public String getShiId() {
        return shiId;
    }

    public void setShiId(String shiId) {
        this.shiId = shiId;
    }

    public String getShiName() {
        return shiName;
    }

    public void setShiName(String shiName) {
        this.shiName = shiName;
    }

    public String getStockCountAve() {
        return stockCountAve;
    }

    public void setStockCountAve(String stockCountAve) {
        this.stockCountAve = stockCountAve;
    }

    public String getUsersName() {
        return usersName;
    }

    public void setUsersName(String usersName) {
        this.usersName = usersName;
    }

    public String getXianId() {
        return xianId;
    }

    public void setXianId(String xianId) {
        this.xianId = xianId;
    }

    public String getXianName() {
        return xianName;
    }

    public void setXianName(String xianName) {
        this.xianName = xianName;
    }

    public int getYearLivestockEggNumber() {
        return yearLivestockEggNumber;
    }

    public void setYearLivestockEggNumber(int yearLivestockEggNumber) {
        this.yearLivestockEggNumber = yearLivestockEggNumber;
    }

    public int getYearLivestockMeatNumber() {
        return yearLivestockMeatNumber;
    }

    public void setYearLivestockMeatNumber(int yearLivestockMeatNumber) {
        this.yearLivestockMeatNumber = yearLivestockMeatNumber;
    }

    public int getYearLivestockNumber() {
        return yearLivestockNumber;
    }

    public void setYearLivestockNumber(int yearLivestockNumber) {
        this.yearLivestockNumber = yearLivestockNumber;
    }

    @Override
    public String toString() {
        // Not every field is printed: the meat and egg counts, the meat and egg barely values and
        // the three region names are left out. A null String prints inside quotes, so an unset id
        // shows as id='null'.
        return "FundsAuditItem{" +
                "isSelect=" + isSelect +
                ", year='" + year + '\'' +
                ", farmName='" + farmName + '\'' +
                ", operator='" + operator + '\'' +
                ", address='" + address + '\'' +
                ", shiId='" + shiId + '\'' +
                ", xianId='" + xianId + '\'' +
                ", livestockType='" + livestockType + '\'' +
                ", stockCountAve='" + stockCountAve + '\'' +
                ", reportNumber='" + reportNumber + '\'' +
                ", livestockNumber='" + livestockNumber + '\'' +
                ", yearLivestockNumber=" + yearLivestockNumber +
                ", livestockBarely='" + livestockBarely + '\'' +
                ", governmentSubsidy='" + governmentSubsidy + '\'' +
                ", accountsBank='" + accountsBank + '\'' +
                ", usersName='" + usersName + '\'' +
                ", farmVoucherId='" + farmVoucherId + '\'' +
                ", bankNumber='" + bankNumber + '\'' +
                ", priceCounts='" + priceCounts + '\'' +
                ", approvalStatus='" + approvalStatus + '\'' +
                ", purchaseNumberCounts='" + purchaseNumberCounts + '\'' +
                ", operatorId='" + operatorId + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof keeps equality symmetric: an instance of a subclass
        // never equals a plain FundsAuditItem, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        FundsAuditItem that = (FundsAuditItem) o;

        // Only ids are compared. For example, an item with id "7" and farmName "A" equals another
        // with id "7" and farmName "B", and any two items whose id is null are also equal.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating all null-id items as one; many such
        // items in one HashMap all land in the same bucket.
        return id != null ? id.hashCode() : 0;
    }
}
