/*
 * Runs the immunisation subsidy trial screen: a form with city and county spinners, an animal type
 * spinner and text fields, whose submission is posted as JSON and whose reply replaces the form
 * with a read-only result panel. Region lists are loaded level by level through loadRegions, and
 * ApiCallback reads cascadeLevel to decide which spinner each reply fills. Selecting a city
 * fetches its counties, and selecting a county reloads the record list from page 1. initFields
 * must set the layout before initTitleViews looks up views and starts the first region request.
 * Submission callbacks arrive off the main thread and hand results back with runOnUiThread.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.QuarantineCertificateAdapter;
import app.network.ApiClient;
import app.common.LogUtil;

import com.google.gson.Gson;
import com.gallavik.animaleplib.activity.LibBaseActivity;
import com.gallavik.hbvaccine.adapter.SpinnerTextAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.DQbean;
import com.gallavik.hbvaccine.bean.TrialBean;
import com.gallavik.hbvaccine.widget.UnderLineEditText;
import com.gallavik.jxvaccine.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 免疫补贴试算
 */
public class TrialActivity extends LibBaseActivity {

    private LinearLayout contentLayout2, resultLayout;
    /**
     * provinceSpinner holds the city choices; ApiCallback sets its adapter at cascade level 0.
     */
    Spinner provinceSpinner, countySpinner;
    /**
     * These hold the current city and county picks and are set only by the spinner listeners. Both
     * stay null until a selection is made, which requestRecords checks before reading them.
     */
    private DQbean.S cityRegion, countyRegion;
    /**
     * These back the two spinners. ApiCallback clears and refills them in place, and the listeners
     * index them by spinner position.
     */
    List<DQbean.S> provinces = new ArrayList<>();
    List<DQbean.S> counties = new ArrayList<>();
    /**
     * The value is 0 while the first (city) list is awaited and 1 once a city is chosen. Nothing
     * in this class sets it back to 0, so later region replies fill the county spinner.
     */
    int cascadeLevel = 0;
    /**
     * This is passed as the id argument of loadData and is only assigned here, so it stays empty.
     */
    String extraId = "";

    private QuarantineCertificateAdapter listAdapter;
    /**
     * It is never assigned, so it keeps its default 0 and the list adapter is built with true.
     */
    private int initialSelection;

    private SpinnerTextAdapter animalTypeAdapter;// 动物种类
    private Spinner animalTypeSpinner;
    private String[] animalTypes;
    /**
     * This is the position in animalTypes. commitClick treats 0, the first entry, as nothing
     * chosen and sends any other value as animalBreed.
     */
    private int animalTypeIndex = 0;//动物种类列表中，选中的index

    private UnderLineEditText averageStockEdit, stockEdit, realOutEdit, farmNameEdit;
    private UnderLineEditText yearNumberEdit, eggNumberEdit, meatNumberEdit;
    private UnderLineEditText bankEdit, userNameEdit, bankAccountEdit, addressEdit, cardIdEdit, operatorEdit;

    private TextView yearText, farmNameText, operatorText, addressText, livestockTypeText, stockCountAveText, reportNumberText, livestockNumberText, yearLivestockNumberText, yearLivestockEggNumberText, yearLivestockMeatNumberText, livestockBarelyText, egglivestockBarelyText, meatlivestockBarelyText, governmentSubsidyText, egggovernmentSubsidyText, meatgovernmentSubsidyText, priceCountsText, approvalStatusText, purchaseNumberCountsText, maxCountsText, creatDateText;

    /**
     * Returns empty for null, for empty text, or for the literal text "null". That literal is what
     * string concatenation produces for a null value, as in the year count fields below.
     */
    private String emptyIfNull(String text){
        if (TextUtils.isEmpty(text) || text.equals("null"))
            return "";
        return text;
    }

    /**
     * Maps the status code to a label: "0" gives 批准, "1" gives 未批准, and any other non-empty code,
     * e.g. "2", gives 驳回. Null or empty input is returned unchanged.
     */
    private String approvalStatusLabel(String approvalStatus){
        if (TextUtils.isEmpty(approvalStatus))
            return  approvalStatus;
        if (approvalStatus.equals("0")){
            return "批准";
        } else if (approvalStatus.equals("1")){
            return "未批准";
        }
        return "驳回";
    }

    /**
     * Parses the trial reply. If it has a head and a body and the return code is not "999999", it
     * swaps the form for the result panel and copies each body field into its text view.
     */
    private void showTrialResult(String jsonStr) {
        TrialBean trialBean = new Gson().fromJson(jsonStr, TrialBean.class);
        if (trialBean == null || trialBean.getHead() == null || trialBean.getBody() == null || trialBean.getHead().getReturnCode().equals("999999")){
            // With a head whose code is "999999", the server's own return message is shown. Any
            // other failure (no bean, no head, or a missing body with another code) shows the
            // generic retry prompt.
            showTipMessage((trialBean == null || trialBean.getHead() == null || !trialBean.getHead().getReturnCode().equals("999999")) ? "请求失败，请重试" : trialBean.getHead().getReturnMessage());
            return;
        }
        titleText.setText("免疫补贴试算返回数据详情");
        // The form is hidden and the result panel shown; nothing in this class turns the form back
        // on afterwards.
        contentLayout2.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        yearText.setText(trialBean.getBody().getYear());
        farmNameText.setText(trialBean.getBody().getFarmName());
        operatorText.setText(trialBean.getBody().getOperator());
        addressText.setText(trialBean.getBody().getAddress());
        livestockTypeText.setText(trialBean.getBody().getLivestockType());
        stockCountAveText.setText(trialBean.getBody().getStockCountAve());
        reportNumberText.setText(trialBean.getBody().getReportNumber());
        livestockNumberText.setText(trialBean.getBody().getLivestockNumber());
        // Appending "" turns the value into text, so a null count becomes "null" and emptyIfNull
        // blanks it.
        yearLivestockNumberText.setText(emptyIfNull(trialBean.getBody().getYearLivestockNumber() + ""));
        yearLivestockEggNumberText.setText(emptyIfNull(trialBean.getBody().getYearLivestockEggNumber() + ""));
        yearLivestockMeatNumberText.setText(emptyIfNull(trialBean.getBody().getYearLivestockMeatNumber() + ""));
        livestockBarelyText.setText(trialBean.getBody().getLivestockBarely());
        egglivestockBarelyText.setText(trialBean.getBody().getEgglivestockBarely());
        meatlivestockBarelyText.setText(trialBean.getBody().getMeatlivestockBarely());
        governmentSubsidyText.setText(trialBean.getBody().getGovernmentSubsidy());
        egggovernmentSubsidyText.setText(trialBean.getBody().getEgggovernmentSubsidy());
        meatgovernmentSubsidyText.setText(trialBean.getBody().getMeatgovernmentSubsidy());
        priceCountsText.setText(trialBean.getBody().getPriceCounts());
        approvalStatusText.setText(approvalStatusLabel(trialBean.getBody().getApprovalStatus()));
        purchaseNumberCountsText.setText(trialBean.getBody().getPurchaseNumberCounts());
        maxCountsText.setText(trialBean.getBody().getMaxcounts());
        creatDateText.setText(trialBean.getBody().getCreatDate());
    }

    /**
     * 提交
     */
    public void commitClick(View view) {
        // Required fields are checked in form order, and the method stops at the first failure
        // with a toast naming it. The three year counts and the address are read but may be empty.
        String averageStock = averageStockEdit.getText().toString().trim();
        if (TextUtils.isEmpty(averageStock)){
            showToast("请输入平均存栏量");
            return;
        }
        String out = stockEdit.getText().toString().trim();
        if (TextUtils.isEmpty(out)){
            showToast("请输入存栏量");
            return;
        }
        String real = realOutEdit.getText().toString().trim();
        if (TextUtils.isEmpty(real)){
            showToast("请输入实际出栏量");
            return;
        }
        String farmName = farmNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(farmName)){
            showToast("请输入养殖场名称");
            return;
        }
        // Both region checks rely on the selected entry's name containing the 请选择 placeholder
        // text. cityRegion and countyRegion come from the spinner listeners.
        if (cityRegion.getName().contains("请选择")){
            showToast("请选择市");
            return;
        }
        if (countyRegion.getName().contains("请选择")){
            showToast("请选择县");
            return;
        }
        // Index 0 of the animal type array counts as no choice.
        if (animalTypeIndex == 0){
            showToast("请选择动物种类");
            return;
        }
        String yearLivestockNumber = yearNumberEdit.getText().toString().trim();
        String yearLivestockEgg = eggNumberEdit.getText().toString().trim();
        String yearLivestockMeat = meatNumberEdit.getText().toString().trim();
        String bank = bankEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bank)){
            showToast("请输入开户行");
            return;
        }
        String userName = userNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)){
            showToast("请输入用户名");
            return;
        }
        String bankAccount = bankAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bankAccount)){
            showToast("请输入银行账号");
            return;
        }
        String address = addressEdit.getText().toString().trim();
        String cardId = cardIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cardId)){
            showToast("请输入身份证号");
            return;
        }
        String operator = operatorEdit.getText().toString().trim();
        if (TextUtils.isEmpty(operator)){
            showToast("请输入操作人名称");
            return;
        }
        // Every value in the request body is a string; the region ids come from the selected
        // DQbean.S entries.
        Map<String, Object> map = new HashMap<>();
        map.put("averageStock", averageStock);
        map.put("out", out);
        map.put("real", real);
        // This is a constant, not read from the form or from the application.
        map.put("operatorId", "363");//用户操作ID
        // The province is not chosen directly; it is the parent id of the selected city entry.
        map.put("province", cityRegion.getParentid() + "");//省
        map.put("city", cityRegion.getId() + "");//市
        map.put("county", countyRegion.getId() + "");//县
        // This is the spinner position as text, e.g. the third entry sends "2".
        map.put("animalBreed", animalTypeIndex + "");

        map.put("yearLivestockNumber", yearLivestockNumber);
        map.put("yearLivestockEggNumber", yearLivestockEgg);
        map.put("yearLivestockMeatNumber", yearLivestockMeat);
        map.put("accountsBank", bank);//开户行
        map.put("usersName", userName);//用户名
        map.put("bankNumber", bankAccount);//银行账号
        map.put("address", address);//地址
        map.put("farmName", farmName);//养殖场名称
        map.put("operator", operator);//操作人名称
        map.put("cardId", cardId);//身份证号
        postJson(ApiUrls.getInstance().getTrialApplyUrl(), map, "123",
                false, new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        e.getLocalizedMessage();
                        // OkHttp calls back on a worker thread, so the error dialog is posted to
                        // the UI thread.
                        runOnUiThread(() -> showErrorDialog(0, e));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the worker thread, and only the resulting string is
                        // handed to showTrialResult on the UI thread.
                        final String result = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTrialResult(result);
                            }
                        });
                    }
                });
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_trial);
        initTitleViews();
    }

    /**
     * Record loads triggered by region selection always use paging state 1.
     */
    final void loadData(int index, String id) {
        requestRecords(index, id, 1);//设置了pageState=1
    }

    /**
     * Requests one page of submitted records filtered by the chosen city and county. A filter is
     * left empty when either region is unset or its id is not positive; e.g. a county id of 0
     * sends county as "".
     */
    private void requestRecords(int index, String id, int _pageState) {
        String city = "";
        String county = "";
        if (cityRegion != null && countyRegion != null) {
            city = "";
            if (cityRegion.getId() > 0) {
                city = cityRegion.getId() + "";
            }
            county = "";
            if (countyRegion.getId() > 0) {
                county = countyRegion.getId() + "";
            }
        }

        //设置分页模式
        pageState = _pageState;
        // Page 1 starts a fresh list, so rows from earlier pages are dropped before the request
        // goes out.
        if (index == 1) {
            listAdapter.getAllRows().clear();
        }

        // An a_id intent extra, when present, overrides the signed-in user's id.
        String a_id = SampleApplication.getInstance().getUserId();
        if (getIntent().hasExtra("a_id")) {
            a_id = getIntent().getStringExtra("a_id");
        }
        executeCall(ApiClient.getInstance().createApi().getSubmitCheckProofList(a_id, index + "", pageSize + "", city, county, id));
    }

    ///////////=========导航===========/////////
    public static void start2(Context context) {
        context.startActivity(new Intent(context, TrialActivity.class));
    }

    /**
     * 获得行政区编码（根据parentId获取下一级行政区）
     */
    private void loadRegions(String parentId) {
        // The initial root request keeps the current pageState; every child-region request sets it
        // to 3 first. The reply goes to ApiCallback, which uses cascadeLevel to pick the spinner
        // to fill.
        if (!parentId.equals("63476")) {
            pageState = 3;
        }
        Map<String, String> map = new HashMap<>();
        map.put("parentId", parentId);
        requestWithCallback(ApiUrls.getInstance().getAreaListByParentIdUrl(),
                map, false, new ApiCallback(TrialActivity.this));
    }

    @Override
    protected void initTitleViews() {
        // Sets up the title bar and starts the root region request. It then wires the city and
        // county listeners, builds the animal type spinner from resources, and binds every form
        // and result view.
        super.initTitleViews();
        titleText.setText("免疫补贴试算");
        leftLayout.setVisibility(View.VISIBLE);
        leftLayout.setOnClickListener(v -> finish());

        contentLayout2 = (LinearLayout) findViewById(R.id.ll_content);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);

        // 地区行政编码级联初始化
        loadRegions("63476");//根据parentId获取下一级行政区

        // 市
        provinceSpinner = (Spinner) findViewById(R.id.tv_shi);
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Choosing a city records it, moves the cascade to level 1, and requests that
                // city's counties with its id as the parent.
                cityRegion = provinces.get(position);
                cascadeLevel = 1;
                loadRegions(cityRegion.getId() + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtil.log(parent.toString());
            }
        });

        countySpinner = (Spinner) findViewById(R.id.tv_xian);
        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Choosing a county records it and reloads the records from the first page with
                // the new filter.
                countyRegion = counties.get(position);
                pageIndex = 1;
                loadData(pageIndex, extraId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtil.log(parent.toString());
            }
        });
        listAdapter = new QuarantineCertificateAdapter(this, (initialSelection != -1));



        // 动物种类
        animalTypeSpinner = (Spinner) findViewById(R.id.tv_type);
        // commitClick rejects entry 0 of this array as no selection.
        animalTypes = getResources().getStringArray(R.array.trial_animal_types);
        animalTypeAdapter = new SpinnerTextAdapter(this, animalTypes);
        animalTypeSpinner.setAdapter(animalTypeAdapter);
        animalTypeSpinner.setOnItemSelectedListener(new TypeSelectListener());



        // These are the form inputs that commitClick reads and validates.
        averageStockEdit = findViewById(R.id.et_pjcll);
        stockEdit = findViewById(R.id.et_cll);
        realOutEdit = findViewById(R.id.et_sjcll);
        farmNameEdit = findViewById(R.id.et_yzcmc);
        yearNumberEdit = findViewById(R.id.et_btznysl);
        eggNumberEdit = findViewById(R.id.et_btdqsl);
        meatNumberEdit = findViewById(R.id.et_btrqsl);
        bankEdit = findViewById(R.id.et_khh);
        userNameEdit = findViewById(R.id.et_username);
        bankAccountEdit = findViewById(R.id.et_yhzh);
        addressEdit = findViewById(R.id.et_address);
        cardIdEdit = findViewById(R.id.et_cardid);
        operatorEdit = findViewById(R.id.et_czrmc);

        // These are the result fields that showTrialResult fills.
        yearText = findViewById(R.id.tv_year);
        farmNameText = findViewById(R.id.tv_farmName);
        operatorText = findViewById(R.id.tv_operator);
        addressText = findViewById(R.id.tv_address);
        livestockTypeText = findViewById(R.id.tv_livestockType);
        stockCountAveText = findViewById(R.id.tv_stockCountAve);
        reportNumberText = findViewById(R.id.tv_reportNumber);
        livestockNumberText = findViewById(R.id.tv_livestockNumber);
        yearLivestockNumberText = findViewById(R.id.tv_yearLivestockNumber);
        yearLivestockEggNumberText = findViewById(R.id.tv_yearLivestockEggNumber);
        yearLivestockMeatNumberText = findViewById(R.id.tv_yearLivestockMeatNumber);
        livestockBarelyText = findViewById(R.id.tv_livestockBarely);
        egglivestockBarelyText = findViewById(R.id.tv_egglivestockBarely);
        meatlivestockBarelyText = findViewById(R.id.tv_meatlivestockBarely);
        governmentSubsidyText = findViewById(R.id.tv_governmentSubsidy);
        egggovernmentSubsidyText = findViewById(R.id.tv_egggovernmentSubsidy);
        meatgovernmentSubsidyText = findViewById(R.id.tv_meatgovernmentSubsidy);
        priceCountsText = findViewById(R.id.tv_priceCounts);
        approvalStatusText = findViewById(R.id.tv_approvalStatus);
        purchaseNumberCountsText = findViewById(R.id.tv_purchaseNumberCounts);
        maxCountsText = findViewById(R.id.tv_maxcounts);
        creatDateText = findViewById(R.id.tv_creatDate);
    }

    /**
     * Stores the chosen animal type position in animalTypeIndex; when nothing is selected, the
     * previous index is kept.
     */
    private class TypeSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            System.out.println("选中了:" + animalTypes[position]);
            animalTypeIndex = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
