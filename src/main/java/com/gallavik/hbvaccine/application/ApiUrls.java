/*
 * Builds the request addresses a mobile client uses to reach its vaccine-service backend and a few
 * outside endpoints. A single shared instance holds a root address, and getBaseUrl adds one of two
 * path prefixes, chosen by reading SampleApplication's HTTP setting each time it runs. Most
 * getters join getBaseUrl() with a module folder and an action name, so their result follows
 * whatever prefix is selected at the moment of the call. Three public fields are built once when
 * the instance is constructed, so they keep the prefix that was selected then. The class also
 * holds shared key strings and three integer codes.
 */
package com.gallavik.hbvaccine.application;

public final class ApiUrls {


	/**
	 * Created during static initialization. Creating it runs every instance field initializer,
	 * including the three that call getBaseUrl(), so the first use of ApiUrls also triggers a call
	 * to SampleApplication.getInstance().getHttpIp().
	 */
	private static final ApiUrls INSTANCE = new ApiUrls();

	public static final ApiUrls getInstance() {
		// INSTANCE is assigned when the class is initialized, so callers normally get that one
		// shared object. Only the conditional's fallback branch would build a separate instance.
		return (INSTANCE != null ? INSTANCE : new ApiUrls());
	}


	/**
	 * Static, non-final key strings that are shared across the class rather than held per
	 * instance. They can be read without getInstance(), and reassigning one changes it for every
	 * later reader.
	 */
	public static String KEY_SELF_NAME = "self_name";
	public static String KEY_SELF_NICK = "self_nick";
	public static String KEY_SELF_PHONE = "self_phone";
	public static String KEY_SELF_EMAIL = "self_email";
	public static String KEY_SELF_PROFESSIONAL = "self_professional";
	public static String KEY_HEAD_IMG = "headImg";
	public static String KEY_CL_NU = "cl_nu";
	public static String KEY_EAR_NU = "ear_nu";

	/**
	 * Static, non-final integer codes. The code shown here gives no meaning to their values.
	 */
	public static  int CODE_PRIMARY = 102;
	public static  int CODE_SECONDARY = 104;
	public static  int CODE_TERTIARY = 106;


	// 服务器根地址
	public String baseUrl = "http://vaccine-service.example/";


	// 选择 "2" 时使用测试路径，否则使用正式路径
	public final String getBaseUrl() {
		// The setting is read on every call rather than cached, so changing it changes the result
		// of all later getter calls without creating a new ApiUrls. The null check comes before
		// equals, so a missing setting falls through to the else branch instead of throwing. For
		// example, "2" gives baseUrl plus "vaccTEST/vac/mobile/", while "1", null or an empty
		// string give baseUrl plus "jxvaccine/vac/mobile/".
		String httpIps=SampleApplication.getInstance().getHttpIp();
		if(httpIps!=null && httpIps.equals("2")){
			return baseUrl+"vaccTEST/vac/mobile/";
		}else{
			return baseUrl+"jxvaccine/vac/mobile/";
		}
	}

	// 试用申请地址
    public final String getTrialApplyUrl(){
        // Returns an absolute address that does not depend on baseUrl or the selected prefix. It
        // differs from the trialApplyUrl field below, so callers reach different hosts depending
        // on whether they use the getter or the field.
        return "http://trial-b.example/v1/core/subsidyTrialApply";
    }
	public  final String trialApplyUrl = "http://trial-a.example/v1/core/subsidyTrialApply";

	public final String getSpGateWayUrl() {
		// Returns a fixed absolute address that ignores baseUrl and the prefix selection.
		return "http://sync-gateway.example/dongjian/isv/terminalSyncEngine/spGateWay";
	}

	public  final String getTpnsPushUrl() {
		// Returns a fixed HTTPS push-service address that is independent of every other setting in
		// this class.
		return "https://api.tpns.tencent.com/v3/push/app";
	}



	public  final String getMapShowListUrl() {
		// Unlike the getters that follow, this one appends to baseUrl directly, so it always uses
		// the jxvaccine path whatever getHttpIp() returns.
		return baseUrl+"jxvaccine/emap-dev/mapshow_getList.action";
	}

	public  final String getAddGpsUrl() {
		// Each call rebuilds the address from getBaseUrl(). With httpIp "2" the result becomes
		// baseUrl + "vaccTEST/vac/mobile/" + "/core/core_addGps.action".
		return getBaseUrl()+"/core/core_addGps.action";
	}

	public  final String getFarmRegisterUrl() {
		return getBaseUrl()+"core/core_farmRegister.action";
	}

	public  final String getIfGpsNullUrl() {
		return getBaseUrl()+"/core/core_ifGpsNull.action";
	}
	public  final String getUpdateMsgUrl() {
		return getBaseUrl()+"/core/core_updateMsg.action";
	}

	public  final String getContactAdminUrl() {
		return getBaseUrl()+"core/core_contactAdmin.action";
	}

	public  final String getLoginAppUrl() {
		// The login address follows the current prefix selection, so changing the setting before
		// login decides which backend path the session uses.
		return getBaseUrl()+"core/core_loginApp.action";
	}

	public  final String getUpdatePasswordUrl() {
		return getBaseUrl()+"core/core_updatePassword.action";
	}

	public  final String getPasswordByRwalnameUrl() {
		return getBaseUrl()+"core/core_getPasswordByRwalname.action";
	}

	public  final String getDeleteNameUrl() {
		return getBaseUrl()+"core/core_deleteName.action";
	}


	public  final String getApplyListUrl() {
		// From here on, every getter follows the same pattern of current prefix plus a fixed
		// module path. Adding a new endpoint only needs one more method of this form.
		return getBaseUrl()+ "apply/apply_applyList.action";
	}



	public  final String getMessageListUrl() {
		return getBaseUrl()+ "msg/msg_messageList.action";
	}

	public  final String getMessageNumUrl() {
		return getBaseUrl()+ "msg/msg_messageNum.action";
	}

	public  final String getNoticeFarmerListUrl() {
		return getBaseUrl()+ "notice/notice_noticeFarmerList.action";
	}

	public  final String getTanchuangUrl() {
		return getBaseUrl()+ "/core/core_tanchuang.action";
	}

	public  final String getIsFarmUrl() {
		return getBaseUrl()+ "/core/core_isfarm.action";
	}




	public  final String getAreaListUrl() {
		return getBaseUrl()+ "area/area_areaList.action";
	}
	public  final String getAreaListByParentIdUrl() {
		return getBaseUrl()+ "area/area_getListByParentId.action";
	}


	//产品发放
	public  final String getBillListUrl() {
		// Bill list and bill add share the "store/" module with the store list, count and destroy
		// endpoints below, under the same base path.
		return getBaseUrl()+ "store/store_billList.action";
	}
	public  final String getBillAddUrl() {
		return getBaseUrl()+ "store/store_billAdd.action";
	}

	//生产记录
	public  final String getStoreListUrl() {
		return getBaseUrl()+ "store/store_storeList.action";
	}
	public  final String getAddGovernmentBuyVacAddUrl() {
		return getBaseUrl()+ "governmentbuy/governmentbuy_vacAdd.action";
	}




	//调拨统计
	public  final String getStoreCountUrl() {
		return getBaseUrl()+ "store/store_storeCountApp.action";
	}


	//应急灭活
	public  final String getStoreDestroyListUrl() {
		return getBaseUrl()+ "store/store_storeDestoryList.action";
	}
	//耳标报废
	public  final String getRecycleLogListUrl() {
		// The recycle endpoints and getFindCunByXiangIdUrl all resolve under the same prefix at
		// call time, so a sequence of calls made within one flow stays on the same backend unless
		// the setting changes between calls.
		return getBaseUrl()+ "recycle/recycle_recycleLogList.action";
	}
	public  final String getXiangRecycleAddUrl() {
		return getBaseUrl()+ "recycle/recycle_xiangRecycleAdd.action";
	}
	public  final String getFindCunByXiangIdUrl() {
		return getBaseUrl()+ "area/area_findCunByXiangId.action";
	}
	public  final String getXiangRecycleAddListUrl() {
		return getBaseUrl()+ "recycle/recycle_xiangRecycleAddList.action";
	}

	public  final String getRecycleListUrl() {
		return getBaseUrl()+ "recycle/recycle_recycleList.action";
	}
	public  final String getRecycleAddUrl() {
		return getBaseUrl()+ "recycle/recycle_recycleAdd.action";
	}




	//扫码免疫登记
	public  final String getXqMianYiListUrl() {
		// The xqmy methods all share the "xqmy/xqmy_" prefix after the base path.
		// getXqMianYiAddUrl maps to the xqMianYiFarmerAdd action, while getAddVaccineRegistUrl
		// maps to xqMianYiAdd.
		return getBaseUrl()+ "xqmy/xqmy_xqMianYiList.action";
	}

	public  final String getFarmerListOrFOneUrl() {
		return getBaseUrl()+ "xqmy/xqmy_farmerListOrFOne.action";
	}

	public  final String getXqmyCountUrl() {
		return getBaseUrl()+ "xqmy/xqmy_xqmyCount.action";
	}

	public  final String getXqMianYiListAllUrl() {
		return getBaseUrl()+ "xqmy/xqmy_xqMianYiListAll.action";
	}
	public  final String getXqMianYiMultiAddUrl() {
		return getBaseUrl()+ "xqmy/xqmy_xqMianYiMultiAdd.action";
	}
	public  final String getXqMianYiMiaoListUrl() {
		return getBaseUrl()+ "xqmy/xqmy_xqMianYiMiaoList.action";
	}
	public  final String getXqMianYiAddUrl() {
		return getBaseUrl()+ "xqmy/xqmy_xqMianYiFarmerAdd.action";
	}
	public  final String getAddVaccineRegistUrl() {
		return getBaseUrl()+ "xqmy/xqmy_xqMianYiAdd.action";
	}


	public  final String getXqMianYiLogEditUrl() {
		return getBaseUrl()+ "xqmy/xqmy_xqMianYiLogEdit.action";
	}

	public  final String getXqMianYiLogListUrl() {
		return getBaseUrl()+ "xqmy/xqmy_xqMianYiLogList.action";
	}

	public  final String getEarTagClOrWhhUrl() {
		return getBaseUrl()+ "earTag/earTag_EarTagClOrWhh.action";
	}

	public  final String getFindFarmerEartagXqmyClUrl() {
		return getBaseUrl()+ "xqmy/xqmy_findFarmerEartagXqmyClByFarmerid.action";
	}

	public  final String getClCountUrl() {
		return getBaseUrl()+ "xqmy/xqmy_clCount.action";
	}



	//扫码程序监控

	public  final String getSpotcheckListUrl() {
		// The spot-check getters target the "spotcheck/farmSpotcheck_" actions. They are computed
		// per call like the others, so none of them fixes the base path at construction.
		return getBaseUrl()+ "spotcheck/farmSpotcheck_vafarmSpotcheckList.action";
	}
	public  final String getSelectSpotcheckByIdUrl() {
		return getBaseUrl()+ "spotcheck/farmSpotcheck_selectSpotcheckById.action";
	}

	public  final String getSpotcheckDeleteUrl() {
		return getBaseUrl()+ "spotcheck/farmSpotcheck_deletedata.action";
	}

	public  final String getSpotcheckBackCountUrl() {
		return getBaseUrl()+ "spotcheck/farmSpotcheck_getBackCount.action";
	}

	public  final String getSpotcheckSaveImgUrl() {
		return getBaseUrl()+ "spotcheck/farmSpotcheck_saveImg.action";
	}

	public  final String getSpotcheckSaveUrl() {
		return getBaseUrl()+ "spotcheck/farmSpotcheck_save.action";
	}


	//扫码领药单
	public  final String getVoucherListUrl() {
		// The voucher getters mirror the spot-check set (list, select by id, delete, back count,
		// save image) with a save-pay action in place of a plain save.
		return getBaseUrl()+ "voucher/farmVoucher_vafarmVoucherList.action";
	}

	public  final String getSelectVoucherByIdUrl() {
		return getBaseUrl()+ "voucher/farmVoucher_selectVoucherById.action";
	}

	public  final String getVoucherDeleteUrl() {
		return getBaseUrl()+ "voucher/farmVoucher_deletedata.action";
	}

	public  final String getVoucherBackCountUrl() {
		return getBaseUrl()+ "voucher/farmVoucher_getBackCount.action";
	}

	public  final String getVoucherSaveImgUrl() {
		return getBaseUrl()+ "voucher/farmVoucher_saveImg.action";
	}

	public  final String getVoucherSavePayUrl() {
		return getBaseUrl()+ "voucher/farmVoucher_savePay.action";
	}

	//耳标流通
	public  final String getEarTagByTagUrl() {
		// The earTag getters all append to the current getBaseUrl() result. getEarTagClOrWhhUrl
		// above also resolves into this module.
		return getBaseUrl()+ "earTag/earTag_getEarTagByTag.action";
	}

	public  final String getEarTagByFarmerUrl() {
		return getBaseUrl()+ "earTag/earTag_getEarTagByFarmer.action";
	}
	public  final String getEarTagByVacDoctorUrl() {
		return getBaseUrl()+ "earTag/earTag_getEarTagByVacDoctor.action";
	}

	public  final String getEarTagChangeUrl() {
		return getBaseUrl()+ "earTag/earTag_EarTagChange.action";
	}

	public  final String getSendEarTagsByNumUrl() {
		return getBaseUrl()+ "earTag/earTag_sendEarTagsByNum.action";
	}
	public  final String getSendEarTagsUrl() {
		return getBaseUrl()+ "earTag/earTag_sendEarTags.action";
	}

	public  final String getEarTagSendRecordUrl() {
		return getBaseUrl()+ "earTag/earTag_EarTagSendRecord.action";
	}
	//辅助识别
	public  final String getFindTagByBhUrl() {
		return getBaseUrl()+ "earTag/earTag_findTagByBh.action";
	}
	/**
	 * Unlike a getter, this field is computed once while INSTANCE is being constructed and never
	 * again. If getHttpIp() changes later, it keeps the old prefix. Java runs field initializers
	 * in textual order, so it depends on baseUrl being declared above it; moved before baseUrl, it
	 * would concatenate the text "null" in place of the root.
	 */
	public final String earTagUpdateFarmUseUrl = getBaseUrl()+ "earTag/earTag_updateFarmUseEB.action";





	// 畜禽养殖
	public  final String getSubmitCheckProofInfoUrl() {
		// The submitCheckProof getters target the "vacsubsidy/" module. The duplicate-check method
		// maps to the "chongfu" action name.
		return getBaseUrl()+ "vacsubsidy/submitCheckProof_info.action";
	}
	public  final String getSubmitCheckProofDeleteUrl() {
		return getBaseUrl()+ "vacsubsidy/submitCheckProof_deletedata.action";
	}
	public  final String getSubmitCheckProofListUrl() {
		return getBaseUrl()+ "vacsubsidy/submitCheckProof_list.action";
	}
	public  final String getSubmitCheckProofGenerateImageUrl() {
		return getBaseUrl()+ "vacsubsidy/submitCheckProof_GenerateImage.action";
	}
	public  final String getSubmitCheckProofAddSaveUrl() {
		return getBaseUrl()+ "vacsubsidy/submitCheckProof_addSave.action";
	}

	public  final String getSubmitCheckProofBackCountUrl() {
		return getBaseUrl()+ "vacsubsidy/submitCheckProof_getBackCount.action";
	}
	public  final String getSubmitCheckProofDuplicateUrl() {
		return getBaseUrl()+ "vacsubsidy/submitCheckProof_chongfu.action";
	}

	public  final String getVacRecordAddUrl() {
		return getBaseUrl()+ "vacsubsidy/vacRecord_vacRecordAdd.action";
	}
	public  final String getVacRecordsUrl() {
		// This address and getVacRecordSaveImgUrl use the "vacRe_" action prefix, while the other
		// vacRecord methods use "vacRecord_".
		return getBaseUrl()+ "vacsubsidy/vacRe_vacRecords.action";
	}
	public  final String getQueryVacByVacKeyUrl() {
		return getBaseUrl()+ "vacsubsidy/vacRecord_queryVacByVacKey.action";
	}

	public  final String getQueryMsgByIdUrl() {
		return getBaseUrl()+ "vacsubsidy/vacRecord_queryMsgById.action";
	}

	public  final String getVacRecordCodeVerificationUrl() {
		return getBaseUrl()+ "vacsubsidy/vacRecord_codeVerification.action";
	}

	public  final String getVacRecordSaveImgUrl() {
		return getBaseUrl()+ "vacsubsidy/vacRe_saveImg.action";
	}


	/**
	 * The field and the getter below produce the same text only while the prefix setting is
	 * unchanged. The field is fixed at construction, while the getter recomputes on every call.
	 */
	public final String mianYiInfoListUrl = getBaseUrl()+ "xqmy/xqmyFarm_mianYiInfoList.action";
	public  final String getMianYiInfoListUrl() {
		return getBaseUrl()+ "xqmy/xqmyFarm_mianYiInfoList.action";
	}
	public  final String getFarmBreedInfoUrl() {
		return getBaseUrl()+ "xqmy/xqmyFarm_farmBreedInfo.action";
	}

	public  final String getUpdateCllInfoUrl() {
		return getBaseUrl()+ "xqmy/xqmyFarm_updateCllInfo.action";
	}


	public  final String getQueryRecordsUrl() {
		return getBaseUrl()+ "vacsubsidy/vacRe_queryRecords.action";
	}
	public  final String getQueryRecordsByIdUrl() {
		return getBaseUrl()+ "vacsubsidy/vacRe_queryRecordsById.action";
	}




	// 农户补助申报
	public  final String getFarmVacSubsidyListBuildingUrl() {
		// The farm subsidy getters all share "vacsubsidy/farmvacsubsidy_" and differ only in the
		// action name, for example listBuilding, save and saveImg2.
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_listBuilding.action";
	}

	public  final String getFarmVacSubsidySaveUrl() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_save.action";
	}

	public  final String getFarmVacSubsidyBackApprovalCountUrl() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_getBackApprovalCount.action";
	}

	public  final String getFarmVacSubsidyNoApprovalCountUrl() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_getNoApprovalCount.action";
	}

	public  final String getFarmVacSubsidyVacListUrl() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_vacsubsidyList.action";
	}

	public  final String getFarmVacSubsidySaveBuildingUrl() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_saveBuilding.action";
	}

	public  final String getFarmVacSubsidyDelBuildingUrl() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_delBuilding.action";
	}

	public  final String getFarmVacSubsidyEditBuildingUrl() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_editBuilding.action";
	}

	public  final String getFarmVacSubsidySaveImg2Url() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_saveImg2.action";
	}

	public  final String getFarmVacSubsidyUpdateSaveUrl() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_updateSave.action";
	}

	public  final String getFarmVacSubsidyIfFirstUrl() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_ifFirst.action";
	}


	public  final String getFarmVacSubsidySelectByIdUrl() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_selectById.action";
	}
	public  final String getFarmVacSubsidyContinueSaveUrl() {
		return getBaseUrl()+ "vacsubsidy/farmvacsubsidy_continueSave.action";
	}


	/**
	 *	 扫码无害化处理
	 */
	public  final String getVeterinarianAuditListUrl() {
		return getBaseUrl()+ "vacsubsidy/farmVeterinarianAudit_list.action";
	}

	public  final String getVeterinarianAuditSaveUrl() {
		// This path begins with a slash, so the result contains a double slash after the base
		// path, as in some core getters above.
		return getBaseUrl()+ "/vacsubsidy/farmVeterinarianAudit_save.action";
	}

	public  final String getVeterinarianAuditAdminInfoUrl() {
		return getBaseUrl()+ "vacsubsidy/farmVeterinarianAudit_getAdminInfoByXianId.action";
	}
	public  final String getVeterinarianAuditGenerateImageUrl() {
		return getBaseUrl()+ "/vacsubsidy/farmVeterinarianAudit_GenerateImage.action";
	}


	/**
	 *	 	 扫码证明
	 */

	public  final String getVacscertificateListUrl() {
		// The approval-status getter maps to the action spelled "approcalStatusX", and the server
		// receives that text exactly as written.
		return getBaseUrl()+ "vacsubsidy/farmVacscertificate_vacsubsidycertificateList.action";
	}
	public  final String getVacscertificateApprovalStatusUrl() {
		return getBaseUrl()+ "vacsubsidy/farmVacscertificate_approcalStatusX.action";
	}
	public  final String getVacscertificateSaveUrl() {
		return getBaseUrl()+ "vacsubsidy/farmVacscertificate_save.action";
	}
	public  final String getVacscertificateGenerateImageUrl() {
		return getBaseUrl()+ "vacsubsidy/farmVacscertificate_GenerateImage.action";
	}


	/**
	 *	 畜禽统计
	 */
	public  final String getFarmInInformationListUrl() {
		// The farmInInformation getters cover listing, adding and moving animals in or out. Each
		// resolves the base path when it is called.
		return getBaseUrl()+ "vacsubsidy/farmInInformation_list.action";
	}
	public  final String getFarmInInformationAddSaveUrl() {
		return getBaseUrl()+ "vacsubsidy/farmInInformation_addSave.action";
	}
	public  final String getFarmInInformationOutAnimalUrl() {
		return getBaseUrl()+ "vacsubsidy/farmInInformation_outAnimal.action";
	}
	public  final String getFarmInInformationAddAnimalUrl() {
		return getBaseUrl()+ "vacsubsidy/farmInInformation_addAnimal.action";
	}


	public  final String getStoreListAppUrl() {
		return getBaseUrl()+ "store/store_storeListApp.action";
	}

	/**
	 * Like earTagUpdateFarmUseUrl, this field is set once during construction, after baseUrl,
	 * while getPlanVacDataUrl recomputes per call. The two diverge if the setting changes after
	 * the instance exists.
	 */
	public final String planVacDataUrl = getBaseUrl()+ "plan/plan_vacData.action";
	public  final String getPlanVacDataUrl() {
		return getBaseUrl()+ "plan/plan_vacData.action";
	}



	/**
	 * Being private, the constructor can only run inside this class, so the static INSTANCE and
	 * the fallback in getInstance are the only ways an object is made. Each construction evaluates
	 * all instance fields.
	 */
	private ApiUrls() {

	}






/**
 * 	自动申领
 */
	public  final String getAutomaticOutlayListUrl() {
		// The automatic outlay getters follow the same per-call pattern under
		// "automaticoutlay/automaticoutlay_", covering list, delete, pending count, data
		// selection, save, info and update-save.
		return getBaseUrl()+ "automaticoutlay/automaticoutlay_automaticoutlayList.action";
	}
	public  final String getAutomaticOutlayDeleteUrl() {
		return getBaseUrl()+ "automaticoutlay/automaticoutlay_deletedata.action";
	}
	public  final String getAutomaticOutlayNoApprovalCountUrl() {
		return getBaseUrl()+ "automaticoutlay/automaticoutlay_getNoApprovalCount.action";
	}
	public  final String getAutomaticOutlaySelectDatasUrl() {
		return getBaseUrl()+ "automaticoutlay/automaticoutlay_selectDatas.action";
	}
	public  final String getAutomaticOutlaySaveUrl() {
		return getBaseUrl()+ "automaticoutlay/automaticoutlay_save.action";
	}
	public  final String getAutomaticOutlayInfoUrl() {
		return getBaseUrl()+ "automaticoutlay/automaticoutlay_info.action";
	}
	public  final String getAutomaticOutlayUpdateSaveUrl() {
		return getBaseUrl()+ "automaticoutlay/automaticoutlay_updatesave.action";
	}

}
