/*
 * Configures process-wide services when the app starts and gives the rest of the app one place to
 * read and write saved values. onCreate sets up logging, the HTTP manager, the image loader, push
 * registration, a notification callback (main process only) and crash reporting, and publishes the
 * object through getInstance. The accessors read and write SharedPreferences in three files,
 * "HbVaccine", "loginConfig" and "XGConfig", through private helpers that commit each write
 * synchronously. Several accessors also keep the value in a public field and reload it lazily when
 * that field is null or empty. clearUserData resets those fields along with the "HbVaccine" file.
 */
package com.gallavik.hbvaccine.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gallavik.baselibrary.okhttp.OkHttpManager;
import com.gallavik.hbvaccine.bean.CunInfos;
import com.gallavik.hbvaccine.update.AppVersionUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SampleApplication extends Application {
    private final String logTag = "Tinker.SampleApplication";
    /**
     * Set in onCreate; getInstance returns null until that assignment has run.
     */
    private static SampleApplication instance;
    /**
     * The public String fields below act as in-memory caches for the lazy getters. Code that
     * assigns them directly skips SharedPreferences, so the stored value changes only through the
     * setters.
     */
    public String userId;
    public String cachedLoginInfo;
    public String nickname;
    public String password;
    public String userPhone;
    public String userName;
    public String cachedLoginExtra;
    public String farmName;
    public String uesrRoleName;
    public String userAddressId;
    public String cachedLoginState;
    public String vrGuide;
    public String vrGuide1;
    public String vrGuide2;
    public String vrGuide3;
    public String httpIp;

    public String userDegree;
    /**
     * Written by setIsNet and clearUserData, but getIsNet reads the "isnet" preference instead, so
     * this field does not affect any value returned here.
     */
    private int isNet = 0;
    public String appStatus= "-1";

    /**
     * Activities put here by other code are finished together by finishAllActivities. The list
     * keeps a reference to each one until it is removed.
     */
    public List<Activity> activities = new ArrayList<Activity>();
    public List<CunInfos> cunInfos = new ArrayList<CunInfos>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Log format: thread info is shown, methodCount(0) drops stack-trace lines from each
        // entry, and every entry carries the tag "Vaccine".
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(0)
                .methodOffset(7)
                .logStrategy(null)
                .tag("Vaccine")
                .build();

        // isLoggable always returns false, so this adapter prints none of the Logger calls below,
        // although their message strings are still built.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
        // From this assignment on, getInstance returns this object.
        instance = this;
        OkHttpManager.init(this);

        // Decoded bitmaps use RGB_565 at 2 bytes per pixel instead of 4 for ARGB_8888, which
        // halves their memory, and EXIF orientation is applied. Four loader threads run at
        // priority 2. Only one decoded size per image URI is kept in memory, and disk files are
        // named by MD5 hash, capped at 50 files. The memory cache holds 2 * 1024 * 1024 =
        // 2,097,152 bytes and drops least recently used bitmaps first. LIFO runs the most recently
        // queued load first.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true).cacheInMemory(true).cacheOnDisk(true).build())
                .threadPriority(2).threadPoolSize(4)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).diskCacheFileCount(50)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build());
        Logger.e(AppVersionUtil.getPackageInfo(this).packageName);
        Logger.e("获取包名：" + AppVersionUtil.getPackageInfo(this).packageName);
        // 获取本移动设备的Token。
        Logger.e("本移动设备的Token值是：" + XGPushConfig.getToken(this));
        // getUserId here loads the stored user id into the userId field at startup when the field
        // is empty.
        Logger.e("用户id：" + getUserId() + "-getApplication()Name->" + this.getClass().getName());

        // 调试时，将第二个参数改为true
        XGPushConfig.enableDebug(this, false);
        // Registers this device for push. The callbacks build status messages only and change no
        // state in this class.
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                String message = "注册成功，设备token为：" + data;
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                String message = "注册失败，错误码：" + errCode + ",错误信息：" + msg;
            }
        });
       // Application.onCreate runs once in every process of the app, so this check limits the
       // notification callback to the main process as decided by isMainProcess.
       if (isMainProcess()) {
            XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
                @Override
                public void handleNotify(XGNotifaction xGNotifaction) {
                    String message = "处理信鸽通知：" + xGNotifaction;

                    String title = xGNotifaction.getTitle();
                    String text = xGNotifaction.getContent();
                    String customContent = xGNotifaction.getCustomContent();
                    // Calling doNotify hands the notification back to the push SDK for display
                    // after the callback has run.
                    xGNotifaction.doNotify();
                }
            });
       }

        // bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);

    }

    public static SampleApplication getInstance() {
        return instance;
    }

    /**
     * Lazy read: a null or empty field triggers a read of "httpip" from "HbVaccine", which
     * defaults to "". While nothing is stored, every call reads SharedPreferences again and
     * returns "".
     */
    public String getHttpIp() {
        if (httpIp == null || httpIp.equals("")) {
            httpIp = getHbVaccineString("httpip");
        }
        return httpIp;
    }


    /**
     * Updates the field, then the stored "httpip". Passing null sets the field to null and removes
     * the key, since putString with null acts as remove.
     */
    public void setHttpIp(String httpIp) {
        this.httpIp = httpIp;

        putHbVaccineString("httpip", httpIp);
    }

    /**
     * Reads "isnet" from "HbVaccine" on every call with a default of 0. After clearUserData it
     * returns -1.
     */
    public int getIsNet() {
        return getHbVaccineInt("isnet");
    }

    /**
     * Writes "isnet" directly instead of through putHbVaccineInt, then mirrors the value into the
     * isNet field.
     */
    public void setIsNet(int isNet) {
        getSharedPreferences("HbVaccine", Context.MODE_PRIVATE).edit()
                .putInt("isnet", isNet).commit();
        this.isNet = isNet;
    }

    /**
     * Uses the same lazy pattern as getHttpIp with the key "userId". The getters for nickname,
     * userName, farmName, userPhone, password, role name, degree, address id and the four VR guide
     * keys follow it with their own keys.
     */
    public String getUserId() {
        if (userId == null || userId.equals("")) {
            userId = getHbVaccineString("userId");
        }
        return userId;
    }

    /**
     * Setters in this group write the field and then commit the key to "HbVaccine", so the
     * matching getter returns the new value without a disk read.
     */
    public void setUserId(String user_id) {
        userId = user_id;
        putHbVaccineString("userId", userId);
    }

    public String getNickname() {
        if (nickname == null || nickname.equals("")) {
            nickname = getHbVaccineString("nickname");
        }
        return nickname;
    }

    public void setNickname(String nick_name) {
        nickname = nick_name;
        putHbVaccineString("nickname", nickname);
    }

    public String getUserName() {
        if (userName == null || userName.equals("")) {
            userName = getHbVaccineString("userName");
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        putHbVaccineString("userName", userName);
    }

    public String getFarmName() {
        if (farmName == null || farmName.equals("")) {
            farmName = getHbVaccineString("farmName");
        }
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
        putHbVaccineString("farmName", farmName);
    }

    public String getUserPhone() {
        if (userPhone == null || userPhone.equals("")) {
            userPhone = getHbVaccineString("userPhone");
        }
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        putHbVaccineString("userPhone", userPhone);
    }

    public String getPassword() {
        if (password == null || password.equals("")) {
            password = getHbVaccineString("password");
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        putHbVaccineString("password", password);
    }

    /**
     * 清楚所有用户信息
     */
    public void clearUserData() {
        // The in-memory caches are set to "", so the next call to a cached getter falls back to
        // SharedPreferences.
        userId = "";
        cachedLoginInfo = "";
        nickname = "";
        password = "";
        userPhone = "";
        userName = "";
        cachedLoginExtra = "";
        uesrRoleName = "";
        userDegree = "";
        userAddressId = "";
        cachedLoginState = "";
        isNet = -1;

        // On commit, Editor.clear is applied before the puts whatever the call order. So every
        // other key in "HbVaccine" is removed, the listed keys remain holding "", and "isnet"
        // holds -1. "loginConfig" and "XGConfig" are not touched.
        getSharedPreferences("HbVaccine", Context.MODE_PRIVATE).edit()
                .putString("userId", "").putString("nickname", "")
                .putString("userName", "").putString("userPhone", "")
                .putString("password", "").putString("headPic", "")
                .putString("uesrRoleName", "").putString("uesrRole", "")
                .putString("userDegree", "").putString("userAddressId", "")
                .putString("vr_infos", "").putInt("isnet", -1).clear().commit();


    }

    /**
     * Unlike the cached getters, the role has no field and is read from "HbVaccine" on every call.
     */
    public String getUesrRole() {
        return getHbVaccineString("uesrRole");
    }

    public void setUesrRole(String uesrRole) {
        putHbVaccineString("uesrRole", uesrRole);
    }

    public String getUesrRoleName() {
        if (uesrRoleName == null || uesrRoleName.equals("")) {
            uesrRoleName = getHbVaccineString("uesrRoleName");
        }
        return uesrRoleName;
    }

    public void setUesrRoleName(String uesrRoleName) {
        this.uesrRoleName = uesrRoleName;
        putHbVaccineString("uesrRoleName", uesrRoleName);
    }

    public String getUserDegree() {
        if (userDegree == null || userDegree.equals("")) {
            userDegree = getHbVaccineString("userDegree");
        }
        return userDegree;
    }

    public void setUserDegree(String userDegree) {
        this.userDegree = userDegree;
        putHbVaccineString("userDegree", userDegree);
    }

    public String getUserAddressId() {
        if (userAddressId == null || userAddressId.equals("")) {
            userAddressId = getHbVaccineString("userAddressId");
        }
        return userAddressId;
    }

    public void setUserAddressId(String userAddressId) {
        this.userAddressId = userAddressId;
        putHbVaccineString("userAddressId", userAddressId);
    }

    public String getVrGuide() {
        if (vrGuide == null || vrGuide.equals("")) {
            vrGuide = getHbVaccineString("vr_guide");
        }
        return vrGuide;
    }

    public void setVrGuide(String vrGuide) {
        this.vrGuide = vrGuide;
        putHbVaccineString("vr_guide", vrGuide);
    }

    public String getVrGuide1() {
        if (vrGuide1 == null || vrGuide1.equals("")) {
            vrGuide1 = getHbVaccineString("vr_guide_1");
        }
        return vrGuide1;
    }

    public void setVrGuide1(String vrGuide1) {
        this.vrGuide1 = vrGuide1;
        putHbVaccineString("vr_guide_1", vrGuide1);
    }

    public String getVrGuide2() {
        if (vrGuide2 == null || vrGuide2.equals("")) {
            vrGuide2 = getHbVaccineString("vr_guide_2");
        }
        return vrGuide2;
    }

    public void setVrGuide2(String vrGuide2) {
        this.vrGuide2 = vrGuide2;
        putHbVaccineString("vr_guide_2", vrGuide2);
    }

    public String getVrGuide3() {
        if (vrGuide3 == null || vrGuide3.equals("")) {
            vrGuide3 = getHbVaccineString("vr_guide_3");
        }
        return vrGuide3;
    }

    public void setVrGuide3(String vrGuide3) {
        this.vrGuide3 = vrGuide3;
        putHbVaccineString("vr_guide_3", vrGuide3);
    }

    /**
     * Uncached pairs like this one read and write a single "HbVaccine" key directly, and reads
     * default to "".
     */
    public String getEditInfo() {
        return getHbVaccineString("editInfo");
    }

    public void setEditInfo(String editInfo) {
        putHbVaccineString("editInfo", editInfo);
    }

    public String getAppUrl() {
        return getHbVaccineString("appurl");
    }

    public void setAppUrl(String appUrl) {
        putHbVaccineString("appurl", appUrl);
    }

    /**
     * Stored in "XGConfig" rather than "HbVaccine", so clearUserData leaves it in place.
     */
    public void setWelcomeImage(String welcome_image) {
        putStringPref("welcomeImage", welcome_image, "XGConfig");
    }

    public String getWelcomeImage() {
        return getStringPref("welcomeImage", "XGConfig");
    }

    public void setSwitchElder(float switchElder) {
        putFloatPref("switch_elder", switchElder, "loginConfig");
    }

    /**
     * Returns 1.0 when "switch_elder" was never written, through getFloatPref's default.
     */
    public float getSwitchElder() {
        return getFloatPref("switch_elder", "loginConfig");
    }

    /**
     * Keeps a comma-joined list in "et_username" of "loginConfig". With "a,b" stored, adding "b"
     * returns without writing, and adding "c" stores "a,b,c". With nothing stored, the single name
     * is written as is. Matching is exact against each comma-split piece.
     */
    public void addRestrictedUsername(String username) {
        String str = getLoginUsername();
        if (!str.isEmpty()) {
            List<String> usernames = Arrays.asList(str.split(","));
            if (usernames.contains(username)) {
                return;
            }
            username = str + "," + username;
        }
        putStringPref("et_username", username, "loginConfig");
    }

    /**
     * Returns the whole comma-joined list, or "" when nothing is stored.
     */
    public String getLoginUsername() {
        return getStringPref("et_username", "loginConfig");
    }

    public void setFingerprintInfo(String data) {
        putStringPref("fingerprint_info", data, "loginConfig");
    }

    public String getFingerprintInfo() {
        return getStringPref("fingerprint_info", "loginConfig");
    }

    /**
     * The boolean is boxed for putBoxedBooleanPref and unboxed again by putBoolean.
     * getOpenFingerprintLogin defaults to false.
     */
    public void setOpenFingerprintLogin(boolean isOpen) {
        putBoxedBooleanPref("open_fingerprint_login", isOpen, "loginConfig");
    }

    public boolean getOpenFingerprintLogin() {
        return getBooleanPref("open_fingerprint_login", "loginConfig");
    }

    public void setChecked(boolean checked) {
        putBoxedBooleanPref("checked", checked, "loginConfig");
    }

    public boolean getChecked() {
        return getBooleanPref("checked", "loginConfig");
    }

    public void setSearchHistory(String searchHistory) {
        putHbVaccineString("searchHistory", searchHistory);
    }

    public String getSearchHistory() {
        return getHbVaccineString("searchHistory");
    }

    /**
     * Each private helper opens its file in MODE_PRIVATE and writes with commit, which writes to
     * disk synchronously on the calling thread. The non-HbVaccine helpers take the key first and
     * the file name last.
     */
    private void putHbVaccineInt(String cat, int flag) {
        getSharedPreferences("HbVaccine",
                Context.MODE_PRIVATE).edit()
                .putInt(cat, flag).commit();
    }

    /**
     * Missing int keys read as 0.
     */
    private int getHbVaccineInt(String cat) {
        return getSharedPreferences("HbVaccine", Context.MODE_PRIVATE).getInt(cat, 0);
    }

    private int getIntPref(String key, String fileName) {
        return getIntPref(key, fileName, 0);
    }

    /**
     * This overload lets callers pick the default; getIntervalTime passes 3.
     */
    private int getIntPref(String key, String fileName, int defValue) {
        return getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    private void putIntPref(String key, int value, String fileName) {
        getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /**
     * Missing strings read as "", so callers test for emptiness rather than null.
     */
    private String getStringPref(String key, String fileName) {
        return getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    private void putStringPref(String key, String value, String fileName) {
        getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private long getLongPref(String key, String fileName) {
        return getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    private void putLongPref(String key, long value, String fileName) {
        getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    private boolean getBooleanPref(String key, String fileName) {
        return getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private void putBooleanPref(String key, boolean value, String fileName) {
        getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    private void putBoxedBooleanPref(String key, Boolean value, String fileName) {
        getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * Unlike the other numeric helpers, the float default is 1.0F rather than 0.
     */
    private float getFloatPref(String key, String fileName) {
        return getSharedPreferences(fileName, Context.MODE_PRIVATE).getFloat(key, 1.0F);
    }

    private void putFloatPref(String key, float value, String fileName) {
        getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }

    /**
     * Calls finish on each registered activity in list order. It does not empty the list itself.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    private void putHbVaccineString(String cat, String str) {
        getSharedPreferences("HbVaccine",
                Context.MODE_PRIVATE).edit()
                .putString(cat, str).commit();
    }

    private String getHbVaccineString(String cat) {
        return getSharedPreferences("HbVaccine", Context.MODE_PRIVATE).getString(cat, "");
    }

    public void setRoleId(int roleId) {
        putHbVaccineIntCopy("a_role_id", roleId);
    }

    /**
     * Writes an int to "HbVaccine" the same way as putHbVaccineInt and is used only by setRoleId.
     */
    private void putHbVaccineIntCopy(String cat, int flag) {
        getSharedPreferences("HbVaccine",
                Context.MODE_PRIVATE).edit()
                .putInt(cat, flag).commit();
    }

    /**
     * Returns 0 when no role id is stored, including after clearUserData.
     */
    public int getRoleId() {
        return getHbVaccineInt("a_role_id");
    }

    public void setAnimalName(String animalName) {
        putHbVaccineString("a_animalName", animalName);
    }

    public String getAnimalName() {
        return getHbVaccineString("a_animalName");
    }

    public void setBanNumber(String banNumber) {
        putHbVaccineString("a_bannumber", banNumber);
    }

    public String getBanNumber() {
        return getHbVaccineString("a_bannumber");
    }

    public void setEndDay(String endDay) {
        putHbVaccineString("a_endday", endDay);
    }

    public String getEndDay() {
        return getHbVaccineString("a_endday");
    }

    public void setDanwei(String danwei) {
        putHbVaccineString("a_danwei", danwei);
    }

    public String getDanwei() {
        return getHbVaccineString("a_danwei");
    }

    public void setAddress(String address) {
        putHbVaccineString("a_address", address);
    }

    public String getAddress() {
        return getHbVaccineString("a_address");
    }

    public void setIfContinue(String ifContinue) {
        putHbVaccineString("a_ifcontinue", ifContinue);
    }

    public void setVaccinesCount(String vaccinesCount) {
        putHbVaccineString("vaccinesCount", vaccinesCount);
    }

    public void setBankManName(String bankManName) {
        putHbVaccineString("a_bankmanname", bankManName);
    }

    public String getBankManName() {
        return getHbVaccineString("a_bankmanname");
    }

    public void setBankName(String bankName) {
        putHbVaccineString("a_bankname", bankName);
    }

    public String getBankName() {
        return getHbVaccineString("a_bankname");
    }

    public String getVaccinesCount() {
        return getHbVaccineString("vaccinesCount");
    }

    public void setMsg(String msg) {
        putHbVaccineString("a_msg", msg);
    }

    public String getMsg() {
        return getHbVaccineString("a_msg");
    }

    /**
     * Stored as an int in "HbVaccine", it reads 0 until first set and again after clearUserData.
     */
    public void setTanchuangCount(int tanchuangCount) {
        putHbVaccineInt("tanchuangCount", tanchuangCount);
    }

    public int getTanchuangCount() {
        return getHbVaccineInt("tanchuangCount");
    }

    public void setShiName(String shiName) {
        putHbVaccineString("shiName", shiName);
    }

    public String getShiName() {
        return getHbVaccineString("shiName");
    }

    public void setXianName(String xianName) {
        putHbVaccineString("xianName", xianName);
    }

    public String getXianName() {
        return getHbVaccineString("xianName");
    }

    /**
     * "XGConfig" entries such as this one survive clearUserData.
     */
    public void setRestricted(String isRestricted) {
        putStringPref("Restricted", isRestricted, "XGConfig");
    }

    public String getRestricted() {
        return getStringPref("Restricted", "XGConfig");
    }

    public void setIntervalTime(int intervalTime) {
        putIntPref("IntervalTime", intervalTime, "XGConfig");
    }

    /**
     * The interval defaults to 3 when the key is missing, unlike the other int getters, which
     * default to 0.
     */
    public int getIntervalTime() {
        return getIntPref("IntervalTime", "XGConfig", 3);
    }

    /**
     * Long values default to 0L when unset.
     */
    public void setShowFingerprint(long showFingerprint) {
        putLongPref("ShowFingerprint", showFingerprint, "loginConfig");
    }

    public long getShowFingerprint() {
        return getLongPref("ShowFingerprint", "loginConfig");
    }

    public void setShowFingerprintCount(int showFingerprintCount) {
        putIntPref("ShowFingerprintCount", showFingerprintCount, "loginConfig");
    }

    public int getShowFingerprintCount() {
        return getIntPref("ShowFingerprintCount", "loginConfig");
    }

    public void setCurrentPushServiceTime(long currentPushServiceTime) {
        putLongPref("CurrentPushServiceTime", currentPushServiceTime, "XGConfig");
    }

    public long getCurrentPushServiceTime() {
        return getLongPref("CurrentPushServiceTime", "XGConfig");
    }

    public void setPlaintext(boolean plaintext) {
        putBooleanPref("Plaintext", plaintext, "XGConfig");
    }

    public void setCurrentTheme(int currentTheme) {
        putIntPref("CurrentTheme", currentTheme, "XGConfig");
    }

    public int getCurrentTheme() {
        return getIntPref("CurrentTheme", "XGConfig");
    }

    public void setRejectReason(String rejectReason) {
        putHbVaccineString("rejectReason", rejectReason);
    }

    public String getRejectReason() {
        return getHbVaccineString("rejectReason");
    }

    public void setHelpUrl(String helpUrl) {
        putHbVaccineString("helpUrl", helpUrl);
    }

    public String getHelpUrl() {
        return getHbVaccineString("helpUrl");
    }

    public void setJingFeiTime(String jingFeiTime) {
        putStringPref("JingFeiTime", jingFeiTime, "XGConfig");
    }

    /**
     * Scans the running processes for an entry whose pid equals this process's pid and whose name
     * equals the package name. A process running under any other name therefore gets false.
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Returns on the first match. If no entry matches, including when the list is empty, the
        // result is false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
