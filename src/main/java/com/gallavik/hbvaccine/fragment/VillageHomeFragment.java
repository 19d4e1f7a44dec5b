/*
 * Village-level home screen. It shows a banner that cycles through three bundled drawables, plus
 * six image tiles that each open a working screen. Tile taps pass through one onClick, which picks
 * a target activity class and starts it, or shows an "in development" message when no target has
 * been chosen. The banner's cycling follows the fragment's lifecycle: it is paused on pause and
 * destroy and resumed on resume.
 */
package com.gallavik.hbvaccine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.FYYLevelStatisticsAnalyze2Activity;
import com.gallavik.hbvaccine.activity.HListViewActivity;
import com.gallavik.hbvaccine.activity.VaccineManageActivity;
import com.gallavik.hbvaccine.activity.VillageAboveEarTagManageActivity;
import com.gallavik.hbvaccine.activity.VillageAndBelowToDoActivity;
import com.gallavik.hbvaccine.activity.VillageEmptyBottomRecycleActivity;
import com.gallavik.hbvaccine.widget.ImageCycleView;
import com.gallavik.jxvaccine.R;

import java.util.HashMap;
import java.util.Map;

public class VillageHomeFragment extends BaseFragment implements View.OnClickListener {

    private Map<String, String> requestParams;
    private ImageCycleView bannerView;

    private ImageView tzggImage;
    private ImageView dbsxImage;
    private ImageView myInfoImage;
    private ImageView stockImage;
    private ImageView healthImage;
    private ImageView statImage;
    private LinearLayout noticeLayout;
    private TextView noticeText;
    /**
     * Activity class chosen by the most recent tile click; onClick reads it after the switch to
     * decide whether to start anything.
     */
    private Class targetActivity;
    /**
     * Banner frames, shown in this order by the cycle view.
     */
    private int[] bannerImages4 = new int[]{
            R.drawable.banner_01,
            R.drawable.banner_02,
            R.drawable.banner_03
    };

    /**
     * Binds each banner frame by setting its drawable resource id on the supplied ImageView; taps
     * on the banner are ignored.
     */
    ImageCycleView.ImageCycleListener bannerLoader = new ImageCycleView.ImageCycleListener() {
        @Override
        public void onItemClick(int position, int imageResId, View imageView) {

        }

        @Override
        public void onItemBind(int imageResId, ImageView imageView) {
            imageView.setImageResource(imageResId);
        }
    };

    @Override
    protected void initData() {
        super.initData();
        requestParams = new HashMap<>();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        tzggImage.setOnClickListener(this);
        dbsxImage.setOnClickListener(this);
        myInfoImage.setOnClickListener(this);
        stockImage.setOnClickListener(this);
        healthImage.setOnClickListener(this);
        statImage.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleText.setText(appName);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViews();
        bannerView = getView().findViewById(R.id.viewPagerShouYe);
        bannerView.setImages(bannerImages4, bannerLoader);
        tzggImage = getView().findViewById(R.id.image_tzgg);
        dbsxImage = getView().findViewById(R.id.image_dbsx);
        myInfoImage = getView().findViewById(R.id.image_myxx);
        stockImage = getView().findViewById(R.id.image_ckxx);
        healthImage = getView().findViewById(R.id.image_kphs);
        statImage = getView().findViewById(R.id.image_tjfx);
        noticeLayout = getView().findViewById(R.id.ll_notice);
        noticeText = getView().findViewById(R.id.tv_notice);

    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click; only the statistics tile that opens HListViewActivity
        // adds an extra, stype = 1.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.image_ckxx:
                  targetActivity = VaccineManageActivity.class;
                break;
            case R.id.image_dbsx:
                  targetActivity = VillageAboveEarTagManageActivity.class;
                break;
            case R.id.image_kphs:

                targetActivity = VillageEmptyBottomRecycleActivity.class;

                break;
            case R.id.image_myxx:
                targetActivity = HListViewActivity.class;
                intent.putExtra("stype", 1);
                break;
            case R.id.image_tjfx:
                  targetActivity = FYYLevelStatisticsAnalyze2Activity.class;
                break;
            case R.id.image_tzgg:
                  targetActivity = VillageAndBelowToDoActivity.class;
                break;
        }
        // Starts the chosen screen, or shows the "in development" message when no target class is
        // set.
        if (targetActivity != null) {
            intent.setClass(getActivity(), targetActivity);
            startActivity(intent);
        } else {
            showErrorMessage("正在研发中。。。");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates against the container without attaching, so the layout's root parameters apply.
        return inflater.inflate(R.layout.fragment_village, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops banner cycling when the fragment is destroyed, as onPause also does.
        bannerView.pauseCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerView.pauseCycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts banner cycling whenever the fragment comes back to the foreground.
        bannerView.resumeCycle();
    }

    @Override
    protected void onDataSuccess(String data) {
        // Adds nothing to the base handling of a reply.
        super.onDataSuccess(data);
    }


}
