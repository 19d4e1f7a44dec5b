/*
 * Hosts the bottom-tab main screen, whose tab fragments are chosen from the logged-in user's level
 * and role in SampleApplication. initFields builds the tabs and may offer to turn on fingerprint
 * login, depending on device support and the stored prompt history. initData then asks the update
 * server for a newer version through UpdateCheckCallback. Tab clicks and the back key share
 * currentTabIndex: each restyles the four icons and labels and calls selectTab, which shows one
 * fragment from the list and hides the rest. The fingerprint prompt time, prompt count and enabled
 * flag are read from and written back to SampleApplication.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gallavik.fingerprintlibrary.fingerprint.CommonDialog;
import com.gallavik.fingerprintlibrary.fingerprint.FingerprintDialog;
import com.gallavik.fingerprintlibrary.fingerprint.FingerprintHelper;
import com.gallavik.fingerprintlibrary.fingerprint.FingerprintUtils;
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
import com.gallavik.hbvaccine.update.AppVersionUtil;
import com.gallavik.jxvaccine.R;
import com.gallavik.swipebacklayout.SwipeBackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index into fragments of the visible tab: 0 is the ll1 tab, 1 the ll5 tab, 2 the ll3 tab and
     * 3 the ll4 tab.
     */
    private int currentTabIndex = 0;//当前页数

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private LinearLayout tabLayout1, tabLayout2, tabLayout3, tabLayout4;
    private ImageView tabIcon1, tabIcon2, tabIcon3, tabIcon4;
    private TextView tabLabel1, tabLabel2, tabLabel3, tabLabel4;
    /**
     * optionalFragment and statsFragment are created only for user level "5"; for every other
     * level they stay null and fragments holds at most two entries.
     */
    private Fragment tabFragment1, tabFragment2, optionalFragment, statsFragment;//统计

    private FingerprintHelper fingerprintManager;
    private FingerprintDialog fingerprintDialog;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * on tab 0 always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    protected void initFields() {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);//该页面不滑动finish
        super.initFields();
        setContentView(R.layout.activity_main);
        initTabs();
        setupFingerprintLogin();

        // The package name and user id are only logged here.
        String pkName=AppVersionUtil.getPackageInfo(this).packageName;
        com.orhanobut.logger.Logger.d(pkName);
        com.orhanobut.logger.Logger.d("获取包名："+pkName);
        com.orhanobut.logger.Logger.d("用户id："+SampleApplication.getInstance().getUserId());
    }

    @Override
    protected void initData() {
        super.initData();
        checkAppUpdate();//  检查版本更新、
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls return it instead of the intent that
        // first started this activity.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press is handled; holding the key gives repeats
        // with getRepeatCount() above 0, and those fall through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // From any other tab, back returns to tab 0 and restyles the bar the same way a click
            // on ll1 does, instead of leaving.
            if (currentTabIndex != 0) {
                selectTab(0);
                currentTabIndex = 0;
                tabIcon1.setImageResource(R.drawable.main_1_yes);
                tabIcon2.setImageResource(R.drawable.main_3_no);
                tabIcon3.setImageResource(R.drawable.main_4_no);
                tabIcon4.setImageResource(R.drawable.main_2_no);
                tabLabel1.setTextColor(ContextCompat.getColor(this, R.color.tv_blue));
                tabLabel2.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                tabLabel3.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                tabLabel4.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
            } else {
                // Double-press exit: a press at time t shows the toast and stores t. Another press
                // within 2000 ms finishes the activity, while one at t+2500 shows the toast again
                // and restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    showToast("再按一次退出程序");
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            // Returning true consumes the event, so default back handling does not also run.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each case sets currentTabIndex, marks its own icon and label as selected and resets
            // the other three, then calls selectTab. View ids, fields and drawables use different
            // numbering: ll5 drives tabIcon4 with main_2, and ll3 drives tabIcon2 with main_3.
            case R.id.ll1: {
                currentTabIndex = 0;
                tabIcon1.setImageResource(R.drawable.main_1_yes);
                tabIcon2.setImageResource(R.drawable.main_3_no);
                tabIcon3.setImageResource(R.drawable.main_4_no);
                tabIcon4.setImageResource(R.drawable.main_2_no);
                tabLabel1.setTextColor(ContextCompat.getColor(this, R.color.tv_blue));
                tabLabel2.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                tabLabel3.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                tabLabel4.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                selectTab(currentTabIndex);
            }
            break;
            // ll5 maps to index 1, the second list entry (tabFragment2), even though its views are
            // the tabLayout4 group.
            case R.id.ll5: {
                currentTabIndex = 1;
                tabIcon1.setImageResource(R.drawable.main_1_no);
                tabIcon2.setImageResource(R.drawable.main_3_no);
                tabIcon3.setImageResource(R.drawable.main_4_no);
                tabIcon4.setImageResource(R.drawable.main_2_yes);
                tabLabel1.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                tabLabel2.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                tabLabel3.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                tabLabel4.setTextColor(ContextCompat.getColor(this, R.color.tv_blue));
                selectTab(currentTabIndex);
            }
            break;
            // Index 2 is optionalFragment, which exists only for level "5", the only level that
            // makes this tab's layout visible here.
            case R.id.ll3: {
                currentTabIndex = 2;
                tabIcon2.setImageResource(R.drawable.main_3_yes);
                tabIcon1.setImageResource(R.drawable.main_1_no);
                tabIcon3.setImageResource(R.drawable.main_4_no);
                tabIcon4.setImageResource(R.drawable.main_2_no);
                tabLabel2.setTextColor(ContextCompat.getColor(this, R.color.tv_blue));
                tabLabel1.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                tabLabel3.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                tabLabel4.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                selectTab(currentTabIndex);
            }
            break;
            case R.id.ll4: {
                currentTabIndex = 3;
                tabIcon3.setImageResource(R.drawable.main_4_yes);
                tabIcon1.setImageResource(R.drawable.main_1_no);
                tabIcon2.setImageResource(R.drawable.main_3_no);
                tabIcon4.setImageResource(R.drawable.main_2_no);
                tabLabel3.setTextColor(ContextCompat.getColor(this, R.color.tv_blue));
                tabLabel1.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                tabLabel2.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                tabLabel4.setTextColor(ContextCompat.getColor(this, R.color.bg_gray1));
                selectTab(currentTabIndex);
            }
            break;
            default:
                break;
        }
    }


    /**
     * 初始化标签页
     */
    private void initTabs() {
        // Fragments the manager already holds, such as ones restored after the activity is
        // recreated, are removed so the fresh instances created below are not stacked over them in
        // v_group.
        fragmentManager = getSupportFragmentManager();
        List<Fragment> existingFragments = fragmentManager.getFragments();
        for (int i = 0; i < existingFragments.size(); i++) {
            fragmentManager.beginTransaction().remove(existingFragments.get(i)).commitAllowingStateLoss();
        }
        tabLayout1 = (LinearLayout) findViewById(R.id.ll1);
        tabLayout2 = (LinearLayout) findViewById(R.id.ll3);
        tabLayout3 = (LinearLayout) findViewById(R.id.ll4);
        tabLayout4 = (LinearLayout) findViewById(R.id.ll5);

        tabIcon1 = (ImageView) findViewById(R.id.iv1);
        tabIcon2 = (ImageView) findViewById(R.id.iv3);
        tabIcon3 = (ImageView) findViewById(R.id.iv4);
        tabIcon4 = (ImageView) findViewById(R.id.iv5);

        tabLabel1 = (TextView) findViewById(R.id.tv1);
        tabLabel2 = (TextView) findViewById(R.id.tv3);
        tabLabel3 = (TextView) findViewById(R.id.tv4);
        tabLabel4 = (TextView) findViewById(R.id.tv5);


        // Level "0", or any level not matched below, adds nothing to fragments, so selectTab later
        // commits an empty transaction and v_group stays blank.
        fragments = new ArrayList<>();
        // 按用户级别选择首页和个人中心
        String s = SampleApplication.getInstance().getUserDegree();

        // Level "5" gets all four tabs. Its statistics tab is a WebViewFragment whose page
        // address, title and zoom flag are passed as arguments.
        if (!s.isEmpty() && s.equals("5")) {
            tabLayout2.setVisibility(View.VISIBLE);//地图
            tabLayout3.setVisibility(View.VISIBLE);//统计
            tabFragment1 = new HomeFragment2();
            tabFragment2 = new AboveSelfCenterFragment();
            optionalFragment = new GisFragment();
            statsFragment = new WebViewFragment();//统计
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://stats.example/jxvaccine/vac/vacsubsidy/forcibleImmunizationReport_listNumberEcharts.action");
            bundle.putString("title", "统计");
            bundle.putBoolean("isSupperZoom", false);
            statsFragment.setArguments(bundle);
            attachFragments();

        } else if (!s.isEmpty() && s.equals("4")) {
            tabFragment1 = new VaccineHomeFragment();
            tabFragment2 = new AboveSelfCenterFragment();
            attachFragments();
        } else if (!s.isEmpty() && s.equals("3")) {
            tabFragment1 = new HomeFragment();
            tabFragment2 = new AboveSelfCenterFragment();
            attachFragments();
        } else if (!s.isEmpty() && s.equals("2")) {
            tabFragment1 = new VillageHomeFragment();
            tabFragment2 = new SimpleSelfCenterFragment();
            attachFragments();
        } else if (!s.isEmpty() && s.equals("1")) { //防疫员
            tabFragment1 = new FangyiyuanFragment();
            tabFragment2 = new SelfCenterFragment2();
            attachFragments();
        } else if (!s.isEmpty() && s.equals("6")) {
            // For level "6", role id 53 selects a different first-tab fragment than other roles.
            if (SampleApplication.getInstance().getRoleId() == 53) {
                tabFragment1 = new SelfImmuneFragment2();
            } else {
                tabFragment1 = new SelfImmuneFragment1();
            }
            tabFragment2 = new SelfCenterFragment();
            attachFragments();
        } else if (!s.isEmpty() && s.equals("0")) {
            // 级别为0时不设置页面
        } else if (!s.isEmpty() && s.equals("-1")) {
            // For level "-1", the first-tab fragment is created only when the role id is 55.
            if (SampleApplication.getInstance().getRoleId() == 55) {
                tabFragment1 = new SelfImmuneFragment3();
            }
            tabFragment2 = new SelfCenterFragmentV2();
            attachFragments();
        }
    }

    /**
     * 关联fragment和主页面
     */
    private void attachFragments() {
        // Order in this list sets the tab indexes used by selectTab: first tab, then the personal
        // page, then the two optional fragments when they exist.
        fragments.add(tabFragment1);
        fragments.add(tabFragment2);
        if (optionalFragment != null) {
            fragments.add(optionalFragment);
        }
        if (statsFragment != null) {
            fragments.add(statsFragment);
        }
        // Only the first tab is added up front; selectTab adds each other fragment the first time
        // its tab is chosen.
        if (!tabFragment1.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.v_group, tabFragment1).commit();
        }
    }

    /**
     * 指纹功能
     */
    private void setupFingerprintLogin() {
        // The chain initializes the helper singleton, registers the callback and stores the helper
        // in fingerprintManager; checkSupport then returns a state code, and only state 1 lets the
        // prompt below be considered.
        int authState = (fingerprintManager = FingerprintHelper.getInstance().init(getApplicationContext()).setCallback(new FingerprintHelper.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                String val = "MainActivity->onAuthenticationError->errorCode:" + errorCode + "," + "errString:" + errString;
                if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                    fingerprintDialog.dismiss();
                }
                // Every error code except 5 is shown in a dialog whose button cancels
                // authentication; code 5 only dismisses the fingerprint dialog.
                if (errorCode != 5) {
                    new CommonDialog(activity).setMessage("errorCode:" + errorCode + "," + errString).setSingleButton(true).setOnSingleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fingerprintManager.cancelAuthenticate();
                        }
                    }).show();
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                String val = "MainActivity->onAuthenticationHelp->helpCode:" + helpCode + "," + "helpString:" + helpString;
                if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                    // While the fingerprint dialog is showing, help text from the sensor replaces
                    // its tip.
                    fingerprintDialog.setTip(helpString.toString());
                }
            }

            @Override
            public void onAuthenticationSucceeded(String s) {
                String val = "->onAuthenticationSucceeded->value:" + s;
                // On success the enabled flag is saved, and the stored fingerprint info is the
                // device id, nickname and password joined by '#', e.g. "dev#name#pass".
                SampleApplication.getInstance().setOpenFingerprintLogin(true);
                if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                    fingerprintDialog.dismiss();
                }
                showToast("指纹登录已开启");
                SampleApplication.getInstance().setFingerprintInfo(FingerprintUtils.getDeviceId(getApplicationContext()) + "#" + SampleApplication.getInstance().getNickname() + "#" + SampleApplication.getInstance().getPassword());
            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching finger only changes the tip; the dialog stays open for another
                // try.
                fingerprintDialog.setTip("指纹不匹配");
            }
        })).checkSupport(this);
        // The stored prompt count is wrapped in an AtomicInteger so the final reference can be
        // passed into the delayed Runnable and incremented there.
        final AtomicInteger integer = new AtomicInteger(SampleApplication.getInstance().getShowFingerprintCount());
        boolean condition2 = (authState == 1 && !SampleApplication.getInstance().getOpenFingerprintLogin());
        // The prompt is offered only when all four hold: support state is 1, fingerprint login is
        // off, the last prompt was more than 86400000 ms (24 hours) away in either direction
        // because of Math.abs, and fewer than 3 prompts have been shown. For example, a count of 2
        // passes once more and a count of 3 never does.
        if (condition2//指纹登陆 相关条件
                && Math.abs(SampleApplication.getInstance().getShowFingerprint() - System.currentTimeMillis()) > 86400000L//两次提示间隔
                && integer.get() < 3//次数限定
                ) {
            // The prompt is posted to run 800 ms later instead of being shown inside initFields.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {//延迟显示
                    showFingerprintPrompt(integer);
                }
            }, 800);
        }
    }

    private void showFingerprintPrompt(final AtomicInteger integer) {
        final CommonDialog confirmDialog = new CommonDialog(this).setSingleButton(false).setMessage("您的设备支持指纹登录,是否现在开启?").setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onConfirm(View v) {
                // The helper is prepared, and its purpose is set to Cipher.ENCRYPT_MODE before
                // authenticate(). The FingerprintDialog is created once and reused on later
                // confirmations.
                fingerprintManager.prepare();
                if (fingerprintDialog == null) {
                    fingerprintDialog = new FingerprintDialog(activity);
                }
                fingerprintDialog.setTip("请验证指纹");
                fingerprintDialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fingerprintManager.cancelAuthenticate();
                    }
                });
                fingerprintDialog.show();
                fingerprintManager.setPurpose(Cipher.ENCRYPT_MODE);
                fingerprintManager.authenticate();
            }

            @Override
            public void onCancel(View v) {
                showToast("您可在\"我的\"->\"设置\"里开通");
            }
        });
        // The dialog is shown only on a live activity, but the timestamp and count below are
        // updated even when it is skipped.
        if (!isFinishing() && !isDestroyed()) {
            confirmDialog.show();
        }
        SampleApplication.getInstance().setShowFingerprint(System.currentTimeMillis());
        // Saves the incremented count, e.g. 0 becomes 1, so after three prompts the check in
        // setupFingerprintLogin stops offering it.
        SampleApplication.getInstance().setShowFingerprintCount(integer.incrementAndGet());
        // A five-second countdown with one-second ticks: the cancel label shows
        // millisUntilFinished / 1000 + 1, so about 4999 ms left reads 5 and the label counts down
        // to 1.
        countDownTimer = new CountDownTimer(5000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.setCancelText("取消(" + (millisUntilFinished / 1000L + 1L) + ")");
                }
            }

            @Override
            public void onFinish() {
                // When time runs out while the dialog is still open, it is dismissed with the same
                // hint that pressing cancel gives.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                    showToast("您可在\"我的\"->\"设置\"里开通");
                }
            }
        }.start();

    }

    /**
     * 检查更新
     */
    private void checkAppUpdate() {
        // The inherited pageState is set to 3 before this request.
        pageState = 3;
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("id", "YOUR_UPDATE_APP_ID");
        // UpdateCheckCallback receives the response and decides whether to show the update dialog.
        requestWithCallback("http://update-server.example/appUpdate/admin/appupdate/appupdate_hqobj.action", requestParams, false, new UpdateCheckCallback(this));
    }

    /**
     * Removes the entry at index, inserts a new SelfImmuneFragment2 at position 0, then replaces
     * v_group's content with the entry now at index. For index 0, that is the new fragment.
     */
    public void replaceFragment(int index) {
        //先删除
        fragments.remove(index);
        //后插入
        fragments.add(0, new SelfImmuneFragment2());
        //后替换
        fragmentManager.beginTransaction().replace(R.id.v_group, fragments.get(index)).commitAllowingStateLoss();
    }

    /**
     * 指定页面
     *
     * @param tab
     */
    private void selectTab(int tab) {
        // All show and hide changes go into one transaction and one commit; hidden fragments stay
        // added and keep their state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (tab == i) {
                // A fragment is added to v_group the first time its tab is selected.
                if (!fragments.get(i).isAdded()) {
                    transaction.add(R.id.v_group, fragments.get(i));
                }
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }
}
