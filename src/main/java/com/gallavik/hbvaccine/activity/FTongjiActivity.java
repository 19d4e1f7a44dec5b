/*
 * Fetches one set of livestock counts from the "c.xqmyCount.list" API and shows them as totals and
 * per-vaccine immunized figures. initFields binds the text views, and initData calls
 * loadStatistics. onDataLoaded copies each JSON field into a member, then showStatistics writes
 * them all to the screen. The string members start at "0" and the ear tag counts at 0, until the
 * reply overwrites them.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.widget.TextView;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.jxvaccine.R;

import org.json.JSONObject;

/**
 * 数据统计
 */
public class FTongjiActivity extends BaseActivity {
    private TextView zhuTotalText; // 养殖总量-猪
    private TextView niuTotalText; // 养殖总量-牛
    private TextView yangTotalText; // 养殖总量-羊
    private TextView jiTotalText; // 养殖总量-鸡
    private TextView yaTotalText; // 养殖总量-鸭
    private TextView erTotalText; // 养殖总量
    private TextView otherTotalText; // 养殖总量-其他

    private TextView yangImmunizedText; // 已免疫量-羊
    private TextView niuImmunizedText; // 已免疫量-牛
    private TextView zhuImmunizedText; // 已免疫量-猪
    private TextView jiImmunizedText; // 已免疫量-新城疫
    private TextView qlgImmunizedText; // 已免疫量-禽流感

    /**
     * loadStatistics sets this to 1 and nothing here sets it to 2, so each reply reaches the
     * parsing branch of onDataLoaded.
     */
    private int requestStep = 1; // 请求执行的步数

    /**
     * Counts are kept as strings straight from the JSON; only the ones summed in showStatistics
     * are turned into ints.
     */
    private String zwNum = "0";
    private String niuNum = "0";
    private String eeNum = "0";
    private String qitaNum = "0";
    private String qlgNum = "0"; // 禽流感
    private String zleNum = "0"; // 蓝耳
    private String zhuKtyNum = "0"; // 猪口蹄疫
    private String xcyNum = "0"; // 新城疫
    private String xfcNum = "0"; // 小反刍
    private String zhuNum = "0";
    private String jiNum = "0";
    private String yangNum = "0";
    private String yangKtyNum = "0";
    private String yaNum = "0";
    private String niuKtyNum = "0";
    /**
     * Read with getInt, so these print directly without any parsing.
     */
    private int zhuEarTagNum = 0;
    private int niuEarTagNum = 0;
    private int yangEarTagNum = 0;

    @Override
    protected void onDataLoaded(String responseString) {
        super.onDataLoaded(responseString);
        if (requestStep != 2) { // 统计
            // Every key is read from the same top-level object, and each quoted key must match the
            // reply's field name exactly.
            JSONObject object = JsonUtils.parseJSONObject(responseString);
            zwNum = JsonUtils.getString(object, "zwnum");
            niuNum = JsonUtils.getString(object, "niunum");
            eeNum = JsonUtils.getString(object, "eenum");
            qlgNum = JsonUtils.getString(object, "qlgnum");
            zleNum = JsonUtils.getString(object, "zlenum");
            zhuKtyNum = JsonUtils.getString(object, "zhuktynum");
            xcyNum = JsonUtils.getString(object, "xcynum");
            qitaNum = JsonUtils.getString(object, "qitanum");
            xfcNum = JsonUtils.getString(object, "xfcnum");
            zhuNum = JsonUtils.getString(object, "zhunum");
            jiNum = JsonUtils.getString(object, "jinum");
            yangNum = JsonUtils.getString(object, "yangnum");
            yangKtyNum = JsonUtils.getString(object, "yangktynum");
            yaNum = JsonUtils.getString(object, "yanum");
            niuKtyNum = JsonUtils.getString(object, "niuktynum");
            zhuEarTagNum = JsonUtils.getInt(object, "tzhuEb");
            niuEarTagNum = JsonUtils.getInt(object, "tniuEb");
            yangEarTagNum = JsonUtils.getInt(object, "tyangEb");
            showStatistics();
        }
    }

    /**
     * 重新加载统计
     */
    private void loadStatistics() {
        requestStep = 1; // 统计
        paramMap.clear();
        paramMap.put("api_method", "c.xqmyCount.list");
        String url = ApiUrls.getInstance().getXqmyCountUrl();
        requestWithCallback(url, paramMap, true, null);
    }

    // 显示统计信息
    private void showStatistics() {
        // Empty strings become "0" before parsing because Integer.parseInt throws
        // NumberFormatException on an empty string. Example: zhuKtyNum "12", zleNum "" and zwNum
        // "5" give zhuSum 12 + 0 + 5 = 17. Any other non-numeric text would still throw.
        if ("".equals(zhuKtyNum))
            zhuKtyNum = "0";
        if ("".equals(zleNum))
            zleNum = "0";
        if ("".equals(zwNum))
            zwNum = "0";
        int zhuSum = Integer.parseInt(zhuKtyNum) + Integer.parseInt(zleNum) + Integer.parseInt(zwNum);
        if ("".equals(yangKtyNum))
            yangKtyNum = "0";
        if ("".equals(xfcNum))
            xfcNum = "0";
        int yangSum = Integer.parseInt(yangKtyNum) + Integer.parseInt(xfcNum);
        // Each line is the total count, a slash, then the immunized sum. For example, zhuNum "40"
        // with zhuSum 17 reads "40头/17头". The ji, ya, ee and qita lines have nothing after the
        // slash.
        zhuTotalText.setText(zhuNum + "头/" + zhuSum + "头");
        // niuKtyNum is shown as received and is not parsed, so an empty value shows as empty text
        // rather than 0.
        niuTotalText.setText(niuNum + "头/" + niuKtyNum + "头");
        yangTotalText.setText(yangNum + "头/" + yangSum + "头");
        jiTotalText.setText(jiNum + "只/");
        yaTotalText.setText(yaNum + "只/");
        erTotalText.setText(eeNum + "只/");
        otherTotalText.setText(qitaNum + "只/");

        // Each "\n" puts one vaccine on its own row, and the spaces inside the shorter labels line
        // them up with the longer ones.
        zhuImmunizedText.setText("猪口蹄疫：" + zhuKtyNum + "头\n猪  蓝  耳：" + zleNum + "头\n猪        瘟：" + zwNum
                + "头\n新增耳标：" + zhuEarTagNum + "头");
        niuImmunizedText.setText("牛口蹄疫：" + niuKtyNum + "头\n新增耳标：" + niuEarTagNum + "头");
        yangImmunizedText.setText("羊口蹄疫：" + yangKtyNum + "头\n小  反  刍：" + xfcNum + "头\n新增耳标：" + yangEarTagNum
                + "头");
        jiImmunizedText.setText("新 城 疫：" + xcyNum + "只");
        qlgImmunizedText.setText("禽 流 感：" + qlgNum + "只");
    }

    @Override
    protected void initData() {
        super.initData();
        // The request starts here, so the text views it fills must already have been bound by
        // initFields.
        loadStatistics(); // 重新加载统计
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        leftLayout.setVisibility(View.VISIBLE);
        titleText.setText("数据统计");
        // The back layout simply closes this screen.
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initFields() {
        super.initFields();
        // setContentView must run before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_f_tongji);
        initTitleViews();
        zhuTotalText = (TextView) findViewById(R.id.tv_cl_zhu);
        niuTotalText = (TextView) findViewById(R.id.tv_cl_niu);
        yangTotalText = (TextView) findViewById(R.id.tv_cl_yang);
        jiTotalText = (TextView) findViewById(R.id.tv_cl_ji);
        yaTotalText = (TextView) findViewById(R.id.tv_cl_ya);
        erTotalText = (TextView) findViewById(R.id.tv_cl_er);
        otherTotalText = (TextView) findViewById(R.id.tv_cl_other);

        zhuImmunizedText = (TextView) findViewById(R.id.tv_my_zhu);
        niuImmunizedText = (TextView) findViewById(R.id.tv_my_niu);
        yangImmunizedText = (TextView) findViewById(R.id.tv_my_yang);
        jiImmunizedText = (TextView) findViewById(R.id.tv_my_ji);
        qlgImmunizedText = (TextView) findViewById(R.id.tv_my_qlg);
    }

}
