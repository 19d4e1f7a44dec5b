/*
 * Runs the sign-up screen for a farm operator. It collects account, farm, identity and bank
 * details, fills a city spinner and then a county spinner from one region endpoint, and uses AMap
 * positioning to fill the address and preselect the city and county. Sign-up is sent to the server
 * once every field check passes. All server replies come back through onDataLoaded, and the shared
 * requestType field decides how each reply is read. initFields loads cities with type 0, choosing
 * a city loads counties with type 1, and onRegistered submits with type 3.
 */
package com.gallavik.hbvaccine.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.json.DensityUtil;
import app.json.JsonUtils;
import app.permission.PermissionCallback;
import app.permission.PermissionDialog;
import app.permission.PermissionHelper;
import app.common.LogUtil;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.Gson;
import com.gallavik.hbvaccine.adapter.SpinnerItemAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.DQbean;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//注册界面
public class RegisteredActivity extends BaseActivity implements View.OnClickListener {


    //用户名；用户姓名；联系方式；密码；确认密码；养殖场名称；详细地址；银行开户行；银行户名；银行账号；身份证号；统一社会信用代码
    private EditText usernameEdit, legalPersonEdit,phoneEdit,passwordEdit,confirmPasswordEdit,farmNameEdit,
            addressEdit,bankNameEdit,accountNameEdit,accountNumberEdit,idCardEdit,creditCodeEdit;

    /**
     * Holds the chosen breed's name as text. Its tag holds the integer code that is sent on submit
     * and used as the dialog's checked item.
     */
    private EditText breedEdit;//养殖品种
    private Spinner citySpinner,countySpinner;//市区下拉选项
    private SpinnerItemAdapter cityAdapter,countyAdapter;
    /**
     * Both selected entries stay null until the matching spinner reports a selection, and
     * onRegistered rejects a null entry.
     */
    private DQbean.S selectedCity;
    private DQbean.S selectedCounty;

    /**
     * The same list objects are handed to the spinner adapters, so later loads clear and refill
     * them rather than replace them.
     */
    private List<DQbean.S> cityList = new ArrayList<>();//市集合
    private List<DQbean.S> countyList = new ArrayList<>();//县集合

    /**
     * These stay 0 until a location fix arrives. If no fix arrives, 0 is what gets submitted.
     */
    private double latitude = 0;//纬度
    private double longitude = 0;//经度
    /**
     * Set only from a successful fix, and matched by name against the county list when counties
     * load.
     */
    private String district = "";//区县（自动定位获取到的）

    private PermissionHelper permissionHelper = new PermissionHelper();

    private BroadcastReceiver locationReceiver;

    /**
     * Built on first need and then reused, so at most one prompt exists at a time.
     */
    private AlertDialog locationDialog;//此弹窗用于请求地址定位开关打开

    /**
     * Returns early once the activity is finishing or destroyed, so no dialog is touched on a dead
     * window.
     */
    private void dismissLocationDialog(){
        if(isFinishing() || isDestroyed()){
            return;
        }
        if(locationDialog!=null && locationDialog.isShowing()){
            locationDialog.dismiss();
        }
    }

    //声明定位服务对象
    private AMapLocationClient locationClient = null;
    /**
     * 初始化定位监听
     */
    private void initLocation(){
        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        // Asks for one fresh high-accuracy fix with address fields, with caching and mock
        // locations turned off.
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setOnceLocationLatest(true);
        clientOption.setLocationCacheEnable(false);
        clientOption.setMockEnable(false);
        clientOption.setNeedAddress(true);
        locationClient.setLocationOption(clientOption);
        // 设置定位回调监听
        locationClient.setLocationListener(aMapLocation ->{
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    // No break here, so if several cities share the fix's city name, the last one
                    // wins. Setting the selection fires the city spinner listener, which then
                    // loads that city's counties.
                    for(DQbean.S city:cityList){
                        if(city.getName().equals(aMapLocation.getCity())){
                            //若匹配则默认选中当前市
                            citySpinner.setSelection(cityList.indexOf(city));
                        }
                    }
                    // Stored instead of applied now, because the county list only arrives in a
                    // later reply.
                    district = aMapLocation.getDistrict();//当前定位的区县信息
                    //省份；城市；区县信息；获取街道信息；地址的AOI信息,兴趣区域
                    addressEdit.setText(aMapLocation.getProvince()+aMapLocation.getCity()+aMapLocation.getDistrict()
                        +aMapLocation.getStreet()+aMapLocation.getAoiName());
                    // Closes any open switch-on prompt, since a fix shows positioning now works.
                    dismissLocationDialog();//当有定位结果的时候,关闭请求开启定位的弹窗
                    //定位结果详情
                    String sb = "-获取精度信息->" + aMapLocation.getAccuracy() + //获取精度信息；当前定位结果来源
                           "-" + "当前定位结果来源->" + aMapLocation.getLocationType() +
                           "-详细地址信息->" + aMapLocation.getAddress() + "-定位信息描述->" + aMapLocation.getLocationDetail() +
                           "-latitude->" + aMapLocation.getLatitude() + "-longitude->" + aMapLocation.getLongitude() +
                           "-获取国家->" + aMapLocation.getCountry() +
                           "-省份->" + aMapLocation.getProvince() + "-城市->" + aMapLocation.getCity() + "-区县->" +
                           aMapLocation.getDistrict() + "-街道信息->" + aMapLocation.getStreet() +
                           "-街道门牌号信息->" + aMapLocation.getStreetNum() +
                           "-海拔高度信息->" + aMapLocation.getAltitude() + "-->" + aMapLocation.getBearing()+
                           "-->" + aMapLocation.getProvider() + "-将定位结果转换成字符串->" + aMapLocation.toStr() +
                           "-获取位置语义信息->" + aMapLocation.getDescription() +
                           "-获取当前可用卫星数量,仅在卫星定位时有效->" + aMapLocation.getSatellites() +
                           "-获取当前速度(单位：米/秒) 默认值：0.0->" + aMapLocation.getSpeed() +
                            "-toString方法->"+aMapLocation.toString()+
                            "-adcode->"+aMapLocation.getAdCode()+"-当前定位点的AOI信息->"+aMapLocation.getAoiName()+
                            "-获取当前室内定位的建筑物Id->"+aMapLocation.getBuildingId()+//获取当前室内定位的建筑物Id
                            "-当前室内定位的楼层->"+aMapLocation.getFloor()+//当前室内定位的楼层
                            "-获取GPS的当前状态->"+aMapLocation.getGpsAccuracyStatus()+
                            "-当前位置POI名称->"+aMapLocation.getPoiName()+
                            "-获取定位时间->"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(aMapLocation.getTime()));
                } else {
                    // 显示错误信息ErrCode是错误码，errInfo是错误信息
                    if(aMapLocation.getErrorCode() == 12){
                        //错误码12时弹窗提示打开设备定位开关
                        showLocationDialog();
                    } else{
                        String errorMsg = "location Error,ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo();
                    }
                }
            }
        });
    }

    /**
     * 设备未开启定位开关时，提示前往设置中开启
     */
    private void showLocationDialog(){
        // Guards against showing a dialog on an activity that is going away.
        if(isFinishing() || isDestroyed()){
            return;
        }
        // Buttons must be used to leave this prompt, since back-press and outside touches are
        // turned off.
        if(locationDialog==null){
            locationDialog = new AlertDialog.Builder(this)
                    .setMessage("当前设备未开启定位开关，您确定要前往设备设置中开启吗？")
                    .setTitle("提示")
                    .setPositiveButton("确认", (dialog, which) -> {
                        // Opens the system location settings screen. The broadcast receiver set up
                        // in onCreate restarts positioning once GPS is on.
                        startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 100);
                        dialog.dismiss();
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                        showTipMessage("取消将无法自动获取详细地址,请手动输入养殖场详细地址");
                    })
                    .setCancelable(false)
                    .create();
            locationDialog.setCanceledOnTouchOutside(false);
        }
        if(!locationDialog.isShowing()){
            locationDialog.show();
        }
    }

    /**
     * 点击定位图标重新定位
     */
    private void onLocationClick(View view){
        // Does nothing if the client was never created. Each tap asks for one more fix.
        if(locationClient!=null){
            locationClient.startLocation();//启动定位
        }
    }

    /**
     * Read when a reply arrives: 0 means a city list, 1 a county list, 3 a sign-up result. Any
     * other value is ignored.
     */
    private int requestType = 0;

    /**
     * 请求省市级数据
     */
    private void loadRegions(String parentId){
        // Fetches the child regions of parentId. Callers set requestType first so the reply lands
        // in the right branch.
        Map<String ,String > params = new HashMap<>();
        params.put("parentId",parentId);
        requestWithCallback(ApiUrls.getInstance().getAreaListByParentIdUrl(), params,false,null);
    }

    @Override
    protected void onDataLoaded(String jsonString) {
        // Each branch parses the reply string for the request type in force when it arrives.
        if(requestType == 0){
            //获取市集合数据
            Gson gson = new Gson();
            DQbean dQbean = gson.fromJson(jsonString,DQbean.class);
            // Clears and refills in place so the adapter keeps pointing at the same list. Setting
            // the adapter again redraws the spinner.
            if(cityList!=null && !cityList.isEmpty()){
                cityList.clear();
            }
            cityList.addAll(dQbean.getList());
            citySpinner.setAdapter(cityAdapter);
        } else if(requestType == 1){
            //获取县
            Gson gson = new Gson();
            DQbean dQbean = gson.fromJson(jsonString,DQbean.class);
            if(countyList!=null && !countyList.isEmpty()){
                countyList.clear();
            }
            countyList.addAll(dQbean.getList());
            countySpinner.setAdapter(countyAdapter);
            // If positioning has produced a county name, the first county whose name equals it is
            // selected. Otherwise the spinner keeps its default position.
            if(!district.isEmpty()){
                for(DQbean.S county:countyList){
                    if(district.equals(county.getName())){
                        //与定位到的区县匹配则直接选中
                        countySpinner.setSelection(countyList.indexOf(county));
                        break;
                    }
                }
            }
        } else if(requestType==3){
            //用户注册
            JSONObject jsonObject = JsonUtils.parseJSONObject(jsonString);
            String res = JsonUtils.getString(jsonObject,"result");
            // Only a "success" result shows the server's message and closes the screen. Any other
            // result leaves the form open with nothing shown here.
            if(res.equals("success")){
                showToast(JsonUtils.getString(jsonObject,"msg"));
                finish();
            }
        }
    }

    /**
     * 禁止字体缩放
     */
    @Override
    public Resources getResources() {
        // Resets the resources' configuration to defaults on every call, so the system font scale
        // never enlarges this screen's text.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//重置
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left button is handled, and it closes the screen.
        int id = view.getId();
        if(id == R.id.ll_left){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initLocation();//定位工具初始化
        // Listens for location mode changes. When GPS turns out to be on, it closes the prompt and
        // asks for a new fix, covering the return from the settings screen.
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("android.location.MODE_CHANGED")){
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if(gps){
                        dismissLocationDialog();
                        locationClient.startLocation();
                    }
                }
                LogUtil.log("定位广播接收者"+intent.getAction()+"-->");
            }
        };
        //注册定位广播接收者
        registerReceiver(locationReceiver,new IntentFilter("android.location.MODE_CHANGED"));
    }

    @Override
    protected void onDestroy() {
        // Frees the positioning client and unregisters the receiver. Both were created in
        // onCreate.
        super.onDestroy();
        //销毁声明周期引用，避免内存泄漏
        if(locationClient!=null){
            locationClient.onDestroy();
        }
        if(locationReceiver!=null){
            unregisterReceiver(locationReceiver);
        }
    }

    /**
     * 注册
     */
    public void onRegistered(View view){
        // Fields are read and trimmed up front. The checks below run in screen order and stop at
        // the first failure, showing that field's message.
        String name = usernameEdit.getText().toString().trim();//用户名
        String realName = legalPersonEdit.getText().toString().trim();//用户姓名
        String contactWay = phoneEdit.getText().toString().trim();//联系方式
        String password = passwordEdit.getText().toString().trim();//密码
        String cPassword = confirmPasswordEdit.getText().toString().trim();//确认密码
        String farmName = farmNameEdit.getText().toString().trim();//养殖场名称

        String breedStr = breedEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String bankName = bankNameEdit.getText().toString().trim();
        String bankHolder = accountNameEdit.getText().toString().trim();
        String bankNumber = accountNumberEdit.getText().toString().trim();
        
        if(name.isEmpty()){
            showToast("请输入用户账号");
            return ;
        }
        if(password.isEmpty()){
            showToast("请设置登录密码");
            return ;
        }
        if(!isValidPassword(password)){
            showToast("密码需要包含大写字母、小写字母与数字，12-20位");
            return;
        }
        if(cPassword.isEmpty()){
            showToast("请再次确认密码");
            return ;
        }
        if(!cPassword.equals(password)){
            showToast("确认密码与设置密码不相同,请重新输入确认密码");
            return ;
        }
        if(farmName.isEmpty()){
            showToast("请输入养殖场名称");
            return ;
        }
        // An id of -11 counts the same as no selection for both city and county.
        if(selectedCity==null || selectedCity.getId()==-11){
            showToast("请选择所属市区");
            return ;
        }
        if(selectedCounty==null || selectedCounty.getId()==-11){
            showToast("请选择所属县");
            return ;
        }
        if(address.isEmpty()){
            showToast("请输入详情地址");
            return ;
        }
        if(realName.isEmpty()){
            showToast("请输入法人姓名");
            return ;
        }
        if(contactWay.isEmpty()){
            showToast("请输入您的手机号");
            return ;
        }
        String idNumber = idCardEdit.getText().toString().trim();//身份证号
        if(idNumber.isEmpty()){
            showToast("请输入身份证号");
            return ;
        }
        // The phone format is checked only after the ID number is present, so an empty ID is
        // reported first.
        if(!isMobileNumber(contactWay)){
            showToast("请输入一个合法的手机号");
            return;
        }
        if(breedStr.isEmpty()){
            showToast("请点击选择畜禽种类");
            return ;
        }
        if(bankName.isEmpty()){
            showToast("请输入开户行");
            return ;
        }
        if(bankHolder.isEmpty()){
            showToast("请输入开户行户名");
            return ;
        }
        if(bankNumber.isEmpty()){
            showToast("请输入开户行卡号");
            return ;
        }
        String socialCreditCode = creditCodeEdit.getText().toString().trim();//统一社会信用代码
        Map<String ,String > params = new HashMap<>();
        params.put("name", name);
        params.put("password", password);
        // Both password keys get the same value, and the earlier check already made sure the two
        // inputs match.
        params.put("confirmPassword", password);
        params.put("farmName", farmName);
        params.put("realName",realName);
        params.put("address",address);
        // The tag is the Integer code from the breed dialog, or 1 if the user never opened it.
        params.put("animalBreed",((Integer) breedEdit.getTag()).intValue()+"");//养殖品种
        // The same constant is used here and as the parent id in the first region load.
        params.put("sheng","63476");
        params.put("shi",selectedCity.getId()+"");
        params.put("xian",selectedCounty.getId()+"");
        params.put("telephone", contactWay);
        params.put("a_bankname",bankName);
        params.put("a_bankmanname",bankHolder);//银行户名
        params.put("a_bannumber",bankNumber);
        // Coordinates go as decimal strings, for example "0.0" when no fix was received.
        params.put("latitude",latitude+"");//纬度
        params.put("longitude",longitude+"");//经度
        params.put("cardId",idNumber);//身份证号
        params.put("socialCreditCode",socialCreditCode);//统一社会信用代码
        // Set just before sending so the reply is read as a sign-up result.
        requestType = 3;
        requestWithCallback(ApiUrls.getInstance().getFarmRegisterUrl(),params,false,null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the helper can call its granted or denied callback.
        permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    //选择畜禽类型
    public void onSelectType(View view){
        // The checked item is the tag minus one. The default tag 1 checks the first entry.
        new androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("选择畜禽类型")
            .setSingleChoiceItems(animalNames, (Integer)breedEdit.getTag()-1, (dialog, which) -> onAnimalSelected(dialog, which)).create().show();
    }

    /**
     * 选择畜禽品种
     */
    private void onAnimalSelected(DialogInterface dialog, int which){
        // The tag gets the code for the chosen name, and the text shows the name itself.
        String name = animalNames[which];
        breedEdit.setTag(getAnimalCode(name));
        breedEdit.setText(name);
        dialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for fine location each time the screen starts. Once granted, a fix is requested.
        // Giving up on the request closes the screen.
        permissionHelper.attach(activity)
                .setExitAction(() -> {
                    //取消授权时关闭当前页面
                    finish();
                })
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if(locationClient!=null){
                            locationClient.startLocation();
                        }
                    }

                    @Override
                    public void onDenied(String[] permissions, PermissionDialog dialog) {
                        showToast("定位权限拒绝，请给予当前应用定位权限！");
                    }
                })
                .request(activity,100,new String[]{"当前应用需要定位权限"},
                    Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops positioning while the screen is hidden. The next onStart grant starts it again.
        if(locationClient!=null){
            locationClient.stopLocation();
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        // Shows the back area and routes its clicks to onClick.
        titleText.setText("注册养殖户");
        leftLayout.setVisibility(View.VISIBLE);
        leftLayout.setOnClickListener(this);
    }

    @Override
    protected void initFields() {
        super.initFields();
        //填充布局
        setContentView(R.layout.activity_registered);
        initTitleViews();

        //用户输入框
        farmNameEdit = findViewById(R.id.et_username);//养殖场名称
        legalPersonEdit = findViewById(R.id.et_username1);//法人姓名
        phoneEdit = findViewById(R.id.et_phone);//手机号
        idCardEdit = findViewById(R.id.et_id);//身份证号
        creditCodeEdit = findViewById(R.id.et_credit);//统一社会信用代码
        passwordEdit = findViewById(R.id.et_password2);//密码
        confirmPasswordEdit = findViewById(R.id.et_password3);//确认密码

        usernameEdit = findViewById(R.id.et_username11);//登录账号

        TextView promptTxt = findViewById(R.id.tv_prompt);
        promptTxt.setText("密码需要包含特殊字符大小写字母与数字，12-20位");
        ImageView locationIcon = findViewById(R.id.iv_location);
        // The location icon asks for a fresh fix when tapped.
        locationIcon.setOnClickListener(view -> onLocationClick(view));//获取到地址信息时隐藏，否则显示
        View addressLayout = findViewById(R.id.ll_address);
        addressEdit = findViewById(R.id.et_username33);//当前地址

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With address text present, the row gets vertical padding and the locate icon
                // hides. Clearing the text removes the padding and shows the icon again.
                if(s.length()>0){
                    addressLayout.setPadding(DensityUtil.dp2px(activity,2),
                        DensityUtil.dp2px(activity,8),
                        DensityUtil.dp2px(activity,2),
                        DensityUtil.dp2px(activity,8));
                    locationIcon.setVisibility(View.GONE);
                } else{
                    addressLayout.setPadding(DensityUtil.dp2px(activity,2),
                        DensityUtil.dp2px(activity,0),
                        DensityUtil.dp2px(activity,2),
                        DensityUtil.dp2px(activity,0));
                    locationIcon.setVisibility(View.VISIBLE);
                }
            }

        });
        bankNameEdit = findViewById(R.id.et_khh);//开户行
        accountNameEdit = findViewById(R.id.et_hm);//银行户名
        accountNumberEdit = findViewById(R.id.et_kh);//银行账号

        citySpinner = findViewById(R.id.tv_shi);//地市
        // Type 0 is set before the first region request so its reply fills the city list.
        requestType = 0;
        loadRegions("63476");
        cityAdapter = new SpinnerItemAdapter(cityList,this);
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Each city choice, including one made by a location fix, switches to type 1 and
                // loads that city's counties.
                selectedCity = cityList.get(position);
                requestType = 1;
                loadRegions(selectedCity.getId()+"");
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            	adapterView.toString();
            }
        });
        countySpinner = findViewById(R.id.tv_xian);//区县
        countyAdapter = new SpinnerItemAdapter(countyList,this);
        countySpinner.setAdapter(countyAdapter);
        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Records the county by position. onRegistered sends its id.
                selectedCounty = countyList.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            	adapterView.toString();
            }
        });
        breedEdit = findViewById(R.id.xuqing);//养殖品种
        // Starts at code 1, so submitting without picking a breed sends 1, and the dialog opens on
        // its first item.
        breedEdit.setTag(1);
    }


}
