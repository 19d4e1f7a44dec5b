/*
 * Shows a farmer's livestock counts for seven kinds of animal, from the FarmersInfos stored in the
 * fragment arguments. onCreate reads the arguments, onCreateView inflates the layout, and the
 * initViews hook binds the views and fills them. initViews also registers a receiver for KEY_CL_NU
 * broadcasts, which replaces the stored info and refreshes the text; onDestroy unregisters it.
 */
package com.gallavik.hbvaccine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

/**
 * 养殖户存栏情况
 *
 */
public class FarmerInfoTab1Fragment extends BaseFragment {

    /**
     * The info goes into the arguments Bundle, which the fragment keeps when it is recreated, so
     * onCreate can read it back.
     */
    public static FarmerInfoTab1Fragment newInstance(FarmersInfos farmerInfo) {
        FarmerInfoTab1Fragment fragment = new FarmerInfoTab1Fragment();
        Bundle args = new Bundle();
        args.putSerializable("info", farmerInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 猪存栏
     */
    private TextView tvPig;
    /**
     * 牛
     */
    private TextView tvCattle;
    /**
     * 羊
     */
    private TextView tvSheep;
    /**
     * 鸡
     */
    private TextView tvChicken;
    /**
     * 鸭
     */
    private TextView tvDuck;
    /**
     * 鹅
     */
    private TextView tvGoose;
    /**
     * 其他禽
     */
    private TextView tvOtherPoultry;

    private FarmersInfos farmerInfo;

    @Override
    protected void initViews() {
        super.initViews();
        tvPig = getView().findViewById(R.id.et_zhu);
        tvCattle = getView().findViewById(R.id.et_niu);
        tvSheep = getView().findViewById(R.id.et_yang);
        tvChicken = getView().findViewById(R.id.et_ji);
        tvDuck = getView().findViewById(R.id.et_ya);
        tvGoose = getView().findViewById(R.id.et_e);
        tvOtherPoultry = getView().findViewById(R.id.et_qitaqin);

        // A null info leaves the layout's default text in place.
        if (farmerInfo != null) {
            tvPig.setText(farmerInfo.getClzhu());
            tvCattle.setText(farmerInfo.getClniu());
            tvSheep.setText(farmerInfo.getClyang());
            tvChicken.setText(farmerInfo.getClji());
            tvDuck.setText(farmerInfo.getClya());
            tvGoose.setText(farmerInfo.getCle());
            tvOtherPoultry.setText(farmerInfo.getClqt());
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiUrls.KEY_CL_NU);
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from inside this app are delivered. The
        // receiver is bound to the activity, so it must be unregistered with that same activity.
        getActivity().registerReceiver(infoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Handles only the KEY_CL_NU action and reads a FarmersInfos from the "action_info" extra. A
     * null extra is ignored.
     */
    private BroadcastReceiver infoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ApiUrls.KEY_CL_NU.equals(action)) {
                FarmersInfos farmerInfo = (FarmersInfos) intent.getSerializableExtra("action_info");
                if (farmerInfo != null) {
                    // The field is updated as well as the text, so a later initViews shows the
                    // newest info.
                    FarmerInfoTab1Fragment.this.farmerInfo = farmerInfo;
                    tvPig.setText(farmerInfo.getClzhu());
                    tvCattle.setText(farmerInfo.getClniu());
                    tvSheep.setText(farmerInfo.getClyang());
                    tvChicken.setText(farmerInfo.getClji());
                    tvDuck.setText(farmerInfo.getClya());
                    tvGoose.setText(farmerInfo.getCle());
                    tvOtherPoultry.setText(farmerInfo.getClqt());
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes newInstance was used, because getArguments() is dereferenced without a check.
        farmerInfo = (FarmersInfos) getArguments().getSerializable("info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_farmer_info_tab1, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance registered in initViews.
        if (infoReceiver != null)
            getActivity().unregisterReceiver(infoReceiver);
    }
}
