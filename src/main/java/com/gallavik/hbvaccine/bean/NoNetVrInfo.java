/*
 * Plain holder for a locally kept registration record with seven string fields and no parsing or
 * validation. Each getter returns exactly what the matching setter last stored, or null.
 */
package com.gallavik.hbvaccine.bean;

/**
 * @Description: 未保存登记信息
 */
public class NoNetVrInfo {
	private String vr_time;
	private String f_name;
	private String id;
	private String user_id;
	/**
	 * vr_data is an opaque string here; any structure it has is set by the code that writes and
	 * reads it.
	 */
	private String vr_data;
	private String vr_kind;
	private String f_id;

	public String getF_id() {
		return f_id;
	}

	public String getF_name() {
		return f_name;
	}

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getVr_data() {
		return vr_data;
	}

	public String getVr_kind() {
		return vr_kind;
	}

	public String getVr_time() {
		return vr_time;
	}

	public void setF_id(String f_id) {
		this.f_id = f_id;
	}

	public void setF_name(String f_name) {
		this.f_name = f_name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setVr_data(String vr_data) {
		this.vr_data = vr_data;
	}

	public void setVr_kind(String vr_kind) {
		this.vr_kind = vr_kind;
	}

	public void setVr_time(String vr_time) {
		this.vr_time = vr_time;
	}
}
