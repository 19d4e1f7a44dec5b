/*
 * Declares the server endpoints as Retrofit calls returning raw ResponseBody, which BaseCallback
 * turns into text. Paths are relative, so they resolve against the base URL ApiClient supplies.
 * Most endpoints are form-encoded POSTs; one is a GET with query parameters and two are multipart
 * uploads. List endpoints share a_id, pn and ps fields, and the backdata endpoints share a_id,
 * a_dataid and a_backmsg.
 */
package app.network;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface VaccineApi {

    /**
     * Filters the list by a_struts, a_shi and a_xian after the shared a_id, pn and ps fields.
     */
    @FormUrlEncoded
    @POST("vacsubsidy/farmvacsubsidy_vacsubsidyList.action")
    Call<ResponseBody> getVacSubsidyList(@Field("a_id") String userId, @Field("pn") String pn, @Field("ps") String ps, @Field("a_struts") String status, @Field("a_shi") String shi, @Field("a_xian") String xian);

    /**
     * Sends approvalStatus and rejectReason for the record given by id, with the caller's a_id.
     */
    @FormUrlEncoded
    @POST("vacsubsidy/farmvacsubsidy_approvalStatusX.action")
    Call<ResponseBody> updateApprovalStatus(@Field("a_id") String userId, @Field("id") String id, @Field("approvalStatus") String approvalStatus, @Field("rejectReason") String rejectReason);

    /**
     * Here the area filters are named shiId and xianId, unlike a_shi and a_xian in
     * getVacSubsidyList.
     */
    @FormUrlEncoded
    @POST("spotcheck/farmSpotcheck_vafarmSpotcheckList.action")
    Call<ResponseBody> getSpotcheckList(@Field("a_id") String userId, @Field("pn") String pn, @Field("ps") String ps, @Field("shiId") String shiId, @Field("xianId") String xianId, @Field("a_struts") String status);

    /**
     * The id parameter is sent as a_dataid and the message as a_backmsg.
     */
    @FormUrlEncoded
    @POST("spotcheck/farmSpotcheck_backdata.action")
    Call<ResponseBody> submitSpotcheckBackdata(@Field("a_id") String userId, @Field("a_dataid") String id, @Field("a_backmsg") String backMsg);

    @FormUrlEncoded
    @POST("voucher/farmVoucher_vafarmVoucherList.action")
    Call<ResponseBody> getVoucherList(@Field("a_id") String userId, @Field("pn") String pn, @Field("ps") String ps, @Field("shiId") String shiId, @Field("xianId") String xianId, @Field("a_struts") String status);

    @FormUrlEncoded
    @POST("voucher/farmVoucher_backdata.action")
    Call<ResponseBody> submitVoucherBackdata(@Field("a_id") String userId, @Field("a_dataid") String id, @Field("a_backmsg") String backMsg);

    /**
     * Takes only the shared a_id, pn and ps fields.
     */
    @FormUrlEncoded
    @POST("automaticoutlay/automaticoutlay_automaticoutlayList.action")
    Call<ResponseBody> getAutomaticOutlayList(
            @Field("a_id") String userId,
            @Field("pn") String pn,
            @Field("ps") String ps);

    @FormUrlEncoded
    @POST("vacsubsidy/submitCheckProof_list.action")
    Call<ResponseBody> getSubmitCheckProofList(
            @Field("a_id") String userId,
            @Field("pn") String pn,
            @Field("ps") String ps,
            @Field("shiId") String shiId,
            @Field("xianId") String xianId,
            @Field("a_struts") String status);

    @FormUrlEncoded
    @POST("vacsubsidy/submitCheckProof_backdata.action")
    Call<ResponseBody> submitCheckProofBackdata(
            @Field("a_id") String userId,
            @Field("a_dataid") String id,
            @Field("a_backmsg") String backMsg);

    @FormUrlEncoded
    @POST("vacsubsidy/forcibleImmunizationReport_list.action")
    Call<ResponseBody> getForcibleImmunizationReportList(
            @Field("a_id") String userId,
            @Field("pn") String pn,
            @Field("ps") String ps);

    /**
     * Sends only the record id, without a_id.
     */
    @FormUrlEncoded
    @POST("vacsubsidy/forcibleImmunizationReport_reject.action")
    Call<ResponseBody> rejectForcibleImmunizationReport(@Field("id") String id);

    /**
     * A GET, so the three values go in the query string rather than a form body; a_id comes from
     * the parameter named id.
     */
    @GET("vacsubsidy/farmVeterinarianAudit_getAdminInfoByXianId.action")
    Call<ResponseBody> getAdminInfoByXian(
            @Query("a_id") String id,
            @Query("a_shi") String shiId,
            @Query("a_xian") String xianId);

    @FormUrlEncoded
    @POST("vacsubsidy/farmVeterinarianAudit_list.action")
    Call<ResponseBody> getVeterinarianAuditList(@Field("a_id") String userId, @Field("pn") String pn, @Field("ps") String ps);

    @FormUrlEncoded
    @POST("vacsubsidy/farmVeterinarianAudit_info.action")
    Call<ResponseBody> getVeterinarianAuditInfo(@Field("id") String id);

    /**
     * handleCheck is an int and is sent as its decimal text; a Java null in any String field
     * leaves that field out of the form.
     */
    @FormUrlEncoded
    @POST("vacsubsidy/farmVeterinarianAudit_save.action")
    Call<ResponseBody> saveVeterinarianAudit(
            @Field("a_id") String userId,
            @Field("auditSuggestion") String auditSuggestion,
            @Field("handleCheck") int handleCheck,
            @Field("a_endday") String endDay,
            @Field("otherSuggestion") String otherSuggestion,
            @Field("a_f") String farms,
            @Field("otherCondition") String otherCondition,
            @Field("checkPath") String checkPath,
            @Field("plantSignPath") String plantSignPath,
            @Field("adminId") String adminId);

    /**
     * The part is passed whole, so its own headers must carry the form field name and filename.
     */
    @POST("vacsubsidy/farmVeterinarianAudit_saveImg.action")
    @Multipart
    Call<ResponseBody> uploadAuditImage(
            @Part MultipartBody.Part file);

    /**
     * Same multipart shape as uploadAuditImage, sent to a different action.
     */
    @POST("vacsubsidy/farmVeterinarianAudit_GenerateImage.action")
    @Multipart
    Call<ResponseBody> generateAuditImage(
            @Part MultipartBody.Part file);

    /**
     * Sends auditStatus and rejectReason for the record whose id comes from psId.
     */
    @FormUrlEncoded
    @POST("automaticoutlay/automaticoutlay_audit.action")
    Call<ResponseBody> auditAutomaticOutlay(@Field("a_id") String a_id, @Field("id") String psId, @Field("auditStatus") String auditStatus, @Field("rejectReason") String rejectReason);
}
