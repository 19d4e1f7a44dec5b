/*
 * Collects per-vaccine immunization counts for one farmer's livestock and submits them, capping
 * each count at that species' stock total. The farmer arrives as a serializable intent extra, and
 * refreshCounts turns its stock strings into the int totals, labels and prefilled inputs.
 * refreshCounts touches the views, so bindViews must have run first. On commit, checkInputLimits
 * validates, buildSubmitJson serializes, and the request is sent; onDataLoaded then adds the
 * submitted counts to the farmer, broadcasts it and closes. A receiver registered in initFields
 * replaces the stock totals when the stock editor broadcasts a change.
 */
package com.gallavik.hbvaccine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.json.JsonUtils;
import app.util.CountUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.AddVaccineRegistInfo;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

public class AllImmuneActivity extends BaseActivity {
    private FarmersInfos farmer;
    /**
     * Copied from the application in initData and only forwarded to the stock editor screen.
     */
    private int isNet = 0;

    private TextView pigCountLabel;

    private TextView cowCountLabel;

    private TextView sheepCountLabel;

    private TextView chickenCountLabel;

    private TextView duckCountLabel;

    private TextView gooseCountLabel;

    private TextView otherBirdsCountLabel;


    private EditText pigOneInput;

    private EditText pigTwoInput;

    private EditText pigThreeInput;

    private EditText cowOneInput;

    private EditText sheepOneInput;

    private EditText sheepTwoInput;

    private EditText chickenOneInput;

    private EditText chickenTwoInput;

    private EditText duckOneInput;

    private EditText gooseOneInput;

    private EditText otherBirdsOneInput;
    private TextView commitButton;
 /**
  * Upper bounds for the inputs, parsed from the farmer's stock strings; only refreshCounts writes
  * them, so they follow every stock update.
  */
 private int pigTotal,cowTotal, sheepTotal, chickenTotal, duckTotal, gooseTotal, otherBirdsTotal;
  /**
   * Checks each of the eleven inputs against its species total and stops at the first one over the
   * limit with a tip, so only one problem is reported at a time. For example, with pigTotal 10 and
   * 12 in pigOneInput it returns false. A non-numeric input makes Integer.parseInt throw
   * NumberFormatException inside getInputCount.
   */
  private   boolean checkInputLimits() {
        if(getInputCount(pigOneInput)> pigTotal){
            showTipMessage("猪口蹄疫申请免疫数量不能大于 猪 的总存栏数");
            return false;
        }
        if(getInputCount(pigTwoInput)> pigTotal){
            showTipMessage("猪瘟申请免疫数量不能大于 猪 的总存栏数");
            return false;
        }
        if(getInputCount(pigThreeInput)> pigTotal){
            showTipMessage("猪蓝耳病申请免疫数量不能大于 猪 的总存栏数");
            return false;
        }
        if(getInputCount(cowOneInput)> cowTotal){
            showTipMessage("牛口蹄疫申请免疫数量不能大于 牛 的总存栏数");
            return false;
        }
        if(getInputCount(sheepOneInput)> sheepTotal){
            showTipMessage("羊口蹄疫申请免疫数量不能大于 羊 的总存栏数");
            return false;
        }
        if(getInputCount(sheepTwoInput)> sheepTotal){
            showTipMessage("羊小反刍申请免疫数量不能大于 羊 的总存栏数");
            return false;
        }
        if(getInputCount(chickenOneInput)> chickenTotal){
            showTipMessage("鸡禽流感申请免疫数量不能大于 鸡 的总存栏数");
            return false;
        }
        if(getInputCount(chickenTwoInput)> chickenTotal){
            showTipMessage("鸡新城疫申请免疫数量不能大于 鸡 的总存栏数");
            return false;
        }
        if(getInputCount(duckOneInput)> duckTotal){
            showTipMessage("鸭禽流感申请免疫数量不能大于 鸭 的总存栏数");
            return false;
        }
        if(getInputCount(gooseOneInput)> gooseTotal){
            showTipMessage("鹅禽流感申请免疫数量不能大于 鹅 的总存栏数");
            return false;
        }
        if(getInputCount(otherBirdsOneInput)> otherBirdsTotal){
            showTipMessage("其他畜禽禽流感申请免疫数量不能大于 其他畜禽 的总存栏数");
            return false;
        }

      // Blank inputs count as 0 through getInputText, so a form with every field empty or zero
      // sums to 0 and is rejected here.
      if(getInputCount(pigOneInput)+
              getInputCount(pigTwoInput)+
              getInputCount(pigThreeInput)+
              getInputCount(cowOneInput)+
              getInputCount(sheepOneInput)+
              getInputCount(sheepTwoInput)+
              getInputCount(chickenOneInput)+
              getInputCount(chickenTwoInput)+
              getInputCount(duckOneInput)+
              getInputCount(gooseOneInput)+
              getInputCount(otherBirdsOneInput)<=0){
          showToast("申请免疫总数量不能小于0");
          return false;
      }
        return true;
    }
  /**
   * Blank or null stock strings become 0, so a farmer with clzhu "12" shows "猪(12)". Every input
   * is overwritten with its total, which discards anything the user typed, including when a stock
   * broadcast arrives.
   */
  private void refreshCounts() {
      pigTotal = parseCount(farmer.getClzhu());
      cowTotal = parseCount(farmer.getClniu());
      sheepTotal = parseCount(farmer.getClyang());
      chickenTotal = parseCount(farmer.getClji());
      duckTotal = parseCount(farmer.getClya());
      gooseTotal  = parseCount(farmer.getCle());
      otherBirdsTotal = parseCount(farmer.getClqt());
      pigCountLabel.setText(String.format("猪(%s)",pigTotal));
      cowCountLabel.setText(String.format("牛(%s)",cowTotal));
      sheepCountLabel.setText(String.format("羊(%s)",sheepTotal));
      chickenCountLabel.setText(String.format("鸡(%s)",chickenTotal));
      duckCountLabel.setText(String.format("鸭(%s)",duckTotal));
      gooseCountLabel.setText(String.format("鹅(%s)",gooseTotal));
      otherBirdsCountLabel.setText(String.format("其他(%s)",otherBirdsTotal));
      // Because each input starts equal to its limit, an untouched form passes checkInputLimits
      // and submits the full stock for every vaccine.
      pigOneInput.setText(String.format("%s",pigTotal));
      pigTwoInput.setText(String.format("%s",pigTotal));
      pigThreeInput.setText(String.format("%s",pigTotal));
      cowOneInput.setText(String.format("%s",cowTotal));
      sheepOneInput.setText(String.format("%s", sheepTotal));
      sheepTwoInput.setText(String.format("%s",sheepTotal));
      chickenOneInput.setText(String.format("%s",chickenTotal));
      chickenTwoInput.setText(String.format("%s",chickenTotal));
      duckOneInput.setText(String.format("%s",duckTotal));
      gooseOneInput.setText(String.format("%s", gooseTotal));
      otherBirdsOneInput.setText(String.format("%s", otherBirdsTotal));
    }

    private void bindViews() {
        pigCountLabel = (TextView) findViewById(R.id.name_and_number1);
        pigOneInput = (EditText) findViewById(R.id.pig_one);
        pigTwoInput = (EditText) findViewById(R.id.pig_two);
        pigThreeInput = (EditText) findViewById(R.id.pig_three);
        cowCountLabel = (TextView) findViewById(R.id.name_and_number2);
        cowOneInput = (EditText) findViewById(R.id.cow_one);
        sheepCountLabel = (TextView) findViewById(R.id.name_and_number3);
        sheepOneInput = (EditText) findViewById(R.id.sheep_one);
        sheepTwoInput = (EditText) findViewById(R.id.sheep_two);
        chickenCountLabel = (TextView) findViewById(R.id.name_and_number4);
        chickenOneInput = (EditText) findViewById(R.id.chicken_one);
        chickenTwoInput = (EditText) findViewById(R.id.chicken_two);
        duckCountLabel = (TextView) findViewById(R.id.name_and_number5);
        duckOneInput = (EditText) findViewById(R.id.duck_one);
        gooseCountLabel = (TextView) findViewById(R.id.name_and_number6);
        gooseOneInput = (EditText) findViewById(R.id.goose_one);
        otherBirdsCountLabel = (TextView) findViewById(R.id.name_and_number7);
        otherBirdsOneInput = (EditText) findViewById(R.id.other_birds_one);
        commitButton = (TextView) findViewById(R.id.commit);
    }

    private int getInputCount(EditText input) {
        return parseCount(getInputText(input));
    }

    /**
     * Null and empty both give 0. Other text goes straight to Integer.parseInt without trimming,
     * so surrounding spaces or non-digits throw NumberFormatException.
     */
    private int parseCount(String value) {
        if (value == null || "".equals(value)) {
            return 0;
        }
        return Integer.parseInt(value);
    }

    /**
     * Sends the trimmed input text as entered rather than the parsed ints, with blanks already
     * replaced by "0".
     */
    private String buildSubmitJson() {
        AddVaccineRegistInfo info = new AddVaccineRegistInfo();
        info.setFarmerId(farmer.getId());
        info.setZktyCount(getInputText(pigOneInput));
        info.setZwCount(getInputText(pigTwoInput));
        info.setZleCount(getInputText(pigThreeInput));
        info.setNktyCount(getInputText(cowOneInput));
        info.setYktyCount(getInputText(sheepOneInput));
        info.setXfcCount(getInputText(sheepTwoInput));
        info.setJiqlgCount(getInputText(chickenOneInput));
        info.setXcyCount(getInputText(chickenTwoInput));
        info.setYaqlgCount(getInputText(duckOneInput));
        info.setEqlgCount(getInputText(gooseOneInput));
        info.setQitaqlgCount(getInputText(otherBirdsOneInput));
        return JsonUtils.toJson2(info);
    }


    /**
     * Trims the text and maps an empty result to "0", so "  7 " gives "7" and "   " gives "0".
     */
    private String getInputText(EditText input) {
        String value = input.getText().toString().trim();
        if ("".equals(value)) {
            value = "0";
        }
        return value;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onEditClick(View view) {
        Intent intent = new Intent();
        // A user degree of "6" opens MyAllNuActivity2 and any other value opens MyAllNuActivity.
        // Both receive the same stype, farmer and isNet extras.
        if("6".equals(SampleApplication.getInstance().getUserDegree())){
            intent.setClass(this, MyAllNuActivity2.class);
        }else{
            intent.setClass(this, MyAllNuActivity.class);
        }
        intent.putExtra("stype", 1);
        intent.putExtra("info", farmer);
        intent.putExtra("isNet", isNet);
        startActivity(intent);
    }

    private void onCommitClick(View view) {
        if (isFastClick()) {
            // 如果是快速点击, 则直接return
            return;
        }
        if (!checkInputLimits()) {
            return;
        }
        // paramMap is shared through the base class, so clearing it first keeps keys from earlier
        // requests out of this one.
        paramMap.clear();
        paramMap.put("api_method", "c.xqmianyiMulti.add");
        paramMap.put("jsArray", buildSubmitJson());
            requestWithCallback(ApiUrls.getInstance().getXqMianYiMultiAddUrl(),paramMap,true, null);
        }

    // Submission succeeded: add the submitted counts to the farmer and notify listeners
    @Override
    protected void onDataLoaded(String result) {
        super.onDataLoaded(result);
        // The counts are read from the inputs again at this point, not taken from the JSON that
        // was sent. Each one is combined with the farmer's existing count through CountUtils.add.
        farmer.setZhuKtyCount(CountUtils.add(farmer.getZhuKtyCount(),getInputText(pigOneInput)));
        farmer.setZwCount(CountUtils.add(farmer.getZwCount(),getInputText(pigTwoInput)));
        farmer.setLeCount(CountUtils.add(farmer.getLeCount(),getInputText(pigThreeInput)));
        farmer.setNiuKtyCount(CountUtils.add(farmer.getNiuKtyCount(),getInputText(cowOneInput)));
        farmer.setYangKtyCount(CountUtils.add(farmer.getYangKtyCount(),getInputText(sheepOneInput)));
        farmer.setXfcCount(CountUtils.add(farmer.getXfcCount(),getInputText(sheepTwoInput)));
        // The four bird flu inputs (chicken, duck, goose, other) all feed the one qlg count, while
        // the other vaccines each map to their own count.
        farmer.setQlgCount(CountUtils.add(farmer.getQlgCount(),getInputText(chickenOneInput),getInputText(duckOneInput),getInputText(gooseOneInput),getInputText(otherBirdsOneInput)));
        farmer.setXcyCount(CountUtils.add(farmer.getXcyCount(),getInputText(chickenTwoInput)));
        // Listeners for KEY_EAR_NU receive the updated farmer under "action_info" before this
        // screen closes.
        sendBroadcast(new Intent(ApiUrls.KEY_EAR_NU).putExtra("action_info", farmer));
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // The screen depends on this extra: refreshCounts and the receiver dereference farmer
        // without a null check.
        farmer = (FarmersInfos) getIntent().getSerializableExtra("info");
        isNet = SampleApplication.getInstance().getIsNet();
        refreshCounts();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // The left title area closes the screen and the right one opens the stock editor; both
        // areas are made visible in initTitleViews.
        leftLayout.setOnClickListener(view -> {
            onBackClick(view);
        });
        rightLayout.setOnClickListener(v -> {
            onEditClick(v);
        });
        commitButton.setOnClickListener(v1 -> {
            onCommitClick(v1);

        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(18);
        super.onCreate(savedInstanceState);
    }

    //刷新存栏的广播
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored. Only the seven stock fields are copied into the
            // existing farmer, so its immunization counts and id stay as they were.
            if (ApiUrls.KEY_CL_NU.equals(action)) {
                FarmersInfos farmersInfos = (FarmersInfos) intent.getSerializableExtra("action_info");
                farmer.setClzhu(farmersInfos.getClzhu());
                farmer.setClniu(farmersInfos.getClniu());
                farmer.setClyang(farmersInfos.getClyang());
                farmer.setClji(farmersInfos.getClji());
                farmer.setClya(farmersInfos.getClya());
                farmer.setCle(farmersInfos.getCle());
                farmer.setClqt(farmersInfos.getClqt());
                // Recomputes the limits and resets every input to the new totals.
                refreshCounts();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initFields; it runs after super.onDestroy.
        unregisterReceiver(actionReceiver);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("添加免疫");
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        // This is the button handled by onEditClick, which leads to the screen that sends
        // KEY_CL_NU back.
        rightText.setText("修改存栏");
    }

    @Override
    protected void initFields() {
        setContentView(R.layout.activity_all_immune);
        initTitleViews();
        bindViews();
        // The receiver is registered for KEY_CL_NU only, and it stays registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ApiUrls.KEY_CL_NU);
        registerReceiver(actionReceiver, intentFilter);
    }

}
