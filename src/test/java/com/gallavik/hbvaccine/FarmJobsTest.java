/*
 * Drives the farm screens end to end under Robolectric, with assertions on what a farm account
 * sees and what reaches the in-process server. Most tests first seed records with post, which
 * sends the forms other accounts' apps would send. They then log in through home or
 * homeWindowFirst and work the screens with clicks, typing, list taps, a signature stroke and QR
 * frames fed to ZBarView. Finally they check toasts, shown texts, the server's last request
 * parameters and its tables. The server, the app driver and PASSWORD come from JobTest. The camera
 * frame is static, so it is cleared after every test.
 */
package com.gallavik.hbvaccine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.activity.ChennuoShuActivity;
import com.gallavik.hbvaccine.activity.ElectronicFileBiaoActivity;
import com.gallavik.hbvaccine.activity.ElectronicFileBiaoAddActivity;
import com.gallavik.hbvaccine.activity.ElectronicFileVaccineDetailsActivity;
import com.gallavik.hbvaccine.activity.InvoiceUploadActivity;
import com.gallavik.hbvaccine.activity.LoginActivity;
import com.gallavik.hbvaccine.activity.MainActivity;
import com.gallavik.hbvaccine.activity.PhotoViewActivity;
import com.gallavik.hbvaccine.activity.RenewalActivity;
import com.gallavik.hbvaccine.activity.SaoMaRuKuActivity;
import com.gallavik.hbvaccine.activity.ScanActivity;
import com.gallavik.hbvaccine.activity.SearchHouseActivity;
import com.gallavik.hbvaccine.activity.VaccinesDetailsListActivity;
import com.gallavik.hbvaccine.activity.ZiGeshenqingbiaoActivity1;
import com.gallavik.hbvaccine.activity.ZiGeshenqingbiaoAddActivity;
import com.gallavik.jxvaccine.R;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cn.nxt.mylibrary.ZBarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13-J20: the farm side, part 1. */
public class FarmJobsTest extends JobTest {

    /** A bottle's QR code: trace code, vaccine, approval number, maker, telephone. */
    private static final String BOTTLE = "81000010000000000001，猪口蹄疫O型灭活疫苗，兽药生字(2020)010011，示例生物药厂，0791-0000001";

    /**
     * Runs after every test so that a QR frame fed to ZBarView by one test is not decoded by a
     * scan screen in the next.
     */
    @After
    public void cameraSeesNothing() {
        ZBarView.setCameraFrame(null);
    }

    /** A request another account's app makes (an official's audit, a farm's earlier record), answered "success". */
    private String post(String path, String... kv) throws Exception {
        // Builds the form body from alternating key and value arguments, URL-encoding only the
        // values in UTF-8. For example, ("a_id", "106", "a_apr", "200") gives a_id=106&a_apr=200.
        // An odd count of arguments throws at kv[i + 1].
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // Proxy.NO_PROXY keeps a JVM or system proxy setting from routing this loopback request
        // elsewhere. The path is appended under the server's shared mobile prefix.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/jxvaccine/vac/mobile/" + path)
                .openConnection(Proxy.NO_PROXY);
        // Turning output on makes HttpURLConnection send the body as a POST. The explicit content
        // type lets the server parse it as form fields.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the reply sends the request and blocks until it is answered. A non-2xx status
        // throws from getInputStream and fails the test there.
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Any reply containing "success" passes. The whole reply is the failure message, so a
        // refusal shows what the server said.
        assertTrue(reply, reply.contains("success"));
        return reply;
    }

    /** Logs in and waits on the home screen until its prompts are answered (the fingerprint offer closes by itself). */
    private void home(String account) {
        // The wait's result is ignored: an account without the "温馨提示：" text still goes on after
        // 3000 ms instead of failing here.
        login(account);
        app.waitFor(() -> showsPart("温馨提示："), 3000);
        // Moves the app's clock 6000 ms so the home screen's timed pop-ups have appeared, or
        // closed by themselves, before any are answered.
        app.pass(6000);
        // Each prompt is answered only if shown, so the same helper serves accounts whose home
        // shows neither.
        if (shows("已知晓")) app.click("已知晓");
        if (shows("关闭")) app.click("关闭");
    }

    /**
     * Logs in through the login screen; the home screen the login reply starts is opened with its window laid out
     * before other queued replies run, as on a device (a reply to the home's first request, given by the fast
     * in-process server while the home starts, would otherwise reach it before its views are attached).
     */
    private void homeWindowFirst(String account) throws InterruptedException {
        // The login screen is given 1000 ms of app time to lay out before its fields are typed
        // into.
        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).pass(1000);
        app.type(R.id.et_username, account);
        app.type(R.id.et_password, PASSWORD);
        app.click(R.id.cb_automatic_logon);
        // Starting the click from the view itself means the login request goes out, but the
        // activity it starts is only recorded by Robolectric, not launched.
        app.current.findViewById(R.id.tv_login).performClick();
        Intent home = null;
        // Polls for up to 10 s of real time, 30 ms apart, so the network reply can arrive. Each
        // round idles the main looper and takes the next activity the login screen started for a
        // result.
        for (long end = System.currentTimeMillis() + 10000; home == null && System.currentTimeMillis() < end; Thread.sleep(30)) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(app.current).getNextStartedActivityForResult();
            if (next != null) home = next.intent;
        }
        // Fails if nothing was started within the 10 s or if the login started some screen other
        // than MainActivity.
        assertTrue(home != null && MainActivity.class.getName().equals(home.getComponent().getClassName()));
        // The captured home intent is opened with its window shown first, the order this helper
        // exists for.
        app.startShown(home);
    }

    /**
     * Needs an exact match of a whole shown text; the failure message lists every shown text.
     */
    private void see(String text) {
        assertTrue(text + " not in " + app.texts(), shows(text));
    }

    private boolean shows(String text) {
        return app.texts().contains(text);
    }

    /**
     * Substring match, for texts that carry a date, count or reason beside the fixed wording.
     */
    private boolean showsPart(String part) {
        for (String t : app.texts()) if (t.contains(part)) return true;
        return false;
    }

    /**
     * Returns only the latest toast, so an earlier one is hidden by any later toast; it is null
     * when none was shown.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view with the id in the list row that shows the text. */
    private void clickInRow(String text, int id) {
        // Windows are searched in the order app.windows() gives them, and the first visible match
        // is used.
        for (View root : app.windows()) {
            View row = find(root, text);
            if (row != null) {
                pause();
                while (row.findViewById(id) == null) row = (View) row.getParent();
                // The row is found by walking up from the matched text until an ancestor contains
                // the id, so the button clicked is the one in the same row.
                row.findViewById(id).performClick();
                // Gives the click's handlers and dialogs 100 ms of app time to run before the
                // caller checks the screen.
                app.pass(100);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search for a TextView whose text equals the argument. contentEquals compares
     * styled CharSequences by their characters. isShown skips views that are hidden themselves or
     * sit under a hidden ancestor.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the entry with the text in the shown choice list (a dialog's single-choice items). */
    private void choose(String text) {
        // Windows are tried from the last listed to the first, so a choice dialog listed after the
        // screen beneath it wins when both show the text.
        List<View> roots = app.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View item = find(roots.get(i), text);
            if (item == null) continue;
            while (!(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
            // The item is the adapter view's direct child, found by climbing from the text. Its
            // position and id are what a real tap would pass to the item-click listener.
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
            app.pass(100);
            return;
        }
        throw new AssertionError("no choice " + text + " in " + app.texts());
    }

    /** Taps a row of the screen's pull-to-refresh list (0 is the first row). */
    private void tapRow(int position) {
        // The list positions count header views, so the first data row sits after them. With one
        // header, position 0 becomes 1, and the adapter, which wraps the headers, is indexed the
        // same way.
        ListView list = ((PullToRefreshListView) app.current.findViewById(R.id.pulllv_noticeinfos)).getRefreshableView();
        int at = position + list.getHeaderViewsCount();
        // A row view is built fresh from the adapter instead of taken from the screen; the
        // listener gets the position and id.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        app.pass(100);
    }

    /** Writes a stroke on the signing screen's pad and confirms it. */
    private void sign() {
        // The pad is taken as the second child of the layout's root, so this depends on the
        // signing screen's view order.
        assertTrue(app.waitFor(() -> showsPart("请在下方区域签名")));
        ViewGroup root = (ViewGroup) ((ViewGroup) app.current.findViewById(android.R.id.content)).getChildAt(0);
        View pad = root.getChildAt(1);
        // A stroke from (20,20) through (80,60) to an up at (140,30), 150 ms of event time, gives
        // the pad marks to save.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 140, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 140, 30, 0));
        assertTrue(app.click("确定"));
        app.pass(300);
    }

    /** The reading countdown of a commitment (50 s of real time) ends; then the box can be ticked. */
    private void readAndAgree() {
        // The box must start disabled; it becomes enabled only after the real-time countdown,
        // which the 60000 ms wait covers.
        CheckBox box = app.current.findViewById(R.id.cb);
        assertFalse(box.isEnabled());
        assertTrue(app.waitFor(box::isEnabled, 60000));
        assertTrue(app.click(R.id.cb));
        assertTrue(box.isChecked());
    }

    /** A QR code as the camera sees it. */
    private static Bitmap qr(String text) throws Exception {
        // The UTF-8 hint encodes the Chinese fields of BOTTLE as UTF-8 bytes. The bitmap takes the
        // matrix's own size, here 240 by 240, with set modules black and the rest white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return bitmap;
    }

    /** J13: the approved farm's home shows the server's marquee and pop-up, the rectification notice and the badge of a returned voucher. */
    @Test
    public void farmHomeShowsNoticesAndBadges() throws Exception {
        // The rectification end day lies 30 days ahead. The 30L keeps the product long, since
        // 30*24*3600*1000 is 2,592,000,000, past the int maximum of 2,147,483,647.
        String endDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        post("vacsubsidy/farmVeterinarianAudit_save.action", "a_id", "103", "adminId", "106", "handleCheck", "3", "a_endday", endDay);
        post("voucher/farmVoucher_savePay.action", "a_id", "106", "a_apDate", "2025-03-01", "a_am", "示例生物药厂", "a_apNumber", "10", "a_apr", "200");
        // Reads the id from the first voucher row, which is the one just saved.
        String voucher = server.table("vouchers").get(0).get("id").getAsString();
        post("voucher/farmVoucher_backdata.action", "a_id", "103", "a_dataid", voucher, "a_backmsg", "票据不清");

        // The window-first login is needed so the home's first replies reach views that are
        // already attached.
        homeWindowFirst("farm01");
        assertTrue(app.waitFor(() -> shows("温馨提示：先打后补经费申领已开放")));
        // After the marquee appears, 2000 ms more lets the pop-up and the notices be drawn before
        // they are checked.
        app.pass(2000);
        see("请在申领时间内提交直补经费申请");
        see("您已在整改期间，请在" + endDay + "前完成整改");
        TextView badge = app.current.findViewById(R.id.tv_tjymcgpz);
        // Waits for both the badge and the back-count request, so the badge value checked is the
        // one that request produced.
        assertTrue(app.waitFor(() -> badge.getVisibility() == View.VISIBLE && server.lastParams("farmSpotcheck_getBackCount.action") != null));
        assertEquals("1", badge.getText().toString());
        // No spot check has been returned, so that badge stays GONE.
        assertEquals(View.GONE, app.current.<View>findViewById(R.id.tv_sfjcbg).getVisibility());
    }

    /** J13: a farm not yet approved sees the badge of its returned application; once approved, pulling the home down switches it to the approved home. */
    @Test
    public void unapprovedFarmHomeRechecksApproval() throws Exception {
        String year = new SimpleDateFormat("yyyy").format(new Date());
        // The saved application lands at index 2 of the applications table, after the two rows
        // already there.
        post("vacsubsidy/farmvacsubsidy_save.action", "a_id", "107", "year", year);
        post("vacsubsidy/farmvacsubsidy_approvalStatusX.action", "a_id", "103", "id", server.table("applications").get(2).get("id").getAsString(),
                "approvalStatus", "2", "rejectReason", "存栏数不符");
        home("farm02");
        TextView badge = app.current.findViewById(R.id.tv_sqxdhb);
        assertTrue(app.waitFor(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals("1", badge.getText().toString());
        assertTrue(showsPart("如果申请先打后补养殖场审核已通过，请尝试下拉刷新本页面"));

        // A second application, at index 3, is approved, while the rejected one stays in the
        // table.
        post("vacsubsidy/farmvacsubsidy_save.action", "a_id", "107", "year", year);
        post("vacsubsidy/farmvacsubsidy_approvalStatusX.action", "a_id", "103", "id", server.table("applications").get(3).get("id").getAsString(),
                "approvalStatus", "1");
        // Starts a refresh as a pull-down would, which makes the home recheck approval and swap to
        // the approved layout with its tl_wyssmy tile.
        app.current.<com.gallavik.baselibrary.pulltorefresh.PullToRefreshScrollView>findViewById(R.id.scroll_view).setRefreshing();
        assertTrue(app.waitFor(() -> app.current.findViewById(R.id.tl_wyssmy) != null && app.current.findViewById(R.id.tl_wyssmy).isShown()));
    }

    /** J13: the smallholder's home says its scan tile is not open yet (a notice, not a missing-field warning). */
    @Test
    public void smallholderHomeScanTileIsClosed() {
        home("farm04");
        assertTrue(app.click(R.id.rl_saomaruku));
        assertEquals("功能暂时未对外开放使用", toast());
    }

    /** J14: the farm lists its buildings, adds one (the dialog refuses a total below its parts), edits and deletes it. */
    @Test
    public void farmManagesBuildings() {
        home("farm01");
        assertTrue(app.click(R.id.rl_wdyzcxx));
        // Two buildings are on record for farm01 before the test adds any.
        assertTrue(app.waitFor(() -> shows("1号栋舍") && shows("2号栋舍")));

        assertTrue(app.click("添加栋舍"));
        see("新增栋舍");
        // The total 100 is typed against parts 60 and 50, whose sum is 110, so saving is refused.
        app.typeShown(R.id.et_1, "3号栋舍");
        app.typeShown(R.id.et_2, "100");
        app.typeShown(R.id.et_3, "60");
        app.typeShown(R.id.et_5, "50");
        assertTrue(app.click("确定"));
        assertTrue(showsPart("新增栋舍"));
        // The refused dialog sent no save request at all.
        assertNull(server.lastParams("farmvacsubsidy_saveBuilding.action"));
        // Raising the total to 200, at least 110, lets the same dialog save.
        app.typeShown(R.id.et_2, "200");
        assertTrue(app.click("确定"));
        assertTrue(app.waitFor(() -> shows("3号栋舍") && !shows("新增栋舍")));
        // The new building is the third row, at index 2, holding the corrected total.
        assertEquals("200", server.table("buildings").get(2).get("counts").getAsString());

        clickInRow("3号栋舍", R.id.tv_edi);
        see("编辑栋舍");
        app.typeShown(R.id.et_1, "3号保育舍");
        assertTrue(app.click("确定"));
        assertTrue(app.waitFor(() -> shows("3号保育舍")));

        clickInRow("3号保育舍", R.id.tv_del);
        see("您确定要删除当前栋舍吗?");
        assertTrue(app.click("确定"));
        assertTrue(app.waitFor(() -> !shows("3号保育舍") && shows("2号栋舍")));
        assertEquals(2, server.table("buildings").size());
    }

    /** J15: a farm not yet approved fills the qualification form with its photos, signs the commitment and submits. */
    @Test
    public void farmAppliesForQualification() {
        home("farm02");
        assertTrue(app.click(R.id.rl_sqxdhbyzc));
        assertTrue(app.waitFor(() -> app.current instanceof ZiGeshenqingbiaoActivity1));
        see("先打后补资格申请表");
        // The figures are typed, but the vaccine kind is left empty so the first missing-field
        // toast names it.
        app.type(R.id.et7, "120");
        app.type(R.id.et8, "80");
        app.type(R.id.et9, "60");
        app.type(R.id.et11, "10");
        assertTrue(app.click(R.id.tv_next));
        assertEquals("请选择自购疫苗种类", toast());
        assertTrue(app.click(R.id.et10));
        choose("口蹄疫");
        assertTrue(app.click(R.id.tv_next));
        assertEquals("请上传免疫程序拍照", toast());

        // Both photo grids are filled the same way. Each round records the file count first and
        // waits for it to grow, so the upload has finished, and for two tiles in the grid, the
        // photo and the add tile.
        for (int list : new int[]{R.id.recyclerview, R.id.recyclerview1}) {
            int before = server.table("files").size();
            assertTrue(app.clickItem(list, 0));
            assertTrue(app.waitFor(() -> shows("拍照")));
            assertTrue(app.click("拍照"));
            app.takePhoto();
            assertTrue(app.waitFor(() -> server.table("files").size() > before
                    && ((androidx.recyclerview.widget.RecyclerView) app.current.findViewById(list)).getAdapter().getItemCount() == 2));
        }
        assertTrue(app.click(R.id.tv_next));
        assertTrue(app.waitFor(() -> shows("签署先打后补承诺书")));
        // Submitting before signing is refused with the signature message.
        assertTrue(app.click(R.id.tv_login));
        assertEquals("请先签字在提交", toast());
        assertTrue(app.click(R.id.image_view0));
        sign();
        readAndAgree();
        assertTrue(app.click(R.id.tv_login));
        assertTrue(app.waitFor(() -> app.current instanceof MainActivity));

        Map<String, String> sent = server.lastParams("farmvacsubsidy_save.action");
        assertEquals("120", sent.get("animalNumbers"));
        assertEquals("80", sent.get("animalOutNumbers"));
        assertEquals("口蹄疫", sent.get("vaccineKind"));
        // The submitted application is the third row, owned by farm02's id 107 and pending with
        // approval status 0.
        JsonObject stored = server.table("applications").get(2);
        assertEquals("107", stored.get("operatorId").getAsString());
        assertEquals("0", stored.get("approvalStatus").getAsString());
        assertEquals(1, server.table("certificates").size());
    }

    /** J15: a rejected application is edited and resubmitted from the list's prompt; the old form puts the species in its own field. */
    @Test
    public void farmResubmitsRejectedQualification() throws Exception {
        String year = new SimpleDateFormat("yyyy").format(new Date());
        // The seeded application already names two photo files, so the edited form below goes from
        // next straight to signing.
        post("vacsubsidy/farmvacsubsidy_save.action", "a_id", "107", "year", year, "animalNumbers", "120", "animalOutNumbers", "80",
                "currentInventory", "60", "animalKindCount", "10", "vaccineKind", "口蹄疫", "a_f", year + "-01-01-1_1.jpg", "a_f2", year + "-01-01-2_2.jpg");
        String id = server.table("applications").get(2).get("id").getAsString();
        post("vacsubsidy/farmvacsubsidy_approvalStatusX.action", "a_id", "103", "id", id, "approvalStatus", "2", "rejectReason", "存栏数不符");
        home("farm02");
        assertTrue(app.click(R.id.rl_sqxdhbyzc));
        // The list screen shows the rejection reason with its prompt to edit.
        assertTrue(app.waitFor(() -> shows("存栏数不符") && showsPart("您先打后补养殖场资格申请审核未通过")));
        assertTrue(app.click("是"));
        assertTrue(app.waitFor(() -> shows("编辑先打后补资格申请表")));
        assertEquals("120", app.current.<TextView>findViewById(R.id.et7).getText().toString());
        app.type(R.id.et9, "70");
        assertTrue(app.click(R.id.tv_next));
        assertTrue(app.waitFor(() -> shows("签署先打后补承诺书")));
        assertTrue(app.click(R.id.image_view0));
        sign();
        readAndAgree();
        assertTrue(app.click(R.id.tv_login));
        assertTrue(app.waitFor(() -> app.current instanceof MainActivity));
        // The resubmission goes to the update action and carries the rejected application's own
        // id, not a new one.
        assertEquals(id, server.lastParams("farmvacsubsidy_updateSave.action").get("id"));
        JsonObject stored = server.table("applications").get(2);
        assertEquals("0", stored.get("approvalStatus").getAsString());
        assertEquals("70", stored.get("currentInventory").getAsString());

        // The older add screen is started directly; choosing 牛 fills et_5 and leaves et_4 empty.
        app.start(new Intent(app.current, ZiGeshenqingbiaoAddActivity.class));
        assertTrue(app.click(R.id.et_5));
        choose("牛");
        assertEquals("牛", app.current.<TextView>findViewById(R.id.et_5).getText().toString());
        assertEquals("", app.current.<TextView>findViewById(R.id.et_4).getText().toString());
    }

    /** J16: a farm whose qualification lapsed renews it after login, with last year's figures under their own names. */
    @Test
    public void lapsedFarmRenews() {
        // farm03 logs in through the login screen here, not through home, because its login leads
        // to the renewal screen instead of the home.
        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).pass(1000);
        app.type(R.id.et_username, "farm03");
        app.type(R.id.et_password, PASSWORD);
        app.click(R.id.cb_automatic_logon);
        app.click(R.id.tv_login);
        assertTrue(app.waitFor(() -> app.current instanceof RenewalActivity));
        app.type(R.id.et7, "300");
        app.type(R.id.et8, "200");
        app.type(R.id.et9, "150");
        // Three figures are filled, so the first refusal names the missing sheep stock, et11.
        assertTrue(app.click(R.id.tv_login));
        assertEquals("请输入当前种羊存栏数", toast());
        app.type(R.id.et11, "20");
        assertTrue(app.click(R.id.tv_login));
        assertEquals("请先同意承诺书协议在保存", toast());
        // Neither refusal sent the renewal request.
        assertNull(server.lastParams("farmvacsubsidy_continueSave.action"));
        assertTrue(app.click(R.id.image_view0));
        sign();
        readAndAgree();
        assertTrue(app.click(R.id.tv_login));
        assertTrue(app.waitFor(() -> app.current instanceof MainActivity));
        assertEquals("续期成功", toast());
        // The renewal updates the existing row at index 1 in place and marks it with
        // continueStatus 1.
        JsonObject app2020 = server.table("applications").get(1);
        assertEquals("300", app2020.get("animalNumbers").getAsString());
        assertEquals("200", app2020.get("animalOutNumbers").getAsString());
        assertEquals("1", app2020.get("continueStatus").getAsString());
    }

    /** J17: the farm signs a commitment letter; it is stored and listed, and its detail shows it. */
    @Test
    public void farmSignsCommitmentLetter() {
        home("farm01");
        // The letters' list is opened by the old farm home's menu, which the home screen no longer shows.
        app.start(new Intent().setClass(app.current, ChennuoShuActivity.class));
        assertTrue(app.waitFor(() -> shows("先打后补承诺书")));
        assertTrue(app.click("添加"));
        assertTrue(app.waitFor(() -> shows("签署先打后补承诺书")));
        assertTrue(app.click(R.id.tv_login));
        assertEquals("请先签字在提交", toast());
        assertTrue(app.click(R.id.image_view0));
        // This path signs but does not wait out a countdown before submitting.
        sign();
        assertTrue(app.click(R.id.tv_login));
        assertTrue(app.waitFor(() -> app.current instanceof ChennuoShuActivity && shows("绿源养猪场")));
        // showedToast searches every toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast("提交承诺书成功"));
        assertEquals(1, server.table("certificates").size());
        see("待审核");

        // Tapping the letter asks for confirmation before its detail opens.
        tapRow(0);
        assertTrue(app.click("确定"));
        assertTrue(app.waitFor(() -> shows("先打后补承诺书详情")));
    }

    /** J18: the farm records an immunisation: building, counts, a bottle scanned by the camera, an empty-bottle photo. */
    @Test
    public void farmRecordsImmunisation() throws Exception {
        home("farm01");
        assertTrue(app.click(R.id.tl_wyssmy));
        assertTrue(app.waitFor(() -> app.current instanceof ElectronicFileBiaoActivity));
        // cb_right opens the scan-and-record screen for a new immunisation.
        assertTrue(app.click(R.id.cb_right));
        assertTrue(app.waitFor(() -> app.current instanceof SaoMaRuKuActivity && shows("请点击选择免疫栋舍")));
        assertTrue(app.click(R.id.tv_search_house));
        assertTrue(app.waitFor(() -> app.current instanceof SearchHouseActivity && shows("1号栋舍")));
        // The house search filters as typed; after 300 ms only houses matching "2号" remain, so the
        // first result is 2号栋舍.
        app.type(R.id.edit_query, "2号");
        app.pass(300);
        assertFalse(shows("1号栋舍"));
        assertTrue(app.clickItem(R.id.recyclerview, 0));
        // A house with no immunisation yet: its new count follows the count and can't be typed.
        assertTrue(app.waitFor(() -> app.current instanceof SaoMaRuKuActivity && !app.current.findViewById(R.id.et9).isEnabled()));
        assertEquals("2号栋舍", app.current.<TextView>findViewById(R.id.et2).getText().toString());
        app.type(R.id.et5, "300");
        app.type(R.id.et7, "400");
        app.type(R.id.et6, "40");
        app.type(R.id.et_5, "360");

        assertTrue(app.click("保存"));
        // Saving is refused until a bottle has been scanned.
        assertEquals("请扫描瓶身二维码录入系统", toast());

        assertTrue(app.click(R.id.fl_scan));
        assertTrue(app.click("手动实时扫码"));
        assertTrue(app.waitFor(() -> app.current instanceof ScanActivity));
        // The scan screen decodes the fed frame and sends the bottle's add request.
        ZBarView.setCameraFrame(qr(BOTTLE));
        assertTrue(app.waitFor(() -> server.lastParams("vacRecord_vacRecordAdd.action") != null));
        // The frame is cleared once the request is seen, so later camera frames carry no code.
        ZBarView.setCameraFrame(null);
        assertTrue(app.waitFor(() -> app.current.findViewById(R.id.tv_save).getVisibility() == View.VISIBLE));
        // The scanned bottle is listed once, with a tab between its name and the count.
        assertTrue(showsPart("猪口蹄疫O型灭活疫苗\t数量：1"));
        assertTrue(app.click(R.id.tv_save));
        assertTrue(app.waitFor(() -> app.current instanceof SaoMaRuKuActivity && showsPart("猪口蹄疫O型灭活疫苗\t数量：1")));
        assertEquals("50", ((TextView) app.current.findViewById(R.id.et4)).getText().toString());

        assertTrue(app.clickItem(R.id.recyclerview, 0));
        assertTrue(app.waitFor(() -> shows("拍照")));
        assertTrue(app.click("拍照"));
        app.takePhoto();
        // Waits for both the image upload request and the grid holding the photo plus the add
        // tile.
        assertTrue(app.waitFor(() -> server.lastParams("vacRe_saveImg.action") != null
                && ((androidx.recyclerview.widget.RecyclerView) app.current.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2));

        assertTrue(app.click("保存"));
        assertTrue(app.click("确定"));
        assertTrue(app.waitFor(() -> app.current instanceof ElectronicFileBiaoActivity && shows("2号栋舍")));
        JsonObject file = server.table("electronicFiles").get(0);
        // The new count equals the immune count of 300 because et9 was locked to follow it.
        assertEquals("300", file.get("immuneCount").getAsString());
        assertEquals("300", file.get("newCount").getAsString());
        assertEquals("2号栋舍", file.get("livestockHomeName").getAsString());
        assertEquals("猪口蹄疫O型灭活疫苗", file.get("names").getAsString());
        assertFalse(file.get("fileName").getAsString().isEmpty());
        // The file's vacKey matches the scan record, which ties the bottle to this immunisation.
        assertEquals(file.get("vacKey").getAsString(), server.table("scans").get(0).get("vacKey").getAsString());
    }

    /** J19: the farm's electronic files are listed; a file's detail shows it and the vaccines used in it. */
    @Test
    public void farmViewsElectronicFiles() throws Exception {
        // Seeds one scanned vaccine not yet tied to a house (empty a_homeid), then a record for
        // the first building.
        post("vacsubsidy/vacRecord_vacRecordAdd.action", "a_id", "106", "a_vacid", "81000020000000000007", "a_homeid", "");
        String house = server.table("buildings").get(0).get("id").getAsString();
        post("vacsubsidy/vacRe_vacRecords.action", "a_id", "106", "a_homeid", house, "a_lType", "1", "a_immuneC", "120",
                "a_vacC", "20", "a_newC", "120", "a_stockC", "400", "kinds", "50", "a_meat", "350", "eggs", "0", "a_f", "");
        home("farm01");
        assertTrue(app.click(R.id.tl_wyssmy));
        assertTrue(app.waitFor(() -> app.current instanceof ElectronicFileBiaoActivity && shows("1号栋舍")));
        assertTrue(showsPart("总数量:1"));
        tapRow(0);
        // The same record screen opens in its detail mode for the listed file.
        assertTrue(app.waitFor(() -> app.current instanceof SaoMaRuKuActivity && shows("电子防疫档案详情")));
        assertEquals("120", ((TextView) app.current.findViewById(R.id.et5)).getText().toString());
        assertTrue(app.click(R.id.tv_lookYM));
        assertTrue(app.waitFor(() -> app.current instanceof VaccinesDetailsListActivity && shows("猪瘟活疫苗(传代细胞源)")));
        see("疫苗详情列表(总数量:1)");

        String key = server.table("electronicFiles").get(0).get("vacKey").getAsString();
        // The vaccine detail screen is opened directly with the file's vacKey as its extra.
        app.start(new Intent(app.current, ElectronicFileVaccineDetailsActivity.class).putExtra("a_vacKey", key));
        assertTrue(app.waitFor(() -> shows("猪瘟活疫苗(传代细胞源)")));

        // The older add screen, whose only caller (the vaccine detail's add button) is hidden: counts under their own names.
        app.start(new Intent(app.current, ElectronicFileBiaoAddActivity.class));
        assertTrue(app.click("保存"));
        // The first field the older screen checks is the vaccine usage count.
        assertEquals("请输入疫苗使用数量", toast());
        assertTrue(app.click(R.id.et_4));
        choose("猪");
        app.type(R.id.et_1, "2");
        app.type(R.id.et_2, "100");
        app.type(R.id.et_3, "400");
        app.type(R.id.et_5, "0");
        assertTrue(app.click("保存"));
        // Saving returns to the vaccine detail screen and adds a second electronic file.
        assertTrue(app.waitFor(() -> server.table("electronicFiles").size() == 2 && app.current instanceof ElectronicFileVaccineDetailsActivity));
        JsonObject added = server.table("electronicFiles").get(1);
        assertEquals("100", added.get("immuneCount").getAsString());
        assertEquals("2", added.get("vacCount").getAsString());
        // Choosing 猪 stores livestock type 1.
        assertEquals("1", added.get("livestockType").getAsString());
    }

    /** J20: the farm adds a purchase voucher with its photo; a returned one blocks adding until it is deleted. */
    @Test
    public void farmUploadsVoucher() throws Exception {
        home("farm01");
        assertTrue(app.click(R.id.rl_ymchpz));
        assertTrue(app.waitFor(() -> app.current instanceof InvoiceUploadActivity && shows("暂无数据")));
        assertTrue(app.click("添加"));
        assertTrue(app.waitFor(() -> shows("疫苗采购票证")));
        app.type(R.id.et4, "示例生物药厂");
        app.type(R.id.et7, "10");
        app.type(R.id.et8, "250");
        assertTrue(app.click(R.id.tv_login));
        // The voucher cannot be saved without a photo.
        assertEquals("请上传疫苗采购票据凭证", toast());
        assertTrue(app.clickItem(R.id.recyclerview, 0));
        assertTrue(app.waitFor(() -> shows("拍照")));
        assertTrue(app.click("拍照"));
        app.takePhoto();
        assertTrue(app.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) app.current.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2));
        app.pass(300);
        // With a photo present, tapping the first tile opens the photo viewer ("1 / 1"), not the
        // camera or gallery choice.
        assertTrue(app.clickItem(R.id.recyclerview, 0));
        assertTrue(app.waitFor(() -> app.current instanceof PhotoViewActivity && shows("1 / 1")));
        assertTrue(app.click(R.id.iv_back));
        assertTrue(app.waitFor(() -> shows("疫苗采购票证")));
        pause();
        assertTrue(app.click(R.id.tv_login));
        assertTrue(app.click("确认无误"));
        assertTrue(app.waitFor(() -> app.current instanceof InvoiceUploadActivity && shows("示例生物药厂")));
        JsonObject voucher = server.table("vouchers").get(0);
        // The stored price is the 250 typed into et8.
        assertEquals("250", voucher.get("price").getAsString());
        assertFalse(voucher.get("fileName").getAsString().isEmpty());

        // Returns the voucher as official 103 would, with a reason.
        post("voucher/farmVoucher_backdata.action", "a_id", "103", "a_dataid", voucher.get("id").getAsString(), "a_backmsg", "票据不清");
        app.current.<PullToRefreshListView>findViewById(R.id.pulllv_noticeinfos).setRefreshing();
        // Waits until the refreshed list has been fetched and the add button's tag holds a value,
        // which is what makes the next add refused.
        assertTrue(app.waitFor(() -> server.lastParams("farmVoucher_vafarmVoucherList.action") != null && app.current.findViewById(R.id.tv_right).getTag() != null
                && !app.current.findViewById(R.id.tv_right).getTag().toString().isEmpty()));
        pause();
        assertTrue(app.click("添加"));
        // Adding stays blocked while a returned voucher is on record.
        see("您有已驳回的疫苗采购票数据,请点击已驳回选项查看并删除之后在重新添加疫苗采购票");
        assertTrue(app.click("确定"));
        tapRow(0);
        assertTrue(app.waitFor(() -> shows("疫苗采购票证详情") && shows("票据不清")));
        // Acknowledging the return deletes the voucher, so the list and the table are empty again.
        assertTrue(app.click("已知晓并删除"));
        assertTrue(app.waitFor(() -> app.current instanceof InvoiceUploadActivity && shows("暂无数据")));
        assertTrue(server.table("vouchers").isEmpty());
    }
}
