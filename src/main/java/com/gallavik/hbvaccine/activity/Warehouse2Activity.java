/*
 * Shows a one-level menu list whose adapter and title depend on the mstype intent extra, with
 * items animating in; the back button in the title bar closes the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.gallavik.hbvaccine.adapter.VaccineReceiveMenuAdapter;
import com.gallavik.hbvaccine.adapter.WarehouseMenuAdapter2;
import com.gallavik.jxvaccine.R;

public class Warehouse2Activity extends BaseActivity implements View.OnClickListener {
    private ListView warehouseListView;
    private int msType;

    @Override
    protected void initData() {
        super.initData();
        // mstype 1 selects the registration menu; any other value, including a missing extra that
        // defaults to 0, selects the management menu.
        msType = getIntent().getIntExtra("mstype", 0);
        if (msType == 1) {
            titleText.setText("疫苗登记");
            WarehouseMenuAdapter2 warehouseMenuAdapter2 = new WarehouseMenuAdapter2(this);
            warehouseListView.setAdapter(warehouseMenuAdapter2);
        } else {
            titleText.setText("疫苗管理");
            VaccineReceiveMenuAdapter vaccineReceiveMenuAdapter = new VaccineReceiveMenuAdapter(this);
            warehouseListView.setAdapter(vaccineReceiveMenuAdapter);
        }
        // Items enter with list_item_in one after another in list order. The 0.5 delay is a
        // fraction of the animation's duration, so each item starts halfway through the previous
        // item's animation.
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
     * Views are looked up after setContentView, and initData later uses titleText and
     * warehouseListView, so it depends on this method having run first.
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
