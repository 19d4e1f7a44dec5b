/*
 * Lets the user pick a vaccine kind, name and spec, a bottle type and a count, then posts an
 * empty-bottle recycle entry. initData fills the two fixed bottle types, shows today's date and
 * requests the base vaccine data. onDataLoaded reads that first reply as step 1 and fills the kind
 * list. Picking a kind filters vaccines into the name list, and picking a name sets selectedVacId
 * and filters specs into the spec list, so the three spinners form a cascade. The submit button
 * sets requestStep to 2, so the next reply shows a success toast and closes the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.adapter.StringListAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.VaccineInfo;
import com.gallavik.hbvaccine.bean.VaccineKindInfo;
import com.gallavik.hbvaccine.bean.VaccineSpecInfo;
import com.gallavik.hbvaccine.widget.MySpinner;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 空瓶回收提交
 */
public class EmptyBottleRecycleCommitActivity extends BaseActivity implements View.OnClickListener {

    private MySpinner kindSpinner;
    private MySpinner nameSpinner;
    private MySpinner specSpinner;
    private MySpinner bottleTypeSpinner;
    private EditText countInput;
    private TextView dateText;


    /**
     * Each list is bound to one adapter below and edited in place; the adapters are never rebuilt,
     * so changes show only after notifyDataSetChanged.
     */
    private List<String> kindNames;
    private List<String> vaccineNames;
    private List<String> specNames;
    private List<String> bottleTypes;

    private StringListAdapter kindAdapter;
    private StringListAdapter nameAdapter;
    private StringListAdapter specAdapter;
    private StringListAdapter bottleTypeAdapter;

    /**
     * Parsed from the step 1 reply and kept as the source that the kind and name handlers filter
     * from.
     */
    private List<VaccineKindInfo> vaccineKinds;
    private List<VaccineInfo> vaccines;
    private List<VaccineSpecInfo> vaccineSpecs;

    private int selectedKindIndex = -1;
    private int selectedNameIndex = -1;
    private int selectedSpecIndex = -1;
    private int selectedBottleTypeIndex = -1;

    /**
     * Tells onDataLoaded how to read a reply. It starts at 1, and only the submit branch of
     * onClick sets it to 2.
     */
    private int requestStep = 1;   // 1,加载基础数据；2,提交

    /**
     * Written by onNameSelected and read when the spec list is filtered; it stays empty until a
     * name is picked.
     */
    String selectedVacId = "";

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_empty_bottle_recycle_commit);
        initTitleViews();
        kindSpinner = (MySpinner) findViewById(R.id.spn_vacKind);
        nameSpinner = (MySpinner) findViewById(R.id.spn_vacName);
        specSpinner = (MySpinner) findViewById(R.id.spn_vacGuige);
        bottleTypeSpinner = (MySpinner) findViewById(R.id.spn_bottleType);
        countInput = (EditText) findViewById(R.id.ed_nu);
        dateText = (TextView) findViewById(R.id.tv_time);
    }


    /**
     * position indexes both kindNames and vaccineKinds, which works because kindNames was built
     * from vaccineKinds in the same order. For example, if the kind at position 0 has id "A", only
     * vaccines whose kindId equals "A" stay in the name list. The name and spec texts are blanked
     * so that no choice from the previous kind stays on screen.
     */
    private void onKindSelected(AdapterView<?> parent, View view, int position, long id) {
        kindSpinner.setMyText(kindNames.get(position));
        kindSpinner.dismiss();

        vaccineNames.clear();
        for (VaccineInfo info : vaccines) {
            if (vaccineKinds.get(position).getId().equals(info.getKindId())) {
                vaccineNames.add(info.getVacName());
            }
        }
        nameSpinner.setMyText("");
        specSpinner.setMyText("");
        nameAdapter.notifyDataSetChanged();
    }

    private void onNameSelected(AdapterView<?> parent, View view, int position, long id) {
        nameSpinner.setMyText(vaccineNames.get(position));
        nameSpinner.dismiss();


        // The loop does not stop at the first match, so if two vaccines share a name, the id of
        // the last one in vaccines wins.
        for (VaccineInfo info : vaccines) {
            if (info.getVacName().equals(vaccineNames.get(position))) {
                selectedVacId = info.getVacId();
            }
        }

        // Only specs whose vacId equals the chosen vaccine's id go into the list, and the spec
        // text is then blanked.
        specNames.clear();
        for (VaccineSpecInfo info : vaccineSpecs) {
            if (selectedVacId.equals(info.getVacId())) {
                specNames.add(info.getVacSpec());
            }
        }

        specSpinner.setMyText("");
        specAdapter.notifyDataSetChanged();
    }

    private void onSpecSelected(AdapterView<?> parent, View view, int position, long id) {
        specSpinner.setMyText(specNames.get(position));
        specSpinner.dismiss();
    }

    private void onBottleTypeSelected(AdapterView<?> parent, View view, int position, long id) {
        bottleTypeSpinner.setMyText(bottleTypes.get(position));
        bottleTypeSpinner.dismiss();
    }

    @Override
    protected void onDataLoaded(String responseString) {
        super.onDataLoaded(responseString);
        JSONObject object = JsonUtils.parseJSONObject(responseString);
        if (requestStep == 1) {
            // All three lists are parsed from the same top-level reply object.
            vaccineKinds = VaccineKindInfo.parse(object);
            vaccines = VaccineInfo.parse(object);
            vaccineSpecs = VaccineSpecInfo.parse(object);
            // 疫苗种类信息
            for (VaccineKindInfo info : vaccineKinds) {
                // kindNames is appended to without being cleared first, so it relies on the base
                // data being loaded only once, as initData does.
                kindNames.add(info.getName());
            }

            // The adapters are attached only after kindNames is filled, so the kind spinner shows
            // the full list once it is set.
            kindSpinner.setAdapter(kindAdapter); // 设置疫苗种类
            nameSpinner.setAdapter(nameAdapter); // 设置疫苗名称
            specSpinner.setAdapter(specAdapter); // 设置疫苗规格

        } else if (requestStep == 2) {
            // A reply to the submit request shows a toast and closes the screen.
            showToast("提交成功");
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        kindNames = new ArrayList<>();
        vaccineNames = new ArrayList<>();
        specNames = new ArrayList<>();

        kindAdapter = new StringListAdapter(this, kindNames);
        nameAdapter = new StringListAdapter(this, vaccineNames);
        specAdapter = new StringListAdapter(this, specNames);

        bottleTypes = new ArrayList<>();
        bottleTypes.add("玻璃瓶");
        bottleTypes.add("塑料瓶");
        bottleTypeAdapter = new StringListAdapter(this, bottleTypes);

        // This spinner gets its adapter at once because its two options are fixed; the other three
        // wait for the server data.
        bottleTypeSpinner.setAdapter(bottleTypeAdapter);

        pageState = 2;
        Date date = new Date();
        // Formats today as year-month-day for display in dateText.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(date);
        dateText.setText(time);
        // paramMap is inherited and shared by both requests, so it is cleared before each use.
        paramMap.clear();
        requestWithCallback(ApiUrls.getInstance().getPlanVacDataUrl(), paramMap, false, null);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        kindSpinner.setOnItemSelectedListener((parent, view, position, id) -> onKindSelected(parent, view, position, id));


        nameSpinner.setOnItemSelectedListener((parent, view, position, id) -> onNameSelected(parent, view, position, id));

        specSpinner.setOnItemSelectedListener((parent, view, position, id) -> onSpecSelected(parent, view, position, id));
        bottleTypeSpinner.setOnItemSelectedListener((parent, view, position, id) -> onBottleTypeSelected(parent, view, position, id));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:

                // The check reads the spinner's text, which onBottleTypeSelected fills, so an
                // empty text means no bottle type was picked.
                String bottleTypeStr = bottleTypeSpinner.getText().toString().trim();
                if (bottleTypeStr.isEmpty()) {
                    showToast("请选择瓶子类别！");
                    return;
                }
                String countStr = countInput.getText().toString().trim();
                if (countStr.isEmpty()) {
                    showToast("瓶子数量不能为空！");
                    return;
                }
                // The step must change before the request goes out, because onDataLoaded uses it
                // to tell the submit reply apart from the base data reply.
                requestStep = 2;    // 返回结果标志位
                pageState = 2;
                paramMap.clear();
                // Maps the bottle type to a code: "玻璃瓶" sends pingType "1", and any other text,
                // such as "塑料瓶", sends "0".
                if ("玻璃瓶".equals(bottleTypeStr)) {
                    paramMap.put("pingType", "1");
                } else {
                    paramMap.put("pingType", "0");
                }
                // The trimmed count text is sent as typed; the only check made here is that it is
                // not empty.
                paramMap.put("surplusNum", countStr);
                paramMap.put("api_method", "c.recycle.add");
                String url = ApiUrls.getInstance().getRecycleAddUrl();
                requestWithCallback(url, paramMap, true, null);
                break;

        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("空瓶回收");
        leftLayout.setVisibility(View.VISIBLE);
        rightText.setText("提交");
    }

}
