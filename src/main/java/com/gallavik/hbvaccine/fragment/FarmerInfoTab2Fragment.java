/*
 * Shows a farmer's immunisation counts for eight diseases, from the FarmersInfos stored in the
 * fragment arguments. onCreate reads the arguments and onCreateView inflates the layout.
 * BaseFragment's onActivityCreated then calls initViews and initData in that order, so the views
 * are found before initData writes to them.
 */
package com.gallavik.hbvaccine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

/**
 * 免疫数量
 *
 */
public class FarmerInfoTab2Fragment extends BaseFragment {

    /**
     * Stores the info in the arguments Bundle, which the fragment keeps when it is recreated.
     */
    public static FarmerInfoTab2Fragment newInstance(FarmersInfos farmerInfo) {
        FarmerInfoTab2Fragment fragment = new FarmerInfoTab2Fragment();
        Bundle args = new Bundle();
        args.putSerializable("info", farmerInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 猪口蹄疫
     */
    private TextView tvPigKtyCount;
    /**
     * 猪瘟
     */
    private TextView tvZwCount;
    /**
     * 猪蓝耳病
     */
    private TextView tvLeCount;
    /**
     * 牛口蹄疫
     */
    private TextView tvNiuKtyCount;
    /**
     * 羊口蹄疫
     */
    private TextView tvYangKtyCount;
    /**
     * 小反刍兽疫
     */
    private TextView tvXfcCount;
    /**
     * 禽流感
     */
    private TextView tvQlgCount;
    /**
     * 新城疫
     */
    private TextView tvXcyCount;

    private FarmersInfos farmerInfo;

    @Override
    protected void initData() {
        super.initData();
        // There is no null check here, so the fragment needs a non-null FarmersInfos in its
        // arguments.
        tvPigKtyCount.setText(farmerInfo.getZhuKtyCount());
        tvZwCount.setText(farmerInfo.getZwCount());
        tvLeCount.setText(farmerInfo.getLeCount());
        tvNiuKtyCount.setText(farmerInfo.getNiuKtyCount());
        tvYangKtyCount.setText(farmerInfo.getYangKtyCount());
        tvXfcCount.setText(farmerInfo.getXfcCount());
        tvQlgCount.setText(farmerInfo.getQlgCount());
        tvXcyCount.setText(farmerInfo.getXcyCount());
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout ids go in order from tv_tab2_1 to tv_tab2_8, matching the field order above.
        tvPigKtyCount = getView().findViewById(R.id.tv_tab2_1);
        tvZwCount = getView().findViewById(R.id.tv_tab2_2);
        tvLeCount = getView().findViewById(R.id.tv_tab2_3);
        tvNiuKtyCount = getView().findViewById(R.id.tv_tab2_4);
        tvYangKtyCount = getView().findViewById(R.id.tv_tab2_5);
        tvXfcCount = getView().findViewById(R.id.tv_tab2_6);
        tvQlgCount = getView().findViewById(R.id.tv_tab2_7);
        tvXcyCount = getView().findViewById(R.id.tv_tab2_8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before the view exists, so it is ready when initData runs.
        farmerInfo = (FarmersInfos) getArguments().getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_farmer_info_tab2, container, false);
    }
}
