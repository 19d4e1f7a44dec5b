/*
 * Wraps a list of AddVaccineRegistInfo entries in jsArray, stored and returned by reference
 * without copying.
 */
package com.gallavik.hbvaccine.bean;

import java.util.List;

/**
 * @Description: 存储本地登记信息的list对象
 */
public class VRListInfo {


	private List<AddVaccineRegistInfo> jsArray;

	public List<AddVaccineRegistInfo> getJsArray() {
		return jsArray;
	}

	public void setJsArray(List<AddVaccineRegistInfo> jsArray) {
		this.jsArray = jsArray;
	}
}
