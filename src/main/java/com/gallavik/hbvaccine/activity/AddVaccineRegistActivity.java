/*
 * Lets a user build a list of immunization entries for one farmer and submit them together in one
 * request. initData reads the farmer from the intent, fills the animal and immune-type spinners
 * from string resources, and requests vaccine data; the kinds in that data fill the kind spinner,
 * and choosing a kind filters the vaccine spinner down to that kind's vaccines. Each save click
 * checks the form, turns it into an AddVaccineRegistInfo appended to registList and shown through
 * UsageRecordAdapter, then clears the form. requestType is set before each request so that
 * onDataLoaded knows which response it is handling, and a successful submit returns RESULT_OK and
 * closes the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.adapter.StringListAdapter;
import com.gallavik.hbvaccine.adapter.UsageRecordAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.AddVaccineRegistInfo;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.hbvaccine.bean.VRListInfo;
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

public class AddVaccineRegistActivity extends BaseActivity implements View.OnClickListener {

    private View viewIcon ;
    private ListView registListView ;
    private MySpinner animalSpinner ;
    private MySpinner immuneTypeSpinner ;
    private MySpinner kindSpinner ;
    private MySpinner vacSpinner ;
    private EditText vacCountEdit ;
    private EditText countEdit ;
    private TextView saveButton ;
    private TextView okButton ;
    
    private ArrayList<String> animalTypes ;
    private ArrayList<String> immuneTypes ;
    private ArrayList<String> kindNames ;
    private ArrayList<String> vacNames ;
    private StringListAdapter animalAdapter ;
    private StringListAdapter immuneTypeAdapter ;
    private StringListAdapter kindAdapter ;
    private StringListAdapter vacAdapter ;
    private UsageRecordAdapter registAdapter ;
    /**
     * Filled from the load response. kindNames is built in the same order as kinds, so a kind
     * spinner position is also an index into kinds.
     */
    private List<VaccineKindInfo> kinds ;
    private List<VaccineInfo> vaccines ;
    private List<VaccineSpecInfo> specs ;
    /**
     * Entries saved but not yet submitted. registAdapter wraps this same list, so every change to
     * it must be followed by notifyDataSetChanged.
     */
    private List<AddVaccineRegistInfo> registList ;
    
    private int requestType = 1 ; // 1: loading vaccine data, 2: submitting the records
    /**
     * 1 shows the right title button as one label with viewIcon visible; 2 shows the other label
     * with viewIcon hidden.
     */
    private int editMode = 1 ; // toggled by the title's right button
    private String farmerId ;
    /**
     * Source of the per-animal stock counts. It must arrive as the "info" extra, since
     * onAnimalSelected and the save check call its getters without a null check.
     */
    private FarmersInfos farmer ;

    private int selectedAnimalIndex = -1 ; // position chosen in the animal spinner, -1 if none

    @Override
    protected void initFields() {
        super.initFields();
        // The layout must be set before any findViewById call, or every view lookup below returns
        // null.
        setContentView(R.layout.activity_add_vaccine_regist);

        // Registers this activity as the click listener of the title's left and right layouts,
        // which onClick handles as ll_left and ll_right.
        initTitleViews();
        registListView = findViewById(R.id.lv_add_vr);
        animalSpinner = findViewById(R.id.tv_add_1);
        immuneTypeSpinner = findViewById(R.id.tv_add_2);
        kindSpinner = findViewById(R.id.tv_add_3);
        vacSpinner = findViewById(R.id.tv_add_4);
        vacCountEdit = findViewById(R.id.ed_add_1);
        countEdit = findViewById(R.id.ed_add_2);
        saveButton = findViewById(R.id.tv_add_save);
        viewIcon = findViewById(R.id.ic_view);
        okButton = findViewById(R.id.tv_ok);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        saveButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Each spinner forwards its selection to a private handler that also sets the spinner's
        // shown text, which the save click later reads back.
        animalSpinner.setOnItemSelectedListener((parent, view, position, id) -> onAnimalSelected(parent, view, position, id));
        immuneTypeSpinner.setOnItemSelectedListener((parent, view, position, id) -> onImmuneTypeSelected(parent, view, position, id));
        kindSpinner.setOnItemSelectedListener((parent, view, position, id) -> onKindSelected(parent, view, position, id));
        vacSpinner.setOnItemSelectedListener((parent, view, position, id) -> onVacSelected(parent, view, position, id));
    }

    @Override
    protected void initData() {
        super.initData();
        farmer = (FarmersInfos) getIntent().getSerializableExtra("info");
        farmerId = getIntent().getStringExtra("farmerId");
        
        registList = new ArrayList<>();
        animalTypes = new ArrayList<>();
        // The order of this resource array must match positions 0 to 6 in onAnimalSelected and in
        // the save check, which map each position to one farmer getter.
        String[] temp = getResources().getStringArray(R.array.VaccineRegistSearches);
        for (String item : temp) {
            animalTypes.add(item);
        }
        
        immuneTypes = new ArrayList<>();
        String[] temp2 = getResources().getStringArray(R.array.immune_types);
        for (String item : temp2) {
            immuneTypes.add(item);
        }

        kindNames = new ArrayList<>();
        vacNames = new ArrayList<>();
        // The adapters wrap the lists directly, so later changes to those lists appear only after
        // notifyDataSetChanged.
        animalAdapter = new StringListAdapter(this, animalTypes);
        animalSpinner.setAdapter(animalAdapter);
        
        immuneTypeAdapter = new StringListAdapter(this, immuneTypes);
        immuneTypeSpinner.setAdapter(immuneTypeAdapter);
        
        kindAdapter = new StringListAdapter(this, kindNames);
        kindSpinner.setAdapter(kindAdapter);
        
        vacAdapter = new StringListAdapter(this, vacNames);
        vacSpinner.setAdapter(vacAdapter);
        
        registAdapter = new UsageRecordAdapter(this, registList);
        registListView.setAdapter(registAdapter);
        
        loadVaccineData();
    }

    private void loadVaccineData() {
        // Set before the request so that onDataLoaded takes its first branch for this response;
        // paramMap is shared and cleared so no parameters from an earlier request are sent.
        requestType = 1 ;
        paramMap.clear();
        requestWithCallback(ApiUrls.getInstance().getPlanVacDataUrl(), paramMap, false, new DataLoadCallback());
    }

    @Override
    protected void onDataLoaded(String data) {
        super.onDataLoaded(data);
        JSONObject json = JsonUtils.parseJSONObject(data);
        // Branches on whichever request was sent last; any other requestType value is ignored.
        if (requestType == 1) {
            kinds = VaccineKindInfo.parse(json);
            vaccines = VaccineInfo.parse(json);
            specs = VaccineSpecInfo.parse(json);
            
            // Appends to kindNames rather than replacing it, so names from every load accumulate.
            for (VaccineKindInfo kind : kinds) {
                kindNames.add(kind.getName());
            }
            kindAdapter.notifyDataSetChanged();
        } else if (requestType == 2) {
            showToast("\u63d0\u4ea4\u6210\u529f\uff01");
            // Tells the calling screen that the records were submitted before this one closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Prefills the count field with the farmer's stock for the chosen animal. For example,
     * position 2 copies getClyang(); a position above 6 leaves the field unchanged.
     */
    private void onAnimalSelected(AdapterView<?> parent, View view, int position, long id) {
        animalSpinner.setMyText(animalTypes.get(position));
        animalSpinner.dismiss();
        selectedAnimalIndex = position ;
        if (position == 0) {
            countEdit.setText(farmer.getClzhu());
        } else if (position == 1) {
            countEdit.setText(farmer.getClniu());
        } else if (position == 2) {
            countEdit.setText(farmer.getClyang());
        } else if (position == 3) {
            countEdit.setText(farmer.getClji());
        } else if (position == 4) {
            countEdit.setText(farmer.getClya());
        } else if (position == 5) {
            countEdit.setText(farmer.getCle());
        } else if (position == 6) {
            countEdit.setText(farmer.getClqt());
        }
    }

    private void onImmuneTypeSelected(AdapterView<?> parent, View view, int position, long id) {
        immuneTypeSpinner.setMyText(immuneTypes.get(position));
        immuneTypeSpinner.dismiss();
    }

    /**
     * Rebuilds the vaccine list from the vaccines whose kindId equals the chosen kind's id. For
     * example, if the kind at position 1 has id "K2", only vaccines with kindId "K2" are listed.
     * The vaccine text is cleared so that a vaccine from the previous kind is not kept.
     */
    private void onKindSelected(AdapterView<?> parent, View view, int position, long id) {
        kindSpinner.setMyText(kindNames.get(position));
        kindSpinner.dismiss();

        vacNames.clear();
        for (VaccineInfo vac : vaccines) {
            if (kinds.get(position).getId().equals(vac.getKindId())) {
                vacNames.add(vac.getVacName());
            }
        }
        vacSpinner.setMyText("");
        vacAdapter.notifyDataSetChanged();
    }

    private void onVacSelected(AdapterView<?> parent, View view, int position, long id) {
        vacSpinner.setMyText(vacNames.get(position));
        vacSpinner.dismiss();
    }

    /**
     * position must be a valid index into registList, otherwise remove throws
     * IndexOutOfBoundsException.
     */
    public void removeRegist(int position) {
        registList.remove(position);
        registAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                // Toggles between the two edit modes and swaps the right button label and the
                // visibility of viewIcon together.
                if (editMode == 1) {
                    editMode = 2 ;
                    rightText.setText("\u7f16\u8f91");
                    viewIcon.setVisibility(View.GONE);
                    
                } else {
                    editMode = 1 ;
                    rightText.setText("\u53d6\u6d88");
                    viewIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_add_save:
                // Checks run in order and stop at the first failure: animal, then immune type,
                // then animal count. The vaccine kind, vaccine and vaccine count are not required
                // and may be saved empty.
                String bkName = animalSpinner.getText().toString().trim();
                if (bkName.isEmpty()) {
                    showToast("\u8bf7\u9009\u62e9\u755c\u79bd\u79cd\u7c7b");
                    return ;
                }
                
                String myKind = immuneTypeSpinner.getText().toString().trim();
                if (myKind.isEmpty()) {
                    showToast("\u8bf7\u9009\u62e9\u514d\u75ab\u79cd\u7c7b");
                    return ;
                }
                String vacKindName = kindSpinner.getText().toString().trim();
                String vacName = vacSpinner.getText().toString().trim();
                String vacCount = vacCountEdit.getText().toString().trim();
                String myCount = countEdit.getText().toString().trim();
                
                if (myCount.isEmpty()) {
                    showToast("\u755c\u79bd\u6570\u91cf\u4e0d\u80fd\u4e3a\u7a7a\uff01");
                    return ;
                }

                // The count may not exceed the farmer's stock for the selected animal. For
                // example, with index 2, myCount "30" and getClyang() "25", 30 > 25 shows the
                // toast and nothing is saved. Both values must parse as ints, or Integer.parseInt
                // throws NumberFormatException. An index of -1 skips this check.
                if (selectedAnimalIndex == 0) {
                    if (Integer.parseInt(myCount) > Integer.parseInt(farmer.getClzhu())) {
                        showToast("\u514d\u75ab\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7\u5f53\u524d\u5b58\u680f\u91cf\uff01");
                        return ;
                    }
                } else if (selectedAnimalIndex == 1) {
                    if (Integer.parseInt(myCount) > Integer.parseInt(farmer.getClniu())) {
                        showToast("\u514d\u75ab\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7\u5f53\u524d\u5b58\u680f\u91cf\uff01");
                        return ;
                    }
                } else if (selectedAnimalIndex == 2) {
                    if (Integer.parseInt(myCount) > Integer.parseInt(farmer.getClyang())) {
                        showToast("\u514d\u75ab\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7\u5f53\u524d\u5b58\u680f\u91cf\uff01");
                        return ;
                    }
                } else if (selectedAnimalIndex == 3) {
                    if (Integer.parseInt(myCount) > Integer.parseInt(farmer.getClji())) {
                        showToast("\u514d\u75ab\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7\u5f53\u524d\u5b58\u680f\u91cf\uff01");
                        return ;
                    }
                } else if (selectedAnimalIndex == 4) {
                    if (Integer.parseInt(myCount) > Integer.parseInt(farmer.getClya())) {
                        showToast("\u514d\u75ab\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7\u5f53\u524d\u5b58\u680f\u91cf\uff01");
                        return ;
                    }
                } else if (selectedAnimalIndex == 5) {
                    if (Integer.parseInt(myCount) > Integer.parseInt(farmer.getCle())) {
                        showToast("\u514d\u75ab\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7\u5f53\u524d\u5b58\u680f\u91cf\uff01");
                        return ;
                    }
                } else if (selectedAnimalIndex == 6) {
                    if (Integer.parseInt(myCount) > Integer.parseInt(farmer.getClqt())) {
                        showToast("\u514d\u75ab\u6570\u91cf\u4e0d\u80fd\u8d85\u8fc7\u5f53\u524d\u5b58\u680f\u91cf\uff01");
                        return ;
                    }
                }
                
                AddVaccineRegistInfo info = new AddVaccineRegistInfo();
                info.setBkName(bkName);
                info.setMyKind(myKind);
                // Looks the ids up by display name. If several entries share a name, the last
                // match wins; if none matches, the id is left unset.
                for (VaccineKindInfo kind : kinds) {
                    if (vacKindName.equals(kind.getName())) {
                        info.setVacKindId(kind.getId());
                    }
                }
                info.setVacKind(vacKindName);
                for (VaccineInfo vac : vaccines) {
                    if (vacName.equals(vac.getVacName())) {
                        info.setVacId(vac.getVacId());
                    }
                }
                info.setVacAllName(vacName);
                info.setVacCount(vacCount);
                info.setMyCount(myCount);
                info.setFarmerId(farmer.getId());
                info.setFarmerName(farmer.getName());
                // Stamps the entry with the device's local time at the moment of saving.
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                info.setMyTime(format.format(date));
                registList.add(info);
                registAdapter.notifyDataSetChanged();
                
                // Clears the form for the next entry; selectedAnimalIndex keeps its last value
                // until the next animal selection.
                animalSpinner.setText("");
                immuneTypeSpinner.setText("");
                kindSpinner.setText("");
                vacSpinner.setText("");
                vacCountEdit.setText("");
                countEdit.setText("");
                showToast("\u4fdd\u5b58\u6210\u529f\uff01");
                break;
            case R.id.ic_view:
                // Switches straight to edit mode 2, the same state the right button reaches from
                // mode 1.
                editMode = 2 ;
                rightText.setText("\u7f16\u8f91");
                viewIcon.setVisibility(View.GONE);
                break;
            case R.id.tv_ok:
                // Submitting requires at least one saved entry.
                if (registList == null || registList.size() == 0) {
                    showToast("\u8bf7\u5148\u6dfb\u52a0\u4fdd\u5b58\u6570\u636e\uff01");
                    return ;
                }
                submitRegist();
                break;
        }
    }

    /**
     * Wraps every saved entry in a VRListInfo and sends it as JSON in the "jsArray" parameter
     * together with the api_method name.
     */
    private void submitRegist() {
        VRListInfo vrInfo = new VRListInfo();
        vrInfo.setJsArray(registList);
        // Set to 2 so that onDataLoaded treats the next response as the submit result and closes
        // the screen.
        requestType = 2 ;
        paramMap.clear();
        paramMap.put("api_method", "c.xqmianyi.add");
        paramMap.put("jsArray", JsonUtils.toJson2(vrInfo));
        requestWithCallback(ApiUrls.getInstance().getAddVaccineRegistUrl(), paramMap, true, null);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("\u6dfb\u52a0\u514d\u75ab\u767b\u8bb0");
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        // The starting label matches editMode 1.
        rightText.setText("\u53d6\u6d88");

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }
    
    /**
     * Handles the vaccine data response: a null or empty body goes to handleNoData, otherwise
     * kinds, vaccines and specs are replaced and the kind names are appended to the spinner list.
     */
    private class DataLoadCallback extends BaseActivity.ResponseCallback {

        @Override
        public void onSuccess(String data) {
            if (data == null || "".equals(data)) {
                handleNoData();
            } else {
                JSONObject json = JsonUtils.parseJSONObject(data);
                kinds = VaccineKindInfo.parse(json);
                vaccines = VaccineInfo.parse(json);
                specs = VaccineSpecInfo.parse(json);

                for (VaccineKindInfo kind : kinds) {
                    kindNames.add(kind.getName());
                }
                kindAdapter.notifyDataSetChanged();
            }
        }
    }
}
