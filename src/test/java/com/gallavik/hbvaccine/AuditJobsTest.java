package com.gallavik.hbvaccine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.animaleplib.activity.ElectronicFileBiaoAuditActivity;
import com.gallavik.animaleplib.activity.FarmVeterinarianAuditActivity;
import com.gallavik.animaleplib.activity.ForcibleImmunizationReportListActivity;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.activity.ChennuoShuActivity;
import com.gallavik.hbvaccine.activity.MainActivity;
import com.gallavik.hbvaccine.activity.ShenheyijianbiaoActivity;
import com.gallavik.jxvaccine.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J48-J57: the county, city and province audits of farm submissions, and the subsidy trial calculation. */
public class AuditJobsTest extends JobTest {

    /** A farm's own submission, posted to the server replacement as the farm's app posts it. */
    private void farmPosts(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        URL url = new URL("http://127.0.0.1:" + server.port() + "/jxvaccine/vac/mobile/" + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("success"));
    }

    /** Logs in and lets the home screen's fingerprint offer time out. */
    private void official(String account) {
        login(account);
        app.pass(6000);
    }

    /** Taps a row of the screen's pull-to-refresh list (position 0 is the first row). */
    private void tapRow(int position) {
        ListView list = ((PullToRefreshListView) app.current.findViewById(R.id.pulllv_noticeinfos)).getRefreshableView();
        int at = position + list.getHeaderViewsCount();
        assertTrue("row " + position + " listed", app.waitFor(() -> list.getAdapter().getCount() > at));
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        app.pass(100);
    }

    /** Types into the shown field with the id in the top-most window that has it (a dialog's field). */
    private void typeShown(int id, String text) {
        List<View> windows = app.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                ((TextView) view).setText(text);
                return;
            }
        }
        throw new AssertionError("no shown view " + id);
    }

    /** Opens a home tile and waits for the farm's row in the list it opens. */
    private void openTile(int tile, String row) {
        assertTrue(app.click(tile));
        assertTrue(row + " listed", app.waitFor(() -> app.texts().contains(row)));
    }

    /** Selects the first row, then rejects it with the reason through the screen's reason dialog. */
    private void rejectFirstRow(int button, String reason) {
        tapRow(0);
        assertTrue(app.click(button));
        typeShown(R.id.et_1, reason);
        assertTrue(app.click("确定"));
        assertTrue("reason shown", app.waitFor(() -> app.texts().contains(reason)));
    }

    private JsonObject only(String table) {
        List<JsonObject> rows = server.table(table);
        return rows.get(rows.size() - 1);
    }

    /** The first shown view, in the top-most window that has one, whose text is the given one. */
    private View shown(String text) {
        List<View> windows = app.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            if (found != null) return found;
        }
        throw new AssertionError("not shown: " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null && found.isShown()) return found;
        }
        return null;
    }

    /** Chooses the entry of a shown list (a dialog's choices) whose text is the given one. */
    private void choose(String text) {
        View item = shown(text);
        while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        app.pass(100);
    }

    /** Picks the entry with the text in the spinner, once the spinner offers it. */
    private void pick(int spinnerId, String text) {
        Spinner spinner = app.current.findViewById(spinnerId);
        // A late reply to an earlier choice may reload the list and drop the pick: a user then picks again.
        for (int tries = 0; tries < 3; tries++) {
            assertTrue(text + " offered", app.waitFor(() -> {
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (find(spinner.getAdapter().getView(i, null, spinner), text) != null) {
                        spinner.setSelection(i);
                        return true;
                    }
                }
                return false;
            }));
            app.waitFor(() -> false, 1000);
            if (spinner.getSelectedView() != null && find(spinner.getSelectedView(), text) != null) return;
        }
        throw new AssertionError(text + " stays picked");
    }

    /** Taps the item at the position of the shown recycler list. */
    private void tapItem(int recyclerId, int position) {
        app.pass(200);
        RecyclerView list = app.current.findViewById(recyclerId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        app.pass(100);
    }

    /**
     * Plays the camera the app asked for: a picture is written to the file behind EXTRA_OUTPUT (the app's
     * FileProvider root "external_files" is its external files dir), and the result comes back.
     */
    private void takePhoto() throws Exception {
        Intent camera;
        do {
            camera = shadowOf(app.current).getNextStartedActivity();
        } while (camera != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(app.current.getExternalFilesDir(null), out.getPath().replaceFirst("^/external_files/", ""));
        try (OutputStream o = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(app.current).receiveResult(camera, Activity.RESULT_OK, null);
        app.pass(100);
    }

    /** Signs on the pad the image opens; the signature is uploaded and the screen shows it from the server. */
    private void signShown(int imageId) {
        int before = server.table("files").size();
        assertTrue(app.click(imageId));
        sign();
        assertTrue(app.waitFor(() -> server.table("files").size() > before));
        String name = server.table("files").get(before).get("imgName").getAsString();
        assertTrue("signature shown", app.waitFor(() -> server.lastParams(name) != null));
    }

    /** Writes a stroke on the signature pad and confirms it. */
    private void sign() {
        View pad = ((ViewGroup) ((ViewGroup) app.current.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 80, 40, 0));
        assertTrue(app.click("确定"));
        app.pass(100);
    }

    /** A farm's qualification application with its two photos, as the farm's form posts it. */
    private void farmApplies(String farmId, String year) throws Exception {
        farmPosts("vacsubsidy/farmvacsubsidy_save.action", "a_id", farmId, "year", year, "animalNumbers", "30",
                "a_f", "2024-05-01-1714521600000_901.png", "a_f2", "2024-05-01-1714521600000_902.png");
    }

    /** J48: the county passes a farm's qualification application and opens it. */
    @Test
    public void countyPassesApplication() throws Exception {
        farmApplies("107", "2024");
        official("xian01");
        assertTrue("pending applications on the tile", app.waitFor(() -> "1".contentEquals(((TextView) app.current.findViewById(R.id.tv_zgsqb)).getText())));
        openTile(R.id.rl_zgsqb, "赵家养牛场");
        tapRow(0);
        assertTrue(app.click(R.id.imageView_pass));
        assertTrue(app.click("确定"));
        assertTrue(app.waitFor(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", only("applications").get("approvalStatus").getAsString());
        assertTrue(app.waitFor(() -> Collections.frequency(app.texts(), "待审核") == 1));
        assertTrue(app.click("查看详情"));
        assertTrue(app.waitFor(() -> app.texts().contains("审核状态：审核通过") && app.texts().contains("赵养殖")));
    }

    /** J48: a rejection needs a reason; an empty one sends nothing, a given one is stored and shown. */
    @Test
    public void applicationRejectionNeedsReason() throws Exception {
        farmApplies("107", "2024");
        official("xian01");
        openTile(R.id.rl_zgsqb, "赵家养牛场");
        tapRow(0);
        assertTrue(app.click(R.id.imageView_not_pass));
        assertTrue(app.click("确定"));
        app.pass(500);
        assertNull(server.lastParams("farmvacsubsidy_approvalStatusX.action"));
        typeShown(R.id.et_1, "存栏数不符");
        assertTrue(app.click("确定"));
        assertTrue(app.waitFor(() -> app.texts().contains("存栏数不符")));
        assertEquals("2", only("applications").get("approvalStatus").getAsString());
    }

    /** J49: the county rejects a farm's vaccine-purchase voucher with a reason and opens it. */
    @Test
    public void countyRejectsVoucher() throws Exception {
        farmPosts("voucher/farmVoucher_savePay.action", "a_id", "106", "a_apDate", "2024-05-01", "a_am", "某生物", "a_apNumber", "100", "a_apr", "2.5", "a_af", "v.png");
        official("xian01");
        openTile(R.id.rl_ymchpz, "绿源养猪场");
        rejectFirstRow(R.id.bt_rejected, "票据不清");
        assertEquals("2", only("vouchers").get("isback").getAsString());
        assertTrue(app.click("查看详情"));
        assertTrue(app.waitFor(() -> app.texts().contains("疫苗采购票证详情") && app.texts().contains("票据不清")));
    }

    /** J49 for the province: the region filter narrows the vouchers to the chosen county. */
    @Test
    public void provinceFiltersVouchersByCounty() throws Exception {
        farmPosts("voucher/farmVoucher_savePay.action", "a_id", "106", "a_apDate", "2024-05-01", "a_am", "某生物", "a_apNumber", "100", "a_apr", "2.5", "a_af", "v.png");
        farmPosts("voucher/farmVoucher_savePay.action", "a_id", "109", "a_apDate", "2024-05-02", "a_am", "某生物", "a_apNumber", "10", "a_apr", "1", "a_af", "w.png");
        official("sheng01");
        openTile(R.id.rl_ymchpz, "孙家养鸡场");
        pick(R.id.tv_shi, "九江市");
        pick(R.id.tv_xian, "修水县");
        assertTrue(app.waitFor(() -> !app.texts().contains("绿源养猪场") && app.texts().contains("孙家养鸡场")));
        assertEquals("63601", server.lastParams("farmVoucher_vafarmVoucherList.action").get("xianId"));
        assertFalse("view only", app.current.findViewById(R.id.ll_button).isShown());
    }

    /** J50: the county rejects a farm's third-party test report and opens it. */
    @Test
    public void countyRejectsTestReport() throws Exception {
        farmPosts("spotcheck/farmSpotcheck_save.action", "a_id", "106", "farmSpotcheck.fileName", "r.png", "farmSpotcheck.year", "2024");
        official("xian01");
        openTile(R.id.rl_sfjcbg, "绿源养猪场");
        rejectFirstRow(R.id.bt_rejected, "报告过期");
        assertEquals("2", only("spotchecks").get("isback").getAsString());
        assertTrue(app.click("查看详情"));
        assertTrue(app.waitFor(() -> app.texts().contains("第三方检测报告详情") && app.texts().contains("报告过期")));
    }

    /** J51: the county rejects a farm's livestock quarantine certificate and opens it. */
    @Test
    public void countyRejectsQuarantineCertificate() throws Exception {
        farmPosts("vacsubsidy/submitCheckProof_addSave.action", "a_id", "106", "a_p", "DA3600000001", "outFenceNum", "50", "proofPath", "p.png");
        official("xian01");
        openTile(R.id.rl_jypz, "绿源养猪场");
        rejectFirstRow(R.id.bt_rejected, "证号不符");
        assertEquals("2", only("checkProofs").get("isback").getAsString());
        assertTrue(app.click("查看详情"));
        assertTrue(app.waitFor(() -> app.texts().contains("DA3600000001") && app.texts().contains("证号不符")));
    }

    /**
     * J52: the county adds an audit opinion on a farm of its county (opinion, a photo through the camera and
     * the editor, both signatures), finds it in the list and opens it.
     */
    @Test
    public void countyAddsAuditOpinion() throws Exception {
        official("xian01");
        assertTrue(app.click(R.id.rl_jcjg));
        app.pass(500);
        assertTrue(app.click(R.id.button_add));
        assertTrue(app.waitFor(() -> app.texts().contains("王场长(13900000106)")));
        pick(R.id.spinner, "赵家养牛场");
        assertTrue(app.waitFor(() -> app.texts().contains("赵养殖(13900000107)")));
        assertTrue(app.click(R.id.tv_search_farm));
        app.type(R.id.edit_query, "绿源");
        tapItem(R.id.recyclerview, 0);
        assertTrue(app.waitFor(() -> app.texts().contains("王场长(13900000106)")));
        app.type(R.id.edit_pass_idea, "免疫抗体合格");
        tapItem(R.id.recyclerview, 0);
        assertTrue(app.click(R.id.tv_paizhao));
        takePhoto();
        assertTrue(app.click("完成"));
        assertTrue(app.waitFor(() -> ((RecyclerView) app.current.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2));
        signShown(R.id.imageView_check_sign);
        signShown(R.id.imageView_farm_sign);
        assertTrue(app.click(R.id.button_save));
        assertTrue(app.waitFor(() -> app.current instanceof FarmVeterinarianAuditActivity && app.texts().contains("绿源养猪场")));
        JsonObject audit = only("audits");
        assertEquals("106", audit.get("adminId").getAsString());
        assertEquals("1", audit.get("handleCheck").getAsString());
        tapRow(0);
        assertTrue(app.waitFor(() -> app.texts().contains("免疫抗体合格")));
    }

    /** J52, the farmer-package copy of the audit-opinion screens (nothing starts it): add an opinion, list and open it. */
    @Test
    public void auditOpinionCopyAddsOpinion() throws Exception {
        official("xian01");
        app.start(new Intent(RuntimeEnvironment.getApplication(), ShenheyijianbiaoActivity.class));
        app.pass(500);
        assertTrue(app.click(R.id.tv_right));
        assertTrue(app.waitFor(() -> server.lastParams("farmVeterinarianAudit_getAdminInfoByXianId.action") != null));
        app.waitFor(() -> false, 1500); // the reply is in before the user taps
        assertTrue(app.click(R.id.et_1));
        assertTrue(app.waitFor(() -> app.texts().contains("绿源养猪场")));
        choose("绿源养猪场");
        app.type(R.id.et_2, "800");
        app.type(R.id.et_3, "1000");
        app.type(R.id.et_4, "资料齐全");
        app.type(R.id.et_6, "抗体合格");
        assertTrue(app.click(R.id.tv_login));
        assertEquals("请输入其他核查情况", ShadowToast.getTextOfLatestToast());
        app.type(R.id.et_7, "无");
        assertTrue(app.click(R.id.image_view0));
        sign();
        assertTrue(app.click(R.id.image_view2));
        sign();
        assertTrue(app.click(R.id.tv_login));
        assertTrue(app.waitFor(() -> app.current instanceof ShenheyijianbiaoActivity && app.texts().contains("绿源养猪场")));
        JsonObject audit = only("audits");
        assertEquals("106", audit.get("adminId").getAsString());
        assertTrue(audit.get("checkPath").getAsString().endsWith(".png"));
        tapRow(0);
        assertTrue(app.waitFor(() -> app.texts().contains("资料齐全")));
    }

    /** J53: the county sees each farm's compulsory-immunisation figures; the report screen rejects one. */
    @Test
    public void countySeesAndRejectsImmunisationReport() throws Exception {
        farmPosts("vacsubsidy/submitCheckProof_addSave.action", "a_id", "106", "a_p", "DA3600000001", "outFenceNum", "50", "proofPath", "p.png");
        official("xian01");
        openTile(R.id.rl_qzmy, "绿源养猪场[猪]");
        assertTrue(app.texts().contains("当前\t\r50"));
        app.start(new Intent(RuntimeEnvironment.getApplication(), ForcibleImmunizationReportListActivity.class));
        assertTrue(app.waitFor(() -> app.texts().contains("绿源养猪场[猪]")));
        tapRow(0);
        assertTrue(app.click("确定"));
        assertTrue(app.waitFor(() -> "驳回成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("106", server.lastParams("forcibleImmunizationReport_reject.action").get("id"));
        assertTrue(app.waitFor(() -> app.texts().indexOf("已驳回") == app.texts().indexOf("绿源养猪场[猪]") + 1));
    }

    /** J54: the county rejects one fund claim with a reason, passes another and opens it. */
    @Test
    public void countyAuditsFundClaims() throws Exception {
        farmPosts("automaticoutlay/automaticoutlay_save.action", "a_id", "106", "a_real", "900", "a_accountsBank", "农业银行");
        farmPosts("automaticoutlay/automaticoutlay_save.action", "a_id", "107", "a_real", "40", "a_accountsBank", "建设银行");
        official("xian01");
        assertTrue("pending claims on the tile", app.waitFor(() -> "2".contentEquals(((TextView) app.current.findViewById(R.id.tv_zbjf)).getText())));
        openTile(R.id.rl_zbjf, "赵家养牛场(牛)");
        tapRow(0);
        assertTrue(app.click(R.id.imageView_not_pass));
        typeShown(R.id.et_1, "账号有误");
        assertTrue(app.click("确定"));
        assertTrue(app.waitFor(() -> app.texts().contains("审核未通过")));
        assertEquals("账号有误", server.table("funds").get(1).get("rejectReason").getAsString());
        tapRow(1);
        assertTrue(app.click(R.id.imageView_pass));
        assertTrue(app.waitFor(() -> !app.texts().contains("待审核")));
        assertEquals("0", server.table("funds").get(0).get("approvalStatus").getAsString());
        assertTrue(app.click("查看详情"));
        assertTrue(app.waitFor(() -> app.texts().contains("直补经费详情") && app.texts().contains("审核状态：审核未通过")));
    }

    /** J55: the electronic-file audit screen (nothing starts it) lists the vouchers and rejects one. */
    @Test
    public void electronicFileAuditRejects() throws Exception {
        farmPosts("voucher/farmVoucher_savePay.action", "a_id", "106", "a_apDate", "2024-05-01", "a_am", "某生物", "a_apNumber", "100", "a_apr", "2.5", "a_af", "v.png");
        official("xian01");
        app.start(new Intent(RuntimeEnvironment.getApplication(), ElectronicFileBiaoAuditActivity.class));
        assertTrue(app.waitFor(() -> app.texts().contains("绿源养猪场")));
        rejectFirstRow(R.id.bt_rejected, "档案不全");
        assertEquals("2", only("vouchers").get("isback").getAsString());
    }

    /** J56: the county approves a farm's commitment letter on the letters screen (nothing starts it for a county). */
    @Test
    public void countyApprovesCommitmentLetter() throws Exception {
        farmPosts("vacsubsidy/farmVacscertificate_save.action", "a_id", "106", "farmVacscertificate.fileName", "sign.png", "farmVacscertificate.year", "2024");
        official("xian01");
        app.start(new Intent(RuntimeEnvironment.getApplication(), ChennuoShuActivity.class));
        assertTrue(app.waitFor(() -> app.texts().contains("待审核")));
        tapRow(0);
        choose("审核通过");
        assertTrue(app.click("确定"));
        assertTrue(app.waitFor(() -> app.texts().contains("审核通过")));
        assertEquals("1", only("certificates").get("approvalStatus").getAsString());
    }

    /**
     * J57: the province's trial calculation: a missing figure sends nothing; a full form shows the subsidy the server
     * computed; the back arrow closes the screen.
     */
    @Test
    public void provinceTrialCalculation() throws Exception {
        official("sheng01");
        assertTrue(app.click(R.id.rl_myss));
        pick(R.id.tv_shi, "南昌市");
        pick(R.id.tv_xian, "南昌县");
        app.type(R.id.et_cll, "800");
        assertTrue(app.click("试算"));
        assertEquals("请输入平均存栏量", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("subsidyTrialApply"));
        app.type(R.id.et_pjcll, "700");
        app.type(R.id.et_sjcll, "1000");
        app.type(R.id.et_yzcmc, "绿源养猪场");
        pick(R.id.tv_type, "猪");
        for (int field : new int[]{R.id.et_khh, R.id.et_username, R.id.et_yhzh, R.id.et_cardid, R.id.et_czrmc}) {
            app.type(field, "x1");
        }
        assertTrue(app.click("试算"));
        assertTrue(app.waitFor(() -> app.texts().contains("免疫补贴试算返回数据详情")));
        assertTrue(app.texts().contains("2000.00"));
        assertTrue(app.click(R.id.ll_left));
        assertTrue(app.waitFor(() -> app.current instanceof MainActivity));
    }
}
