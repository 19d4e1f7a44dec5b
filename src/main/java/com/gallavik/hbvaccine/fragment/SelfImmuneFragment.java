/*
 * Home-screen fragment that shows a rotating banner, switches between an online and an offline
 * mode, shows an unread-notice badge and opens task screens. initViews looks up the views and
 * builds the badge, so it must run before initData and initListeners, which use those views.
 * initData reads the unread count and registers a receiver that keeps the badge in step with later
 * broadcasts. The mode is kept in the application-wide isNet flag, where 1 selects the offline
 * tab; the notice entry only opens while that flag is not 1.
 */
package com.gallavik.hbvaccine.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.hbvaccine.activity.BreedingStockActivity;
import com.gallavik.hbvaccine.activity.ChennuoShuActivity;
import com.gallavik.hbvaccine.activity.EarTagManageActivity2;
import com.gallavik.hbvaccine.activity.ElectronicFileBiaoActivity;
import com.gallavik.hbvaccine.activity.FarmerTongJiActivity;
import com.gallavik.hbvaccine.activity.InvoiceUploadActivity;
import com.gallavik.hbvaccine.activity.NoticeInfosActivity;
import com.gallavik.hbvaccine.activity.ZiGeshenqingbiaoActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.common.CommonState;
import com.gallavik.hbvaccine.widget.BadgeView;
import com.gallavik.hbvaccine.widget.ImageCycleView;
import com.gallavik.hbvaccine.widget.ImageCycleView.ImageCycleListener;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelfImmuneFragment extends BaseFragment implements View.OnClickListener {

    private ImageCycleView bannerView;

    private LinearLayout badgeLayout;
    private LinearLayout announceLayout;
    private LinearLayout registerLayout;
    private LinearLayout certificateLayout;
    private LinearLayout noticeLayout;
    private LinearLayout earTagLayout;

    private TextView onlineTab;
    private TextView offlineTab;

    private TextView noticeText;

    /**
     * Last unread count read from unreadCounter; when it is 0 the badge stays hidden.
     */
    private int badgeCount = 0;
    private BadgeView badgeView;
    private CommonState unreadCounter;
    private MsgReceiver msgReceiver;

    /**
     * Drawable IDs handed to the banner at setup; each is drawn through
     * bannerListener2.onItemBind.
     */
    private int[] bannerImages3 = { R.drawable.banner_01,
            R.drawable.banner_02, R.drawable.banner_03};

    private Map<String, String> valueMap;

    /**
     * Only acts when the app is currently offline (isNet == 1), so tapping the active tab does not
     * recolour anything again.
     */
    private void onOnlineTabClick(View view) {
        if (SampleApplication.getInstance().getIsNet() == 1) {
            SampleApplication.getInstance().setIsNet(0);
            showOnlineTab();
        }
    }

    /**
     * Mirror of onOnlineTabClick: any isNet value other than 1 counts as online, so this switches
     * to 1 and greys the notice entry.
     */
    private void onOfflineTabClick(View view) {
        if (SampleApplication.getInstance().getIsNet() != 1) {
            SampleApplication.getInstance().setIsNet(1);
            showOfflineTab();
        }
    }

    /**
     * Highlights the online tab and gives the notice entry its own colour, showing that it can be
     * opened.
     */
    private void showOnlineTab() {
        onlineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_green));
        offlineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tv_gray));

        announceLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_tzgg));
    }

    /**
     * Greys the notice entry to match onClick, which ignores taps on it while isNet is 1.
     */
    private void showOfflineTab() {
        onlineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tv_gray));
        offlineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_green));

        announceLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.tv_gray));
    }

    @Override
    protected void initData() {
        super.initData();
        // Created empty here so it is never null when used, though nothing in this class reads it.
        valueMap = new HashMap<String, String>();

        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
        // Registered against the hosting activity; onDestroy unregisters it with the same activity
        // so the receiver is not left behind.
        getActivity().registerReceiver(msgReceiver, intentFilter);

        // badgeView is built in initViews, so that method must have run before this point.
        // Example: a stored count of 3 shows the badge with text "3".
        unreadCounter = CommonState.getInstance(getActivity());
        badgeCount = unreadCounter.getUnreadCount();
        if (badgeCount != 0) {
            badgeView.setText(badgeCount + "");
            badgeView.setBadgePosition(2);
            badgeView.show();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        announceLayout.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        certificateLayout.setOnClickListener(this);
        // leftLayout belongs to the base fragment; taps on it reach onClick but match none of its
        // cases, so they do nothing.
        leftLayout.setOnClickListener(this);
        earTagLayout.setOnClickListener(this);

        // The two tabs use their own handlers instead of onClick, so the switch there needs no
        // cases for them.
        onlineTab.setOnClickListener((view) -> onOnlineTabClick(view));
        offlineTab.setOnClickListener((view) -> onOfflineTabClick(view));
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Runs both when the base class calls it and again from initViews, setting the same title
        // each time.
        titleText.setText(appName);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViews();

        // getView() is only non-null after onCreateView has returned, so these lookups need the
        // layout to be inflated already.
        bannerView = (ImageCycleView) getView().findViewById(R.id.viewPagerShouYe);

        bannerView.setImages(bannerImages3, bannerListener2);
        announceLayout = (LinearLayout) getView().findViewById(R.id.ll_tzgg);
        registerLayout = (LinearLayout) getView().findViewById(R.id.ll_mydj);
        certificateLayout = (LinearLayout) getView().findViewById(R.id.ll_mydj1);
        badgeLayout = (LinearLayout) getView().findViewById(R.id.ll_badge);
        earTagLayout = (LinearLayout) getView().findViewById(R.id.ll_eartag);
        noticeLayout = (LinearLayout) getView().findViewById(R.id.ll_notice);

        noticeText = (TextView) getView().findViewById(R.id.tv_notice);

        onlineTab = (TextView) getView().findViewById(R.id.tv_net_ok);
        offlineTab = (TextView) getView().findViewById(R.id.tv_net_no);

        // The badge is attached to badgeLayout; initData and MsgReceiver only set its text and
        // show or hide it.
        badgeView = new BadgeView(getContext(), badgeLayout);

        // Of the four entries only the certificate entry stays visible; the others still get
        // listeners but cannot be tapped while hidden.
        registerLayout.setVisibility(View.GONE);
        certificateLayout.setVisibility(View.VISIBLE);
        announceLayout.setVisibility(View.GONE);

        earTagLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_self_immune, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除
        bannerView.pauseCycle();
        getActivity().unregisterReceiver(msgReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 执行清除
        bannerView.pauseCycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerView.resumeCycle();
    }

    /**
     * 提供图片数据2
     */
    ImageCycleListener bannerListener2 = new ImageCycleListener() {

        @Override
        public void onItemBind(int imageURL, ImageView imageView) {
            imageView.setImageResource(imageURL);
        }

        @Override
        public void onItemClick(int position, int type, View imageView) {
        }
    };

    String selectedItem="";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 扫描二维码/条码回传
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 marks a scan result; the scanned text comes back in the "result" extra
        // and is shown as is in a simple dialog.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            String result = data.getStringExtra("result");
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(result).create();
            dialog.show();

            result = "扫码结果-》" + result;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.ll_mydj1:
                ArrayList<String> items = new ArrayList<>();
                // Role 53 gets the archive and stock-count screens; every other role gets the
                // qualification form and the pledge.
                if(SampleApplication.getInstance().getRoleId()==53){
                    items.add("电子防疫档案");
                    items.add("养殖场存栏量信息");
                }else{
                    items.add("资格审核表");
                    items.add("承诺书");
                }

                // the dialog starts with the first item checked
                selectedItem = items.get(0);
                // Example: with role 53, tapping the second row sets which = 1, so selectedItem
                // becomes the stock-count item and confirming opens BreedingStockActivity.
                // Confirming without tapping any row keeps the first item set above.
                AlertDialog dialog2 = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setSingleChoiceItems(items.toArray(new String[0]), 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedItem = items.get(which);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // The same Intent object created at the top of onClick is reused here;
                            // setClass only swaps its target before it is started.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                if(selectedItem.equals("资格审核表")){
                                    startActivity(intent.setClass(getActivity(), ZiGeshenqingbiaoActivity.class));
                                } else if(selectedItem.equals("承诺书")){
                                    startActivity(intent.setClass(getActivity(), ChennuoShuActivity.class));
                                } else if(selectedItem.equals("电子防疫档案")){
                                    startActivity(intent.setClass(getActivity(), ElectronicFileBiaoActivity.class));
                                } else if(selectedItem.equals("养殖场存栏量信息")){
                                    startActivity(intent.setClass(getActivity(), BreedingStockActivity.class));
                                } else if(selectedItem.equals("疫苗采购票证")){
                                    startActivity(intent.setClass(getActivity(), InvoiceUploadActivity.class));
                                } else if(selectedItem.equals("第三方检测报告")){
                                    showToast("第三方检测报告");
                                }
                            }
                        })
                        .setCancelable(false)
                        .create();
                dialog2.setCanceledOnTouchOutside(false);
                dialog2.show();

                break;
            case R.id.ll_mydj:
                intent.setClass(getActivity(), FarmerTongJiActivity.class);
                // The mstype extra of 1 is the only extra FarmerTongJiActivity receives from here.
                intent.putExtra("mstype", 1);
                startActivity(intent);
                break;
            case R.id.ll_eartag:

                startActivity(new Intent(getActivity(), EarTagManageActivity2.class));

                break;
            case R.id.ll_tzgg:

                if (SampleApplication.getInstance().getIsNet() != 1) {
                    // The stored count is cleared before the badge is hidden, so a later broadcast
                    // reads 0 and keeps it hidden until new notices arrive.
                    CommonState.getInstance(getActivity()).clearUnreadCount();
                    badgeView.hide();

                    intent.setClass(getActivity(), NoticeInfosActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Inner class so it can reach the fragment's badge fields. It re-reads the stored count on
     * every broadcast and does not use the intent's contents.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            badgeCount = unreadCounter.getUnreadCount();
            if (badgeCount != 0) {
                badgeView.setText(badgeCount + " ");
                badgeView.setBadgePosition(2);
                badgeView.show();
            } else {
                badgeView.hide();
            }
        }
    }
}
