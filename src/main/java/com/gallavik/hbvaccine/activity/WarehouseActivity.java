/*
 * Shows the vaccine stock menu as a list whose items animate in one by one under a fixed title,
 * and closes when the back button in the title bar is tapped.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.gallavik.hbvaccine.adapter.VaccineStockMenuAdapter;
import com.gallavik.jxvaccine.R;

public class WarehouseActivity extends BaseActivity implements View.OnClickListener {
    private ListView warehouseListView;

    @Override
    protected void initData() {
        super.initData();
        VaccineStockMenuAdapter warehouseMenuAdapter = new VaccineStockMenuAdapter(this);
        warehouseListView.setAdapter(warehouseMenuAdapter);
        // Each item starts halfway through the previous item's list_item_in animation, because the
        // 0.5 delay is a fraction of the animation duration.
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.list_item_in);
        LayoutAnimationController controller = new LayoutAnimationController(
                anim);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);// 设置列表项出现动画（这里是逐一出现）
        controller.setDelay(0.5f);// 设置动画时间间隔
        warehouseListView.setLayoutAnimation(controller);// 为ListView设置LayoutAnimationController属性
        warehouseListView.startLayoutAnimation();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Only the title text is changed from the base title setup.
     */
    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("仓库信息");
    }

    /**
     * setContentView comes before initTitleViews and the list lookup, and initData uses
     * warehouseListView, so this has to run before initData.
     */
    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_warehouse);
        initTitleViews();
        leftLayout.setVisibility(View.VISIBLE);
        warehouseListView = (ListView) findViewById(R.id.lv_warehouse);
    }

}
