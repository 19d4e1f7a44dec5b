package com.gallavik.hbvaccine;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gallavik.hbvaccine.activity.LoginActivity;
import com.gallavik.hbvaccine.activity.MainActivity;
import com.gallavik.hbvaccine.activity.RegisteredActivity;
import com.gallavik.hbvaccine.activity.RenewalActivity;
import com.gallavik.hbvaccine.activity.RetrieverPasswordActivity;
import com.gallavik.hbvaccine.activity.SettingActivity;
import com.gallavik.hbvaccine.activity.SettingActivity1;
import com.gallavik.hbvaccine.activity.WebActivity;
import com.gallavik.hbvaccine.activity.WelcomeActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.fragment.AboveSelfCenterFragment;
import com.gallavik.hbvaccine.fragment.FangyiyuanFragment;
import com.gallavik.hbvaccine.fragment.GisFragment;
import com.gallavik.hbvaccine.fragment.HomeFragment;
import com.gallavik.hbvaccine.fragment.HomeFragment2;
import com.gallavik.hbvaccine.fragment.SelfCenterFragment;
import com.gallavik.hbvaccine.fragment.SelfCenterFragment2;
import com.gallavik.hbvaccine.fragment.SelfCenterFragmentV2;
import com.gallavik.hbvaccine.fragment.SelfImmuneFragment1;
import com.gallavik.hbvaccine.fragment.SelfImmuneFragment2;
import com.gallavik.hbvaccine.fragment.SelfImmuneFragment3;
import com.gallavik.hbvaccine.fragment.SimpleSelfCenterFragment;
import com.gallavik.hbvaccine.fragment.VaccineHomeFragment;
import com.gallavik.hbvaccine.fragment.VillageHomeFragment;
import com.gallavik.hbvaccine.fragment.WebViewFragment;
import com.gallavik.jxvaccine.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01-J12: start, log in and the account jobs. */
public class StartAccountTest extends JobTest {
    private static final String NEW_PASSWORD = "Spring@20250";

    /** J01: the launcher asks for privacy consent, then the permissions; the splash counts down to the login
     * screen. A remembered account is logged in again at the next start and goes straight home. */
    @Test
    public void startConsentsThenLogsInRememberedAccount() {
        app.launch();
        assertEquals(WelcomeActivity.class, app.current.getClass());
        assertTrue(app.click(R.id.bt_right));
        app.pass(6000);
        assertEquals(LoginActivity.class, app.current.getClass());

        app.type(R.id.et_username, "farm01");
        app.type(R.id.et_password, PASSWORD);
        app.click(R.id.cb_remeber);
        assertTrue(app.click("确认"));
        app.click(R.id.cb_automatic_logon);
        app.click(R.id.tv_login);
        assertTrue(app.waitFor(() -> app.current instanceof MainActivity));
        MainActivity first = (MainActivity) app.current;

        app.launch();
        assertTrue(passUntil(() -> app.current instanceof MainActivity && app.current != first));
        assertEquals("farm01", server.lastParams("core_loginApp.action").get("a_name"));
    }

    /** J02: a farm logs in and reaches its home; the account is kept in the login screen's history. */
    @Test
    public void farmLogsInAndIsKeptInHistory() {
        login("farm01");
        assertEquals("farm01", server.lastParams("core_loginApp.action").get("a_name"));

        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).pass(1000);
        app.click(R.id.cb_right1);
        assertTrue(app.clickItem(R.id.spinner_content, 0));
        assertEquals("farm01", ((TextView) app.current.findViewById(R.id.et_username)).getText().toString());
    }

    /** J02: the agreement must be ticked before anything is sent; a wrong password and a weak one are refused
     * with the server's answers. */
    @Test
    public void loginRefusals() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).pass(1000);
        app.type(R.id.et_username, "farm01");
        app.type(R.id.et_password, "Wrong@202400");
        app.click(R.id.tv_login);
        assertEquals("请先查看并同意《服务协议》", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("core_loginApp.action"));

        app.click(R.id.cb_automatic_logon);
        app.click(R.id.tv_login);
        assertTrue(app.waitFor(() -> "用户名或密码错误，请重新登录！".equals(ShadowToast.getTextOfLatestToast())));

        user("farm01").addProperty("password", "123456");
        app.type(R.id.et_password, "123456");
        app.click(R.id.tv_login);
        assertTrue(app.waitFor(() -> "密码强度不够，请通过忘记密码设置新密码后再登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(LoginActivity.class, app.current.getClass());
    }

    /** J02: a farm whose qualification has lapsed goes to the renewal screen first. */
    @Test
    public void lapsedFarmGoesToRenewal() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).pass(1000);
        app.type(R.id.et_username, "farm03");
        app.type(R.id.et_password, PASSWORD);
        app.click(R.id.cb_automatic_logon);
        app.click(R.id.tv_login);
        assertTrue(app.waitFor(() -> app.current instanceof RenewalActivity));
    }

    /** J03: the home screen offers fingerprint login only on a device that reads fingerprints, and a finger
     * turns it on; at the next login the finger fills in the account; the settings switch turns it off and on
     * again; logging in with another account turns it off. */
    @Test
    public void fingerprintLoginOnAndOff() {
        login("farm01").pass(1000);
        assertFalse(app.texts().contains("您的设备支持指纹登录,是否现在开启?"));

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ShadowFingerprintManager finger = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        login("farm01").pass(1000);
        assertTrue(app.texts().contains("您的设备支持指纹登录,是否现在开启?"));
        app.click("确定");
        assertTrue(app.texts().contains("请验证指纹"));
        finger.authenticationSucceeds();
        app.pass(100);
        assertEquals("指纹登录已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(SampleApplication.getInstance().getOpenFingerprintLogin());

        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).pass(600);
        assertTrue(app.texts().contains("请验证指纹"));
        finger.authenticationSucceeds();
        app.pass(100);
        assertEquals("farm01", ((TextView) app.current.findViewById(R.id.et_username)).getText().toString());
        app.click(R.id.cb_automatic_logon);
        app.click(R.id.tv_login);
        assertTrue(app.waitFor(() -> app.current instanceof MainActivity));

        app.pass(1000);
        app.click("已知晓");
        app.click(R.id.ll5);
        app.click(R.id.tv_help);
        assertEquals(SettingActivity1.class, app.current.getClass());
        Switch toggle = app.current.findViewById(R.id.switch_fingerprint);
        assertTrue(toggle.isChecked());
        app.click(R.id.switch_fingerprint);
        assertTrue(app.texts().contains("确定关闭指纹登录?"));
        app.click("确定");
        assertFalse(SampleApplication.getInstance().getOpenFingerprintLogin());
        app.click(R.id.switch_fingerprint);
        finger.authenticationSucceeds();
        app.pass(100);
        assertTrue(SampleApplication.getInstance().getOpenFingerprintLogin());

        login("farm02");
        assertFalse(SampleApplication.getInstance().getOpenFingerprintLogin());
    }

    /** J04: a farm registers from the login screen: the region pickers come from the server, an empty form
     * sends nothing, and the stored account can log in. */
    @Test
    public void farmRegisters() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).pass(1000);
        app.click(R.id.tv_zc);
        assertEquals(RegisteredActivity.class, app.current.getClass());
        app.click("注册");
        assertEquals("请输入用户账号", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("core_farmRegister.action"));

        Spinner city = app.current.findViewById(R.id.tv_shi), county = app.current.findViewById(R.id.tv_xian);
        assertTrue(app.waitFor(() -> city.getAdapter().getCount() > 1));
        city.setSelection(1);
        // A late reply to the city's first (empty) choice may reload the counties and drop the pick: pick again.
        for (int tries = 0; tries < 3 && county.getSelectedItemPosition() != 1; tries++) {
            assertTrue(app.waitFor(() -> county.getAdapter().getCount() > 1));
            county.setSelection(1);
            app.waitFor(() -> false, 1000);
        }
        app.type(R.id.et_username11, "farm09");
        app.type(R.id.et_password2, PASSWORD);
        app.type(R.id.et_password3, PASSWORD);
        app.type(R.id.et_username, "新村养牛场");
        app.type(R.id.et_username33, "南昌县莲塘镇新建村");
        app.type(R.id.et_username1, "周新");
        app.type(R.id.et_phone, "13900000199");
        app.type(R.id.et_id, "360121199001011234");
        app.click(R.id.xuqing);
        ListView breeds = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        breeds.performItemClick(breeds.getAdapter().getView(1, null, breeds), 1, 1);
        app.type(R.id.et_khh, "农业银行南昌县支行");
        app.type(R.id.et_hm, "周新");
        app.type(R.id.et_kh, "6228480000000000199");
        app.click("注册");
        assertTrue(app.waitFor(() -> app.current instanceof LoginActivity));
        JsonObject stored = user("farm09");
        assertEquals("63500", stored.get("shi").getAsString());
        assertEquals("63501", stored.get("xian").getAsString());
        assertEquals("2", stored.get("animalBreed").getAsString());
        login("farm09");
    }

    /** J05: a forgotten password is reset after the account and its phone number are confirmed. */
    @Test
    public void forgottenPasswordIsReset() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).pass(1000);
        app.click(R.id.tv_retriever_password);
        assertEquals(RetrieverPasswordActivity.class, app.current.getClass());
        app.type(R.id.et_username11, "farm02");
        app.type(R.id.et_password2, "13900000199");
        app.click("下一步");
        assertTrue(app.waitFor(() -> app.texts().contains("账号或手机号有误")));
        app.click("确认");

        app.type(R.id.et_password2, "13900000107");
        app.click("下一步");
        assertTrue(app.waitFor(() -> shown(R.id.et_1)));
        typeShown(R.id.et_1, NEW_PASSWORD);
        typeShown(R.id.et_2, NEW_PASSWORD);
        app.click(R.id.umeng_update_id_ok);
        assertTrue(app.waitFor(() -> app.current instanceof LoginActivity));
        assertEquals(NEW_PASSWORD, user("farm02").get("password").getAsString());
    }

    /** J06: the service agreement and the privacy policy open from the login screen. */
    @Test
    public void agreementAndPrivacyPolicyOpen() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).pass(1000);
        app.click(R.id.tv_agreement);
        assertEquals(WebActivity.class, app.current.getClass());
        assertTrue(app.texts().contains("用户使用协议"));
        assertEquals("file:///android_asset/web/agreement.html", shadowOf((WebView) app.current.findViewById(R.id.webview)).getLastLoadedUrl());
        app.current.finish();
        app.pass(100);
        app.click(R.id.tv_privacy_policy);
        assertEquals("file:///android_asset/web/privacy_policy.html", shadowOf((WebView) app.current.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** J07: each degree gets its own home and me tabs, and the bottom tabs switch between them. */
    @Test
    public void roleHomesAndTabs() {
        Object[][] homes = {
                {"sheng01", HomeFragment2.class, AboveSelfCenterFragment.class},
                {"shi01", VaccineHomeFragment.class, AboveSelfCenterFragment.class},
                {"xian01", HomeFragment.class, AboveSelfCenterFragment.class},
                {"xiang01", VillageHomeFragment.class, SimpleSelfCenterFragment.class},
                {"fyy01", FangyiyuanFragment.class, SelfCenterFragment2.class},
                {"farm01", SelfImmuneFragment2.class, SelfCenterFragment.class},
                {"farm02", SelfImmuneFragment1.class, SelfCenterFragment.class},
                {"farm04", SelfImmuneFragment3.class, SelfCenterFragmentV2.class}};
        for (Object[] home : homes) {
            login((String) home[0]);
            app.pass(500);
            assertEquals(home[0] + " home", List.of(home[1]), shownFragments());
            app.click(R.id.ll5);
            assertEquals(home[0] + " me", List.of(home[2]), shownFragments());
            app.click(R.id.ll1);
            assertEquals(home[0] + " home again", List.of(home[1]), shownFragments());
        }
        login("sheng01");
        app.click(R.id.ll3);
        assertEquals(List.of(GisFragment.class), shownFragments());
        app.click(R.id.ll4);
        assertEquals(List.of(WebViewFragment.class), shownFragments());
    }

    /** J08: a county administrator edits the name, phone and unit of the profile (an emptied name sends
     * nothing); a farm edits its address. */
    @Test
    public void profileIsEdited() {
        login("xian01");
        app.click(R.id.ll5);
        app.click(R.id.tv_edit);
        typeShown(R.id.et_1, "");
        app.click(R.id.umeng_update_id_ok);
        assertNull(server.lastParams("core_updateMsg.action"));
        typeShown(R.id.et_1, "吴县长");
        typeShown(R.id.et_2, "13900000999");
        app.click(R.id.umeng_update_id_ok);
        assertTrue(app.waitFor(() -> "吴县长".equals(user("xian01").get("realname").getAsString())));
        assertEquals("13900000999", user("xian01").get("telephone").getAsString());
        assertTrue(app.waitFor(() -> app.texts().contains("吴县长")));

        login("farm01").pass(1000);
        app.click("已知晓");
        app.click(R.id.ll5);
        app.click(R.id.tv_edit);
        typeShown(R.id.et_3, "莲塘村8号");
        app.click(R.id.umeng_update_id_ok);
        assertTrue(app.waitFor(() -> "莲塘村8号".equals(user("farm01").get("address").getAsString())));
        assertTrue(app.waitFor(() -> app.texts().contains("南昌市南昌县莲塘村8号")));
    }

    /** J09: a changed password ends the session; the new one logs in. */
    @Test
    public void passwordIsChanged() {
        login("xian01");
        app.click(R.id.ll5);
        app.click(R.id.tv_password);
        typeShown(R.id.et_1, NEW_PASSWORD);
        typeShown(R.id.et_2, "Other@2025000");
        app.click(R.id.umeng_update_id_ok);
        assertEquals("确认密码与新密码不一样,请重新输入", ShadowToast.getTextOfLatestToast());
        typeShown(R.id.et_2, NEW_PASSWORD);
        app.click(R.id.umeng_update_id_ok);
        assertTrue(app.waitFor(() -> app.current instanceof LoginActivity));
        assertEquals(NEW_PASSWORD, user("xian01").get("password").getAsString());
        assertEquals("", SampleApplication.getInstance().getUserId());
    }

    /** J10: a farm lists its county administrators and dials one; a household without county or city
     * administrators gets the province's. */
    @Test
    public void countyAdministratorsAreContacted() {
        login("farm01");
        app.click(R.id.ll5);
        app.click(R.id.tv_contact);
        assertTrue(app.waitFor(() -> app.texts().contains("县管理员")));
        assertTrue(app.texts().contains("13900000103"));
        app.click(R.id.et_2);
        assertEquals(Intent.ACTION_DIAL, app.external.intent.getAction());
        assertEquals("tel:13900000103", app.external.intent.getDataString());

        login("farm04");
        app.click(R.id.ll5);
        app.click(R.id.tv_contact);
        assertTrue(app.waitFor(() -> app.texts().contains("省管理员")));
        app.click(R.id.et_2);
        assertEquals("tel:13900000101", app.external.intent.getDataString());
    }

    /** J11: logging out from the me tab (farm) and from either settings screen (county, township) returns to
     * the login screen. */
    @Test
    public void logOut() {
        login("farm01").pass(1000);
        app.click("已知晓");
        app.click(R.id.ll5);
        app.click(R.id.tv_selfcenter_exit);
        app.click("确认");
        assertTrue(app.waitFor(() -> app.current instanceof LoginActivity));
        assertEquals("", SampleApplication.getInstance().getUserId());

        login("xian01");
        app.click(R.id.ll5);
        app.click(R.id.tv_setting);
        assertEquals(SettingActivity1.class, app.current.getClass());
        app.click(R.id.tv_selfcenter_exit);
        app.click("确认");
        assertTrue(app.waitFor(() -> app.current instanceof LoginActivity));
        assertEquals("", SampleApplication.getInstance().getUserId());

        login("xiang01");
        app.click(R.id.ll5);
        app.click(R.id.tv_setting);
        assertEquals(SettingActivity.class, app.current.getClass());
        app.click(R.id.tv_selfcenter_exit);
        app.click("确认");
        assertTrue(app.waitFor(() -> app.current instanceof LoginActivity));
        assertEquals("", SampleApplication.getInstance().getUserId());
    }

    /** J12: a farm cancels its account with its password; the server drops it. */
    @Test
    public void accountIsCancelled() {
        login("farm01").pass(1000);
        app.click("已知晓");
        app.click(R.id.ll5);
        app.click(R.id.tv_help);
        assertEquals(SettingActivity1.class, app.current.getClass());
        app.click(R.id.tv_selfcenter_cancellation);
        app.click("确认");
        assertNull(server.lastParams("core_deleteName.action"));
        topEditText().setText(PASSWORD);
        app.click("确认");
        assertTrue(app.waitFor(() -> app.current instanceof LoginActivity));
        assertNull(user("farm01"));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
    }

    private JsonObject user(String name) {
        for (JsonObject u : server.table("users")) if (name.equals(u.get("name").getAsString())) return u;
        return null;
    }

    /** Runs the main thread, letting virtual time pass, until the condition holds (10 s real time at most). */
    private boolean passUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            app.pass(200);
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
        return condition.getAsBoolean();
    }

    /** The fragments of the current activity that are shown. */
    private List<Class<?>> shownFragments() {
        List<Class<?>> out = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) out.add(f.getClass());
        }
        return out;
    }

    /** Whether a view with the id is shown in any window (a dialog's field). */
    private boolean shown(int id) {
        for (View window : app.windows()) {
            View view = window.findViewById(id);
            if (view != null && view.isShown()) return true;
        }
        return false;
    }

    /** Types into the shown view with the id in the top-most window that has it (a dialog's field). */
    private void typeShown(int id, String text) {
        for (int i = app.windows().size() - 1; i >= 0; i--) {
            View view = app.windows().get(i).findViewById(id);
            if (view != null && view.isShown()) {
                ((TextView) view).setText(text);
                return;
            }
        }
        throw new AssertionError("no shown view " + id);
    }

    /** The first edit field of the top-most window. */
    private EditText topEditText() {
        List<View> windows = app.windows();
        return firstEditText(windows.get(windows.size() - 1));
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
