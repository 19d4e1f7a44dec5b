/*
 * Drives the vaccinator's, township's and county's farmer, immunisation and ear-tag screens by
 * taps and typing, then checks what reached the test server's tables and what the app wrote to its
 * local SQLite file. Every test first logs in, and the helpers expect particular starting screens:
 * openGrid and signForPigTags start from the home tiles, so a test that signs for tags calls back
 * before opening the grid. The local tables are emptied before each test, while farmer and tag
 * records are read back through the server tables. Offline cases insert STORED_FARMER, tap
 * tv_net_no and then assert that no request was sent.
 */
package com.gallavik.hbvaccine;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallavik.hbvaccine.activity.AddFVRActivity;
import com.gallavik.hbvaccine.activity.AddFarmerInfoActivity;
import com.gallavik.hbvaccine.activity.AddVaccineRegistActivity;
import com.gallavik.hbvaccine.activity.AllImmuneActivity;
import com.gallavik.hbvaccine.activity.EarTagDetailActivity;
import com.gallavik.hbvaccine.activity.EarTagManageActivity;
import com.gallavik.hbvaccine.activity.EarTagManageActivity2;
import com.gallavik.hbvaccine.activity.EarTagSearchActivity;
import com.gallavik.hbvaccine.activity.EarTagSearchDetailActivity;
import com.gallavik.hbvaccine.activity.FarmerInfoDetailAllActivity;
import com.gallavik.hbvaccine.activity.FarmerInfoDetailsActivity;
import com.gallavik.hbvaccine.activity.FarmersInfoActivity;
import com.gallavik.hbvaccine.activity.FarmersVRActivity;
import com.gallavik.hbvaccine.activity.FarmersVRActivity2;
import com.gallavik.hbvaccine.activity.GuidActivity;
import com.gallavik.hbvaccine.activity.HListViewActivity;
import com.gallavik.hbvaccine.activity.ImmuneRegisterLogActivity;
import com.gallavik.hbvaccine.activity.MyAllNuActivity;
import com.gallavik.hbvaccine.activity.NuInfoActivity;
import com.gallavik.hbvaccine.activity.UpdateRecordActivity;
import com.gallavik.hbvaccine.activity.VillageAboveEarTagManageActivity;
import com.gallavik.hbvaccine.activity.VillageAboveEarTagManageDetailsActivity;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.database.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J29-J38: the vaccinator's, township's and county's farmer, immunisation and ear-tag jobs. */
public class VillageJobsTest extends JobTest {

    /** A farmer as the device holds it for offline work (nothing in the app's code fills this table). */
    private static final String STORED_FARMER = "insert into fcl(user_id,f_id,f_name,telePhone,cunId,cun,zu,zhu,niu,yang,ji,ya,er,qita,is_change)"
            + " values('105','201','张大山','13800000201','63521','莲塘村','1组','30','5','12','100','40','10','0',0)";

    /** The app keeps its offline register in one SQLite file on the device; each test starts with it empty. */
    @Before
    public void emptyLocalDatabase() {
        // Deleting with a null where clause removes every row; otherwise tags signed for or
        // farmers inserted by an earlier test would shift the counts later tests assert, such as
        // nine unused tags after one is assigned.
        for (String table : new String[]{"fvr", "fcl", "cuninfo", "eartag"}) db().delete(table, null, null);
    }

    /**
     * Always goes through DatabaseHelper.getInstance, so the test reads and writes the same
     * database helper the app's offline screens use.
     */
    private static SQLiteDatabase db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * Returns column 0 of the first row, so the query must yield one number, as count(*) or
     * zhuKtyCount does; with no row, getInt throws instead of giving 0, so a missing fvr row fails
     * the test.
     */
    private static int count(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Waits for the condition, as waitFor does; on failure says where the app stands. */
    private void expect(java.util.function.BooleanSupplier condition) {
        // The message joins the screen's class name, its texts and the latest toast, so a
        // timed-out wait reports, for example, "FarmersVRActivity [...] toast=null" instead of a
        // bare failure.
        assertTrue(app.current.getClass().getSimpleName() + " " + app.texts() + " toast=" + toast(), app.waitFor(condition));
    }

    private String toast() {
        // String.valueOf turns a missing toast into the text "null", so the message built in
        // expect can always be formed.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Linear search of the server's farmers by their id field; returns null when none matches, so
     * a chained get then fails with a NullPointerException.
     */
    private JsonObject farmer(String id) {
        for (JsonObject f : server.table("farmers")) if (f.get("id").getAsString().equals(id)) return f;
        return null;
    }

    /**
     * Same search over earTags by the bh field, which holds 15-digit numbers such as
     * 136010000000001.
     */
    private JsonObject tag(String bh) {
        for (JsonObject t : server.table("earTags")) if (t.get("bh").getAsString().equals(bh)) return t;
        return null;
    }

    /** Home tile 养户电子防疫档案 while online: the immunisation grid, after the first-time guide is tapped away. */
    private void openGrid() {
        app.click(R.id.ll_mydj);
        // The first-time guide must appear here; tests that reach the guide a second time accept
        // either screen instead.
        expect(() -> app.current instanceof GuidActivity);
        app.click(R.id.iv_guid);
        // The grid counts as ready once farmer 201's row, "1、张大山", is listed; callers then tap
        // cells of that row such as item_datav1.
        expect(() -> app.current instanceof FarmersVRActivity && app.texts().contains("1、张大山"));
        pause();
    }

    /** Home tile 耳标 → 点击签收: the vaccinator's stock tags come down into the local database. */
    private void signForPigTags() {
        app.click(R.id.ll_eartag);
        expect(() -> app.current instanceof EarTagManageActivity2);
        app.click("点击签收");
        // Ten tags starting at 136010000000001 are expected; later tests count how many of these
        // remain at ear_statue -1 locally.
        expect(() -> app.texts().contains("耳标号(10)") && app.texts().contains("136010000000001"));
    }

    /**
     * Leaves by the title bar's left button; callers rely on landing on the screen that opened the
     * current one, for example home after signForPigTags.
     */
    private void back() {
        pause();
        app.click(R.id.ll_left);
        app.pass(500);
    }

    // ------------------------------------------------------------------------------------ J29

    /** J29: offline, the register comes from the local database, and a vaccination is stored there, not sent. */
    @Test
    public void offlineVaccinationIsKeptInTheLocalDatabase() {
        login("fyy01");
        // Inserted before going offline so the offline register finds a farmer; user_id '105' is
        // the account id that fyy01's signed-for tags carry in
        // earTagStockIsSignedForAndUsedOffline.
        db().execSQL(STORED_FARMER);
        // Choosing offline switches the register to FarmersVRActivity2 instead of
        // FarmersVRActivity.
        app.click(R.id.tv_net_no);
        app.click(R.id.ll_mydj);
        expect(() -> app.current instanceof FarmersVRActivity2 && app.texts().contains("1、张大山"));
        pause();
        app.click(R.id.item_datav1);
        assertTrue(app.current instanceof AddFVRActivity);
        app.type(R.id.et_add_my_count, "7");
        app.click(R.id.tv_add_my_ok);
        expect(() -> app.current instanceof FarmersVRActivity2 && app.texts().contains("7"));
        assertNull(server.lastParams("xqMianYiMultiAdd.action"));
        // The stored farmer was inserted with is_change 0; the fvr row from this vaccination
        // carries is_change 1 and the typed count 7.
        assertEquals(7, count("select zhuKtyCount from fvr where f_id='201' and is_change=1"));
        // The mode is kept, and the register read back from the database shows the vaccination.
        back();
        // The tile is tapped again without choosing offline, and FarmersVRActivity2 appears again,
        // which shows that the mode persisted.
        app.click(R.id.ll_mydj);
        expect(() -> app.current instanceof FarmersVRActivity2 && app.texts().contains("7"));
    }

    // ------------------------------------------------------------------------------------ J30

    /** J30: the farmer list, adding a farmer (the name is required) and editing one's stock. */
    @Test
    public void farmersAreListedAddedAndEdited() {
        login("fyy01");
        app.click(R.id.ll_yhgl);
        expect(() -> app.current instanceof FarmersInfoActivity && app.texts().contains("2、刘小河"));
        pause();
        // The right title-bar button of the list opens the add form; on the form, the same button
        // submits.
        app.click(R.id.ll_right);
        expect(() -> app.current instanceof AddFarmerInfoActivity);
        pause();
        app.click(R.id.ll_right);
        assertEquals("请输入养殖户名称", toast());
        // A missing name is refused before any request, so the add action has no recorded
        // parameters.
        assertNull(server.lastParams("xqMianYiFarmerAdd.action"));
        app.type(R.id.et_farmerName, "赵新户");
        app.type(R.id.et_zhu, "6");
        pause();
        app.click(R.id.ll_right);
        expect(() -> app.current instanceof FarmersInfoActivity && app.texts().contains("3、赵新户"));
        // Index 2 is the third farmer, after the two seeded ones listed as 1、张大山 and 2、刘小河.
        JsonObject added = server.table("farmers").get(2);
        assertEquals("6", added.get("zhu").getAsString());
        // The village id was never typed, yet it arrives as 63521, the same cunId the stored
        // farmer row uses.
        assertEquals("63521", added.get("cunId").getAsString());

        pause();
        app.clickRow("1、张大山");
        expect(() -> app.current instanceof FarmerInfoDetailsActivity);
        app.type(R.id.et_zhu, "33");
        app.click(R.id.ll_ok);
        expect(() -> app.current instanceof FarmersInfoActivity);
        // 张大山 is farmer 201; the edited stock is read back from the server rather than from the
        // screen.
        assertEquals("33", farmer("201").get("zhu").getAsString());
    }

    /**
     * J30: the all-details screen shows the farmer's three tabs. FarmersInfoActivity opens it for degrees other than 1,
     * yet only the vaccinator (degree 1) reaches that list, so it is started with the extra that caller puts.
     */
    @Test
    public void farmerDetailTabsShowStoredData() {
        login("xiang01");
        FarmersInfos info = new FarmersInfos();
        info.setId("201");
        info.setName("张大山");
        info.setCun("莲塘村");
        info.setTelePhone("13800000201");
        info.setZu("1组");
        // The screen is started with a FarmersInfos under the "info" extra, the key its list
        // caller uses; only these five fields are filled.
        app.start(new Intent(app.current, FarmerInfoDetailAllActivity.class).putExtra("info", info));
        expect(() -> app.texts().contains("猪存栏") && app.texts().contains("30"));
        app.click(R.id.tv_tab2);
        // Each tab switch is confirmed by the previous tab's label disappearing, not only by the
        // new one appearing.
        expect(() -> app.texts().contains("猪口蹄疫") && !app.texts().contains("猪存栏"));
        app.click(R.id.tv_tab3);
        expect(() -> app.texts().contains("猪耳标（0）") && !app.texts().contains("猪口蹄疫"));
        // The third tab asks the server for the farmer's ear tags and vaccinations by farmerId.
        assertEquals("201", server.lastParams("findFarmerEartagXqmyClByFarmerid.action").get("farmerId"));
    }

    // ------------------------------------------------------------------------------------ J31

    /** J31: a grid cell registers one vaccination; the count is checked against the stock. */
    @Test
    public void vaccinationIsRegisteredFromTheGrid() {
        login("fyy01");
        openGrid();
        app.click(R.id.item_datav1);
        assertTrue(app.current instanceof AddFVRActivity);
        app.click(R.id.tv_add_my_ok);
        assertEquals("免疫数量不能为空！", toast());
        // 31 exceeds farmer 201's 30 pigs, so the count is refused with no request; 12 is then
        // within the stock.
        app.type(R.id.et_add_my_count, "31");
        pause();
        app.click(R.id.tv_add_my_ok);
        assertEquals("超过当前存栏数量！", toast());
        assertNull(server.lastParams("xqMianYiMultiAdd.action"));
        app.type(R.id.et_add_my_count, "12");
        pause();
        app.click(R.id.tv_add_my_ok);
        expect(() -> app.current instanceof FarmersVRActivity && app.texts().contains("12"));
        JsonObject rec = server.table("immunisations").get(0);
        assertEquals("201", rec.get("farmerId").getAsString());
        // The first grid cell ends up on the server as zktyCount, while offline the same cell
        // fills zhuKtyCount locally.
        assertEquals("12", rec.get("zktyCount").getAsString());
    }

    /** J31: 全免 fills every vaccine with the farmer's stock and registers them at once. */
    @Test
    public void immuniseAllRegistersTheWholeStock() {
        login("fyy01");
        openGrid();
        app.click(R.id.all_immune);
        // The form lists each species with its stock, here 猪(30).
        expect(() -> app.current instanceof AllImmuneActivity && app.texts().contains("猪(30)"));
        app.click(R.id.commit);
        expect(() -> app.current instanceof FarmersVRActivity);
        JsonObject rec = server.table("immunisations").get(0);
        // Each vaccine count equals the matching stock, the same values STORED_FARMER records: zhu
        // 30, ji 100 and niu 5 give 30, 100 and 5.
        assertEquals("30", rec.get("zktyCount").getAsString());
        assertEquals("100", rec.get("xcyCount").getAsString());
        assertEquals("5", rec.get("nktyCount").getAsString());
    }

    /**
     * J31: the register form of the farmer's log screen. Its 添加 button is hidden (GONE), so the form is started
     * with the extras ImmuneRegisterLogActivity gives it.
     */
    @Test
    public void vaccineUseIsRegisteredOnTheLogScreensForm() {
        login("fyy01");
        FarmersInfos info = new FarmersInfos();
        info.setId("201");
        info.setName("张大山");
        info.setClzhu("30");
        // Started with the extras ImmuneRegisterLogActivity supplies: farmerId, plus the farmer
        // with 30 pigs in clzhu.
        app.start(new Intent(app.current, AddVaccineRegistActivity.class).putExtra("farmerId", "201").putExtra("info", info));
        // Waits for the vacData request so that the pickers have lists before they are tapped.
        expect(() -> server.lastParams("plan_vacData.action") != null);
        app.click(R.id.tv_ok);
        // Submitting before any row is saved is refused, so the form needs save and then submit.
        assertEquals("请先添加保存数据！", toast());
        app.click(R.id.tv_add_1);
        app.clickRow("猪");
        app.click(R.id.tv_add_2);
        app.clickRow("春防");
        app.click(R.id.tv_add_3);
        app.clickRow("口蹄疫");
        app.click(R.id.tv_add_4);
        app.clickRow("猪口蹄疫O型灭活疫苗");
        app.type(R.id.ed_add_2, "20");
        // Save only adds the filled row to the form, as the toast shows; nothing reaches
        // vaccineUse until tv_ok.
        app.click(R.id.tv_add_save);
        assertEquals("保存成功！", toast());
        app.click(R.id.tv_ok);
        expect(() -> "提交成功！".equals(toast()));
        // The last record is taken because vaccineUse may already hold rows before this submit.
        JsonObject use = server.table("vaccineUse").get(server.table("vaccineUse").size() - 1);
        assertEquals("201", use.get("farmerId").getAsString());
        assertEquals("猪", use.get("bkName").getAsString());
        assertEquals("春防", use.get("myKind").getAsString());
        assertEquals("20", use.get("myCount").getAsString());
        // 11 is the id the server's data gives the chosen vaccine.
        assertEquals("11", use.get("vacId").getAsString());
    }

    // ------------------------------------------------------------------------------------ J32

    /** J32: a stock tag is put on a farmer's pig, replaced by another, and sold out; stock no longer offers used tags. */
    @Test
    public void earTagIsAssignedReplacedAndSoldOut() {
        login("fyy01");
        signForPigTags();
        // Back to home, because openGrid starts from the home tile.
        back();
        openGrid();
        app.click(R.id.item_titlev);
        expect(() -> app.current instanceof GuidActivity || app.current instanceof NuInfoActivity);
        // Whether the guide shows again here varies, so both screens are accepted and the guide is
        // tapped away when present.
        if (app.current instanceof GuidActivity) app.click(R.id.iv_guid);
        expect(() -> app.current instanceof NuInfoActivity && server.lastParams("farmerListOrFOne.action") != null);
        app.pass(500);
        app.click(R.id.ll_zhu);
        app.click("编辑耳标");
        // 耳标数据：0 confirms that farmer 201 has no tags before the first assignment.
        expect(() -> app.current instanceof EarTagDetailActivity && app.texts().contains("耳标数据：0"));
        pause();
        app.click(R.id.tv_earchange_1);
        // Item 0 is the first stock tag, 136010000000001.
        app.clickItem(R.id.lv_addear, 0);
        pause();
        app.click(R.id.tv_addear_ok);
        expect(() -> "添加完成！".equals(toast()));
        assertEquals("0", tag("136010000000001").get("statue").getAsString());
        assertEquals("201", tag("136010000000001").get("farmerId").getAsString());
        // Assigning also updates the local stock: unused rows drop from 10 to 9.
        assertEquals(9, count("select count(*) from eartag where ear_statue=-1"));

        pause();
        app.click(R.id.tv_replace);
        app.clickItem(R.id.lv_addear, 0);
        pause();
        app.click(R.id.tv_addear_ok);
        expect(() -> "耳标更换完成！".equals(toast()));
        // After replacement, the first tag's status becomes 3 and the next stock tag,
        // 136010000000002, takes status 0 on the farmer.
        assertEquals("3", tag("136010000000001").get("statue").getAsString());
        assertEquals("0", tag("136010000000002").get("statue").getAsString());

        pause();
        app.click(R.id.tv_earchange_2);
        app.clickItem(R.id.lv_addear, 0);
        pause();
        app.click(R.id.tv_addear_ok);
        expect(() -> "出栏完成！".equals(toast()));
        // Selling out moves the replacement tag to status 1.
        assertEquals("1", tag("136010000000002").get("statue").getAsString());
    }

    /** J32: from the grid's 猪耳标 cell, a run of stock tags is put on the farmer by its first number and count. */
    @Test
    public void earTagRunIsAssignedFromTheGrid() {
        login("fyy01");
        signForPigTags();
        back();
        openGrid();
        app.click(R.id.item_datav4);
        expect(() -> app.current instanceof AddFVRActivity);
        // The run starts at 003 and has a count of 2, so the end sent is 136010000000003 + 2 − 1 =
        // 136010000000004.
        app.type(R.id.et_add_er_start_tag, "136010000000003");
        app.type(R.id.et_add_er_ccount, "2");
        pause();
        app.click(R.id.tv_add_er_ok);
        expect(() -> app.current instanceof FarmersVRActivity && app.texts().contains("2"));
        assertEquals("136010000000004", server.lastParams("sendEarTagsByNum.action").get("earTagEnd"));
        assertEquals("201", tag("136010000000004").get("farmerId").getAsString());
        // Two tags left the local stock: 10 − 2 = 8 remain at ear_statue -1.
        assertEquals(8, count("select count(*) from eartag where ear_statue=-1"));
    }

    // ------------------------------------------------------------------------------------ J33

    /** J33: the farmer's stock is edited and the stock screen shows the stored value. */
    @Test
    public void livestockStockIsEdited() {
        login("fyy01");
        openGrid();
        app.click(R.id.item_titlev);
        expect(() -> app.current instanceof GuidActivity || app.current instanceof NuInfoActivity);
        if (app.current instanceof GuidActivity) app.click(R.id.iv_guid);
        // The stock screen first shows the server's 30 pigs.
        expect(() -> app.current instanceof NuInfoActivity && app.texts().contains("30"));
        app.click(R.id.ll_right);
        expect(() -> app.current instanceof MyAllNuActivity);
        // The first field, tv_myall_1, holds the pig count; 35 replaces 30.
        app.type(R.id.tv_myall_1, "35");
        app.click(R.id.ll_right);
        expect(() -> app.current instanceof NuInfoActivity && app.texts().contains("35"));
        assertEquals("35", farmer("201").get("zhu").getAsString());
    }

    // ------------------------------------------------------------------------------------ J34

    /** J34: signed-for stock comes into the local database; a tag used offline shows under 离线已使用. */
    @Test
    public void earTagStockIsSignedForAndUsedOffline() {
        login("fyy01");
        signForPigTags();
        // type 1 is sent with the sign-for request; the ten rows are stored locally under user
        // 105, stype 1 and status -1.
        assertEquals("1", server.lastParams("getEarTagByVacDoctor.action").get("type"));
        assertEquals(10, count("select count(*) from eartag where user_id='105' and ear_stype=1 and ear_statue=-1"));
        back();
        db().execSQL(STORED_FARMER);
        app.click(R.id.tv_net_no);
        app.click(R.id.ll_mydj);
        expect(() -> app.current instanceof FarmersVRActivity2 && app.texts().contains("1、张大山"));
        pause();
        app.click(R.id.item_datav4);
        expect(() -> app.current instanceof AddFVRActivity);
        app.type(R.id.et_add_er_start_tag, "136010000000005");
        app.type(R.id.et_add_er_ccount, "1");
        pause();
        app.click(R.id.tv_add_er_ok);
        expect(() -> app.current instanceof FarmersVRActivity2);
        // Offline, the assignment of tag 005 stays local, with no sendEarTagsByNum request.
        assertNull(server.lastParams("sendEarTagsByNum.action"));
        back();
        app.click(R.id.ll_eartag);
        // The stock header drops to 9 because the offline use took one tag out of the unused rows.
        expect(() -> app.current instanceof EarTagManageActivity2 && app.texts().contains("耳标号(9)"));
        app.click("离线已使用");
        expect(() -> app.texts().contains("耳标号(1)") && app.texts().contains("136010000000005"));
    }

    // ------------------------------------------------------------------------------------ J35

    /** J35: the me tab's ledger lists the account's tags by species and status. */
    @Test
    public void earTagLedgerIsListedByStatus() {
        login("fyy01");
        app.click(R.id.ll5);
        app.pass(500);
        app.click(R.id.tv_ear_manage);
        expect(() -> app.current instanceof EarTagManageActivity && app.texts().contains("耳标号(10)")
                && app.texts().contains("136010000000001"));
        // The second status filter is sent as status 0; nothing was assigned in this test, so it
        // lists no tags.
        app.click(R.id.tv_select_2);
        expect(() -> app.texts().contains("耳标号(0)"));
        assertFalse(app.texts().contains("136010000000001"));
        assertEquals("0", server.lastParams("getEarTagByVacDoctor.action").get("status"));
    }

    // ------------------------------------------------------------------------------------ J36

    /** J36: an ear tag is traced by its 15-digit number; other input is refused. */
    @Test
    public void earTagIsTracedByNumber() {
        login("xiang01");
        app.click(R.id.ll5);
        app.pass(500);
        app.click(R.id.tv_eartag);
        expect(() -> app.current instanceof EarTagSearchActivity);
        app.click(R.id.ll_searchIcon);
        // The search checks input in order: empty gives one toast, and a 7-digit number gives
        // another; only the 15-digit number opens the details.
        assertEquals("耳标号不能为空！", toast());
        app.type(R.id.tv_searchContent, "1360100");
        app.click(R.id.ll_searchIcon);
        assertEquals("耳标号不准确！", toast());
        app.type(R.id.tv_searchContent, "136010000000001");
        app.click(R.id.ll_searchIcon);
        expect(() -> app.current instanceof EarTagSearchDetailActivity && app.texts().contains("李防疫"));
        // An unassigned tag shows its holder, 李防疫, and the stock status 防疫员库存中.
        assertTrue(app.texts().contains("防疫员库存中"));
        assertTrue(app.texts().contains("耳标：猪"));
    }

    // ------------------------------------------------------------------------------------ J37

    /** J37: the per-farmer table leads to the farmer's log, where an entry is edited. */
    @Test
    public void immunisationLogEntryIsEdited() {
        login("fyy01");
        openGrid();
        app.click(R.id.item_datav1);
        // A vaccination of 12 is registered first so that the farmer's log has an entry to edit.
        app.type(R.id.et_add_my_count, "12");
        app.click(R.id.tv_add_my_ok);
        expect(() -> app.current instanceof FarmersVRActivity && app.texts().contains("12"));
        back();
        app.click(R.id.ll5);
        app.pass(500);
        app.click(R.id.tv_myallnu);
        expect(() -> app.current instanceof GuidActivity || app.current instanceof HListViewActivity);
        if (app.current instanceof GuidActivity) app.click(R.id.iv_guid);
        // In this per-farmer table, 张大山 is numbered 2, not 1 as in the grid.
        expect(() -> app.current instanceof HListViewActivity && app.texts().contains("2、张大山"));
        app.click("2、张大山");
        // The entry's optime is read from the server record and then tapped as the visible text of
        // the log row.
        String optime = server.table("immunisations").get(0).get("optime").getAsString();
        expect(() -> app.current instanceof ImmuneRegisterLogActivity && app.texts().contains(optime));
        app.click(optime);
        expect(() -> app.current instanceof UpdateRecordActivity);
        app.type(R.id.et_record_1, "8");
        app.click(R.id.tv_add);
        // The log is considered refreshed once the old count 12 is gone; the new value must then
        // be 8 both on the server and on screen.
        expect(() -> app.current instanceof ImmuneRegisterLogActivity && !app.texts().contains("12"));
        assertEquals("8", server.table("immunisations").get(0).get("zktyCount").getAsString());
        assertTrue(app.texts().contains("8"));
    }

    // ------------------------------------------------------------------------------------ J38

    /** J38: the township sees the batches it issued, and a batch's details. */
    @Test
    public void issuedEarTagBatchesAreListed() {
        login("xiang01");
        app.click(R.id.image_dbsx);
        // The first tab starts empty; 下发记录 lists the batches issued to 李防疫.
        expect(() -> app.current instanceof VillageAboveEarTagManageActivity && app.texts().contains("暂无数据"));
        app.click("下发记录");
        expect(() -> app.texts().contains("李防疫") && app.texts().contains("136010000000001"));
        // The issued-records tab sends flag 1.
        assertEquals("1", server.lastParams("EarTagSendRecord.action").get("flag"));
        app.clickRow("136010000000001");
        expect(() -> app.current instanceof VillageAboveEarTagManageDetailsActivity);
        // The batch details include its last number, 010, the end of the ten-tag run starting at
        // 001.
        assertTrue(app.texts().contains("136010000000010"));
        assertTrue(app.texts().contains("猪"));
    }
}
