/*
 * Collects one farmer's details and livestock counts and sends them to the server as a new record.
 * On start, initData either reuses the app-wide village list in SampleApplication.cunInfos or
 * requests it, and fillCunSpinner shows its names. The spinner's position then picks the village
 * id and name from that same list. On save, onClick reads and normalises the inputs and
 * submitFarmer sends them. Both requests share the params map, and requestType tells onDataLoaded
 * which kind of response it is handling.
 */
package com.gallavik.hbvaccine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.CunInfos;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddFarmerInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText farmerNameInput;
    private EditText phoneInput;
    private EditText zubieInput;
    private EditText zhuInput;
    private EditText niuInput;
    private EditText yangInput;
    private EditText jiInput;
    private EditText yaInput;
    private EditText eInput;
    private EditText qitaInput;
    private Spinner cunSpinner;
    private TextView cunLabel;

    private String farmerName;
    private String cunId;
    private String cunName;
    private String telePhone;
    private String zuCount;
    private String zhuCount;
    private String niuCount;
    private String yangCount;
    private String jiCount;
    private String yaCount;
    private String eCount;
    private String qitaCount;

    private List<String> cunNames;
    private ArrayAdapter<String> cunAdapter;

    private FarmersInfos farmersInfo;
    private Map<String, String> params;
    /**
     * 0 means the village-list request and 1 means the farmer submission. It is set before each
     * request so onDataLoaded parses the response the right way. The default of 0 matches the
     * request initData may send.
     */
    private int requestType = 0;

    /**
     * params is cleared first so that keys left over from a submission are not sent with the
     * village query. The area id is the logged-in user's address id.
     */
    private void loadCunList() {
        requestType = 0;
        params.clear();
        params.put("api_method", "c.findcunbyxiangid.find");
        params.put("areaId", SampleApplication.getInstance().getUserAddressId());
        requestWithCallback(ApiUrls.getInstance().getFindCunByXiangIdUrl(), params, true, null);
    }


    /**
     * The values come from the fields that onClick has just filled, so empty counts have already
     * become "0". This must only run after that normalisation.
     */
    private void submitFarmer() {
        requestType = 1;
        params.clear();
        params.put("api_method", "c.xqmianyifarmer.edit");
        params.put("name", farmerName);
        params.put("telePhone", telePhone);
        params.put("cunId", cunId);
        params.put("zu", zuCount);
        params.put("zhu", zhuCount);
        params.put("niu", niuCount);
        params.put("yang", yangCount);
        params.put("ji", jiCount);
        params.put("ya", yaCount);
        params.put("er", eCount);
        params.put("qita", qitaCount);
        requestWithCallback(ApiUrls.getInstance().getXqMianYiAddUrl(), params, true, null);
    }

    /**
     * Names are added in the same order as cunInfos, so spinner position i maps to cunInfos.get(i)
     * in onItemSelected. Each call builds a new adapter from the current list.
     */
    private void fillCunSpinner() {
        cunNames = new ArrayList<String>();
        for (int i = 0; i < SampleApplication.getInstance().cunInfos.size(); i++) {
            cunNames.add(SampleApplication.getInstance().cunInfos.get(i).getCunName());
        }

        cunAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_select_center, cunNames);
        cunAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown_center);
        cunSpinner.setAdapter(cunAdapter);
    }

    @Override
    protected void onDataLoaded(String response) {
        super.onDataLoaded(response);
        // A result of "1" counts as success: the screen closes with RESULT_OK. Any other result
        // shows the server's msg. If the response does not parse to an object, nothing happens and
        // the screen stays open.
        if (requestType == 1) {
            JSONObject object = JsonUtils.parseJSONObject(response);
            if (object != null) {
                String result = JsonUtils.getString(object, "result");
                String msg = JsonUtils.getString(object, "msg");
                if (result != null && result.equals("1")) {
                    showToast("添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(msg);
                }
            }
        } else if (requestType == 0) {
            // The shared list is emptied and refilled in place, so every holder of the app-wide
            // reference sees the new villages.
            SampleApplication.getInstance().cunInfos.clear();
            SampleApplication.getInstance().cunInfos.addAll(CunInfos.parse(response));
            fillCunSpinner();
        }
    }


    @Override
    protected void initData() {
        super.initData();
        farmersInfo = new FarmersInfos();
        params = new HashMap<String, String>();
        // The request is only made when no villages are cached. A non-empty list from earlier is
        // reused without going to the server.
        if (SampleApplication.getInstance().cunInfos == null || SampleApplication.getInstance().cunInfos.size() < 1) {
            loadCunList();
        } else {
            fillCunSpinner();
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        cunSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cunInfos directly, which works only because the spinner was
                // built from that list. Until a selection event arrives, cunId and cunName stay
                // null.
                cunId = SampleApplication.getInstance().cunInfos.get(position).getCunId();
                cunName = SampleApplication.getInstance().cunInfos.get(position).getCunName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // ignore rapid repeated clicks
        if (isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                farmerName = farmerNameInput.getText().toString().trim();
                // The name is trimmed first, so whitespace-only input such as "  " becomes "".
                // That shows the prompt and returns without sending anything.
                if (farmerName.isEmpty() || farmerName.equals("")) {
                    showToast("请输入养殖户名称");
                    return;
                }
                farmersInfo.setName(farmerName);
                farmersInfo.setCunId(cunId);
                farmersInfo.setCun(cunName);
                // The phone is kept as typed, even when blank. Unlike the counts, it gets no "0"
                // default.
                telePhone = phoneInput.getText().toString().trim();
                if (telePhone != null) {
                    farmersInfo.setTelePhone(telePhone);
                }
                zuCount = zubieInput.getText().toString().trim();
                // A blank count becomes "0" both in the string that is sent and in farmersInfo.
                // For example, an empty pig field is sent as zhu=0. Text that is not a number is
                // not checked here.
                if (zuCount.isEmpty() || zuCount.equals("")) {
                    zuCount = "0";
                    farmersInfo.setZu("0");
                } else {
                    farmersInfo.setZu(zuCount);
                }

                zhuCount = zhuInput.getText().toString().trim();
                if (zhuCount.isEmpty() || zhuCount.equals("")) {
                    zhuCount = "0";
                    farmersInfo.setClzhu("0");
                } else {
                    farmersInfo.setClzhu(zhuCount);
                }
                niuCount = niuInput.getText().toString().trim();
                if (niuCount.isEmpty() || niuCount.equals("")) {
                    niuCount = "0";
                    farmersInfo.setClniu("0");
                } else {
                    farmersInfo.setClniu(niuCount);
                }
                yangCount = yangInput.getText().toString().trim();
                if (yangCount.isEmpty() || yangCount.equals("")) {
                    yangCount = "0";
                    farmersInfo.setClyang("0");
                } else {
                    farmersInfo.setClyang(yangCount);
                }
                jiCount = jiInput.getText().toString().trim();
                if (jiCount.isEmpty() || jiCount.equals("")) {
                    jiCount = "0";
                    farmersInfo.setClji("0");
                } else {
                    farmersInfo.setClji(jiCount);
                }
                yaCount = yaInput.getText().toString().trim();
                if (yaCount.isEmpty() || yaCount.equals("")) {
                    yaCount = "0";
                    farmersInfo.setClya("0");
                } else {
                    farmersInfo.setClya(yaCount);
                }
                eCount = eInput.getText().toString().trim();
                if (eCount.isEmpty() || eCount.equals("")) {
                    eCount = "0";
                    farmersInfo.setCle("0");
                } else {
                    farmersInfo.setCle(eCount);
                }
                qitaCount = qitaInput.getText().toString().trim();
                // Because the text is already trimmed, the equals("") test alone covers the same
                // blank case as the other fields.
                if (qitaCount.equals("")) {
                    qitaCount = "0";
                    farmersInfo.setClqt("0");
                } else {
                    farmersInfo.setClqt(qitaCount);
                }
                // The request is built from the string fields, so the counts it sends are the ones
                // just normalised above.
                submitFarmer();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens. When the keyboard appears, the window
        // resizes so the lower inputs can still be reached. This is set ahead of super.onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("养殖户信息添加");
        leftLayout.setVisibility(View.VISIBLE);
        rightText.setText("保存");
    }


    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_add_farmer_info);
        initTitleViews();

        // These lookups must follow setContentView, since findViewById searches the layout that is
        // currently attached.
        farmerNameInput = (EditText) findViewById(R.id.et_farmerName);
        phoneInput = (EditText) findViewById(R.id.et_phoneNum);
        zubieInput = (EditText) findViewById(R.id.et_zubie);
        zhuInput = (EditText) findViewById(R.id.et_zhu);
        niuInput = (EditText) findViewById(R.id.et_niu);
        yangInput = (EditText) findViewById(R.id.et_yang);
        jiInput = (EditText) findViewById(R.id.et_ji);
        yaInput = (EditText) findViewById(R.id.et_ya);
        eInput = (EditText) findViewById(R.id.et_e);
        qitaInput = (EditText) findViewById(R.id.et_qitaqin);
        cunSpinner = (Spinner) findViewById(R.id.spn_cun);
        cunLabel = (TextView) findViewById(R.id.tv_cun);
    }


}
