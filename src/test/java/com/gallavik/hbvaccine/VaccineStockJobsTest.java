package com.gallavik.hbvaccine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.EmptyBottleRecycleActivity;
import com.gallavik.hbvaccine.activity.EmptyBottleRecycleCommitActivity;
import com.gallavik.hbvaccine.activity.VaccineApplyActivity;
import com.gallavik.hbvaccine.activity.VaccineApplyDetailsActivity;
import com.gallavik.hbvaccine.activity.VaccineGetActivity;
import com.gallavik.hbvaccine.activity.VaccineGetDetailActivity;
import com.gallavik.hbvaccine.activity.VaccineManageActivity;
import com.gallavik.hbvaccine.activity.VaccineManageDetails2Activity;
import com.gallavik.hbvaccine.activity.VaccineManageDetailsActivity;
import com.gallavik.hbvaccine.activity.VillageEmptyBottleRecycleDetailsActivity;
import com.gallavik.hbvaccine.activity.VillageEmptyBottomRecycleActivity;
import com.gallavik.hbvaccine.activity.Warehouse2Activity;
import com.gallavik.hbvaccine.activity.WarehouseActivity;
import com.gallavik.hbvaccine.activity.YmbbglActivity;
import com.gallavik.hbvaccine.activity.YmrkActivity;
import com.gallavik.hbvaccine.activity.YmrkDetailsActivity;
import com.gallavik.jxvaccine.R;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import cn.nxt.mylibrary.ZBarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J39–J47: trace codes, vaccine stock, warehouse records, applications and empty-bottle recycling. */
public class VaccineStockJobsTest extends JobTest {
    private static final String CODE = "81000010000000000001";

    /** A QR code picture of the text, as printed on a bottle. */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    private boolean shown(String part) {
        return app.texts().stream().anyMatch(t -> t.contains(part));
    }

    private boolean waitShown(String part) {
        return app.waitFor(() -> shown(part));
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into the shown view with the id, a dialog's included. */
    private void typeShown(int id, String text) {
        for (View root : app.windows()) {
            View view = root.findViewById(id);
            if (view != null) ((TextView) view).setText(text);
        }
    }

    /** Starts a screen that nothing in the app starts, as Android would. */
    private void open(Class<?> screen) {
        app.start(new Intent(RuntimeEnvironment.getApplication(), screen)).pass(300);
    }

    private void back() {
        app.click(R.id.ll_left);
        app.pass(300);
    }

    /** J39: a city official scans a bottle's code with the camera; the server's verdict on it is shown. */
    @Test
    public void scannedTraceCodeIsVerified() throws Exception {
        login("shi01");
        ZBarView.setCameraFrame(qr(CODE + "，猪口蹄疫O型灭活疫苗，2024001"));
        assertTrue(app.click(R.id.iv_right));
        assertTrue(waitShown("猪口蹄疫O型灭活疫苗，批号2024001，有效期至2025-01-09，尚未扫码使用"));
        assertEquals(CODE, server.lastParams("vacRecord_codeVerification.action").get("a_vacid"));
    }

    /** J39 by paste: a code shorter than 20 characters is refused unsent; a good one is verified. */
    @Test
    public void pastedTraceCodeIsCheckedThenVerified() {
        login("shi01");
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", "1234567，猪瘟"));
        assertTrue(app.click(R.id.iv_left));
        assertTrue(shown("1234567，猪瘟"));
        app.click(R.id.umeng_update_id_ok);
        assertFalse(shown("1234567，猪瘟"));
        assertNull(server.lastParams("vacRecord_codeVerification.action"));
        typeShown(R.id.et_1, "81000020000000000001，猪瘟");
        app.click(R.id.umeng_update_id_ok);
        assertTrue(waitShown("猪瘟活疫苗(传代细胞源)，批号2024002"));
    }

    /** J39 on the province home: the scan kit's camera picture is read and the code verified. */
    @Test
    public void provinceScansWithScanKit() throws Exception {
        login("sheng01");
        assertTrue(app.click(R.id.iv_right0));
        assertTrue(app.waitFor(() -> app.external != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(app.external.intent.getAction())));
        app.answer(-1, new Intent().putExtra("data", qr("81000030000000000001，禽流感")));
        assertTrue(waitShown("重组禽流感病毒H5+H7三价灭活疫苗，批号2024003"));
    }

    /** J40: a township signs for an issued bill (multi-sign; none chosen is refused), then finds it signed. */
    @Test
    public void signsForIssuedVaccines() {
        login("xiang01");
        app.click(R.id.ll5);
        app.click(R.id.tv_vr_get);
        assertTrue(waitShown("2025-01-09"));
        Map<String, String> sent = server.lastParams("store_billList.action");
        assertEquals("-1/1/20", sent.get("status") + "/" + sent.get("pn") + "/" + sent.get("ps"));
        app.click(R.id.ll_right);
        app.click(R.id.tv_vaccineget_3);
        assertEquals("请选项签收事项！", toast());
        assertNull(server.lastParams("store_billAdd.action"));
        app.clickItem(R.id.pulllv_noticeinfos, 0);
        app.click(R.id.tv_vaccineget_3);
        assertTrue(app.waitFor(() -> "签收成功！".equals(toast())));
        assertTrue(shown("暂无数据"));
        app.click(R.id.tv_vaccineget_2);
        assertTrue(waitShown("FF2024001"));
        app.clickItem(R.id.pulllv_noticeinfos, 0);
        assertTrue(app.current instanceof VaccineGetDetailActivity);
        assertTrue(shown("已签收"));
        assertEquals("2", server.table("bills").get(0).get("status").getAsString());
    }

    /** J41: the township's stock and its allocations to staff, each with its detail. */
    @Test
    public void villageSeesStockAndAllocations() {
        login("xiang01");
        app.click(R.id.image_ckxx);
        assertTrue(app.current instanceof VaccineManageActivity);
        assertTrue(waitShown("1200瓶"));
        app.clickItem(R.id.pulllv_noticeinfos, 0);
        assertTrue(app.current instanceof VaccineManageDetailsActivity);
        assertTrue(shown("100ml/瓶") && shown("12瓶"));
        back();
        app.click(R.id.tv_vaccineget_2);
        assertTrue(waitShown("李防疫"));
        app.clickItem(R.id.pulllv_noticeinfos, 0);
        assertTrue(app.current instanceof VaccineManageDetails2Activity);
        assertTrue(shown("DB2024001") && shown("600毫升") && shown("下级待接受"));
    }

    /** J42: the warehouse menu (nothing starts it) opens stock, loss, ledger and outbound records and a record's detail;
     * the inbound list (nothing starts it either) shows what was received. */
    @Test
    public void warehouseMenuListsRecords() {
        login("xiang01");
        open(WarehouseActivity.class);
        String[][] entries = {{"疫苗库存", "0", "1200毫升"}, {"疫苗报损", "3", "BS2024001"}, {"台账记录", "5", "春防"}, {"疫苗出库", "2", "FF2023009"}};
        for (String[] entry : entries) {
            assertTrue(app.click(entry[0]));
            assertTrue(entry[0], waitShown(entry[2]));
            assertEquals(entry[1], server.lastParams("store_storeList.action").get("storeKind"));
            if (entry[1].equals("2")) break;
            back();
        }
        app.clickItem(R.id.pulllv_noticeinfos, 0);
        assertTrue(app.current instanceof YmrkDetailsActivity);
        assertTrue(shown("1800") && shown("示例生物药厂"));
        open(YmrkActivity.class);
        assertTrue(waitShown("FF2023009"));
        assertEquals("1", server.lastParams("store_storeList.action").get("storeKind"));
    }

    /** J42, the to-do lists: plan, warehouse and empty-bottle messages from the township's to-do screen; the report
     * list, which no reachable screen opens, started as Android would. */
    @Test
    public void todoListsShowMessages() {
        login("xiang01");
        app.click(R.id.image_tzgg);
        int[] entries = {R.id.ll_jhsb, R.id.ll_ckgl, R.id.ll_kphs};
        String[] messages = {"秋防疫苗需求计划", "请及时签收", "请回收春防疫苗空瓶"};
        for (int i = 0; i < entries.length; i++) {
            assertTrue(app.click(entries[i]));
            assertTrue(messages[i], waitShown(messages[i]));
            back();
        }
        open(YmbbglActivity.class);
        assertTrue(waitShown("春防免疫进度报表待上报"));
    }

    /** J43: batches near or past their expiry, from the warehouse menu. */
    @Test
    public void expiringBatchesAreListed() {
        login("xiang01");
        open(WarehouseActivity.class);
        app.click("失效预警");
        assertTrue(waitShown("重组禽流感病毒H5+H7三价灭活疫苗"));
        assertTrue(shown("猪口蹄疫O型灭活疫苗") && shown("已过期"));
        assertEquals("20", server.lastParams("store_storeDestoryList.action").get("ps"));
    }

    /** J44: a vaccinator's usage records, narrowed by farmer name; an empty search is refused. */
    @Test
    public void usageRecordsByFarmer() {
        login("fyy01");
        open(Warehouse2Activity.class);
        app.click("使用记录");
        assertTrue(waitShown("刘小河"));
        app.click(R.id.ll_search);
        assertEquals("搜索内容不能为空！", toast());
        app.type(R.id.ed_search, "张");
        app.click(R.id.ll_search);
        assertTrue(app.waitFor(() -> shown("张大山") && !shown("刘小河")));
        assertTrue(shown("猪口蹄疫O型灭活疫苗"));
    }

    /** J45: the applications list (nothing starts it) and their details. */
    @Test
    public void vaccineApplicationsAndDetails() {
        login("xiang01");
        open(VaccineApplyActivity.class);
        assertTrue(waitShown("秋防"));
        app.clickItem(R.id.pulllv_noticeinfos, 0);
        assertTrue(app.current instanceof VaccineApplyDetailsActivity);
        assertTrue(waitShown("3000"));
        assertTrue(shown("猪口蹄疫O型灭活疫苗"));
    }

    /** J46: a vaccinator hands in empty bottles (no bottle type: refused unsent); the log and totals show them. */
    @Test
    public void handsInEmptyBottles() {
        login("fyy01");
        app.click(R.id.ll5);
        app.click(R.id.tv_empty_bottom_recycle);
        assertTrue(app.current instanceof EmptyBottleRecycleCommitActivity);
        app.click(R.id.ll_right);
        assertEquals("请选择瓶子类别！", toast());
        assertNull(server.lastParams("recycle_recycleAdd.action"));
        app.click(R.id.spn_vacKind);
        assertTrue(waitShown("新城疫"));
        app.clickRow("口蹄疫");
        app.click(R.id.spn_vacName);
        assertTrue(app.clickRow("猪口蹄疫O型灭活疫苗"));
        app.click(R.id.spn_bottleType);
        app.clickRow("玻璃瓶");
        app.type(R.id.ed_nu, "5");
        app.click(R.id.ll_right);
        assertTrue(app.waitFor(() -> "提交成功".equals(toast())));
        JsonObject log = server.table("recycleLogs").get(0);
        assertEquals("5/1", log.get("surplusNum").getAsString() + "/" + log.get("pingType").getAsString());
        open(EmptyBottleRecycleActivity.class);
        app.click("空瓶回收记录");
        assertTrue(waitShown("乡镇管理员"));
        assertTrue(shown("5"));
        back();
        app.click("空瓶回收总量");
        assertTrue(waitShown("20头份/瓶"));
    }

    /** J47: a township hands in bottles against one recycling record; a count over what is left is refused. */
    @Test
    public void townshipRecyclesPerRecord() {
        login("xiang01");
        app.click(R.id.image_kphs);
        assertTrue(app.current instanceof VillageEmptyBottomRecycleActivity);
        assertTrue(waitShown("0瓶"));
        app.clickItem(R.id.pulllv_noticeinfos, 0);
        assertTrue(app.current instanceof VillageEmptyBottleRecycleDetailsActivity);
        app.click(R.id.spn_bottleType);
        app.clickRow("玻璃瓶");
        app.type(R.id.et_shangjiao, "13");
        app.click(R.id.ll_right);
        assertEquals("您输入的瓶数不规范！", toast());
        assertNull(server.lastParams("recycle_xiangRecycleAdd.action"));
        app.type(R.id.et_shangjiao, "5");
        app.click(R.id.ll_right);
        assertTrue(app.waitFor(() -> app.current instanceof VillageEmptyBottomRecycleActivity && shown("5瓶")));
        assertEquals("7", server.table("recycleTasks").get(0).get("surplusNum").getAsString());
    }
}
