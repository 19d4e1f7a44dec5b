/*
 * Shows one farmer's ear tags for one animal type (1 pig, 2 cattle, 3 sheep, held in earType) and
 * lets the user add pending local tags, mark tags as sold off or harmlessly disposed, or swap one
 * tag for another. Each action sets operation and requestType, fills the inherited paramMap and
 * calls requestWithCallback; onDataLoaded then reads those same two fields to decide how the
 * response updates farmerTags, displayedTags and selectedTags. Two adapters share these lists:
 * ReplaceEarAdapter renders farmerTags in the main list, and SelectEarAdapter renders farmerTags
 * or displayedTags in the overlay panel depending on listMode. After every count change,
 * updateEarCount writes the new count into the farmer object and broadcasts it. initData and
 * bindListeners use the views that initFields looks up, so initFields must run first.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.EarTagInfo;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import app.json.DateUtils;
import app.database.EarTagDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the header back area, the panel background, the confirm button
 * and the three action buttons.
 */
public class EarTagDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView addTitleText, currentTagText,
            changeOneButton, changeTwoButton, changeThreeButton, okButton;
    private EditText searchEdit;
    private ListView earListView, addListView;
    private TextView stockText1, stockText2;
    private View addPanel;

    private ReplaceEarAdapter replaceAdapter;
    private SelectEarAdapter selectAdapter;

    /**
     * Tag picked through a row's replace button; submitChange sends it as oldTagId, and the
     * operation 4 success branch removes it from farmerTags.
     */
    private EarTagInfo oldTag;
    /**
     * Farmer passed in under the "info" extra; its per-type tag count strings are rewritten and
     * broadcast by updateEarCount.
     */
    private FarmersInfos farmer;
    /**
     * Reset to -1 after every successful action; this class only ever writes it.
     */
    public int selectedPosition = -1;
    private int earType;// 1猪，2牛，3羊
    /**
     * farmerTags holds the tags already on the farmer and is the same list object
     * ReplaceEarAdapter reads; selectedTags holds the rows checked in the panel; displayedTags is
     * what the panel shows in listMode 2; allLocalTags keeps the full pending list so that
     * clearing the search can restore it.
     */
    private List<EarTagInfo> farmerTags, selectedTags,
            displayedTags, allLocalTags;

    /**
     * Ear tag stock per type from the kc_* extras, checked before the add panel opens.
     */
    private int zhuStock = 0, niuStock = 0, yangStock = 0;

    private int operation = 0; // 0获取列表，1添加,2出栏,3无害化,4更换
    private int listMode = 1; // 1显示养殖户列表，2显示本地列表
    private String animalName = ""; // 猪、牛、羊
    private int requestType = 2;// 请求类型，1获取本地，2服务器请求，3耳标搜索

    /**
     * stockCount is the livestock-on-hand figure for the current type and caps how many tags can
     * be added; panelShown is 1 while the overlay panel is visible, which makes back close the
     * panel instead of the screen.
     */
    private int stockCount = 0, panelShown = 0;

    /**
     * Uses farmerTags.size() as the new count. For example, 5 tags plus 2 just added gives 7, so
     * the label reads 7 and, for pigs, setErzhu("7") is called. For an earType outside 1 to 3 no
     * field changes, but the broadcast is still sent with the farmer under "action_info".
     */
    private void updateEarCount() {
        if (earType == 1) {
            TextView textView = stockText2;
            textView.setText("耳标数据：" + farmerTags.size());
            farmer.setErzhu(farmerTags.size() + "");
        } else if (earType == 2) {
            TextView textView = stockText2;
            textView.setText("耳标数据：" + farmerTags.size());
            farmer.setErniu(farmerTags.size() + "");
        } else if (earType == 3) {
            TextView textView = stockText2;
            textView.setText("耳标数据：" + farmerTags.size());
            farmer.setEryang(farmerTags.size() + "");
        }
        Intent intent = new Intent();
        intent.setAction(ApiUrls.KEY_EAR_NU);
        intent.putExtra("action_info", farmer);
        sendBroadcast(intent);
    }

    /**
     * Requests the first page of up to 300 tags with statue 0 for this farmer and type;
     * requestType 2 with operation 0 sends the response to the branch that appends them to
     * farmerTags.
     */
    private void loadFarmerTags() {
        requestType = 2;
        operation = 0;
        // paramMap is reused by every request, so leftover keys from an earlier call are cleared
        // first.
        paramMap.clear();
        String url = ApiUrls.getInstance().getEarTagByFarmerUrl();
        paramMap.put("api_method", "c.getEarTagByFarmer.list");
        paramMap.put("farmerId", farmer.getId());
        paramMap.put("type", earType + "");
        paramMap.put("statue", "0");
        paramMap.put("pn", "1");
        paramMap.put("ps", "300");
        requestWithCallback(url, paramMap, true, null);
    }

    /**
     * requestType 3 makes onDataLoaded replace displayedTags with the results. Any earType other
     * than 2 or 3 is searched as type "1"; status -1 is sent, with up to 200 results.
     */
    private void searchEarTag(String content) {
        pageState = 3;
        requestType = 3;
        paramMap.clear();
        String url = ApiUrls.getInstance().getEarTagByTagUrl();
        paramMap.put("api_method", "c.getEarTagByTag.list");
        if (earType == 2) {
            paramMap.put("type", "2");
        } else if (earType == 3) {
            paramMap.put("type", "3");
        } else {
            paramMap.put("type", "1");
        }
        paramMap.put("status", "-1");
        paramMap.put("earTag", content);
        paramMap.put("pn", "1");
        paramMap.put("ps", "200");
        requestWithCallback(url, paramMap, true, null);
    }

    /**
     * Loads this type's pending tags synchronously from the local EarTagDao and shows them in the
     * panel list. requestType is set to 1 here even though no request is made. With operation 1 it
     * opens the add panel, with operation 4 the replace panel; any other operation only refreshes
     * the lists. The same steps appear in the requestType 1 branch of onDataLoaded.
     */
    private void refreshLocalTags() {
        requestType = 1;
        allLocalTags.clear();
        allLocalTags.addAll(EarTagDao.getInstance(this).listPending(earType));
        displayedTags.clear();
        displayedTags.addAll(allLocalTags);
        selectAdapter.notifyDataSetChanged();
        if (operation == 1) {
            listMode = 2;
            setPanelTitle("添加");
            panelShown = 1;
            addPanel.setVisibility(View.VISIBLE);
            selectAdapter.notifyDataSetChanged();
        } else if (operation == 4) {
            selectAdapter.notifyDataSetChanged();
            listMode = 2;
            // Replace mode does not call setPanelTitle, which hides this label; onReplaceClick
            // sets both texts itself.
            currentTagText.setVisibility(View.VISIBLE);
            panelShown = 1;
            addPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The row index maps straight into farmerTags because the main list's adapter is backed by
     * that same list; the tapped tag's text opens the search detail screen under "content".
     */
    private void onFarmerTagClick(AdapterView<?> arg0, View arg1, int arg2,
                                  long arg3) {
        EarTagInfo info = farmerTags.get(arg2);
        Intent intent = new Intent(activity, EarTagSearchDetailActivity.class);
        intent.putExtra("content", info.getEar_tag());
        startActivity(intent);
    }

    /**
     * Reads from the same source list SelectEarAdapter is showing, chosen by listMode, so the
     * index lines up with the row that was tapped.
     */
    private void onLocalTagClick(AdapterView<?> arg0, View arg1, int arg2,
                                 long arg3) {
        boolean selected = false;
        EarTagInfo info = null;
        if (listMode == 1) {
            info = farmerTags.get(arg2);
        } else {
            info = displayedTags.get(arg2);
        }
        // Replace mode allows one choice only: the list is emptied and the tapped tag, stamped
        // with today's date, becomes its only entry.
        if (operation == 4) {
            selectedTags.clear();
            info.setAdd_time(DateUtils.formatNow("yyyy-MM-dd"));
            selectedTags.add(info);
        } else {
            EarTagInfo find = null;
            // Matches by earid rather than by object, so a tag is still recognised if the panel
            // list was rebuilt with new objects after it was checked.
            for (EarTagInfo item : selectedTags) {
                if (item.getEarid().equals(info.getEarid())) {
                    selected = true;
                    find = item;
                }
            }
            if (!selected) {
                // This stamp becomes the date shown in the main list once the add succeeds.
                info.setAdd_time(DateUtils.getNowTimestamp());
                selectedTags.add(info);
            } else {
                selectedTags.remove(find);
            }
        }
        selectAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the animal name to the given action title and hides the current-tag label; for an
     * earType outside 1 to 3 nothing changes.
     */
    private void setPanelTitle(String text) {
        if (earType == 1) {
            TextView textView = addTitleText;
            textView.setText(text + "：猪");
            currentTagText.setVisibility(View.GONE);
        } else if (earType == 2) {
            TextView textView2 = addTitleText;
            textView2.setText(text + "：牛");
            currentTagText.setVisibility(View.GONE);
        } else if (earType == 3) {
            TextView textView3 = addTitleText;
            textView3.setText(text + "：羊");
            currentTagText.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the selected earids with commas and no trailing comma: ids 11, 12 and 13 become
     * "11,12,13", because the last index skips the separator. An empty selection shows a toast and
     * sends nothing.
     */
    private void submitAdd() {
        requestType = 2;
        if (selectedTags.size() == 0) {
            showToast("请选择添加耳标！");
            return;
        } else {
            String ids = "";
            for (int i = 0; i < selectedTags.size(); i++) {
                if (i == selectedTags.size() - 1) {
                    ids = ids + selectedTags.get(i).getEarid();
                } else {
                    ids = ids + selectedTags.get(i).getEarid() + ",";
                }
            }
            // Keeps operation at 1 so that the response reaches the add branch of onDataLoaded.
            operation = 1;
            paramMap.clear();
            String url = ApiUrls.getInstance().getSendEarTagsUrl();
            paramMap.put("api_method", "c.sendEarTags.list");
            paramMap.put("farmerId", farmer.getId());
            paramMap.put("earTags", ids);
            requestWithCallback(url, paramMap, true, null);
        }
    }

    /**
     * Uses the same comma joining as submitAdd. statue 1 is sent for sold off (operation 2) and 2
     * for disposal (operation 3); onClick only calls this method in those two modes.
     */
    private void submitRemove() {
        requestType = 2;
        if (selectedTags.size() == 0) {
            showToast("请选择出栏耳标！");
            return;
        } else {
            String ids = "";
            for (int i = 0; i < selectedTags.size(); i++) {
                if (i == selectedTags.size() - 1) {
                    ids = ids + selectedTags.get(i).getEarid();
                } else {
                    ids = ids + selectedTags.get(i).getEarid() + ",";
                }
            }
            paramMap.clear();
            String url = ApiUrls.getInstance().getEarTagClOrWhhUrl();
            paramMap.put("api_method", "c.EarTagClOrWhh.list");
            paramMap.put("farmerId", farmer.getId());
            paramMap.put("earTags", ids);
            if (operation == 2) {
                paramMap.put("statue", "1");
            } else if (operation == 3) {
                paramMap.put("statue", "2");
            }
            requestWithCallback(url, paramMap, true, null);
        }
    }

    /**
     * Sends only the first selected tag as newTagId, since replace mode keeps at most one
     * selection; oldTag was set by onReplaceClick before the panel opened.
     */
    private void submitChange() {
        requestType = 2;
        if (selectedTags.size() == 0) {
            showToast("请选择出栏耳标！");
            return;
        } else {
            String ids = "";
            ids = selectedTags.get(0).getEarid();
            paramMap.clear();
            String url = ApiUrls.getInstance().getEarTagChangeUrl();
            paramMap.put("api_method", "c.EarTagChange.list");
            paramMap.put("farmerId", farmer.getId());
            paramMap.put("oldTagId", oldTag.getEarid());
            paramMap.put("newTagId", ids);
            requestWithCallback(url, paramMap, true, null);
        }
    }

    /**
     * Dispatches on requestType first (3 search, 1 local list, anything else a server action) and
     * then on operation, so both fields must still hold the values set by the call that made the
     * request.
     */
    @Override
    protected void onDataLoaded(String result) {
        super.onDataLoaded(result);
        if (requestType == 3) {
            List<EarTagInfo> info = EarTagInfo.parse(result);
            displayedTags.clear();
            displayedTags.addAll(info);
            selectAdapter.notifyDataSetChanged();
        } else if (requestType == 1) {
            allLocalTags.clear();
            // Replaces the list object rather than only refilling it, so later restores of
            // displayedTags use the parsed response.
            allLocalTags = EarTagInfo.parse(result);
            displayedTags.clear();
            displayedTags.addAll(allLocalTags);
            selectAdapter.notifyDataSetChanged();
            if (operation == 1) {
                listMode = 2;
                setPanelTitle("添加");
                panelShown = 1;
                addPanel.setVisibility(View.VISIBLE);
                selectAdapter.notifyDataSetChanged();
            } else if (operation == 4) {
                selectAdapter.notifyDataSetChanged();
                listMode = 2;
                currentTagText.setVisibility(View.VISIBLE);
                panelShown = 1;
                addPanel.setVisibility(View.VISIBLE);
            }
        } else {
            // The initial load appends the server tags and then loads the local pending list.
            // operation is still 0, so refreshLocalTags fills the panel list without opening the
            // panel.
            if (operation == 0) {
                List<EarTagInfo> info = EarTagInfo.parse(result);
                farmerTags.addAll(info);
                replaceAdapter.notifyDataSetChanged();
                listMode = 2;
                refreshLocalTags();
            } else if (operation == 1) {
                // New tags go to the top of the main list, and each one's local status is set to 0
                // for this farmer.
                farmerTags.addAll(0, selectedTags);
                for (EarTagInfo tag : selectedTags) {
                    EarTagDao.getInstance(this).updateStatus(this, farmer, tag, 0);
                }
                // Clearing only empties the selection; farmerTags keeps its own references to the
                // same tags.
                selectedTags.clear();
                showToast("添加完成！");
                selectedPosition = -1;
                hideKeyboard();
                panelShown = 0;
                addPanel.setVisibility(View.GONE);
                replaceAdapter.notifyDataSetChanged();

                updateEarCount();

                hideKeyboard();
            } else if (operation == 2) {
                //出栏
                farmerTags.removeAll(selectedTags);
                // In this mode the panel lists farmerTags itself (listMode 1), so the selected
                // entries are the same objects, and the removeAll above finds them.
                selectedTags.clear();
                showToast("出栏完成！");
                selectedPosition = -1;
                panelShown = 0;
                addPanel.setVisibility(View.GONE);
                replaceAdapter.notifyDataSetChanged();

                updateEarCount();
            }else if (operation == 3) {
                //无害化销毁
                farmerTags.removeAll(selectedTags);
                selectedTags.clear();
                showToast("无害化处理完成！");
                selectedPosition = -1;
                panelShown = 0;
                addPanel.setVisibility(View.GONE);
                replaceAdapter.notifyDataSetChanged();

                updateEarCount();
            } else if (operation == 4) {
                // The new tag gets local status 0 and the old one -1; the old tag leaves the main
                // list and the new one goes to the top, so the count stays the same.
                EarTagDao.getInstance(this).updateStatus(this, farmer, selectedTags.get(0), 0);
                EarTagDao.getInstance(this).updateStatus(this, farmer, oldTag, -1);
                farmerTags.remove(oldTag);
                farmerTags.addAll(0, selectedTags);
                selectedTags.clear();
                showToast("耳标更换完成！");
                selectedPosition = -1;
                panelShown = 0;
                addPanel.setVisibility(View.GONE);
                replaceAdapter.notifyDataSetChanged();
                stockText2.setText("耳标数据：" + farmer.getEryang());

                updateEarCount();
            }
        }
    }

    /**
     * Handles only the first ACTION_DOWN of the back key: it closes the panel if it is open and
     * otherwise finishes. Key repeats and the key-up event pass through to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            int repeatCount = event.getRepeatCount();
            if (action == KeyEvent.ACTION_DOWN && repeatCount == 0) {
                if (panelShown == 1) {
                    panelShown = 0;
                    hideKeyboard();
                    addPanel.setVisibility(View.GONE);
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Extras have these defaults: ear_stype 1 and 0 for each kc_* stock. farmer comes from "info".
     */
    @Override
    protected void initData() {
        super.initData();
        earType = getIntent().getIntExtra("ear_stype", 1);
        farmer = (FarmersInfos) getIntent().getSerializableExtra("info");

        zhuStock = getIntent().getIntExtra("kc_zhu", 0);
        niuStock = getIntent().getIntExtra("kc_niu", 0);
        yangStock = getIntent().getIntExtra("kc_yang", 0);

        // These lists are created before the adapters below so that both adapters read live lists
        // from the start.
        selectedTags = new ArrayList<EarTagInfo>();
        displayedTags = new ArrayList<EarTagInfo>();
        farmerTags = new ArrayList<EarTagInfo>();
        allLocalTags = new ArrayList<EarTagInfo>();
        if (farmer != null) {
            titleText.setText(farmer.getName());
        }
        if (earType == 1) {
            animalName = "猪";
            // The farmer's count strings must be plain integers here; otherwise Integer.parseInt
            // throws NumberFormatException.
            stockCount = Integer.parseInt(farmer.getClzhu());
            stockText1.setText("猪（存栏量）：" + farmer.getClzhu());
            stockText2.setText("耳标数据：" + farmer.getErzhu());
        } else if (earType == 2) {
            animalName = "牛";
            stockCount = Integer.parseInt(farmer.getClniu());
            stockText1.setText("牛（存栏量）：" + farmer.getClniu());
            stockText2.setText("耳标数据：" + farmer.getErniu());
        } else if (earType == 3) {
            animalName = "羊";
            stockCount = Integer.parseInt(farmer.getClyang());
            stockText1.setText("羊（存栏量）：" + farmer.getClyang());
            stockText2.setText("耳标数据：" + farmer.getEryang());
        }
        //设置适配器
        replaceAdapter = new ReplaceEarAdapter(this, farmerTags);
        earListView.setAdapter(replaceAdapter);
        // This adapter keeps no list of its own; on every call it reads farmerTags or
        // displayedTags from the activity according to listMode.
        selectAdapter = new SelectEarAdapter(this);
        addListView.setAdapter(selectAdapter);

        // First request; the local pending list is loaded only after this response arrives.
        loadFarmerTags();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        addPanel.setOnClickListener(this);
        okButton.setOnClickListener(this);
        changeOneButton.setOnClickListener(this);
        changeTwoButton.setOnClickListener(this);
        changeThreeButton.setOnClickListener(this);
        earListView.setOnItemClickListener((arg0, arg1, arg2, arg3) -> {
            onFarmerTagClick(arg0, arg1, arg2, arg3);
        });
        addListView.setOnItemClickListener((arg0, arg1, arg2, arg3) -> {
            onLocalTagClick(arg0, arg1, arg2, arg3);
        });
        // Searches only while the text is 2 to 14 characters long: typing "12" sends a search,
        // while "1", an empty box or 15 or more characters restores the full local list at once.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                if (arg0.length() > 1 && arg0.length() < 15) {
                    // The list is emptied before the request goes out, but the adapter is only
                    // notified when the response comes back.
                    displayedTags.clear();
                    searchEarTag(arg0.toString());
                } else {
                    displayedTags.clear();
                    displayedTags.addAll(allLocalTags);
                    selectAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            // Tapping the panel background closes the panel without sending anything.
            case R.id.ic_add_ear:
                panelShown = 0;
                hideKeyboard();
                addPanel.setVisibility(View.GONE);
                break;
            case R.id.tv_addear_ok:
                if (operation == 1) {
                    // Limits the farmer's tags to the livestock on hand: with stockCount 10, 8
                    // existing tags and 3 selected, 11 > 10 shows a toast and nothing is sent.
                    if (farmerTags.size() + selectedTags.size() > stockCount) {
                        showToast("选择耳标数量大于当前出栏量！");
                        break;
                    } else {
                        submitAdd();
                    }
                } else if (operation == 2) {
                    submitRemove();
                }else if (operation == 3) {
                    submitRemove();
                } else if (operation == 4) {
                    submitChange();
                }
                break;
            // Compares the farmer's current tag count with the ear tag stock for the type: for
            // example, erzhu "5" against zhuStock 4 blocks the add. Passing the check shows the
            // search box, sets operation 1 and opens the add panel through refreshLocalTags.
            case R.id.tv_earchange_1:
                // 库存耳标是否够用
                if (earType == 1 && Integer.parseInt(farmer.getErzhu()) > zhuStock) {
                    showToast("库存猪耳标数量不足！");
                    break;
                } else if (earType == 2 && Integer.parseInt(farmer.getErniu()) > niuStock) {
                    showToast("库存牛耳标数量不足！");
                    break;
                } else if (earType == 3 && Integer.parseInt(farmer.getEryang()) > yangStock) {
                    showToast("库存羊耳标数量不足！");
                    break;
                }

                searchEdit.setVisibility(View.VISIBLE);
                operation = 1;
                refreshLocalTags();
                break;
            case R.id.tv_earchange_2:
                // Sold-off and disposal modes pick from the farmer's existing tags (listMode 1)
                // and hide the search box, since no lookup is needed.
                operation = 2;
                listMode = 1;
                setPanelTitle("出栏");
                searchEdit.setVisibility(View.GONE);
                panelShown = 1;
                addPanel.setVisibility(View.VISIBLE);
                selectAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_earchange_3:
                operation = 3;
                listMode = 1;
                setPanelTitle("无害化");
                searchEdit.setVisibility(View.GONE);
                panelShown = 1;
                addPanel.setVisibility(View.VISIBLE);
                selectAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("耳标信息");
        leftLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the layout and looks up every view field. initTitleViews is called from here so the
     * title widgets exist before initData sets the farmer's name.
     */
    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_ear_tag_detail);
        initTitleViews();
        stockText1 = (TextView) findViewById(R.id.tv_ear_detale1);
        stockText2 = (TextView) findViewById(R.id.tv_ear_detale2);
        earListView = (ListView) findViewById(R.id.lv_ear_detale);
        addPanel = findViewById(R.id.ic_add_ear);
        searchEdit = (EditText) findViewById(R.id.ed_search_ear);
        addTitleText = (TextView) findViewById(R.id.tv_addear_title);
        currentTagText = (TextView) findViewById(R.id.tv_ear_now);
        okButton = (TextView) findViewById(R.id.tv_addear_ok);
        addListView = (ListView) findViewById(R.id.lv_addear);
        changeOneButton = (TextView) findViewById(R.id.tv_earchange_1);
        changeTwoButton = (TextView) findViewById(R.id.tv_earchange_2);
        changeThreeButton = (TextView) findViewById(R.id.tv_earchange_3);
        currentTagText.setVisibility(View.VISIBLE);
    }

    /**
     * getCount, getItem and getView all choose their source from listMode, so every change of
     * listMode must be followed by notifyDataSetChanged before the list redraws.
     */
    class SelectEarAdapter extends BaseAdapter {

        private Context context;

        public SelectEarAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (listMode == 1) {
                return farmerTags.size();
            } else {
                return displayedTags.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (listMode == 1) {
                return farmerTags.get(position);
            } else {
                return displayedTags.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            // A new row inflates its layout and stores a holder in its tag; recycled rows reuse
            // that holder instead of looking the views up again.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_add_ear_tag, parent, false);
                holder.earText = (TextView) convertView.findViewById(R.id.tv_item_ear);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_item_ear);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            EarTagInfo info = null;
            if (listMode == 1) {
                info = farmerTags.get(position);
            } else {
                info = displayedTags.get(position);
            }
            holder.earText.setText(info.getEar_tag());
            // A row shows as checked when its earid appears anywhere in selectedTags.
            boolean selected = false;
            for (EarTagInfo sl : selectedTags) {
                if (sl.getEarid().equals(info.getEarid())) {
                    selected = true;
                }
            }
            if (selected) {
                holder.checkIcon
                        .setImageResource(R.drawable.select_round_yes);
            } else {
                holder.checkIcon
                        .setImageResource(R.drawable.select_round_no);
            }
            return convertView;
        }

        private class ItemHolder {
            private TextView earText;
            private ImageView checkIcon;
        }
    }

    /**
     * Holds a reference to farmerTags, so any change to that list appears in the main list after
     * notifyDataSetChanged.
     */
    class ReplaceEarAdapter extends BaseAdapter {

        private List<EarTagInfo> tags;
        private Context context;

        public ReplaceEarAdapter(Context context, List<EarTagInfo> tags) {
            this.context = context;
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReplaceItemHolder holder = null;
            if (convertView == null) {
                holder = new ReplaceItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_ear_delete,
                        parent, false);
                holder.earText = (TextView) convertView.findViewById(R.id.tv_item_ear);
                holder.replaceText = (TextView) convertView.findViewById(R.id.tv_replace);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_item_ear1);
                convertView.setTag(holder);
            } else {
                holder = (ReplaceItemHolder) convertView.getTag();
            }
            EarTagInfo info = tags.get(position);
            holder.earText.setText(info.getEar_tag());
            // Shows add_time up to its first space, so a date followed by a time shows only the
            // date; a value without a space is shown whole, and an empty one is shown as empty.
            if (!info.getAdd_time().isEmpty()) {
                String date = info.getAdd_time().split(" ")[0];
                holder.dateText.setText(date);
            } else {
                holder.dateText.setText(info.getAdd_time());
            }

            // The listener is set again on every bind so that a recycled row acts on the tag it
            // now shows.
            holder.replaceText.setOnClickListener((view) -> {
                onReplaceClick(info, view);
            });

            return convertView;
        }

        /**
         * Records the row's tag as oldTag, switches to replace mode and labels the panel with the
         * current tag; refreshLocalTags then loads the pending tags and opens the panel with that
         * label visible.
         */
        private void onReplaceClick(EarTagInfo info, View view) {
            // 更换
            oldTag = info;
            operation = 4;
            addTitleText.setText("更换耳标：" + animalName);
            currentTagText.setText("当前耳标：" + info.getEar_tag());
            refreshLocalTags();
        }

        private class ReplaceItemHolder {
            private TextView earText;
            private TextView replaceText;
            private TextView dateText;
        }
    }
}
