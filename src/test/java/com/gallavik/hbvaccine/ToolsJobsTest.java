package com.gallavik.hbvaccine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.model.Marker;
import com.gallavik.hbvaccine.activity.AboutActivity;
import com.gallavik.hbvaccine.activity.BuildConfigActivity;
import com.gallavik.hbvaccine.activity.ConfigActivity;
import com.gallavik.hbvaccine.activity.FTongjiActivity;
import com.gallavik.hbvaccine.activity.FYYLevelStatisticsAnalyze2Activity;
import com.gallavik.hbvaccine.activity.FYYLevelStatisticsAnalyzeActivity;
import com.gallavik.hbvaccine.activity.FarmersVRActivity;
import com.gallavik.hbvaccine.activity.GuidActivity;
import com.gallavik.hbvaccine.activity.HelpActivity;
import com.gallavik.hbvaccine.activity.LoginActivity;
import com.gallavik.hbvaccine.activity.MainActivity;
import com.gallavik.hbvaccine.activity.MyUpdateApkActivity;
import com.gallavik.hbvaccine.activity.NoticeInfosActivity;
import com.gallavik.hbvaccine.activity.NoticeInfosDetailsActivity;
import com.gallavik.hbvaccine.activity.ProvinceAndCityToDoActivity;
import com.gallavik.hbvaccine.activity.SettingActivity;
import com.gallavik.hbvaccine.activity.SettingActivity1;
import com.gallavik.hbvaccine.activity.StatisticsAnalyzeActivity;
import com.gallavik.hbvaccine.activity.StockStatisticsActivity;
import com.gallavik.hbvaccine.activity.ToDoActivity;
import com.gallavik.hbvaccine.activity.TotalAllocationStatisticsActivity;
import com.gallavik.hbvaccine.activity.VaccineStockStatisticsActivity;
import com.gallavik.hbvaccine.activity.VillageAndBelowToDoActivity;
import com.gallavik.hbvaccine.activity.WebActivity;
import com.gallavik.hbvaccine.activity.YmbbglActivity;
import com.gallavik.hbvaccine.activity.YmjhsbActivity;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.fragment.GisFragment;
import com.gallavik.hbvaccine.service.PushService;
import com.gallavik.jxvaccine.R;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J58–J76: statistics, maps, notices, to-do, settings, update, push and help. */
public class ToolsJobsTest extends JobTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private int stock(String kind) {
        return server.table("farmers").stream().mapToInt(f -> f.get(kind).getAsInt()).sum();
    }

    private static List<Float> bars(ColumnChartView chart, int sub) {
        List<Float> out = new ArrayList<>();
        for (Column c : chart.getColumnChartData().getColumns()) out.add(c.getValues().get(sub).getValue());
        return out;
    }

    private boolean on(Class<? extends Activity> screen) {
        return app.waitFor(() -> screen.isInstance(app.current));
    }

    private boolean shows(String text) {
        return app.waitFor(() -> app.texts().stream().anyMatch(t -> t.contains(text)));
    }

    /** J58: the county's statistics show the stock the server sums over its farmers. */
    @Test
    public void statisticsShowServerCounts() {
        login("xian01");
        app.click(R.id.ll5);
        app.click(R.id.tv_statistics_analyze);
        assertTrue(on(FTongjiActivity.class));
        assertTrue(shows(stock("zhu") + "头/"));
        assertTrue(app.texts().contains(stock("ji") + "只/"));
        assertEquals("103", server.lastParams("xqmy_xqmyCount.action").get("a_id"));
    }

    /** J58: the village's two bar charts: 7 species, and 8 vaccines each against its stock (counts in hundreds). */
    @Test
    public void villageStatisticsCharts() {
        login("xiang01");
        app.click(R.id.image_tjfx);
        assertTrue(on(FYYLevelStatisticsAnalyze2Activity.class));
        assertTrue(app.waitFor(() -> ((ColumnChartView) app.current.findViewById(R.id.chart2)).getColumnChartData().getAxisXBottom() != null));
        assertEquals(7, bars(app.current.findViewById(R.id.chart), 0).size());
        assertEquals(8, bars(app.current.findViewById(R.id.chart2), 1).size());
    }

    /** J58: the older statistics screen, which nothing starts: its immunity chart draws all 8 vaccines (Newcastle last). */
    @Test
    public void olderStatisticsScreenDrawsEveryVaccine() {
        login("xiang01");
        app.start(new Intent(context, FYYLevelStatisticsAnalyzeActivity.class));
        assertTrue(app.waitFor(() -> ((ColumnChartView) app.current.findViewById(R.id.chart2)).getColumnChartData().getAxisXBottom() != null));
        assertEquals(8, bars(app.current.findViewById(R.id.chart2), 0).size());
    }

    /** J58: the statistics menu, which nothing starts, opens the stock and the allocation charts. */
    @Test
    public void statisticsMenuOpensBothCharts() {
        login("xian01");
        app.start(new Intent(context, StatisticsAnalyzeActivity.class)).pass(1000);
        app.click("调拨总量统计");
        assertTrue(on(TotalAllocationStatisticsActivity.class));
        app.pass(500);
        assertEquals(8, ((ColumnChartView) app.current.findViewById(R.id.chart)).getColumnChartData().getColumns().size());
        app.click(R.id.ll_left);
        assertTrue(on(StatisticsAnalyzeActivity.class));
        app.click("疫苗库存统计");
        assertTrue(on(StockStatisticsActivity.class));
    }

    /** J59: the village's vaccine stock chart shows what the server counts in its store, per vaccine kind. */
    @Test
    public void vaccineStockChart() {
        login("xiang01");
        app.click(R.id.ll5);
        app.click(R.id.tv_myallnu);
        assertTrue(on(VaccineStockStatisticsActivity.class));
        assertTrue(app.waitFor(() -> ((ColumnChartView) app.current.findViewById(R.id.chart)).getColumnChartData().getColumns().size() == 6));
        float stored = 0;
        for (JsonObject row : server.table("storeApp")) {
            if (row.get("userId").getAsString().equals("104") && row.get("flag").getAsString().equals("1")) stored += row.get("specCount").getAsFloat();
        }
        float charted = 0;
        for (float v : bars(app.current.findViewById(R.id.chart), 0)) charted += v;
        assertEquals(stored, charted, 0.01f);
    }

    /** The map's markers, as the map holds them (its native renderer, which would draw them, doesn't run on this host). */
    private static List<String> markers(Object map) {
        List<String> out = new ArrayList<>();
        collectMarkers(map, new IdentityHashMap<>(), out, 0);
        return out;
    }

    private static void collectMarkers(Object o, Map<Object, Object> seen, List<String> out, int depth) {
        if (o == null || depth > 8 || seen.put(o, o) != null || o.getClass().getName().startsWith("java.lang.")) return;
        if (o instanceof Marker) {
            out.add(((Marker) o).getTitle());
        } else if (o instanceof Map) {
            for (Object v : ((Map<?, ?>) o).values()) collectMarkers(v, seen, out, depth + 1);
        } else if (o instanceof Iterable) {
            for (Object v : (Iterable<?>) o) collectMarkers(v, seen, out, depth + 1);
        } else if (o.getClass().getName().startsWith("com.amap") || o.getClass().getName().startsWith("com.autonavi")) {
            for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType().isPrimitive() || Modifier.isStatic(f.getModifiers())) continue;
                    try {
                        f.setAccessible(true);
                        collectMarkers(f.get(o), seen, out, depth + 1);
                    } catch (Exception ignored) {
                        // a field the map keeps to itself
                    }
                }
            }
        }
    }

    /** J60: the province's map tab puts a marker at each farm whose position the server has; it switches to satellite. */
    @Test
    public void provinceMapMarksFarms() throws Exception {
        login("sheng01");
        app.click(R.id.ll3);
        app.click(R.id.rsmap);
        Fragment gis = ((FragmentActivity) app.current).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GisFragment).findFirst().get();
        Field field = gis.getClass().getDeclaredField("mapView");
        field.setAccessible(true);
        com.amap.api.maps.AMap map = ((com.amap.api.maps.TextureMapView) field.get(gis)).getMap();
        assertTrue(app.waitFor(() -> !markers(map).isEmpty()));
        List<String> farms = new ArrayList<>();
        for (JsonObject u : server.table("users")) if (u.has("x")) farms.add("企业名称:" + u.get("farmName").getAsString());
        assertEquals(farms, markers(map));
        assertEquals(com.amap.api.maps.AMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals("101", server.lastParams("mapshow_getList.action").get("a_id"));
    }

    /** J61: the province's statistics tab opens the server's report page. */
    @Test
    public void provinceStatisticsPage() {
        login("sheng01");
        app.click(R.id.ll4);
        app.pass(500);
        WebView page = app.current.findViewById(R.id.webview);
        assertEquals("http://stats.example/jxvaccine/vac/vacsubsidy/forcibleImmunizationReport_listNumberEcharts.action",
                shadowOf(page).getLastLoadedUrl());
        assertTrue(app.texts().contains("统计"));
    }

    /** J62: the vaccinator's notices list what the server holds for him; a tapped notice stays marked read. */
    @Test
    public void noticesListAndMarkRead() {
        login("fyy01");
        app.click(R.id.ll_tzgg);
        assertTrue(on(NoticeInfosActivity.class));
        assertTrue(shows("张大山有30头（只）新增耳标的猪需要进行二次免疫。"));
        assertTrue(shows("刘小河有2头（只）新增耳标的牛需要进行二次免疫。"));
        app.clickItem(R.id.pulllv_noticeinfos, 0);
        assertEquals("1201,", context.getSharedPreferences("noticeInfo", Context.MODE_PRIVATE).getString("id", ""));
        // The detail screen, which nothing starts, shows the notice it is given.
        app.start(new Intent(context, NoticeInfosDetailsActivity.class).putExtra("title", "补免通知")
                .putExtra("content", "请及时补免").putExtra("hit", "3").putExtra("date", "2024-05-01"));
        assertTrue(app.texts().containsAll(List.of("信息详情", "补免通知", "请及时补免", "3", "2024-05-01")));
    }

    /** J63: the village's to-do list counts its unread messages per kind, and a kind lists them. */
    @Test
    public void toDoCountsAndLists() {
        login("xiang01");
        app.click(R.id.image_tzgg);
        assertTrue(on(VillageAndBelowToDoActivity.class));
        assertTrue(app.waitFor(() -> app.texts().stream().filter("1"::equals).count() == 3));
        app.click(R.id.ll_jhsb);
        assertTrue(on(YmjhsbActivity.class));
        assertTrue(shows("请于本月底前上报秋防疫苗需求计划"));
        // The other to-do screens, which nothing starts: the plan message now counts as read; reports open their list.
        app.start(new Intent(context, ToDoActivity.class));
        assertTrue(app.waitFor(() -> String.join("|", app.texts()).contains("疫苗计划申报|0|›|疫苗仓库管理|1|›|疫苗空瓶回收|1|›|疫苗报表管理|0")));
        app.start(new Intent(context, ProvinceAndCityToDoActivity.class));
        app.waitFor(() -> server.lastParams("msg_messageNum.action") != null);
        app.click(R.id.ll_bbgl);
        assertTrue(on(YmbbglActivity.class));
        assertTrue(shows("春防免疫进度报表待上报"));
    }

    /** J64: a home banner opens its policy notice. */
    @Test
    public void bannerOpensPolicyNotice() {
        login("xian01");
        ViewGroup banner = app.current.findViewById(R.id.viewPagerShouYe);
        View page = find(banner, ImageView.class);
        page.performClick();
        assertTrue(on(WebActivity.class));
        app.pass(500);
        assertEquals("http://www.moa.gov.cn/nybgb/2019/201905/201906/t20190625_6319224.htm",
                shadowOf((WebView) find(app.current.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Me tab, then the settings screen the degree has (tv_help for d1, tv_setting for d2-d5). */
    private void openSettings(int entry) {
        app.click(R.id.ll5);
        app.click(entry);
    }

    /** J65: the vaccinator's help screen dials the support number; the settings' help opens the page the server named. */
    @Test
    public void helpDialsSupportAndOpensHelpPage() {
        login("fyy01");
        openSettings(R.id.tv_help);
        assertTrue(on(SettingActivity.class));
        app.click(R.id.tv_help);
        assertTrue(on(HelpActivity.class));
        String number = ((TextView) app.current.findViewById(R.id.tv_phoneNum)).getText().toString().trim();
        app.click(R.id.tv_phoneNum);
        assertEquals(Intent.ACTION_DIAL, app.external.intent.getAction());
        assertEquals("tel:" + number, app.external.intent.getDataString());
    }

    /** J65: the county's settings open the help page whose address the server gave at login. */
    @Test
    public void settingsHelpOpensServerHelpPage() {
        login("xian01");
        openSettings(R.id.tv_setting);
        assertTrue(on(SettingActivity1.class));
        app.click(R.id.tv_help);
        assertTrue(on(WebActivity.class));
        app.pass(500);
        assertEquals("http://app-help.example/jxvaccine/APP/help.html",
                shadowOf((WebView) find(app.current.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    /** J66: the farmer list's guide shows on the first visit; once tapped away it stays away. */
    @Test
    public void guideShowsOnce() {
        login("fyy01");
        app.click(R.id.ll_mydj);
        assertTrue(on(GuidActivity.class));
        app.click(R.id.iv_guid);
        assertTrue(on(FarmersVRActivity.class));
        app.click(R.id.ll_left);
        assertTrue(on(MainActivity.class));
        app.waitFor(() -> false, 900); // the home tiles ignore a second tap within 800 ms
        app.click(R.id.ll_mydj);
        assertTrue(on(FarmersVRActivity.class));
        app.waitFor(() -> server.lastParams("xqmy_farmerListOrFOne.action") != null);
        app.pass(1000);
        assertTrue(app.current instanceof FarmersVRActivity);
    }

    /** J67: large-font mode scales the text of the screens, which restart. */
    @Test
    public void largeFontMode() {
        login("xian01");
        openSettings(R.id.tv_setting);
        Activity settings = app.current;
        assertEquals(1.0f, settings.getResources().getConfiguration().fontScale, 0f);
        app.click(R.id.switch_elder);
        assertTrue(app.waitFor(() -> app.current != settings && app.current.getResources().getConfiguration().fontScale == 1.3f));
        assertTrue(settings.isFinishing());
    }

    /** J68: clearing the cache empties the app's cache folders. */
    @Test
    public void clearCache() throws Exception {
        login("xian01");
        File cached = new File(context.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        openSettings(R.id.tv_setting);
        app.click(R.id.tv_clean_cache);
        app.click("是");
        assertFalse(cached.exists());
        assertEquals("0KB", ((TextView) app.current.findViewById(R.id.tv_cache)).getText().toString());
    }

    /** J69: the settings open the system's page of this app's permissions. */
    @Test
    public void openPermissionSettings() {
        login("xian01");
        openSettings(R.id.tv_setting);
        app.click(R.id.tv_permission);
        app.click("是");
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.external.intent.getAction());
        assertEquals("package:" + context.getPackageName(), app.external.intent.getDataString());
    }

    /** J70: sharing hands the app's own package to Bluetooth through the app's file provider. */
    @Test
    public void shareApkByBluetooth() {
        login("xian01");
        openSettings(R.id.tv_setting);
        app.click(R.id.tv_bluetooth);
        assertEquals(Intent.ACTION_CHOOSER, app.external.intent.getAction());
        Intent send = app.external.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.bluetooth", send.getPackage());
        assertEquals(context.getPackageName() + ".fileprovider",
                ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    /** J71: about us. */
    @Test
    public void aboutUs() {
        login("xian01");
        openSettings(R.id.tv_setting);
        app.click(R.id.tv_about);
        assertTrue(on(AboutActivity.class));
        assertTrue(app.texts().contains("关于我们"));
    }

    /** J72: feedback opens the web form. */
    @Test
    public void feedbackForm() {
        login("xian01");
        openSettings(R.id.tv_setting);
        app.click(R.id.tv_ic_opinion);
        assertTrue(on(WebActivity.class));
        assertTrue(app.texts().contains("意见反馈"));
        app.pass(500);
        assertEquals("http://feedback.example/form",
                shadowOf((WebView) find(app.current.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    /** What an administrator does on the update server: publishes version 2 with its APK. */
    private void publishVersion2(byte[] apk) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("bbh", "2").addFormDataPart("bbmc", "2.0").addFormDataPart("gxnr", "修正统计图")
                .addFormDataPart("file", "app-2.0.apk", RequestBody.create(MediaType.parse("application/vnd.android.package-archive"), apk))
                .build();
        new OkHttpClient().newCall(new Request.Builder()
                .url("http://update-server.example/appUpdate/admin/appupdate/appupdate_save.action").post(body).build()).execute().close();
    }

    private File download() {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "HbVaccine.apk");
    }

    /** The signing certificate the device reads from an APK (this host's package manager parses no signatures). */
    private void signedWith(String packagePath, String cert) {
        PackageInfo info = new PackageInfo();
        info.packageName = context.getPackageName();
        info.signatures = new Signature[]{new Signature(cert)};
        if (packagePath == null) {
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = info.signatures;
        } else {
            shadowOf(context.getPackageManager()).setPackageArchiveInfo(packagePath, info);
        }
    }

    /** J73: a newer version on the update server is offered after login, downloaded and handed to the installer. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        byte[] apk = "PK-new-version".getBytes();
        publishVersion2(apk);
        signedWith(null, "a1b2c3");
        signedWith(download().getAbsolutePath(), "a1b2c3");
        login("xian01");
        assertTrue(shows("发现新版本2.0"));
        app.click("立即更新");
        assertTrue(app.waitFor(() -> app.external != null));
        assertEquals("application/vnd.android.package-archive", app.external.intent.getType());
        assertEquals(apk.length, download().length());
        assertTrue(app.current instanceof MainActivity);
    }

    /** J73: an APK signed by someone else is deleted and not installed; the user is told the download failed. */
    @Test
    public void updateRefusesForeignSignature() throws Exception {
        publishVersion2("PK-other-signer".getBytes());
        signedWith(null, "a1b2c3");
        signedWith(download().getAbsolutePath(), "d4e5f6");
        login("xian01");
        app.click("立即更新");
        assertTrue(on(MyUpdateApkActivity.class));
        assertTrue(shows("apk signature mismatch"));
        assertEquals("下载失败，请重新下载", ShadowToast.getTextOfLatestToast());
        assertFalse(download().exists());
        assertNull(app.external);
    }

    /** J73: the login screen's and the settings' version checks ask the update server, which has nothing newer. */
    @Test
    public void versionChecksFindNothingNewer() {
        app.start(new Intent(context, LoginActivity.class)).pass(1000);
        app.click(R.id.text_view_version);
        assertTrue(app.waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        login("xian01");
        openSettings(R.id.tv_setting);
        app.click(R.id.tv_selfcenter_version_num);
        assertTrue(app.waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("YOUR_APP_ID", server.lastParams("appupdate_hqobj.action").get("id"));
    }

    private void push(String action, String title, String content, String custom) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("content", content).putExtra("custom_content", custom));
        app.pass(200);
    }

    /** J74: a pushed notification raises the notices badge; pushed messages bring the server's pop-up, an update and a theme. */
    @Test
    public void pushNotificationsAndMessages() throws Exception {
        login("fyy01");
        push("com.tencent.android.xg.vip.action.FEEDBACK", "补免提醒", "有新的补免通知", null);
        assertTrue(shows("1 "));
        push("com.tencent.android.xg.vip.action.PUSH_MESSAGE", "", "", new JSONObject().put("tanchuang",
                new JSONObject().put("title", "经费申领").put("content", "直补经费申领已开放").put("SingleButton", true)
                        .put("ConfirmText", "知道了").toString()).toString());
        assertTrue(shows("直补经费申领已开放"));
        app.click("知道了");
        push("com.tencent.android.xg.vip.action.PUSH_MESSAGE", "", "", "{\"upstat\":\"1\",\"bbh\":2,\"bbmc\":\"2.0\",\"gxnr\":\"修正\",\"xzdz\":\"http://update-server.example/a.apk\"}");
        assertTrue(shows("发现新版本2.0"));
        app.click("以后再说");
        Activity home = app.current;
        push("com.tencent.android.xg.vip.action.PUSH_MESSAGE", "", "", "{\"theme\":1}");
        assertEquals(1, SampleApplication.getInstance().getCurrentTheme());
        assertTrue(app.waitFor(home::isFinishing));
    }

    /** J75: the hidden admin screen (five taps on the province home's title) sends a push of the chosen type. */
    @Test
    public void adminSendsPush() {
        login("11000000002");
        for (int i = 0; i < 5; i++) app.click(R.id.tv_title);
        assertTrue(on(ConfigActivity.class));
        app.click(R.id.tv_login);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        app.type(R.id.et_title, "防疫通知");
        app.type(R.id.et_content, "春防开始");
        app.click(R.id.rb_message);
        app.click(R.id.tv_login);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", 0));
        String params = started.getStringExtra("params");
        assertTrue(params, params.contains("\"message_type\":\"message\"") && params.contains("\"title\":\"防疫通知\""));
    }

    /** J76: the help screen's switch sends the app's requests to the test server path. */
    @Test
    public void helpSwitchesToTestServer() {
        login("fyy01");
        openSettings(R.id.tv_help);
        app.click(R.id.tv_help);
        assertTrue(on(HelpActivity.class));
        app.click(R.id.tv_httpip);
        app.click(R.id.ll_left);
        app.click(R.id.ll_left);
        assertTrue(on(MainActivity.class));
        app.click(R.id.ll1);
        app.click(R.id.ll_tzgg);
        assertTrue(app.waitFor(() -> server.lastParams("vaccTEST/vac/mobile/notice/notice_noticeFarmerList.action") != null));
    }

    /** J76: the base-URL screen, which nothing starts, moves the app's requests to the address typed. */
    @Test
    public void baseUrlScreenMovesRequests() {
        String original = ApiUrls.getInstance().baseUrl;
        try {
            login("fyy01");
            app.start(new Intent(context, BuildConfigActivity.class));
            app.type(R.id.et_yuming, "http://vaccine-service.example/v2/");
            app.click(R.id.save);
            assertTrue(on(MainActivity.class));
            app.click(R.id.ll_tzgg);
            assertTrue(app.waitFor(() -> server.lastParams("/v2/jxvaccine/vac/mobile/notice/notice_noticeFarmerList.action") != null));
        } finally {
            ApiUrls.getInstance().baseUrl = original;
        }
    }
}
