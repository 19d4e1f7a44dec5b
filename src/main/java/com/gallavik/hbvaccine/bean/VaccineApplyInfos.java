/*
 * Parses the same JSON response at two levels. VaccineApplyInfos.parse turns each element of
 * "result_array" into an object with id, year and type. ApplyDetails.parse flattens the nested
 * "applyDetails" arrays of all those elements into one list. Neither parse method fills the
 * applyDetails field, so linking details to their parent is left to the caller. Both methods print
 * a JSONException and return what they had built.
 */
package com.gallavik.hbvaccine.bean;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 申领信息
 */
public class VaccineApplyInfos implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String year;
	private String type;
	/**
	 * Null unless setApplyDetails is called; stored by reference.
	 */
	private List<ApplyDetails> applyDetails;
	
	/**
	 * Reads only id, year and type from each element and ignores any nested applyDetails array.
	 */
	public static List<VaccineApplyInfos> parse(String json){
		List<VaccineApplyInfos> list = new ArrayList<VaccineApplyInfos>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "result_array");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					VaccineApplyInfos info = new VaccineApplyInfos();
					info.setId(JsonUtils.getString(jsonObject1, "id"));
					info.setYear(JsonUtils.getString(jsonObject1, "year"));
					info.setType(JsonUtils.getString(jsonObject1, "type"));
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getYear() {
		return year;
	}

	public String getType() {
		return type;
	}

	public List<ApplyDetails> getApplyDetails() {
		return applyDetails;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setApplyDetails(List<ApplyDetails> applyDetails) {
		this.applyDetails = applyDetails;
	}

	
	
	public static class ApplyDetails{
		private String year;
		private String applyKind;
		private String vacKind;
		private String vacAllName;
		private String ApplyCount;
		private String userName;
		
		/**
		 * Walks every element of "result_array" and appends each entry of its "applyDetails"
		 * array. Elements with 2 and 3 details give one list of 5 in order, with no record of
		 * which element each came from.
		 */
		public static List<ApplyDetails> parse(String json){
			List<ApplyDetails> list = new ArrayList<ApplyDetails>();
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "result_array");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						JSONArray jsonarray_1 = JsonUtils.getJSONArray(jsonObject1, "applyDetails");
						// An element with a null or empty applyDetails array adds nothing, rather
						// than failing.
						if (jsonarray_1 != null && jsonarray_1.length() > 0) {
							for (int j = 0; j < jsonarray_1.length(); j++) {
								JSONObject jsonObject2 = jsonarray_1 .getJSONObject(j);
								ApplyDetails info = new ApplyDetails();
								info.setYear(JsonUtils.getString(jsonObject2, "year"));
								info.setApplyKind(JsonUtils.getString(jsonObject2, "applyKind"));
								info.setVacKind(JsonUtils.getString(jsonObject2, "vacKind"));
								info.setVacAllName(JsonUtils.getString(jsonObject2, "vacAllName"));
								// The JSON key is ApplyCount with a capital A, unlike the other
								// keys.
								info.setApplyCount(JsonUtils.getString(jsonObject2, "ApplyCount"));
								info.setUserName(JsonUtils.getString(jsonObject2, "userName"));
								list.add(info);
							}
						}
					}
					
				}
			} catch (JSONException e) {
				// An error in a later element keeps the details already appended from earlier
				// ones.
				e.printStackTrace();
			}
			return list;
		}
		
		public String getYear() {
			return year;
		}
		public String getApplyKind() {
			return applyKind;
		}
		public String getVacKind() {
			return vacKind;
		}
		public String getVacAllName() {
			return vacAllName;
		}
		public String getApplyCount() {
			return ApplyCount;
		}
		
		public String getUserName() {
			return userName;
		}

		public void setYear(String year) {
			this.year = year;
		}
		public void setApplyKind(String applyKind) {
			this.applyKind = applyKind;
		}
		public void setVacKind(String vacKind) {
			this.vacKind = vacKind;
		}
		public void setVacAllName(String vacAllName) {
			this.vacAllName = vacAllName;
		}
		public void setApplyCount(String applyCount) {
			ApplyCount = applyCount;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}


	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
