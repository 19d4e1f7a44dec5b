/*
 * Records either vaccinations or ear-tag assignments for one farmer, depending on the integer
 * "index" extra held in animalType. That value picks the vaccine label, the visible panels and the
 * stock column that bounds every count. A vaccination submit checks the typed count against stock.
 * An ear-tag submit for types 4, 6 and 9 checks tags taken from one of three input tabs. When
 * isNetwork is 1, both flows write through the local DAOs straight away; otherwise they post a
 * request and finish in onDataLoaded, which uses requestType to choose the handler. Every
 * completion adds to counters on the shared farmerInfo object, broadcasts it under KEY_EAR_NU and
 * closes the screen, while a KEY_CL_NU receiver keeps the stock fields current in the meantime.
 */
package com.gallavik.hbvaccine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.database.EarTagDao;
import app.database.VaccineRecordDao;
import app.json.JsonUtils;

import com.gallavik.hbvaccine.adapter.EarTagAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.AddVaccineRegistInfo;
import com.gallavik.hbvaccine.bean.EarTagInfo;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OnClickListener lets every view wired in bindListeners report taps to the single
 * onClick below, which branches on the view id.
 */
public class AddFVRActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvFarmerTitle;
    /**
     * Read from the "info" extra and then changed in place by the receiver, applyVaccineResult,
     * onDataLoaded and both submit helpers; the same object is put into the KEY_EAR_NU broadcast.
     * Its stock and counter fields are strings that the code reads with Integer.parseInt, so each
     * must hold a decimal number.
     */
    private FarmersInfos farmerInfo;
    private EditText etVaccineCount; /* 免疫数量 */
    private TextView tvVaccineTitle;/* 疫苗名称 */
    /**
     * Captured on the vaccination submit and read again by applyVaccineResult, which on the
     * request path runs only once the reply arrives in onDataLoaded.
     */
    private String vaccineCountText; /* 免疫数量 */
    /**
     * For the ear-tag types 4, 6 and 9 this holds the species with its stock in brackets, e.g.
     * "牛(8)", instead of a vaccine name; both title views show it.
     */
    private String vaccineName = "";
    private LinearLayout llLivestockLayout;
    private LinearLayout llInputLayout;
    private TextView tvAddEarTags;
    private PopupWindow popupWindow; /* 耳标搜索弹窗 */
    private CheckBox checkKty;  /* 猪|羊口蹄疫 */
    private CheckBox checkSmall;/* 猪瘟|小反刍 */
    private CheckBox checkBlue; /* 蓝耳病 */
    private ListView popupListView, earTagListView;
    private EditText etStartEarTag; /* 起始耳标 */
    private TextView tvEarEnd;  /* 结束耳标 */
    private EditText etEarCount; /* 耳标数量 */
    private TextView tvSelectEarTags;
    private TextView tvTabSingle, tvTabBatch, tvTabRange;
    private LinearLayout llTabSwitch, llMoreLayout;
    private View popupMask;   /* 遮罩层 */
    private TextView tvVaccineTitle2;
    private LinearLayout llSowLayout, llSowCountLayout;
    private TextView tvStockLabel;/* 畜禽种类及存栏 */
    private EditText etSearchEarTag; /* 搜索耳标号 */
    private TextView btnSubmit;
    private LinearLayout llHogLayout, llEarTagLayout;
    private TextView tvEarLabel;
    private TextView tvEarTagPreview;
    private List<EarTagInfo> allEarTags;
    /**
     * Membership is by earid, not by object identity, so a fresh DAO result whose earid is already
     * here counts as selected. In tab 2 the size of this list is the ear-tag count that gets
     * submitted.
     */
    private List<EarTagInfo> selectedEarTags; /* 选取耳标 集合 */
    /**
     * Refilled by the start-tag watcher; the popup adapter is built over this list, which is why
     * refreshEarTagPopup only needs notifyDataSetChanged while the popup is open.
     */
    private List<EarTagInfo> popupEarTags;/* 起始耳标搜索结果 */
    /**
     * Kept in fields because the range reply in onDataLoaded rebuilds the tag numbers from them
     * after the request returns.
     */
    private String startEarTagText, earCountText;   /* 起始耳标号|耳标数量 */
    /**
     * Taken from the "index" extra: 1–3 pig vaccines, 4 pig ear tags, 5 cattle foot-and-mouth, 6
     * cattle ear tags, 7–8 sheep vaccines, 9 sheep ear tags, 10 avian influenza, 11 Newcastle
     * disease. A missing extra gives 0, which matches no branch anywhere.
     */
    private int animalType;
    private EarTagAdapter popupAdapter;
    private EarTagSelectAdapter earTagAdapter;/* 库存耳标列表 */
    private List<EarTagInfo> candidateEarTags; /* 库存耳标搜索结果 */
    /**
     * Only set for types 4, 6 and 9; for the vaccine types it stays 0 and is still passed to the
     * DAO queries.
     */
    private int searchType; /* 检索类型：1 猪 2 牛 3 羊 */
    /**
     * Stock of the species in play, used as the upper limit for how many ear tags one submission
     * may assign.
     */
    private int stockCount; /* 存栏 */
    private TextView tvFarmerName;
    private RadioGroup vaccineRadioGroup;/* 禽流感疫苗*/
    private RadioButton rbJiFowl, rbYaFowl, rbEFowl, rbQtFowl;/* 禽流感疫苗类型*/
    /**
     * Modes 1 and 3 both take the start-tag and count path; only mode 3 sends iszxq "1" with the
     * range request.
     */
    private int inputMode = 1; /* 1 手动输入 2 库存选择 3 批量添加 */
    /**
     * The back key checks this together with inputMode, so it must be reset whenever the stock
     * panel is hidden.
     */
    private int popupState = 1; /* 1 库存列表隐藏 2 库存列表显示 */
    /**
     * Read once in initData. A value of 1 makes every submit write through
     * VaccineRecordDao/EarTagDao with no request; any other value sends a request and waits for
     * onDataLoaded.
     */
    private int isNetwork;
    /**
     * Set just before each request and read in onDataLoaded to route the reply: 1 vaccination, 2
     * tag range, 4 selected tags. Being a single field, it identifies only the most recent
     * request.
     */
    private int requestType = 1; /* 请求分发 */
    private int pageIndex2 = 1;
    /**
     * Number of pending tags for searchType. Below 1 the screen closes in initData, and the manual
     * count may not exceed it.
     */
    private int stockTotal = 0; /* 库存耳标数量 */
    private String vaccineCode = ""; /* 疫苗编码 */

    /* 接收农户存栏变化 */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the stock fields are copied onto the existing farmerInfo. The counters it
            // already holds (vaccine totals, ear totals) are left as they are.
            if (ApiUrls.KEY_CL_NU.equals(action)) {
                FarmersInfos info = (FarmersInfos) intent.getSerializableExtra("action_info");
                // A broadcast without the "action_info" extra is ignored.
                if (info == null) {
                    return;
                }
                farmerInfo.setClzhu(info.getClzhu());
                farmerInfo.setClniu(info.getClniu());
                farmerInfo.setClyang(info.getClyang());
                farmerInfo.setClji(info.getClji());
                farmerInfo.setClya(info.getClya());
                farmerInfo.setCle(info.getCle());
                farmerInfo.setClqt(info.getClqt());
                // Same header and stock logic as initData. The ear-tag types 4, 6 and 9 refresh
                // only stockCount, and type 10 always uses chicken stock whatever bird radio is
                // checked.
                if (animalType == 1 || animalType == 2 || animalType == 3) {
                    stockCount = Integer.parseInt(farmerInfo.getClzhu());
                    tvFarmerName.setText(farmerInfo.getName());
                    tvStockLabel.setText("畜禽种类：猪(" + farmerInfo.getClzhu() + ")");
                } else if (animalType == 5) {
                    stockCount = Integer.parseInt(farmerInfo.getClniu());
                    tvFarmerName.setText(farmerInfo.getName());
                    tvStockLabel.setText("畜禽种类：牛(" + farmerInfo.getClniu() + ")");
                } else if (animalType == 7 || animalType == 8) {
                    stockCount = Integer.parseInt(farmerInfo.getClyang());
                    tvFarmerName.setText(farmerInfo.getName());
                    tvStockLabel.setText("畜禽种类：羊(" + farmerInfo.getClyang() + ")");
                } else if (animalType == 11) {
                    stockCount = Integer.parseInt(farmerInfo.getClji());
                    tvFarmerName.setText(farmerInfo.getName());
                    tvStockLabel.setText("畜禽种类：鸡(" + farmerInfo.getClji() + ")");
                } else if (animalType == 10) {
                    stockCount = Integer.parseInt(farmerInfo.getClji());
                    tvFarmerName.setText(farmerInfo.getName());
                    tvStockLabel.setText("畜禽种类：鸡(" + farmerInfo.getClji() + ")");
                } else if (animalType == 4) {
                    stockCount = Integer.parseInt(farmerInfo.getClzhu());
                } else if (animalType == 6) {
                    stockCount = Integer.parseInt(farmerInfo.getClniu());
                } else if (animalType == 9) {
                    stockCount = Integer.parseInt(farmerInfo.getClyang());
                }
            }
        }
    };

    @Override
    protected void initFields() {
        super.initFields();
        // The layout has to be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_addfvr);
        tvFarmerTitle = findViewById(R.id.tv_add_modify);
        tvFarmerName = findViewById(R.id.tv_add_my_name);
        etVaccineCount = findViewById(R.id.et_add_my_count);
        tvVaccineTitle = findViewById(R.id.tv_add_my_title);
        llLivestockLayout = findViewById(R.id.ll_add_my_lt_layout);
        tvSelectEarTags = findViewById(R.id.tv_addear);
        llInputLayout = findViewById(R.id.ll_input_layout);
        tvTabBatch = findViewById(R.id.tv_more_2);
        tvTabSingle = findViewById(R.id.tv_more_1);
        tvTabRange = findViewById(R.id.tv_more_3);
        llTabSwitch = findViewById(R.id.ll_tab_switch);
        llMoreLayout = findViewById(R.id.ll_add_my_more);
        llHogLayout = findViewById(R.id.ll_add_my_lt);
        popupMask = findViewById(R.id.view_popup_mask);
        tvVaccineTitle2 = findViewById(R.id.tv_add_vaccine_title);
        llEarTagLayout = findViewById(R.id.ll_addear_tag);
        checkKty = findViewById(R.id.check_kty);
        checkSmall = findViewById(R.id.check_small);
        checkBlue = findViewById(R.id.check_blue);
        llSowCountLayout = findViewById(R.id.ll_add_sow_layout);
        llSowLayout = findViewById(R.id.ll_add_sow_no_layout);
        tvAddEarTags = findViewById(R.id.tv_addear_ok);
        tvEarLabel = findViewById(R.id.tv_add_er_start_label);
        etStartEarTag = findViewById(R.id.et_add_er_start_tag);
        tvEarEnd = findViewById(R.id.et_add_er_end_tag);
        etEarCount = findViewById(R.id.et_add_er_ccount);
        btnSubmit = findViewById(R.id.tv_add_er_ok);
        earTagListView = findViewById(R.id.lv_add_er_tag);
        tvStockLabel = findViewById(R.id.tv_add_hog_nu);
        etSearchEarTag = findViewById(R.id.et_search_ear_tag);
        vaccineRadioGroup = findViewById(R.id.rg_add_my_type);
        rbJiFowl = findViewById(R.id.rb_add1);
        rbYaFowl = findViewById(R.id.rb_add2);
        rbEFowl = findViewById(R.id.rb_add3);
        rbQtFowl = findViewById(R.id.rb_add4);
        tvEarTagPreview = findViewById(R.id.tv_add_my_select_tags);
        // Registered here and unregistered in onDestroy, so stock changes broadcast while the
        // screen is open reach farmerInfo.
        registerReceiver(actionReceiver, new IntentFilter(ApiUrls.KEY_CL_NU));
    }

    @Override
    protected void initData() {
        super.initData();
        // Read before any branch below, because animalType decides every label, panel and stock
        // column.
        animalType = this.getIntent().getIntExtra("index", 0);
        // Every branch below calls farmerInfo methods without a null check, so the "info" extra
        // must be present.
        farmerInfo = (FarmersInfos)this.getIntent().getSerializableExtra("info");
        isNetwork = SampleApplication.getInstance().getIsNet();
        allEarTags = new ArrayList<>();
        selectedEarTags = new ArrayList<>();
        candidateEarTags = new ArrayList<>();
        popupEarTags = new ArrayList<>();
        /* 疫苗名称 */
        if (animalType == 1) {
            llLivestockLayout.setVisibility(View.VISIBLE);
            llHogLayout.setVisibility(View.GONE);
            checkKty.setChecked(true);
            vaccineName = "猪口蹄疫";
            vaccineCode = "ZhuKty";
        } else if (animalType == 2) {
            llLivestockLayout.setVisibility(View.VISIBLE);
            llHogLayout.setVisibility(View.GONE);
            checkSmall.setChecked(true);
            vaccineName = "猪瘟";
            vaccineCode = "Zw";
        } else if (animalType == 3) {
            llLivestockLayout.setVisibility(View.VISIBLE);
            llHogLayout.setVisibility(View.GONE);
            checkBlue.setChecked(true);
            vaccineName = "蓝耳病";
            vaccineCode = "Le";
        } else if (animalType == 4) {
            // The ear-tag types swap the sow layouts; they set no vaccineCode.
            vaccineName = "猪(" + farmerInfo.getClzhu() + ")";
            llSowLayout.setVisibility(View.GONE);
            llSowCountLayout.setVisibility(View.VISIBLE);
        } else if (animalType == 5) {
            vaccineName = "牛口蹄疫";
            vaccineCode = "NiuKty";
        } else if (animalType == 6) {
            vaccineName = "牛(" + farmerInfo.getClniu() + ")";
            llSowLayout.setVisibility(View.GONE);
            llSowCountLayout.setVisibility(View.VISIBLE);
        } else if (animalType == 7) {
            vaccineName = "羊口蹄疫";
            vaccineCode = "YangKty";
            llLivestockLayout.setVisibility(View.VISIBLE);
            llHogLayout.setVisibility(View.GONE);
            checkKty.setChecked(true);
            checkKty.setText("羊口蹄疫");
            checkSmall.setText("小反刍");
            checkBlue.setVisibility(View.GONE);
        } else if (animalType == 8) {
            vaccineName = "小反刍";
            vaccineCode = "Xfc";
            llLivestockLayout.setVisibility(View.VISIBLE);
            llHogLayout.setVisibility(View.GONE);
            checkSmall.setChecked(true);
            checkKty.setText("羊口蹄疫");
            checkSmall.setText("小反刍");
            checkBlue.setVisibility(View.GONE);
        } else if (animalType == 9) {
            vaccineName = "羊(" + farmerInfo.getClyang() + ")";
            llSowLayout.setVisibility(View.GONE);
            llSowCountLayout.setVisibility(View.VISIBLE);
        } else if (animalType == 10) {
            vaccineName = "禽流感";
            vaccineCode = "Qlg";
            vaccineRadioGroup.setVisibility(View.VISIBLE);
        }else if (animalType == 11) {
            vaccineName = "新城疫";
            vaccineCode = "Xcy";
        }

        /* 标头 */
        if (animalType == 1 || animalType == 2 || animalType == 3) {
            stockCount = Integer.parseInt(farmerInfo.getClzhu());
            tvFarmerName.setText(farmerInfo.getName());
            tvStockLabel.setText("畜禽种类：猪(" + farmerInfo.getClzhu() + ")");
        } else if (animalType == 5) {
            tvFarmerName.setText(farmerInfo.getName());
            tvStockLabel.setText("畜禽种类：牛(" + farmerInfo.getClniu() + ")");
            stockCount = Integer.parseInt(farmerInfo.getClniu());
        } else if (animalType == 7 || animalType == 8) {  /* 小反刍|羊口蹄疫 */
            stockCount = Integer.parseInt(farmerInfo.getClyang());
            tvFarmerName.setText(farmerInfo.getName());
            tvStockLabel.setText("畜禽种类：羊(" + farmerInfo.getClyang() + ")");
        }else if (animalType == 11) {  /* 新城疫 */
            stockCount = Integer.parseInt(farmerInfo.getClji());
            tvFarmerName.setText(farmerInfo.getName());
            tvStockLabel.setText("畜禽种类：鸡(" + farmerInfo.getClji() + ")");
        }else if (animalType == 10) {  /* 禽流感 */
            stockCount = Integer.parseInt(farmerInfo.getClji());
            tvFarmerName.setText(farmerInfo.getName());
            tvStockLabel.setText("畜禽种类：鸡(" + farmerInfo.getClji() + ")");
        }

        // The title falls back to the failure text when the farmer has no name.
        tvFarmerTitle.setText(farmerInfo.getName() == null ? "获取失败" : farmerInfo.getName());
        tvVaccineTitle.setText(vaccineName);
        tvVaccineTitle2.setText(vaccineName);
        earTagAdapter = new EarTagSelectAdapter(this);
        earTagListView.setAdapter(earTagAdapter);

        /* 猪|牛|羊 耳标录入 */
        if (animalType == 4 || animalType == 6 || animalType == 9) {
            if (animalType == 4) searchType = 1;
            else if (animalType == 6) searchType = 2;
            else if (animalType == 9) searchType = 3;
            if (animalType == 4) {
                stockCount = Integer.parseInt(farmerInfo.getClzhu());
            } else if (animalType == 6) {
                stockCount = Integer.parseInt(farmerInfo.getClniu());
            } else if (animalType == 9) {
                stockCount = Integer.parseInt(farmerInfo.getClyang());
            }
            // Needs searchType set just above. With no pending tags, finish() closes the screen
            // once this method returns.
            stockTotal = EarTagDao.getInstance(this).countPending(searchType);
            if (stockTotal < 1) {
                showToast("请先进行耳标签收！");
                finish();
            }
        }


    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        btnSubmit.setOnClickListener(this);
        tvSelectEarTags.setOnClickListener(this);
        tvTabSingle.setOnClickListener(this);
        tvTabBatch.setOnClickListener(this);
        llEarTagLayout.setOnClickListener(this);
        tvAddEarTags.setOnClickListener(this);
        popupMask.setOnClickListener(this);
        tvTabRange.setOnClickListener(this);
        llSowLayout.setOnClickListener(this);
        tvStockLabel.setOnClickListener(this);
        // Toggles selection. The loop looks for a selected entry with the tapped earid; if one
        // exists it is removed, otherwise the tapped entry is added. Example: with [A] selected,
        // tapping A leaves [], and tapping B gives [A, B].
        earTagListView.setOnItemClickListener((parent, view, position, id) -> {
            EarTagInfo entity = candidateEarTags.get(position);
            boolean isMatch = true;
            EarTagInfo entity1 = null;
            for (EarTagInfo info : selectedEarTags) {
                if (info.getEarid().equals(entity.getEarid())) {
                    isMatch = false;
                    entity1 = info;
                }
            }
            if (isMatch) {
                selectedEarTags.add(entity);
            } else selectedEarTags.remove(entity1);
            earTagAdapter.notifyDataSetChanged();
        });

        etSearchEarTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lengths 3 to 14 run a tag search. Anything else, including empty text or a full
                // 15-digit tag, reloads the whole pending list. E.g. "123" searches, while "12"
                // lists everything.
                if(s.length()>2&&s.length()<15){
                    candidateEarTags.clear();
                    candidateEarTags.addAll(EarTagDao.getInstance(AddFVRActivity.this).searchByTag(s.toString(), searchType));
                    earTagAdapter.notifyDataSetChanged();
                }else {
                    candidateEarTags.clear();
                    candidateEarTags.addAll(EarTagDao.getInstance(AddFVRActivity.this).listPending(searchType));
                    earTagAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etStartEarTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The popup opens only for lengths 3–14 with at least one match. A full 15-digit
                // tag written back by the popup falls outside the window, so it triggers no new
                // search.
                if(s.length()>2&&s.length()<15){
                    popupEarTags.clear();
                    popupEarTags.addAll(EarTagDao.getInstance(AddFVRActivity.this).searchByTag(s.toString(), searchType));
                    if(popupEarTags.size()>0){
                        refreshEarTagPopup();
                        hideKeyboard();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etEarCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tab 2 sets the count from the selection size, so only modes 1 and 3 turn start
                // plus count into an end tag.
                if (inputMode != 2) {
                    String startTag = etStartEarTag.getText().toString().trim();
                    if (TextUtils.isEmpty(startTag)) {
                        showToast("耳标号不能为空！");
                        if (!TextUtils.isEmpty(s.toString())) {
                            // Clearing the field runs this watcher once more with empty text. The
                            // start tag is still invalid, so the toast shows again, but the
                            // empty-text guard stops any further setText.
                            etEarCount.setText("");
                        }
                        hideKeyboard();
                        return;
                    }

                    // Tags are exactly 15 characters and are parsed as long, because 15 digits
                    // exceed the int range.
                    if (startTag.length() != 15) {
                        showToast("耳标号不规范！");
                        if (!TextUtils.isEmpty(s.toString())) {
                            etEarCount.setText("");
                        }
                        hideKeyboard();
                        return;
                    }

                    // The end tag is start + count − 1. E.g. start 100000000000010 with count 5
                    // shows 100000000000014. An empty or zero count shows a toast and leaves the
                    // old end tag on screen.
                    if (!TextUtils.isEmpty(s) && Long.parseLong(s + "") > 0) {

                        tvEarEnd.setText((Long.parseLong(startTag) + (Long.parseLong(s + "") - 1)) + "");

                    } else {
                        showToast("耳标数量不能小于1！");
                    }
                }
            }
        });
        // Only the header changes to the chosen bird's stock; stockCount keeps the chicken value.
        // The vaccination submit checks the checked button's stock directly instead.
        vaccineRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_add1:
                    tvFarmerName.setText(farmerInfo.getName());
                    tvStockLabel.setText("畜禽种类：鸡(" + farmerInfo.getClji() + ")");
                    break;
                case R.id.rb_add2:
                    tvFarmerName.setText(farmerInfo.getName());
                    tvStockLabel.setText("畜禽种类：鸭(" + farmerInfo.getClya() + ")");
                    break;
                case R.id.rb_add3:
                    tvFarmerName.setText(farmerInfo.getName());
                    tvStockLabel.setText("畜禽种类：鹅(" + farmerInfo.getCle() + ")");
                    break;
                case R.id.rb_add4:
                    tvFarmerName.setText(farmerInfo.getName());
                    tvStockLabel.setText("畜禽种类：其它(" + farmerInfo.getClqt() + ")");
                    break;
            }
        });
    }

    /**
     * Reads the activity's candidateEarTags and selectedEarTags directly, so whoever changes those
     * lists must call notifyDataSetChanged afterwards.
     */
    class EarTagSelectAdapter extends BaseAdapter {
        private Context context;

        public EarTagSelectAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return candidateEarTags.size();
        }

        @Override
        public Object getItem(int position) {
            return candidateEarTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, because candidate entries expose no stable id
            // here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EarTagViewHolder holder;
            // 判断是否有缓存，用来提高效率
            if (convertView == null) {
                holder = new EarTagViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_add_ear_tag, parent, false);
                holder.earTagText = convertView.findViewById(R.id.tv_item_ear);
                holder.selectIcon = convertView.findViewById(R.id.iv_item_ear);
                // 设置标签，便于下次得到控件缓存
                convertView.setTag(holder);
            } else {
                holder = (EarTagViewHolder)convertView.getTag();
            }
            EarTagInfo entity = candidateEarTags.get(position);
            holder.earTagText.setText(entity.getEar_tag()); /* 耳标号 */

            // Selected state is recomputed on each bind by scanning the selection for a matching
            // earid, so rows stay correct after the list is reloaded with new objects.
            boolean isMatch = false;
            for (EarTagInfo info : selectedEarTags) {
                if (info.getEarid().equals(entity.getEarid())) {
                    isMatch = true;
                }
            }

            if (isMatch) {
                holder.selectIcon.setImageResource(R.drawable.select_round_yes);
            } else {
                holder.selectIcon.setImageResource(R.drawable.select_round_no);
            }

            return convertView;
        }

        private class EarTagViewHolder {
            private TextView earTagText;
            private ImageView selectIcon;
        }
    }


    @Override
    public void onClick(View v) {
        // Repeated taps within the isFastClick window are dropped. This keeps a double tap from
        // submitting twice.
        if (isFastClick()) return;

        switch (v.getId()) {
            // The manual tab hides the stock panel and its mask and clears the count; inputMode 1
            // makes the count watcher recompute the end tag again.
            case R.id.tv_more_1: /*手动输入*/
                llInputLayout.setVisibility(View.GONE);
                llTabSwitch.setVisibility(View.VISIBLE);
                llMoreLayout.setVisibility(View.VISIBLE);
                inputMode = 1;
                updateTabColors(1);
                popupState = 1;
                popupMask.setVisibility(View.GONE);
                etEarCount.setText("");
                break;
            case R.id.tv_more_2: /*库存选择*/
                // Clearing the search text already runs its watcher, which loads the pending list.
                // The explicit load below fills it again with the same query.
                etSearchEarTag.setText("");
                candidateEarTags.clear();
                candidateEarTags.addAll(EarTagDao.getInstance(this).listPending(searchType));
                earTagAdapter.notifyDataSetChanged();

                llInputLayout.setVisibility(View.VISIBLE);
                llTabSwitch.setVisibility(View.GONE);
                llMoreLayout.setVisibility(View.GONE);
                popupMask.setVisibility(View.VISIBLE);
                inputMode = 2;
                popupState = 2;
                updateTabColors(2);

                // inputMode is set to 2 above before the count is written, so the count watcher
                // skips its end-tag logic. The preview joins tags with newlines, e.g. [A, B, C]
                // becomes "A\nB\nC".
                if (selectedEarTags != null) {
                    String tags = "";
                    for (int i = 0; i < selectedEarTags.size(); i++) {
                        if (i == 0) {
                            tags = selectedEarTags.get(0).getEar_tag();
                        } else {
                            tags += "\n" + selectedEarTags.get(i).getEar_tag();
                        }
                    }
                    tvEarTagPreview.setText(tags);
                    etEarCount.setText(selectedEarTags.size() + ""); /* 耳标数量 */

                } else {
                    etEarCount.setText("");
                }

                break;
            // Closes the stock panel and keeps the current selection.
            case R.id.ic_add_ear:/* 隐藏库存列表 */
                popupState = 1;
                popupMask.setVisibility(View.GONE);
                break;
            case R.id.tv_add_my_ok: /* 免疫提交 */
                vaccineCountText = etVaccineCount.getText().toString().trim();
                // The count must be non-empty, at least 1 and no more than the stock of the
                // species the vaccine applies to.
                if (vaccineCountText.isEmpty()) {
                    showToast("免疫数量不能为空！");
                    return;
                }

                int count = Integer.parseInt(vaccineCountText);
                if (count < 1) {
                    showToast("免疫数量不能小于1！");
                    return;
                }

                // For type 10 only the checked bird's stock is compared; if no bird is checked, no
                // stock limit applies.
                if (animalType == 1 || animalType == 2 || animalType == 3) {/* 猪 */
                    if (count > Integer.parseInt(farmerInfo.getClzhu())) {
                        showToast("超过当前存栏数量！");
                        return;
                    }
                } else if (animalType == 5) { /* 牛 */
                    if (count > Integer.parseInt(farmerInfo.getClniu())) {
                        showToast("超过当前存栏数量！");
                        return;
                    }
                } else if (animalType == 7) {  /* 羊 */
                    if (count > Integer.parseInt(farmerInfo.getClyang())) {
                        showToast("超过当前存栏数量！");
                        return;
                    }
                } else if (animalType == 8) {  /* 小反刍 */
                    if (count > Integer.parseInt(farmerInfo.getClyang())) {
                        showToast("超过当前存栏数量！");
                        return;
                    }
                } else if (animalType == 10) { /* 禽流感 */
                    if (rbJiFowl.isChecked() && count > Integer.parseInt(farmerInfo.getClji())) {
                        showToast("超过当前存栏数量！");
                        return;
                    }
                    if (rbYaFowl.isChecked() && count > Integer.parseInt(farmerInfo.getClya())) {
                        showToast("超过当前存栏数量！");
                        return;
                    }
                    if (rbEFowl.isChecked() && count > Integer.parseInt(farmerInfo.getCle())) {
                        showToast("超过当前存栏数量！");
                        return;
                    }
                    if (rbQtFowl.isChecked() && count > Integer.parseInt(farmerInfo.getClqt())) {
                        showToast("超过当前存栏数量！");
                        return;
                    }
                }else if(animalType == 11){
                    if (count > Integer.parseInt(farmerInfo.getClji())) {
                        showToast("超过当前存栏数量！");
                        return;
                    }
                }

                /* 构造提交实体 */
                AddVaccineRegistInfo info = new AddVaccineRegistInfo();
                // Only counts for checked vaccines are set, so types 1–3 may carry the same number
                // under several vaccines. Type 10 uses else-if, so only the first checked bird
                // gets a count.
                info.setFarmerId(farmerInfo.getId());

                if (animalType == 1 || animalType == 2 || animalType == 3) {/* 猪 */
                    if (checkKty.isChecked()) {
                        info.setZktyCount(vaccineCountText);
                    }

                    if (checkSmall.isChecked()) {
                        info.setZwCount(vaccineCountText);
                    }

                    if (checkBlue.isChecked()) {
                        info.setZleCount(vaccineCountText);
                    }

                } else if (animalType == 5) { /* 牛 */
                    info.setNktyCount(vaccineCountText);
                } else if (animalType == 7 || animalType == 8) {/* 羊|小反刍 */
                    if (checkKty.isChecked()) {
                        info.setYktyCount(vaccineCountText);
                    }

                    if (checkSmall.isChecked()) {
                        info.setXfcCount(vaccineCountText);
                    }
                } else if (animalType == 10) {/* 禽流感 */

                    if (rbJiFowl.isChecked()) {
                        info.setJiqlgCount(vaccineCountText);

                    } else if (rbYaFowl.isChecked()) {
                        info.setYaqlgCount(vaccineCountText);

                    } else if (rbEFowl.isChecked()) {
                        info.setEqlgCount(vaccineCountText);

                    } else if (rbQtFowl.isChecked()) {
                        info.setQitaqlgCount(vaccineCountText);
                    }
                }else if(animalType == 11){ //新城疫
                    info.setXcyCount(vaccineCountText);
                }


                // Serialized before the branch, though only the request path sends the JSON.
                String jsArray = JsonUtils.toJson2(info);
                // applyVaccineResult calls finish() but does not return, so the DAO update still
                // stores the farmerInfo it has just incremented.
                if (isNetwork == 1) {
                    applyVaccineResult();
                    VaccineRecordDao.getInstance(this).update(farmerInfo);
                } else {
                    submitVaccineRecords(jsArray);
                }

                break;
            case R.id.tv_addear_ok: /* 库存选取 确定 */
                // Confirming in tab 2 needs at least one tag; it rebuilds the preview and count
                // the same way as opening the tab, then closes the panel.
                if (inputMode == 2) {
                    if (selectedEarTags.size() == 0) {
                        showToast("选择耳标不能为空！");
                        return;
                    }

                    String tags = "";
                    for (int i = 0; i < selectedEarTags.size(); i++) {
                        if (i == 0) {
                            tags = selectedEarTags.get(0).getEar_tag();
                        } else {
                            tags += "\n" + selectedEarTags.get(i).getEar_tag();
                        }
                    }
                    tvEarTagPreview.setText(tags);
                    etEarCount.setText(selectedEarTags.size() + ""); /* 耳标数量 */
                    popupState = 1;
                    popupMask.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_add_er_ok: /* 耳标添加提交*/
                earCountText = etEarCount.getText().toString().trim();  /* 耳标数量 */
                if (earCountText.isEmpty()) {
                    showToast("耳标数量不能为空！");
                    return;
                }

                // In tab 2 the typed count may not exceed the number of selected tags.
                if (inputMode == 2) {/* 首先检测选取耳标是否为空 */
                    if (selectedEarTags.size() == 0) {
                        showToast("选择耳标不能为空！");
                        return;
                    }

                    if (Integer.parseInt(earCountText) > selectedEarTags.size()) {
                        showToast("添加数量不能大于选取耳标数量！");
                        return;
                    }


                    submitSelectedEarTags(); /* 选择 */
                } else {
                    // Manual and range tabs need a 15-character start tag and a count no larger
                    // than the pending stock stockTotal.
                    startEarTagText = etStartEarTag.getText().toString().trim();/*  起始耳标号 */
                    if (startEarTagText.isEmpty()) {
                        showToast("耳标起始号不能为空！");
                        return;
                    }

                    if (startEarTagText.length() != 15) {
                        showToast("起始耳标不是15位，请填写规范的耳标号！");
                        return;
                    }

                    if (Integer.parseInt(earCountText) > stockTotal) {
                        showToast("库存耳标不足！");
                        return;
                    }

                    submitEarTagRange(); /* 输入 */
                }
                break;
            // The range tab reuses the manual panel; updateTabColors(3) switches the start label
            // to the breeding-animal text.
            case R.id.tv_more_3:
                llInputLayout.setVisibility(View.GONE);
                llTabSwitch.setVisibility(View.VISIBLE);
                llMoreLayout.setVisibility(View.VISIBLE);
                inputMode = 3;
                updateTabColors(3);
                etEarCount.setText("");
                break;
            case R.id.ll_all:
                onBackPressed();
                break;
            case R.id.tv_add_modify:
                // Passes the farmer, isNetwork and stype 1 on to the next screen.
                Intent intent = new Intent(this, MyAllNuActivity.class);
                intent.putExtra("stype", 1);
                intent.putExtra("info", farmerInfo);
                intent.putExtra("isNet", isNetwork);
                startActivity(intent);
                break;
        }
    }


    /**
     * Shows the chosen tab as white on green and the other two as black on grey. Tabs 1 and 3 also
     * set the start-tag label, tab 2 leaves it, and any value other than 1 or 2 is treated as 3.
     */
    private void updateTabColors(int tabIndex) {
        if (tabIndex == 1) {
            tvEarLabel.setText("起始耳标：");
            tvTabSingle.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvTabSingle.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
            tvTabBatch.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
            tvTabBatch.setBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
            tvTabRange.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
            tvTabRange.setBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));


        } else if (tabIndex == 2) {
            tvTabBatch.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvTabBatch.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
            tvTabSingle.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
            tvTabSingle.setBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
            tvTabRange.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
            tvTabRange.setBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));


        } else {
            tvEarLabel.setText("种畜耳标：");
            tvTabRange.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvTabRange.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
            tvTabSingle.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
            tvTabSingle.setBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
            tvTabBatch.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
            tvTabBatch.setBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));

        }
    }

    /**
     * 在线 或 本地 响应
     */
    private void applyVaccineResult() {
        /* 累加免疫数量 */
        int count = Integer.parseInt(vaccineCountText);
        // Adds the count to the running total of each checked vaccine; the totals are strings,
        // e.g. "20" plus 5 is stored as "25". Type 10 adds to one shared avian-influenza total
        // whichever bird was chosen.
        if (animalType == 1 || animalType == 2 || animalType == 3) {/* 猪 */
            if (checkKty.isChecked()) {
                farmerInfo.setZhuKtyCount((Integer.parseInt(farmerInfo.getZhuKtyCount()) + count) + "");
            }
            if (checkSmall.isChecked()) {
                farmerInfo.setZwCount((Integer.parseInt(farmerInfo.getZwCount()) + count) + "");
            }

            if (checkBlue.isChecked()) {
                farmerInfo.setLeCount((Integer.parseInt(farmerInfo.getLeCount()) + count) + "");
            }
        } else if (animalType == 5) {/* 牛口蹄疫 */
            farmerInfo.setNiuKtyCount((Integer.parseInt(farmerInfo.getNiuKtyCount()) + count) + "");
        } else if (animalType == 7 || animalType == 8) {/* 羊|小反刍 */
            if (checkKty.isChecked()) {
                farmerInfo.setYangKtyCount((Integer.parseInt(farmerInfo.getYangKtyCount()) + count) + "");
            }
            if (checkSmall.isChecked()) {
                farmerInfo.setXfcCount((Integer.parseInt(farmerInfo.getXfcCount()) + count) + "");
            }
        } else if (animalType == 10) {/* 禽流感 */
            farmerInfo.setQlgCount((Integer.parseInt(farmerInfo.getQlgCount()) + count) + "");
        }else if(animalType == 11){   /* 新城疫 */
            farmerInfo.setXcyCount((Integer.parseInt(farmerInfo.getXcyCount()) + count) + "");
        }
        // Runs on both the local and the reply path, so the broadcast and the close happen once
        // per successful submit.
        sendBroadcast(new Intent(ApiUrls.KEY_EAR_NU).putExtra("action_info", farmerInfo));
        finish();
    }


    /**
     * requestType 1 sends the reply to applyVaccineResult. paramMap is shared across requests, so
     * it is cleared first to keep earlier keys out of this call.
     */
    private void submitVaccineRecords(String param) {
        pageState = 1;
        requestType = 1;
        paramMap.clear();
        paramMap.put("api_method", "c.xqmianyiMulti.add");
        paramMap.put("jsArray", param);
        requestWithCallback(ApiUrls.getInstance().getXqMianYiMultiAddUrl(), paramMap, true, null);

    }

    /* 弹窗已显示时只刷新列表，否则弹出 */
    private void refreshEarTagPopup() {
        // If the popup is showing but has no adapter, the code falls through and builds a fresh
        // popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            BaseAdapter adapter = popupAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
        showEarTagPopup();
    }

    /**
     * 弹出耳标列表
     */
    protected void showEarTagPopup() {
        // Each call inflates a new view and replaces popupWindow and popupAdapter. -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height, and the popup drops down under the start-tag
        // field.
        View popup = getLayoutInflater().inflate(R.layout.pop_lv, null, false);
        popupWindow = new PopupWindow(popup, -1, -2, true);
        popupListView = popup.findViewById(R.id.spinner_content);
        // A background drawable is set so that touches outside can close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(etStartEarTag);

        popupAdapter = new EarTagAdapter(this, popupEarTags);
        popupListView.setAdapter(popupAdapter);

        popupListView.setOnItemClickListener((parent, view, position, id) -> {
            // Writing the chosen 15-digit tag fires the start-tag watcher, but 15 is outside its
            // search window, so the popup is not reopened.
            etStartEarTag.setText(popupEarTags.get(position).getEar_tag());
            if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        });

        /* 触摸弹窗内容时关闭 */
        popup.setOnTouchListener((v, event) -> {
            // The reference is cleared so the next refresh builds a new popup. Returning false
            // leaves the touch unconsumed.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            return false;
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initFields.
        if (actionReceiver != null) unregisterReceiver(actionReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window resizes for the keyboard and the keyboard stays
        // hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDataLoaded(String rawData) {
        // The branch taken depends on the requestType stored by whichever submit sent the request.
        super.onDataLoaded(rawData);
        if (requestType == 5) {
            if ("4".equals(JsonUtils.getObject(JsonUtils.parseJSONObject(rawData), "msg"))) {
                showToast("不可进行重复添加！");
                finish();
            }

        } else if (requestType == 4) { /* 库存选择提交 */
            // The reply to a tab 2 submission adds the selection size to the species' ear counter,
            // marks each tag with status 0, then broadcasts and closes.
            if (animalType == 4) { /* 猪 */
                farmerInfo.setErzhu((selectedEarTags.size() + Integer.parseInt(farmerInfo.getErzhu())) + "");
            } else if (animalType == 6) { /* 牛 */
                farmerInfo.setErniu((selectedEarTags.size() + Integer.parseInt(farmerInfo.getErniu())) + "");
            } else if (animalType == 9) { /* 羊 */
                farmerInfo.setEryang((selectedEarTags.size() + Integer.parseInt(farmerInfo.getEryang())) + "");
            }

            //更新耳标状态
            for (EarTagInfo earTagInfo : selectedEarTags) {
                EarTagDao.getInstance(this).updateStatus(AddFVRActivity.this, farmerInfo, earTagInfo, 0);
            }

            // 发送广播
            sendBroadcast(new Intent(ApiUrls.KEY_EAR_NU).putExtra("action_info", farmerInfo));
            finish();
        } else if (requestType == 2) { /* 耳标号段提交回调 */
            // The range reply rebuilds each tag from the start number, e.g. start …10 with count 3
            // marks …10, …11 and …12, each carrying the farmer id.
            long startTag = Long.parseLong(startEarTagText);
            for (int i = 0; i < Integer.parseInt(earCountText); i++) {
                EarTagInfo entity = new EarTagInfo();
                entity.setFarmer_id(farmerInfo.getId());
                entity.setEar_tag((startTag + i) + "");
                EarTagDao.getInstance(this).updateStatus(AddFVRActivity.this, farmerInfo, entity, 0);
            }

            if (animalType == 4) { /* 猪 */
                farmerInfo.setErzhu((Integer.parseInt(earCountText) + Integer.parseInt(farmerInfo.getErzhu())) + "");
            } else if (animalType == 6) { /* 牛 */
                farmerInfo.setErniu((Integer.parseInt(earCountText) + Integer.parseInt(farmerInfo.getErniu())) + "");
            } else if (animalType == 9) { /* 羊 */
                farmerInfo.setEryang((Integer.parseInt(earCountText) + Integer.parseInt(farmerInfo.getEryang())) + "");
            }
            sendBroadcast(new Intent(ApiUrls.KEY_EAR_NU).putExtra("action_info", farmerInfo));
            finish();
        } else if (requestType == 1) {/* 免疫数据提交回调 */
            // The vaccination reply uses the same bookkeeping as the local path, without the
            // VaccineRecordDao update.
            applyVaccineResult();
        }

    }

    /**
     * The whole selection must fit within the current stock. When isNetwork is 1 the reply
     * handler's work is done locally and persisted; otherwise the tag ids are sent with
     * requestType 4.
     */
    private void submitSelectedEarTags(){
        if (stockCount < selectedEarTags.size()) {
            showToast("添加耳标数量不能大于存栏量！");
            return;
        }
        // Mirrors the requestType 4 branch of onDataLoaded, plus a VaccineRecordDao update of the
        // farmer.
        if (isNetwork == 1) {
            if (animalType == 4) { /* 猪 */
                farmerInfo.setErzhu((selectedEarTags.size() + Integer.parseInt(farmerInfo.getErzhu())) + "");
            } else if (animalType == 6) { /* 牛 */
                farmerInfo.setErniu((selectedEarTags.size() + Integer.parseInt(farmerInfo.getErniu())) + "");
            } else if (animalType == 9) { /* 羊 */
                farmerInfo.setEryang((selectedEarTags.size() + Integer.parseInt(farmerInfo.getEryang())) + "");
            }

            //更新耳标状态
            for (EarTagInfo earTagInfo : selectedEarTags) {
                EarTagDao.getInstance(this).updateStatus(AddFVRActivity.this, farmerInfo, earTagInfo, 0);
            }
            VaccineRecordDao.getInstance(this).update(farmerInfo);
            // 发送广播
            sendBroadcast(new Intent(ApiUrls.KEY_EAR_NU).putExtra("action_info", farmerInfo));
            finish();
        } else {
            pageState = 1;
            requestType = 4;
            String earTags = "";
            // Joins earid values with commas and no trailing comma, e.g. ids 7, 9, 12 become
            // "7,9,12".
            for (int i = 0; i < selectedEarTags.size(); i++) {
                if (i == selectedEarTags.size() - 1) {
                    earTags += selectedEarTags.get(i).getEarid();
                } else {
                    earTags += selectedEarTags.get(i).getEarid() + ",";
                }
            }

            paramMap.clear();
            String url = ApiUrls.getInstance().getSendEarTagsUrl();
            paramMap.put("api_method", "c.sendEarTags.list");
            paramMap.put("farmerId", farmerInfo.getId());
            paramMap.put("earTags", earTags);
            requestWithCallback(url, paramMap, true, null);
        }
    }

    private void submitEarTagRange() {
        // Starts at the typed count; on the local path each missing tag lowers it, so the ear
        // counter grows only by tags actually found.
        int stageCount = Integer.parseInt(earCountText);

        if (stockCount < stageCount) {
            showToast("添加耳标数量不能大于存栏量！");
            return;
        }
        long start = Long.parseLong(startEarTagText);
        if (isNetwork == 1) {
            for (int i = 0; i < Integer.parseInt(earCountText); i++) {
                EarTagInfo earTagInfo;
                long earTag = start + i;
                EarTagDao earTagDao = EarTagDao.getInstance(this);
                // A tag counts as available only when it exists with status -1; found tags are
                // updated to status 0.
                boolean exists = earTagDao.existsByTagAndStatus(earTag + "", -1);
                if(exists){
                    earTagInfo = new EarTagInfo();
                    earTagInfo.setFarmer_id(farmerInfo.getId());
                    earTagInfo.setEar_tag((start + i) + "");
                    EarTagDao.getInstance(AddFVRActivity.this).updateStatus(AddFVRActivity.this, farmerInfo, earTagInfo, 0);
                }else {
                    // Example: count 5 with two tags missing adds 3 to the counter and shows one
                    // toast per missing tag.
                    stageCount--;
                    showToast("耳标不存在（"+earTag+")");
                }
            }
            if (animalType == 4) { /* 猪 */
                farmerInfo.setErzhu((stageCount + Integer.parseInt(farmerInfo.getErzhu())) + "");
            } else if (animalType == 6) { /* 牛 */
                farmerInfo.setErniu((stageCount + Integer.parseInt(farmerInfo.getErniu())) + "");
            } else if (animalType == 9) { /* 羊 */
                farmerInfo.setEryang((stageCount + Integer.parseInt(farmerInfo.getEryang())) + "");
            }
            VaccineRecordDao.getInstance(this).update(farmerInfo);
            sendBroadcast(new Intent(ApiUrls.KEY_EAR_NU).putExtra("action_info", farmerInfo));
            finish();
        } else {
            pageState = 1;
            requestType = 2;
            // The request path checks every tag before sending. At the first missing tag it shows
            // a toast and returns without a request, so none of the range is submitted.
            for (int i = 0; i < Integer.parseInt(earCountText); i++) {
                EarTagDao earTagDao = EarTagDao.getInstance(this);
                long earTag = start + i;
                boolean exists = earTagDao.existsByTagAndStatus(earTag + "", -1);
                if(!exists){
                    showToast("耳标不存在（"+earTag+")");
                    return;
                }
            }

            paramMap.clear();
            String url = ApiUrls.getInstance().getSendEarTagsByNumUrl();
            paramMap.put("api_method", "c.sendEarTagsByNum.list");
            paramMap.put("earTagBegin", startEarTagText);
            // The end tag is start + count − 1, the same value the count watcher shows.
            paramMap.put("earTagEnd", (start + (Integer.parseInt(earCountText) - 1)) + "");
            // Only the range tab (mode 3) sends iszxq "1"; the manual tab sends an empty string.
            if(inputMode == 3){
                paramMap.put("iszxq", "1");
            }else {
                paramMap.put("iszxq", "");
            }
            paramMap.put("num", earCountText);
            paramMap.put("farmerId", farmerInfo.getId());
            requestWithCallback(url, paramMap, true, null);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press is handled, so held-key repeats are ignored;
        // other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_DOWN
            && event.getRepeatCount() == 0) {
            // In tab 2 with the stock panel open, back only closes the panel; in every other state
            // it closes the screen.
            if (inputMode == 2 && popupState == 2) {
                popupState = 1;
                popupMask.setVisibility(View.GONE);
                return true;
            } else {
                this.finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
