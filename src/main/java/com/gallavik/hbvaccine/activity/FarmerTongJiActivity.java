/*
 * Shows a farmer's stock and vaccination counts, loads them from the server, keeps them current
 * from broadcasts, and opens follow-up screens with a snapshot of them. initFields sets the
 * layout, finds the views and registers the receiver. initData then calls loadFarmBreedInfo, which
 * sets requestType to 1. When the response arrives, onDataLoaded parses the breedInfoVo and
 * mianYiMultiVo objects into the count fields and into detailBean. showLoadedData then sums the
 * four qlg parts, renders everything through refreshCounts and sets dataLoaded. Broadcasts
 * overwrite the same fields and re-render them, and every click copies the current fields into a
 * FarmersInfos extra for the next activity.
 */
package com.gallavik.hbvaccine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.FarmerTongJiDetailBean;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import org.json.JSONObject;

/**
 * Every count lives in fields shared by the receiver, the parser and the click handlers, so
 * whichever of them writes last decides what gets shown and passed on.
 */
public class FarmerTongJiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The tvCl views show a stock count against a vaccinated total, or the stock count alone for
     * ji, ya, er and other; the tvMy views show the per-disease counts.
     */
    private TextView tvClZhu, tvClNiu, tvClYang, tvClJi, tvClYa, tvClEr, tvClOther;
    private TextView tvMyZhu, tvMyZhuEar, tvMyNiu, tvMyNiuEar, tvMyYang, tvMyYangEar, tvMyJi, tvMyQlg;
    private FarmerTongJiDetailBean detailBean;
    /**
     * The only value ever assigned is 1, and onDataLoaded parses the response only while it is 1.
     */
    private int requestType = 1;
    /**
     * Kept as decimal strings that start at "0", because refreshCounts and showLoadedData run
     * several of them through Integer.parseInt, which throws NumberFormatException on empty or
     * non-numeric text.
     */
    private String zwCount="0",clNiu= "0",clE = "0",clQt = "0",jiQlgCount = "0",yaQlgCount = "0"
            ,eQlgCount = "0",qitaQlgCount = "0",leCount = "0",zhuKtyCount = "0",xcyCount = "0",xfcCount = "0"
    ,clZhu = "0",clJi = "0",clYang= "0",yangKtyCount = "0",clYa = "0",niuKtyCount = "0",qlgCount = "0";
    private int zhuEar = 0;
    private int niuEar= 0;
    private int yangEar = 0;
    /**
     * Both are recomputed on every refreshCounts call and are used only for display.
     */
    private int zhuTotal,yangTotal;
    /**
     * Becomes true only at the end of showLoadedData and is never reset; it gates the right title
     * action.
     */
    private boolean dataLoaded;
    /**
     * Registered in initFields and unregistered in onDestroy, so it updates fields and views only
     * while the activity is alive.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction() ;
            // Replaces all seven cl fields from the FarmersInfos extra "action_info", then
            // re-renders them.
            if(ApiUrls.KEY_CL_NU.equals(action)){
                FarmersInfos infos = (FarmersInfos) intent.getSerializableExtra("action_info");
                clZhu  = infos.getClzhu();
                clNiu= infos.getClniu();
                clYang = infos.getClyang();
                clJi = infos.getClji();
                clYa = infos.getClya();
                clE = infos.getCle() ;
                clQt = infos.getClqt();
                refreshCounts();
            }else if(ApiUrls.KEY_EAR_NU.equals(action)){
                FarmersInfos infos = (FarmersInfos) intent.getSerializableExtra("action_info");
                // An ear value replaces the current one only when it is non-empty and not "0"; a
                // broadcast carrying "0" keeps the previous number, e.g. a niuEar of 5 stays 5.
                if(!infos.getErniu().isEmpty()&&!"0".equals(infos.getErniu())){
                    niuEar = Integer.parseInt(infos.getErniu());
                }
                if(!infos.getErzhu().isEmpty()&&!"0".equals(infos.getErzhu())){
                    zhuEar = Integer.parseInt(infos.getErzhu());
                }
                if(!infos.getEryang().isEmpty()&&!"0".equals(infos.getEryang())){
                    yangEar = Integer.parseInt(infos.getEryang());
                }
                // These counts are copied unconditionally, and qlgCount is taken as sent rather
                // than summed from its four parts as showLoadedData does.
                zhuKtyCount = infos.getZhuKtyCount();
                leCount = infos.getLeCount();
                zwCount = infos.getZwCount();
                niuKtyCount = infos.getNiuKtyCount();
                yangKtyCount = infos.getYangKtyCount();
                xfcCount = infos.getXfcCount();
                xcyCount = infos.getXcyCount();
                qlgCount= infos.getQlgCount();
                // The ear labels are set here because refreshCounts does not touch them.
                tvMyZhuEar.setText(String.format("新增耳标：%s头", zhuEar));
                tvMyNiuEar.setText(String.format("新增耳标：%s头", niuEar));
                tvMyYangEar.setText(String.format("新增耳标：%s头", yangEar));
                refreshCounts();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        leftLayout.setVisibility(View.VISIBLE);
        titleText.setText("数据统计");
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightLayout.setVisibility(View.VISIBLE);
        rightText.setText("全免疫");
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses to open the full-immunization screen until a load has been parsed and
                // rendered, so it never forwards the "0" placeholders from before any load.
                if(!dataLoaded){
                    showToast("数据异常时无法进行全免操作");
                    return;
                }
                Intent intent = new Intent(FarmerTongJiActivity.this,AllImmuneActivity.class);
                // Snapshots the current fields into a FarmersInfos, turning ear ints into strings
                // (e.g. 12 becomes "12"); unlike onClick, it sets no name.
                FarmersInfos infos = new FarmersInfos();
                infos.setId(SampleApplication.getInstance().getUserId());
                infos.setClzhu(clZhu);
                infos.setClniu(clNiu);
                infos.setClyang(clYang);
                infos.setClji(clJi);
                infos.setClya(clYa);
                infos.setCle(clE);
                infos.setClqt(clQt);
                infos.setZhuKtyCount(zhuKtyCount);
                infos.setLeCount(leCount);
                infos.setZwCount(zwCount);
                infos.setNiuKtyCount(niuKtyCount);
                infos.setYangKtyCount(yangKtyCount);
                infos.setXfcCount(xfcCount);
                infos.setXcyCount(xcyCount);
                infos.setQlgCount(qlgCount);
                infos.setErzhu(zhuEar+"");
                infos.setErniu(niuEar+"");
                infos.setEryang(yangEar+"");
                intent.putExtra("info",infos);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initFields() {
        super.initFields();
        // The content view is set first because the findViewById lookups below search this layout.
        setContentView(R.layout.activity_farmer_tong_ji);
        initTitleViews();
        tvClZhu = (TextView) findViewById(R.id.tv_cl_zhu);
        tvClNiu= (TextView) findViewById(R.id.tv_cl_niu);
        tvClYang = (TextView) findViewById(R.id.tv_cl_yang);
        tvClJi = (TextView) findViewById(R.id.tv_cl_ji);
        tvClYa = (TextView) findViewById(R.id.tv_cl_ya);
        tvClEr = (TextView) findViewById(R.id.tv_cl_er);
        tvClOther = (TextView) findViewById(R.id.tv_cl_other);
        tvMyZhu = (TextView) findViewById(R.id.tv_my_zhu);
        tvMyZhuEar = (TextView) findViewById(R.id.tv_my_zhu_ear);
        tvMyNiu = (TextView) findViewById(R.id.tv_my_niu);
        tvMyNiuEar = (TextView) findViewById(R.id.tv_my_niu_ear);
        tvMyYang = (TextView) findViewById(R.id.tv_my_yang);
        tvMyYangEar = (TextView) findViewById(R.id.tv_my_yang_ear);
        tvMyJi = (TextView) findViewById(R.id.tv_my_ji);
        tvMyQlg = (TextView) findViewById(R.id.tv_my_qlg);
        // Registration comes after the views are found, since onReceive writes straight into them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiUrls.KEY_CL_NU);
        filter.addAction(ApiUrls.KEY_EAR_NU);
        registerReceiver(actionReceiver,filter);
    }
    @Override
    protected void initData() {
        super.initData();
        loadFarmBreedInfo();
    }

    @Override
    protected void onDataLoaded(String data) {
        super.onDataLoaded(data);
        // Responses for any other requestType are ignored here.
        if(requestType == 1){
            JSONObject jsonObject= JsonUtils.parseJSONObject(data);
            // On any parse failure, a toast is shown and the method returns; dataLoaded stays
            // false and the fields keep their earlier values.
            if(jsonObject==null){
                showToast("数据解析出错了");
                return;
            }
            JSONObject breedInfoVo = JsonUtils.getJSONObject(jsonObject,"breedInfoVo");
            JSONObject mianYiMultiVo = JsonUtils.getJSONObject(jsonObject,"mianYiMultiVo");
            if(breedInfoVo == null){
                showToast("数据解析出错了");
                return;
            }            
            if(mianYiMultiVo == null){
                showToast("数据解析出错了");
                return;
            }
            // A fresh bean is filled alongside the fields with the same values; nothing in this
            // class reads it afterwards.
            detailBean = new FarmerTongJiDetailBean();
            // Each string is read with "0" passed as the default, so missing keys leave values
            // that refreshCounts can still parse.
            clZhu = JsonUtils.getStringOrDefault(breedInfoVo,"zhuCll","0");
            detailBean.breedInfoVo.zhuCll = clZhu;
            clNiu = JsonUtils.getStringOrDefault(breedInfoVo,"niuCll","0");
            detailBean.breedInfoVo.niuCll = clNiu;
            clYang = JsonUtils.getStringOrDefault(breedInfoVo,"yangCll","0");
            detailBean.breedInfoVo.yangCll = clYang;
            clJi = JsonUtils.getStringOrDefault(breedInfoVo,"jiCll","0");
            detailBean.breedInfoVo.jiCll = clJi;
            clYa = JsonUtils.getStringOrDefault(breedInfoVo,"yaCll","0");
            detailBean.breedInfoVo.yaCll = clYa;
            clE = JsonUtils.getStringOrDefault(breedInfoVo,"eCll","0");
            detailBean.breedInfoVo.eCll = clE;
            clQt = JsonUtils.getStringOrDefault(breedInfoVo,"qtqCll","0");
            detailBean.breedInfoVo.qtqCll = clQt;
            // The ear counts are read with getInt and no default argument, unlike the string
            // counts.
            zhuEar =JsonUtils.getInt(breedInfoVo,"zhuEb");
            detailBean.breedInfoVo.zhuEb = zhuEar;
            niuEar = JsonUtils.getInt(breedInfoVo,"niuEb");
            detailBean.breedInfoVo.niuEb=niuEar;
            yangEar = JsonUtils.getInt(breedInfoVo,"yangEb");
            detailBean.breedInfoVo.yangEb = yangEar;

            zwCount = JsonUtils.getStringOrDefault(mianYiMultiVo,"zwCount","0");
            detailBean.mianYiMultiVo.zwCount=zwCount;
            zhuKtyCount = JsonUtils.getStringOrDefault(mianYiMultiVo,"zktyCount","0");
            detailBean.mianYiMultiVo.zktyCount = zhuKtyCount;
            leCount = JsonUtils.getStringOrDefault(mianYiMultiVo,"zleCount","0");
            detailBean.mianYiMultiVo.zleCount = leCount;
            niuKtyCount = JsonUtils.getStringOrDefault(mianYiMultiVo,"nktyCount","0");
            detailBean.mianYiMultiVo.nktyCount = niuKtyCount;
            yangKtyCount = JsonUtils.getStringOrDefault(mianYiMultiVo,"yktyCount","0");
            detailBean.mianYiMultiVo.yktyCount = yangKtyCount;
            xfcCount = JsonUtils.getStringOrDefault(mianYiMultiVo,"xfcCount","0");
            detailBean.mianYiMultiVo.xfcCount = xfcCount ;         
            xcyCount = JsonUtils.getStringOrDefault(mianYiMultiVo,"xcyCount","0");
            detailBean.mianYiMultiVo.xcyCount = xcyCount;         
            // The four qlg parts are stored separately; showLoadedData adds them into qlgCount.
            jiQlgCount = JsonUtils.getStringOrDefault(mianYiMultiVo,"jiqlgCount","0");
            detailBean.mianYiMultiVo.jiqlgCount = jiQlgCount;          
            yaQlgCount = JsonUtils.getStringOrDefault(mianYiMultiVo,"yaqlgCount","0");
            detailBean.mianYiMultiVo.yaqlgCount = yaQlgCount;         
            eQlgCount = JsonUtils.getStringOrDefault(mianYiMultiVo,"eqlgCount","0");
            detailBean.mianYiMultiVo.eqlgCount = eQlgCount ;        
            qitaQlgCount = JsonUtils.getStringOrDefault(mianYiMultiVo,"qitaqlgCount","0");
            detailBean.mianYiMultiVo.qitaqlgCount = qitaQlgCount ;
            showLoadedData();
        }

    }

    private void showLoadedData() {
        tvMyZhuEar.setText(String.format("新增耳标：%s头", zhuEar));
        tvMyNiuEar.setText(String.format("新增耳标：%s头", niuEar));
        tvMyYangEar.setText(String.format("新增耳标：%s头", yangEar));
        // These repeat the registrations done in bindListeners with the same listener, so the
        // click behaviour does not change.
        tvMyZhuEar.setOnClickListener(this);
        tvMyNiuEar.setOnClickListener(this);
        tvMyYangEar.setOnClickListener(this);
        // Sums the four parts, e.g. "3"+"2"+"0"+"1" gives "6", replacing any qlgCount a broadcast
        // set earlier.
        qlgCount=(Integer.parseInt(jiQlgCount)+Integer.parseInt(yaQlgCount)+Integer.parseInt(eQlgCount)+Integer.parseInt(qitaQlgCount))+"";
        refreshCounts();
        // Set last, so if a parseInt above throws, the flag stays false and the full-immunization
        // action stays blocked.
        dataLoaded = true;
    }


    @Override
    protected void bindListeners() {
        super.bindListeners();
        tvMyZhuEar.setOnClickListener(this);
        tvMyNiuEar.setOnClickListener(this);
        tvMyYangEar.setOnClickListener(this);
    }

    //获取基础情况统计数据
    private void loadFarmBreedInfo(){
        // requestType is set before the request so that onDataLoaded takes the parsing branch for
        // this response.
        requestType = 1;
        paramMap.clear();
        // The API method name travels as a request parameter; paramMap is cleared first so no
        // entry from an earlier request remains.
        paramMap.put("api_method","c.farmBreedInfo.list");
        requestWithCallback(ApiUrls.getInstance().getFarmBreedInfoUrl(),paramMap,true,null);
    }

    @Override
    public void onClick(View v) {
        // Returns at once when isFastClick reports true, so no Intent is built.
        if (isFastClick()) {
            return;
        }
        // A full snapshot, including user id and name, is built for every click, whichever view
        // was tapped.
        FarmersInfos infos = new FarmersInfos();
        infos.setId(SampleApplication.getInstance().getUserId());
        infos.setName(SampleApplication.getInstance().getUserName());
        infos.setClzhu(clZhu);
        infos.setClniu(clNiu);
        infos.setClyang(clYang);
        infos.setClji(clJi);
        infos.setClya(clYa);
        infos.setCle(clE);
        infos.setClqt(clQt);
        infos.setZhuKtyCount(""+zhuKtyCount);
        infos.setZwCount(""+zwCount);
        infos.setLeCount(""+leCount);
        infos.setNiuKtyCount(""+niuKtyCount);
        infos.setYangKtyCount(""+yangKtyCount);
        infos.setQlgCount(""+qlgCount);
        infos.setXcyCount(""+xcyCount);
        infos.setXfcCount(""+xfcCount);
        infos.setErzhu(""+zhuEar);
        infos.setErniu(""+niuEar);
        infos.setEryang(""+yangEar);
        // Each of the three ear views opens AddFVRActivity with its own index extra: 4, 6 or 9.
        // Ids that match none of them start nothing.
        switch (v.getId()){
            case R.id.tv_my_zhu_ear:
                Intent intent = new Intent(this,AddFVRActivity.class);
                intent.putExtra("index",4);
                intent.putExtra("info",infos);
                startActivity(intent);
                break;
            case R.id.tv_my_niu_ear:
                intent = new Intent(this,AddFVRActivity.class);
                intent.putExtra("index",6);
                intent.putExtra("info",infos);
                startActivity(intent);
                break;
            case R.id.tv_my_yang_ear:
                intent = new Intent(this,AddFVRActivity.class);
                intent.putExtra("index",9);
                intent.putExtra("info",infos);
                startActivity(intent);
                break;
        }
    }

    private void refreshCounts(){
        // zhuTotal is kty + le + zw and yangTotal is kty + xfc, e.g. "10", "5" and "3" give 18,
        // and "7" and "4" give 11.
        zhuTotal = Integer.parseInt(zhuKtyCount)+Integer.parseInt(leCount)+Integer.parseInt(zwCount);
        yangTotal = Integer.parseInt(yangKtyCount)+Integer.parseInt(xfcCount);
        // Produces "stock头/total头", e.g. clZhu "20" with zhuTotal 18 gives "20头/18头"; niu uses
        // niuKtyCount directly as its total.
        tvClZhu.setText(String.format("%s头/%s头", clZhu, zhuTotal));
        tvClNiu.setText(String.format("%s头/%s头", clNiu, niuKtyCount));
        tvClYang.setText(String.format("%s头/%s头", clYang, yangTotal));
        // The poultry rows show only the stock count followed by a slash; their vaccination counts
        // appear in tvMyJi and tvMyQlg instead.
        tvClJi.setText(String.format("%s只/", clJi));
        tvClYa.setText(String.format("%s只/", clYa));
        tvClEr.setText(String.format("%s只/", clE));
        tvClOther.setText(String.format("%s只/", clQt));
        // A multi-line label lists the three pig counts, one per line, in kty, le, zw order.
        tvMyZhu.setText(String.format("猪口蹄疫：%s头\n猪  蓝  耳：%s头\n猪        瘟：%s头",zhuKtyCount,leCount,zwCount));
        tvMyNiu.setText(String.format("牛口蹄疫：%s头",niuKtyCount));
        tvMyYang.setText(String.format("羊口蹄疫：%s头\n小  反  刍：%s头",yangKtyCount,xfcCount));
        tvMyJi.setText(String.format("新 城 疫：%s只",xcyCount));
        tvMyQlg.setText(String.format("禽 流 感：%s只",qlgCount));
    }
}
