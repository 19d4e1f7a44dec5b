/*
 * Holds a two-part response as plain getter and setter pairs, with no parsing or checks. The Head
 * part has a return code, flag and message, and the Body part has a farm's yearly livestock and
 * subsidy report. Both parts start as null and are stored by reference, so callers must null-check
 * getHead and getBody before reading nested values. Every Body value is a String except the three
 * yearly livestock totals, which are boxed Integers and can be null.
 */
package com.gallavik.hbvaccine.bean;

import java.io.Serializable;

public class TrialBean implements Serializable {

	/**
	 * Null until setHead is called; the Head object passed in is shared, not copied.
	 */
	private Head head;
	/**
	 * Null until setBody is called; later changes to the passed Body show through this reference.
	 */
	private Body body;
	
	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * Static nested class, so it can be created without a TrialBean instance.
	 */
	public static class Head {
		
		/**
		 * The three return values are strings; this class defines no set of allowed values for
		 * them.
		 */
		private String returnCode;
	    private String returnFlag;
	    private String returnMessage;

	    public String getReturnCode() {
	        return returnCode;
	    }

	    public void setReturnCode(String returnCode) {
	        this.returnCode = returnCode;
	    }

	    public String getReturnFlag() {
	        return returnFlag;
	    }

	    public void setReturnFlag(String returnFlag) {
	        this.returnFlag = returnFlag;
	    }

	    public String getReturnMessage() {
	        return returnMessage;
	    }

	    public void setReturnMessage(String returnMessage) {
	        this.returnMessage = returnMessage;
	    }
		
	}
	
	/**
	 * Static nested class holding the report fields. No field is derived from another, so totals
	 * and per-kind values are stored independently.
	 */
	public static class Body {
		
		private String address;
	    private String approvalStatus;
	    /**
	     * Date kept as a raw string; no format is enforced.
	     */
	    private String creatDate;
	    /**
	     * The egg and meat subsidy and count fields are stored separately from governmentSubsidy
	     * and livestockBarely, and nothing here keeps them consistent.
	     */
	    private String egggovernmentSubsidy;
	    private String egglivestockBarely;
	    private String farmName;
	    private String governmentSubsidy;
	    private String livestockBarely;
	    private String livestockNumber;
	    private String livestockType;
	    /**
	     * Numeric-looking values such as maxcounts and priceCounts are strings, so callers must
	     * parse them before doing arithmetic.
	     */
	    private String maxcounts;
	    private String meatgovernmentSubsidy;
	    private String meatlivestockBarely;
	    private String operator;
	    private String operatorId;
	    private String priceCounts;
	    private String purchaseNumberCounts;
	    private String reportNumber;
	    private String stockCountAve;
	    private String year;
	    /**
	     * The three yearly totals are Integer, not int, so an unset value is null and unboxing it
	     * throws NullPointerException.
	     */
	    private Integer yearLivestockEggNumber;
	    private Integer yearLivestockMeatNumber;
	    private Integer yearLivestockNumber;
		
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getApprovalStatus() {
			return approvalStatus;
		}
		public void setApprovalStatus(String approvalStatus) {
			this.approvalStatus = approvalStatus;
		}
		public String getCreatDate() {
			return creatDate;
		}
		public void setCreatDate(String creatDate) {
			this.creatDate = creatDate;
		}
		public String getEgggovernmentSubsidy() {
			return egggovernmentSubsidy;
		}
		public void setEgggovernmentSubsidy(String egggovernmentSubsidy) {
			this.egggovernmentSubsidy = egggovernmentSubsidy;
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
		public String getGovernmentSubsidy() {
			return governmentSubsidy;
		}
		public void setGovernmentSubsidy(String governmentSubsidy) {
			this.governmentSubsidy = governmentSubsidy;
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
		public String getMaxcounts() {
			return maxcounts;
		}
		public void setMaxcounts(String maxcounts) {
			this.maxcounts = maxcounts;
		}
		public String getMeatgovernmentSubsidy() {
			return meatgovernmentSubsidy;
		}
		public void setMeatgovernmentSubsidy(String meatgovernmentSubsidy) {
			this.meatgovernmentSubsidy = meatgovernmentSubsidy;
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
		public String getStockCountAve() {
			return stockCountAve;
		}
		public void setStockCountAve(String stockCountAve) {
			this.stockCountAve = stockCountAve;
		}
		public String getYear() {
			return year;
		}
		public void setYear(String year) {
			this.year = year;
		}
		/**
		 * Returns the boxed value, which may be null.
		 */
		public Integer getYearLivestockEggNumber() {
			return yearLivestockEggNumber;
		}
		public void setYearLivestockEggNumber(Integer yearLivestockEggNumber) {
			this.yearLivestockEggNumber = yearLivestockEggNumber;
		}
		public Integer getYearLivestockMeatNumber() {
			return yearLivestockMeatNumber;
		}
		public void setYearLivestockMeatNumber(Integer yearLivestockMeatNumber) {
			this.yearLivestockMeatNumber = yearLivestockMeatNumber;
		}
		public Integer getYearLivestockNumber() {
			return yearLivestockNumber;
		}
		/**
		 * Accepts null, which clears the total.
		 */
		public void setYearLivestockNumber(Integer yearLivestockNumber) {
			this.yearLivestockNumber = yearLivestockNumber;
		}
		
	}
}
