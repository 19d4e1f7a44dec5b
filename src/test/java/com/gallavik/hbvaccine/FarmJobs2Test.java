package com.gallavik.hbvaccine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.nxt.mylibrary.ZBarView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.activity.AddFVRActivity;
import com.gallavik.hbvaccine.activity.AllImmuneActivity;
import com.gallavik.hbvaccine.activity.AnimalHealthActivity;
import com.gallavik.hbvaccine.activity.BreedingStockActivity;
import com.gallavik.hbvaccine.activity.BreedingStockAddActivity;
import com.gallavik.hbvaccine.activity.FarmerTongJiActivity;
import com.gallavik.hbvaccine.activity.ImmuneRegisterLogActivity;
import com.gallavik.hbvaccine.activity.MainActivity;
import com.gallavik.hbvaccine.activity.QuarantineCertificateActivity;
import com.gallavik.hbvaccine.activity.QuarantineCertificateListActivity;
import com.gallavik.hbvaccine.activity.ScanActivity;
import com.gallavik.hbvaccine.activity.SelfUpdateRecordActivity;
import com.gallavik.hbvaccine.activity.SettingActivity1;
import com.gallavik.hbvaccine.activity.SubsidyFundsAddActivity;
import com.gallavik.hbvaccine.activity.SubsidyFundsDetailsActivity;
import com.gallavik.hbvaccine.activity.SubsidyFundsListActivity;
import com.gallavik.hbvaccine.activity.ThirdPartyTestReportActivity;
import com.gallavik.hbvaccine.activity.ThirdPartyTestReportListActivity;
import com.gallavik.hbvaccine.activity.YiMiaoCaiGouDetailsActivity;
import com.gallavik.jxvaccine.R;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Farm side, part 2 (J21-J28), for the approved farm account farm01. */
public class FarmJobs2Test extends JobTest {

    /** J21: a report of two photos (camera and gallery) is saved, listed and viewed; once rejected it is deleted. */
    @Test
    public void thirdPartyTestReport() {
        farmLogin();
        press(R.id.rl_sfjcbg);
        check(() -> server.lastParams("farmSpotcheck_vafarmSpotcheckList.action") != null);
        press(R.id.tv_right);
        assertTrue(app.current instanceof ThirdPartyTestReportActivity);
        press("保存");
        assertEquals("请上传检测报告", ShadowToast.getTextOfLatestToast());

        app.clickItem(R.id.recyclerview, 0);
        press(R.id.tv_paizhao);
        app.takePhoto();
        check(() -> tiles(R.id.recyclerview) == 2);
        app.clickItem(R.id.recyclerview, 1);
        press(R.id.tv_xiangce);
        app.pickImage();
        check(() -> tiles(R.id.recyclerview) == 3);
        assertEquals(2, server.table("files").size());
        pause();
        press("保存");
        press("确认无误");
        check(() -> app.current instanceof ThirdPartyTestReportListActivity && app.texts().contains("绿源养猪场"));
        List<JsonObject> rows = server.table("spotchecks");
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).get("fileName").getAsString().split(",").length);

        rows.get(0).addProperty("isback", "2");
        rows.get(0).addProperty("backmsg", "照片不清晰");
        app.current.onBackPressed();
        pause();
        press(R.id.rl_sfjcbg);
        check(() -> app.current instanceof ThirdPartyTestReportListActivity && app.texts().contains("绿源养猪场"));
        press(R.id.tv_right);
        assertTrue(app.texts().contains("您有已驳回的第三方检测报告数据,请点击已驳回选项查看并删除之后在重新添加第三方检测报告"));
        press("确定");
        app.clickItem(R.id.pulllv_noticeinfos, 0);
        check(() -> app.texts().contains("照片不清晰"));
        press("已知晓并删除");
        check(() -> app.current instanceof ThirdPartyTestReportListActivity && server.table("spotchecks").isEmpty());
    }

    /** J22: a certificate scanned from its QR code is looked up at the provincial gateway, saved with its out-fence
     * count, listed and viewed; a number already on the form is refused; once rejected it is deleted. */
    @Test
    public void quarantineCertificate() throws Exception {
        farmLogin();
        press(R.id.rl_jypz);
        check(() -> server.lastParams("submitCheckProof_list.action") != null);
        press(R.id.tv_right);
        press(R.id.tv_dj);
        assertTrue(app.current instanceof QuarantineCertificateActivity);
        press("保存");
        assertEquals("请输入动物检疫合格证明单号", ShadowToast.getTextOfLatestToast());

        press(R.id.tv_sys);
        assertTrue(app.current instanceof ScanActivity);
        ZBarView.setCameraFrame(qr("DA3600000001"));
        check(() -> app.texts().contains("证号:DA3600000001(出栏量:50)"));
        app.type(R.id.et7, "DA3600000001");
        press(R.id.tv_getdata);
        assertEquals("请勿添加重复的检疫合格证！！！", ShadowToast.getTextOfLatestToast());
        pause();
        press("保存");
        press("确认无误");
        check(() -> app.current instanceof QuarantineCertificateListActivity && app.texts().contains("DA3600000001"));
        JsonObject row = server.table("checkProofs").get(0);
        assertEquals("50", row.get("outFenceNum").getAsString());

        row.addProperty("isback", "2");
        row.addProperty("backmsg", "证号与出栏不符");
        app.current.onBackPressed();
        pause();
        press(R.id.rl_jypz);
        check(() -> app.current instanceof QuarantineCertificateListActivity && app.texts().contains("DA3600000001"));
        app.clickItem(R.id.pulllv_noticeinfos, 0);
        check(() -> app.texts().contains("证号与出栏不符"));
        press("已知晓并删除");
        check(() -> app.current instanceof QuarantineCertificateListActivity && server.table("checkProofs").isEmpty());
    }

    /** J23: customs certificate numbers, the out-fence total and a photo are checked in that order, then saved and
     * listed; a returned one is viewed and deleted (the view mode has no caller: it is started as Android would). */
    @Test
    public void animalHealthCertificate() {
        farmLogin();
        press(R.id.rl_jypz);
        check(() -> server.lastParams("submitCheckProof_list.action") != null);
        press(R.id.tv_right);
        press(R.id.tv_hg);
        assertTrue(app.current instanceof AnimalHealthActivity);
        String[][] steps = {{"44030000123", "", "请输入正确得动物海关卫生证书单号"},
                {"440300001234567890#440300001234567891", "", "请输入出栏总量"},
                {"440300001234567890#440300001234567891", "30", "请上传畜禽海关的动物卫生证书凭证图片"}};
        for (String[] step : steps) {
            app.type(R.id.et7, step[0]);
            app.type(R.id.et8, step[1]);
            press("保存");
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        app.clickItem(R.id.recyclerview, 0);
        press(R.id.tv_paizhao);
        app.takePhoto();
        check(() -> tiles(R.id.recyclerview) == 2);
        pause();
        press("保存");
        press("确认无误");
        check(() -> app.current instanceof QuarantineCertificateListActivity
                && app.texts().contains("440300001234567890#440300001234567891"));
        JsonObject stored = server.table("checkProofs").get(0);
        assertEquals("30", stored.get("outFenceNum").getAsString());
        assertEquals(server.table("files").get(0).get("imgName").getAsString(), stored.get("proofPath").getAsString());

        stored.addProperty("isback", "2");
        Object row = ((PullToRefreshListView) app.current.findViewById(R.id.pulllv_noticeinfos)).getRefreshableView().getAdapter().getItem(1);
        app.start(new Intent(RuntimeEnvironment.getApplication(), AnimalHealthActivity.class).putExtra("bean", (java.io.Serializable) row));
        check(() -> app.texts().contains("已知晓并删除"));
        press("已知晓并删除");
        check(() -> server.table("checkProofs").isEmpty());
    }

    /** J24: with this year's immunisations and a purchase on record, the farm applies (the first empty field named by
     * its hint), sees its claim listed and its details and purchases; once rejected it deletes it and re-applies. */
    @Test
    public void subsidyFunds() throws Exception {
        call("vacsubsidy/vacRe_vacRecords.action", "a_id", "106", "a_immuneC", "120", "a_vacC", "6", "a_lType", "1");
        call("voucher/farmVoucher_savePay.action", "a_id", "106", "a_apDate", "2024-03-01", "a_am", "某生物制药", "a_apNumber", "10", "a_apr", "35");
        farmLogin();
        press(R.id.rl_zbjf);
        check(() -> app.current instanceof SubsidyFundsAddActivity && server.lastParams("automaticoutlay_selectDatas.action") != null);
        app.pass(500);
        app.type(R.id.et7, "");
        press("提交");
        assertEquals("请输入开户行", ShadowToast.getTextOfLatestToast());
        app.type(R.id.et7, "农业银行南昌县支行");
        app.type(R.id.et10, "120");
        press("提交");
        press("确认无误");
        check(() -> server.table("funds").size() == 1 && app.current instanceof MainActivity);
        assertEquals("6228480000000000106", server.table("funds").get(0).get("bankNumber").getAsString());

        pause();
        press(R.id.rl_zbjf);
        check(() -> app.current instanceof SubsidyFundsListActivity && app.texts().contains("待审核"));
        press("详情");
        check(() -> app.current instanceof SubsidyFundsDetailsActivity && app.texts().contains("6228480000000000106") && app.texts().contains("350.00"));
        press(R.id.tv_details);
        check(() -> app.current instanceof YiMiaoCaiGouDetailsActivity && app.texts().contains("某生物制药"));

        server.table("funds").get(0).addProperty("approvalStatus", "2");
        for (int i = 0; i < 3; i++) app.pass(300).current.onBackPressed();
        pause();
        press(R.id.rl_zbjf);
        check(() -> app.current instanceof SubsidyFundsListActivity && app.texts().contains("删除并重新申请"));
        press("删除并重新申请");
        check(() -> server.table("funds").isEmpty() && app.current instanceof SubsidyFundsAddActivity);
    }

    /** J25: a stock record is added (fields checked in order), listed, and its in-fence and out-fence counts confirmed.
     * Its only caller is the unused SelfImmuneFragment menu: the list is started with the Intent that menu builds. */
    @Test
    public void breedingStock() {
        farmLogin();
        app.start(new Intent().setClass(app.current, BreedingStockActivity.class));
        check(() -> server.lastParams("farmInInformation_list.action") != null);
        press(R.id.tv_right);
        assertTrue(app.current instanceof BreedingStockAddActivity);
        press("保存");
        assertEquals("请选择畜禽类型", ShadowToast.getTextOfLatestToast());
        press(R.id.et_4);
        press("猪");
        app.type(R.id.et_2, "20");
        app.type(R.id.et_3, "300");
        press("保存");
        assertEquals("请输入本月出栏数量", ShadowToast.getTextOfLatestToast());
        app.type(R.id.et_5, "15");
        press(R.id.et_6);
        press("OK");
        press("保存");
        check(() -> app.current instanceof BreedingStockActivity && app.texts().contains("300"));

        press("新增存栏");
        app.type(R.id.et_1, "320");
        press("确定");
        check(() -> app.texts().contains("320"));
        press("出栏");
        app.type(R.id.et_1, "18");
        press("确定");
        check(() -> app.texts().contains("18"));
        JsonObject row = server.table("breedingStock").get(0);
        assertEquals("猪", row.get("breedName").getAsString());
        assertEquals("320", row.get("inFenceNum").getAsString());
        assertEquals("18", row.get("outFenceNum").getAsString());
    }

    /** J26: the farm's stock against its immunisations; "全免疫" immunises the whole stock, which the summary then shows
     * (from the screen's broadcast and again from the server); the ear-tag count opens the ear-tag entry. Its only
     * caller is the unused SelfImmuneFragment: it is started with the Intent that fragment builds. */
    @Test
    public void farmSummary() throws Exception {
        call("xqmy/xqmyFarm_updateCllInfo.action", "a_id", "106", "jsArray", "{\"zhuCll\":200}");
        farmLogin();
        Intent summary = new Intent().setClass(app.current, FarmerTongJiActivity.class).putExtra("mstype", 1);
        app.start(summary);
        check(() -> app.texts().contains("200头/0头"));
        press("全免疫");
        assertTrue(app.current instanceof AllImmuneActivity);
        assertTrue(app.texts().contains("猪(200)"));
        press("提交");
        check(() -> app.current instanceof FarmerTongJiActivity && app.texts().contains("200头/600头"));
        app.current.onBackPressed();
        app.pass(300).start(summary);
        check(() -> app.texts().contains("200头/600头"));
        press(R.id.tv_my_zhu_ear);
        assertTrue(app.current instanceof AddFVRActivity);
    }

    /** J27: the farm's own immunisation log (me tab), one entry opened with every count in its own box, corrected and
     * relisted. */
    @Test
    public void ownImmunisationRecords() throws Exception {
        call("xqmy/xqmy_xqMianYiMultiAdd.action", "a_id", "106",
                "jsArray", "{\"farmerId\":\"106\",\"zktyCount\":\"50\",\"xcyCount\":\"40\",\"yaqlgCount\":\"30\"}");
        farmLogin();
        press(R.id.ll5);
        press(R.id.tv_myallnu);
        assertTrue(app.current instanceof ImmuneRegisterLogActivity);
        check(() -> app.texts().contains("50"));
        press(R.id.item_titlev);
        assertTrue(app.current instanceof SelfUpdateRecordActivity);
        assertEquals("40", app.texts().get(app.texts().indexOf("新城疫(头/羽)") + 1));
        assertEquals("30", app.texts().get(app.texts().indexOf("鸭禽流感(头/羽)") + 1));
        app.type(R.id.et_record_1, "45");
        press("提交");
        check(() -> app.current instanceof ImmuneRegisterLogActivity && app.texts().contains("45"));
        JsonObject record = server.table("immunisations").get(0);
        assertEquals(45, record.get("zktyCount").getAsInt());
        assertEquals(30, record.get("yaqlgCount").getAsInt());
    }

    /** J28: a farm with no position on record is prompted on its home screen to sync it; the settings screen starts
     * the AMap client (5.5.0, the real one); without a position the upload is refused with the app's message, and
     * once AMap answers with the phone's position it is uploaded and stored. Here AMap's first answer to the app's
     * one-shot request is its network positioning's failure (error 13, #1302: no cell or WiFi data; its servers are
     * out of reach), unless a GPS fix from the LocationManager wins a race inside the SDK, which a test can't decide:
     * so the test gives the client's listeners the answer AMap gives when it has located the phone. */
    @Test
    public void gpsSync() throws Exception {
        JsonObject farm = server.table("users").stream().filter(u -> u.get("name").getAsString().equals("farm01")).findFirst().get();
        farm.remove("x");
        farm.remove("y");
        farmLogin();
        check(() -> app.texts().contains("该养殖场未上传定位信息，请前往设置中同步养殖场位置信息？"));
        press("前往同步");
        assertTrue(app.current instanceof SettingActivity1);
        check(() -> app.texts().contains("上传当前位置"));
        boolean amapStarted = false;
        for (Intent started; (started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            amapStarted |= started.getComponent().getClassName().equals("com.amap.api.location.APSService");
        }
        assertTrue(amapStarted);
        // AMap locates only with both location permissions granted.
        assertEquals(android.content.pm.PackageManager.PERMISSION_GRANTED, app.current.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION));
        press("上传当前位置");
        assertEquals("当前手机定位失败,请检查手机是否开启GPS开关！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastParams("core_addGps.action"));

        java.lang.reflect.Field field = SettingActivity1.class.getDeclaredField("locationClient");
        field.setAccessible(true);
        com.amap.api.location.AMapLocationClient client = (com.amap.api.location.AMapLocationClient) field.get(app.current);
        check(() -> amapLocates(client, 28.5466, 115.9449) > 0);
        press("上传当前位置");
        check(() -> !app.texts().contains("上传当前位置"));
        assertTrue(ShadowToast.showedToast("位置同步成功"));
        assertEquals("28.5466", farm.get("y").getAsString().substring(0, 7));
        assertEquals("115.9449", farm.get("x").getAsString().substring(0, 8));
    }

    /** AMap's client telling its listeners (which it registers on its own thread) where the phone is, as it does once
     * located (a GPS fix, error code 0); the number of listeners told. */
    private int amapLocates(com.amap.api.location.AMapLocationClient client, double latitude, double longitude) {
        int told = 0;
        com.amap.api.location.AMapLocation where = new com.amap.api.location.AMapLocation(android.location.LocationManager.GPS_PROVIDER);
        where.setLatitude(latitude);
        where.setLongitude(longitude);
        try {
            for (java.lang.reflect.Field manager : client.getClass().getDeclaredFields()) {
                if (!manager.getType().getName().startsWith("com.loc.")) continue;
                manager.setAccessible(true);
                Object m = manager.get(client);
                for (java.lang.reflect.Field listeners : m.getClass().getDeclaredFields()) {
                    if (listeners.getType() != java.util.ArrayList.class) continue;
                    listeners.setAccessible(true);
                    Object list = listeners.get(m);
                    if (list == null) continue;
                    for (Object l : new java.util.ArrayList<>((java.util.List<?>) list)) {
                        ((com.amap.api.location.AMapLocationListener) l).onLocationChanged(where);
                        told++;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return told;
    }

    /** Logs farm01 in and, as a user does, closes the notice its home screen pops up. Screens are shown as Android
     * shows them: the window first, then the replies the fast in-process server already gave. */
    private void farmLogin() {
        app.windowFirst = true;
        login("farm01");
        check(() -> app.texts().contains("请在申领时间内提交直补经费申请"));
        press("已知晓");
    }

    /** Waits (real time for the network, virtual time for the app's timers and layout) until the condition holds. */
    private boolean until(java.util.function.BooleanSupplier condition) {
        return app.waitFor(() -> {
            app.pass(100);
            return condition.getAsBoolean();
        });
    }

    /** Asserts the condition comes to hold (see until), naming the screen and its texts if it doesn't. */
    private void check(java.util.function.BooleanSupplier condition) {
        if (!until(condition)) throw new AssertionError("not on screen: " + app.current.getClass().getSimpleName() + " " + app.texts());
    }

    /** Clicks the text once it is shown (a dialog's button is drawn a frame after the dialog opens). */
    private void press(String text) {
        check(() -> app.click(text));
    }

    /** Clicks the view once it is shown. */
    private void press(int id) {
        check(() -> app.click(id));
    }

    /** The tiles shown in a photo grid (the add tile included). */
    private int tiles(int grid) {
        return ((androidx.recyclerview.widget.RecyclerView) app.current.findViewById(grid)).getAdapter().getItemCount();
    }

    /** Posts a form to the server replacement, as another screen of the app would have. */
    private void call(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/jxvaccine/vac/mobile/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(reply, !reply.contains("\"result\":\"error\""));
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        return bitmap;
    }
}
