/*
 * Shows a list filled by WarehouseMenuAdapter under the title 空瓶回收 and animates its rows in one
 * after another; the back button closes the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.gallavik.hbvaccine.adapter.WarehouseMenuAdapter;
import com.gallavik.jxvaccine.R;

/*
* 空瓶回收
* */
public class EmptyBottleRecycleActivity extends BaseActivity implements View.OnClickListener {
    private ListView bottleList;

    /**
     * Runs a layout animation over the list's rows in normal order; a delay of 0.5 starts each row
     * half the list_item_in duration after the one before.
     */
    @Override
    protected void initData() {
        super.initData();
        WarehouseMenuAdapter adapter = new WarehouseMenuAdapter(this);
        bottleList.setAdapter(adapter);

        //使用LayoutAnimationController实现当前view视图的子控件的动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_item_in);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);//入场的动画依次出来
        lac.setDelay(0.5f);
        bottleList.setLayoutAnimation(lac);//ListView使用
        bottleList.startLayoutAnimation();

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_left){
            finish();
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("空瓶回收");
    }

    /**
     * Sets the layout, then the title, then shows the back button and finds the list that initData
     * fills.
     */
    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_warehouse);
        initTitleViews();
        leftLayout.setVisibility(View.VISIBLE);

        bottleList = findViewById(R.id.lv_warehouse);
    }
}
