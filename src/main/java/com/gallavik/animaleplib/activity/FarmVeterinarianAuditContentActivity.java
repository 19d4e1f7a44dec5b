/*
 * Lets a user either file a new livestock and veterinary department audit opinion for a farm or
 * view a saved one read-only, depending on whether the launching intent carries an "ID" extra. In
 * add mode, initFields calls loadRegions, and RegionCallback fills the city spinner and preselects
 * the user's city. That selection loads the counties, and the county selection runs loadFarms,
 * which fills the farm spinner. Photos and two signatures are uploaded one by one as they are
 * taken, and their returned names and paths are kept in fields that the save handler checks and
 * posts. regionLevel must be set before each loadRegions call, because RegionCallback reads it
 * only when the response arrives.
 */
package com.gallavik.animaleplib.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.JsonTools;
import app.network.ApiClient;
import app.network.BaseCallback;
import app.network.ResponseParser;
import app.select.OnItemSelectedListener;
import app.select.SelectionManager;
import app.permission.PermissionCallback;
import app.permission.PermissionDialog;
import app.permission.PermissionHelper;
import app.json.JsonUtils;
import app.common.LogUtil;

import cn.nxt.mylibrary.SignatureActivity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallavik.animaleplib.bean.Farm;
import com.gallavik.animaleplib.bean.FarmVeterinarianAudit;
import com.gallavik.hbvaccine.activity.PhotoViewActivity;
import com.gallavik.hbvaccine.activity.SearchFarmActivity;
import com.gallavik.hbvaccine.adapter.ImageAdapter;
import com.gallavik.hbvaccine.adapter.SpinnerItemAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.DQbean;
import com.gallavik.hbvaccine.bean.ImageBean;
import com.gallavik.jxvaccine.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.mylib.imaging.ImageEditLauncher;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Implements OnItemSelectedListener so that the four-option SelectionManager built in initFields
 * reports option changes through onItemSelected2.
 */
public class FarmVeterinarianAuditContentActivity extends LibBaseActivity implements OnItemSelectedListener {
    private Spinner farmSpinner;
    /**
     * Backs farmAdapter directly, so it is always cleared and refilled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<Farm> farms = new ArrayList<>();
    private ArrayAdapter<Farm> farmAdapter;
    private TextView noDataText, gotoText, searchFarmText;
    private View addressLayout, operateTimeLayout, operatorLayout;
    private EditText operatorText, addressEdit, inFenceEdit, outLastYearEdit, passIdeaEdit, endDateEdit, otherIdeaEdit, viewAuditEdit, otherAuditText, createTimeText;
    private RecyclerView imageRecycler;
    private Button saveButton;
    private SelectionManager auditOptionSelector;
    private ImageView checkSignImage, farmSignImage, agreeImage, cancelImage, editImage, otherImage;
    private DQbean.S selectedShi;
    private DQbean.S selectedXian;
    /**
     * Set only from the resourcePath of the signature upload responses in onActivityResult; the
     * save handler refuses to post while either one is empty.
     */
    private String checkSignPath,farmSignPath;
    private File photoFile;
    /**
     * Tells RegionCallback which list the next region response fills: 0 the city list, 1 the
     * county list.
     */
    int regionLevel = 0;
    /**
     * In detail mode each list holds only one entry flagged "no", so the spinner listeners do not
     * fetch regions for it.
     */
    List<DQbean.S> shiList = new ArrayList<>();
    List<DQbean.S> xianList = new ArrayList<>();
    Spinner shiSpinner, xianSpinner;
    private Farm selectedFarm;
    /**
     * Backs ImageAdapter. An entry with an empty path opens the picker when tapped, and each
     * uploaded image is inserted at index 0.
     */
    private List<ImageBean> imageBeans = new ArrayList<>();
    /**
     * Set by a county selection so that the next farm response shows the first farm; showFarm
     * clears it.
     */
    private boolean autoLoadFarm = false;
    /**
     * Its callbacks fire only because onRequestPermissionsResult forwards every result to it.
     */
    private PermissionHelper permissionHelper = new PermissionHelper();

    /**
     * Fetches the farms for the selected city and county and rebuilds the farm spinner, the
     * address and the operator rows. On failure it offers a non-cancelable retry that calls itself
     * again. It also resets the audit option to "agree" before each request.
     */
    private void loadFarms() {
        auditOptionSelector.select("agree");
        // Region ids are sent only when both spinners have a selection and the id is positive, so
        // city id 12 with county id -1 sends "12" and "".
        String shi = "", xian = "";
        if (null != selectedShi && null != selectedXian) {
            if (selectedShi.getId() > 0) shi = shi + selectedShi.getId();
            if (selectedXian.getId() > 0) xian = xian + selectedXian.getId();
        }
        pageState = 1;
        ApiClient.getInstance().createApi().getAdminInfoByXian(SampleApplication.getInstance().getUserId(), shi, xian).enqueue(new BaseCallback(this) {
            @Override
            public void onResult(boolean success, String response) {
                handleRefreshComplete();
                if (ResponseParser.checkResult(getBaseContext(), success, response)) {
                    LogUtil.log(response);
                    searchFarmText.setVisibility(View.VISIBLE);
                    SampleApplication.getInstance().setUesrRole(response);
                    farms.clear();
                    // The "rows" array of the response replaces the list contents in place, so
                    // that farmAdapter, which holds this same list, sees the new farms.
                    farms.addAll(JsonTools.gson.fromJson(JsonTools.jsonParser.parse(response).getAsJsonObject().getAsJsonArray("rows"), new TypeToken<ArrayList<Farm>>() {
                    }.getType()));
                    // With no farms, the spinner, address, operator and search rows are hidden and
                    // the "no farms" text is shown in their place.
                    if (farms.isEmpty()) {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText("当前管理员下无养殖场信息");
                        farmSpinner.setVisibility(View.GONE);
                        addressLayout.setVisibility(View.GONE);
                        addressEdit.setVisibility(View.GONE);
                        operatorLayout.setVisibility(View.GONE);
                        searchFarmText.setVisibility(View.GONE);
                    } else {
                        if (farmSpinner.getVisibility() != View.VISIBLE)
                            farmSpinner.setVisibility(View.VISIBLE);
                        if (noDataText.getVisibility() != View.GONE)
                            noDataText.setVisibility(View.GONE);
                        farmAdapter.notifyDataSetChanged();
                        // Only a county selection sets autoLoadFarm, so only then is the first
                        // farm filled in here without a tap on the farm spinner.
                        if (autoLoadFarm) {
                            selectedFarm = farms.get(0);
                            String address = selectedFarm.getAddress();
                            if (address == null || address.isEmpty()) {
                                addressLayout.setVisibility(View.GONE);
                                addressEdit.setVisibility(View.GONE);
                            } else {
                                addressLayout.setVisibility(View.VISIBLE);
                                // The navigation link needs both coordinates; an address with an
                                // empty X or Y still shows, but without the link.
                                if (selectedFarm.getX() == null || selectedFarm.getX().isEmpty() ||
                                        selectedFarm.getY() == null || selectedFarm.getY().isEmpty()) {
                                    gotoText.setVisibility(View.GONE);
                                } else {
                                    gotoText.setVisibility(View.VISIBLE);
                                }
                                addressEdit.setVisibility(View.VISIBLE);
                                addressEdit.setText(address);
                            }
                            String name = selectedFarm.getRealname();
                            if (name == null || name.isEmpty()) {
                            } else {
                                operatorLayout.setVisibility(View.VISIBLE);
                                operatorText.setText(name + "(" + selectedFarm.getTelephone() + ")");
                                operatorText.setEnabled(false);
                            }
                        }
                    }
                } else {
                    // Cancel closes the activity, and OK shows the loading dialog and repeats the
                    // request, so the user cannot stay on the form without farm data.
                    new androidx.appcompat.app.AlertDialog.Builder(activity).setMessage("获取养殖场信息失败，请点击下方“确定”按钮重新获取养殖场信息")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showLoadingDialog();
                                    loadFarms();
                                }
                            }).setCancelable(false).create().show();
                }
            }
        });
    }

    /**
     * Puts the form into read-only mode at once, then fills it from the saved audit with the given
     * id. Any failed or rejected response closes the activity.
     */
    private void loadAuditDetail(String id) {
        farmSpinner.setEnabled(false);
        inFenceEdit.setEnabled(false);
        outLastYearEdit.setEnabled(false);
        passIdeaEdit.setEnabled(false);
        endDateEdit.setEnabled(false);
        otherIdeaEdit.setEnabled(false);
        viewAuditEdit.setEnabled(false);
        otherAuditText.setEnabled(false);
        checkSignImage.setEnabled(false);
        farmSignImage.setEnabled(false);
        saveButton.setVisibility(View.GONE);
        ApiClient.getInstance().createApi().getVeterinarianAuditInfo(id).enqueue(new BaseCallback(this) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResult(boolean success, String response) {
                LogUtil.log(response);
                if (ResponseParser.checkResult(getBaseContext(), success, response)) {
                    JsonObject farmObj = JsonTools.jsonParser.parse(response).getAsJsonObject();
                    FarmVeterinarianAudit audit =
                            JsonTools.gson.fromJson(farmObj.getAsJsonObject("farmVeterinarianAudit"), FarmVeterinarianAudit.class);
                    shiSpinner.setEnabled(false);

                    // The saved city and county each become the only spinner entry, flagged "no",
                    // so that the selection made by setSelection(0) does not trigger a region
                    // load.
                    shiList.add(new DQbean.S(-1, "no", Integer.parseInt(audit.getShiId()), audit.getShiName(), -1, ""));
                    shiSpinner.setAdapter(new SpinnerItemAdapter(shiList, activity));
                    shiSpinner.setSelection(0);
                    xianSpinner.setEnabled(false);
                    xianList.add(new DQbean.S(-1, "no", Integer.parseInt(audit.getXianId()), audit.getXianName(), -1, ""));
                    xianSpinner.setAdapter(new SpinnerItemAdapter(xianList, activity));
                    xianSpinner.setSelection(0);
                    if (audit.getCreateTime() != null) {
                        operateTimeLayout.setVisibility(View.VISIBLE);
                        createTimeText.setText(dateTimeFormat.format(audit.getCreateTime()));
                        createTimeText.setEnabled(false);
                    }
                    if (audit.getOperator() == null || audit.getOperator().isEmpty()) {
                    } else {
                        operatorLayout.setVisibility(View.VISIBLE);
                        operatorText.setText(audit.getOperator());
                        operatorText.setEnabled(false);
                    }
                    // An empty count hides its label as well as its field, so the detail view
                    // shows only the counts that were recorded.
                    if (audit.getInFenceNum().isEmpty()) {
                        inFenceEdit.setVisibility(View.GONE);
                        findViewById(R.id.textview1).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.textview1).setVisibility(View.VISIBLE);
                        inFenceEdit.setVisibility(View.VISIBLE);
                        inFenceEdit.setText(audit.getInFenceNum() + "");
                    }
                    if (audit.getOutFenceNum().isEmpty()) {
                        outLastYearEdit.setVisibility(View.GONE);
                        findViewById(R.id.textview2).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.textview2).setVisibility(View.VISIBLE);
                        outLastYearEdit.setVisibility(View.VISIBLE);
                        outLastYearEdit.setText(audit.getOutFenceNum() + "");
                    }
                    passIdeaEdit.setText(audit.getAuditSuggestion() + "");
                    otherIdeaEdit.setText(audit.getOtherSuggestion() + "");
                    endDateEdit.setText(audit.getEndDay() + "");
                    viewAuditEdit.setText(audit.getSurveyCondition() + "");
                    otherAuditText.setText(audit.getOtherCondition() + "");

                    // handleCheck values 1 to 4 map to agree, cancel, edit and other, the reverse
                    // of the mapping the save handler posts; any other value leaves the current
                    // selection.
                    switch (audit.getHandleCheck()) {
                        case 1:
                            auditOptionSelector.select("agree");
                            break;
                        case 2:
                            auditOptionSelector.select("cancel");
                            break;
                        case 3:
                            auditOptionSelector.select("edit");
                            break;
                        case 4:
                            auditOptionSelector.select("other");
                            break;
                    }
                    // Option changes are locked only after the saved option has been selected;
                    // selecting it triggers onItemSelected2, which shows the date or other-opinion
                    // field when needed.
                    auditOptionSelector.setEnabled(false);

                    ImageLoader.getInstance().displayImage(
                            ApiUrls.getInstance().baseUrl + audit.getCheckPath(),
                            checkSignImage);
                    ImageLoader.getInstance().displayImage(
                            ApiUrls.getInstance().baseUrl + audit.getPlantSignPath(),
                            farmSignImage);

                    // The farm spinner shows a single Farm built from the audit's plant name,
                    // address and coordinates instead of a fetched farm list.
                    farms.clear();
                    Farm newFarm = new Farm();
                    newFarm.setFarmname(audit.getPlantName());
                    newFarm.setAddress(audit.getAddress());
                    newFarm.setX(audit.getX());
                    newFarm.setY(audit.getY());
                    farms.add(newFarm);
                    farmAdapter.notifyDataSetChanged();

                    imageBeans.clear();
                    // The comma-separated fileName gives one image each, for example filePath
                    // "up/" with "a.png,b.png" gives two beans whose URLs end in
                    // "jxvaccine/up/a.png" and "jxvaccine/up/b.png".
                    for (String imageName : audit.getFileName().split(",")) {
                        imageBeans.add(new ImageBean(ApiUrls.getInstance().baseUrl + "jxvaccine/" + audit.getFilePath() + imageName, 0, imageName, false));
                    }
                    imageRecycler.getAdapter().notifyDataSetChanged();
                } else finish();
            }
        });
    }

    /**
     * Fills the address and operator rows for a farm chosen in the spinner and clears
     * autoLoadFarm. The address field is made read-only here.
     */
    private void showFarm(Farm farm) {
        autoLoadFarm = false;
        String address = farm.getAddress();
        if (address == null || address.isEmpty()) {
            addressLayout.setVisibility(View.GONE);
            addressEdit.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            if (farm.getX() == null || farm.getX().isEmpty() ||
                    farm.getY() == null || farm.getY().isEmpty()) {
                gotoText.setVisibility(View.GONE);
            } else {
                gotoText.setVisibility(View.VISIBLE);
            }
            addressEdit.setVisibility(View.VISIBLE);
            addressEdit.setText(address);
            addressEdit.setEnabled(false);
        }
        String name = farm.getRealname();
        // When the farm has no contact name, the operator row keeps its previous state.
        if (name == null || name.isEmpty()) {
        } else {
            operatorLayout.setVisibility(View.VISIBLE);
            operatorText.setText(name + "(" + farm.getTelephone() + ")");
            operatorText.setEnabled(false);
        }
    }

    /**
     * Requests the child regions of parentId, and RegionCallback applies the response according to
     * regionLevel.
     */
    private void loadRegions(String parentId) {
        // pageState is set to 3 for every parent id except the one that initFields passes for the
        // first load.
        if (!parentId.equals("63476")) {
            pageState = 3;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("parentId", parentId);
        requestWithCallback(ApiUrls.getInstance().getAreaListByParentIdUrl(), map, false, new RegionCallback(this));
    }

    /**
     * An entry with an empty path acts as the add button: after storage and camera permission are
     * granted, a dialog offers the camera (request 1003) or the gallery (request 272). Any other
     * entry opens PhotoViewActivity over the list of non-empty image URLs.
     */
    private void onImageItemClick(BaseQuickAdapter adapter, View view, final int position) {
        if (imageBeans.get(position).getPath().isEmpty()) {
            permissionHelper.attach(activity).setCallback(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            View view2 = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_add_images, null);
                            AlertDialog dialog = new AlertDialog.Builder(activity)
                                    .setView(view2)
                                    .create();
                            view2.findViewById(R.id.tv_paizhao).setOnClickListener(v -> {
                                dialog.dismiss();
                                if (Build.VERSION.SDK_INT < 24) {
                                    startActivityForResult(
                                            new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageFile(getBaseContext()))),
                                            1003);
                                } else {
                                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                    .putExtra(
                                                            MediaStore.EXTRA_OUTPUT,
                                                            FileProvider.getUriForFile(
                                                                    getBaseContext(),
                                                                    "com.gallavik.jxvaccine.fileprovider",
                                                                    getImageFile(getBaseContext()))),
                                            1003);
                                }
                            });
                            view2.findViewById(R.id.tv_xiangce).setOnClickListener(v -> {
                                dialog.dismiss();
                                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 272);
                            });
                            dialog.show();
                        }

                        @Override
                        public void onDenied(String[] deniedPermissions, PermissionDialog permissionDialog) {
                            for (String deniedPermission : deniedPermissions) {
                                LogUtil.log(deniedPermission + " 权限被拒绝");
                            }
                        }
                    }).request(activity,
                            100,
                            new String[]{"当前应用需要存储权限", "当前应用需要相机权限"},
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA);

        } else {
            // The viewer gets only the non-empty paths, while position is the tapped index in the
            // full adapter list.
            ArrayList<String> imgs = new ArrayList<>();
            for (ImageBean img : imageBeans) {
                if (!img.getPath().isEmpty()) {
                    imgs.add(img.getPath());
                }
            }
            startActivity(new Intent(getBaseContext(), PhotoViewActivity.class)
                    .putExtra("currentPosition", position)
                    .putStringArrayListExtra("urls", imgs)
                    .putExtra("isNet", true));
        }
    }

    private void openFarmSearch(View view) {
        startActivityForResult(new Intent(activity, SearchFarmActivity.class), 273);
    }

    /**
     * Opens the image editor on a downsampled copy of the picked file. The edited bitmap is saved
     * to a temp file, uploaded on the UI thread and, when the server answers "200", inserted at
     * the front of imageBeans. Every path dismisses the loading dialog shown in onActivityResult.
     */
    private void uploadImage(final String path) {
        ImageEditLauncher.launch(this, decodeSampledBitmap(path), new ImageEditLauncher.SimpleCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                String compressedPath = saveBitmapToFile(bitmap, getTempImageFile(activity));
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    if (null != compressedPath && !compressedPath.isEmpty()) {
                        photoFile = new File(compressedPath);
                        ApiClient.getInstance().createApi().uploadAuditImage(
                                MultipartBody.Part.createFormData("file", photoFile.getName(), RequestBody.create(MediaType.parse("application/x-png"), photoFile))
                        ).enqueue(new BaseCallback(activity) {
                            @Override
                            public void onResult(boolean success, String response) {
                                if (success) {
                                    JSONObject backJsonObj = JsonUtils.parseJSONObject(response);
                                    JSONObject data = JsonUtils.getJSONObject(backJsonObj, "data");
                                    String code = JsonUtils.getString(backJsonObj, "code");
                                    if (code.equals("200")) {
                                        String name = JsonUtils.getString(data, "imgName");
                                        // The displayed URL is baseUrl plus the returned path plus
                                        // imgName, and imgName alone is kept as the file name that
                                        // the save handler posts.
                                        imageBeans.add(0, new ImageBean(ApiUrls.getInstance().baseUrl + JsonUtils.getString(data, "path") + name, 0, name, true));
                                        imageRecycler.getAdapter().notifyDataSetChanged();
                                    } else {
                                        String msg = JsonUtils.getString(backJsonObj, "msg");
                                        showToast(msg);
                                    }
                                } else showToast("抗体监测上传图片失败！！！");
                            }
                        });
                    } else showTipMessage("抗体监测相册压缩图片失败，请重试！！！");
                });
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissLoadingDialog();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * DatePicker months count from 0, so month index 2 and day 5 are written as "-3-5" after the
     * year, with no zero padding.
     */
    private void onDateSet(DatePicker datePicker, int year, int month, int day) {
        endDateEdit.setText(year + "-" + (month + 1) + "-" + day);
    }

    /**
     * Uses the superclass result when it is not empty. Otherwise it writes the bitmap itself into
     * tempImageFile as JPEG at quality 50 and returns that file's path.
     */
    @Override
    protected String saveBitmapToFile(Bitmap bitmap, File tempImageFile) {
        String path = super.saveBitmapToFile(bitmap, tempImageFile);
        if (path.isEmpty()) {
            try {
                FileOutputStream out = new FileOutputStream(tempImageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tempImageFile.getAbsolutePath();
        } else return path;
    }

    @Override
    public void onItemSelected2(String groupName, View view) {
        otherIdeaEdit.setVisibility("other".equals(auditOptionSelector.getSelectedValue()) ? View.VISIBLE : View.GONE);
        endDateEdit.setVisibility("edit".equals(auditOptionSelector.getSelectedValue()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 272:
                    showLoadingDialog();
                    Uri uri = data.getData();
                    // The picked content URI is turned into a file path through its DATA column,
                    // because uploadImage decodes from a path.
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    cursor.close();
                    if (null != path && !path.isEmpty()) {
                        // The upload starts on a new thread, and uploadImage returns to the UI
                        // thread before it touches views.
                        new Thread(() -> uploadImage(path)).start();
                    } else {
                        dismissLoadingDialog();
                        showTipMessage("抗体监测相册获取图片失败，请重试！！！");
                    }
                    break;
                case 1003:
                    showLoadingDialog();
                    // The camera wrote into the file from getImageFile, so that same file is
                    // decoded here; after editing, compression runs on a worker thread and the
                    // upload on the UI thread.
                    ImageEditLauncher.launch(this, decodeSampledBitmap(getImageFile(this).getAbsolutePath()), new ImageEditLauncher.SimpleCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            new Thread(() -> {
                                String compressedPath = saveBitmapToFile(bitmap, getTempImageFile(activity));
                                runOnUiThread(() -> {
                                    dismissLoadingDialog();
                                    if (null != compressedPath && !compressedPath.isEmpty()) {
                                        photoFile = new File(compressedPath);
                                        ApiClient.getInstance().createApi().uploadAuditImage(
                                                MultipartBody.Part.createFormData("file", photoFile.getName(), RequestBody.create(MediaType.parse("application/x-png"), photoFile))
                                        ).enqueue(new BaseCallback(activity) {
                                            @Override
                                            public void onResult(boolean success, String response) {
                                                if (success) {
                                                    JSONObject backJsonObj = JsonUtils.parseJSONObject(response);
                                                    JSONObject data = JsonUtils.getJSONObject(backJsonObj, "data");
                                                    String code = JsonUtils.getString(backJsonObj, "code");
                                                    if (code.equals("200")) {
                                                        String name = JsonUtils.getString(data, "imgName");
                                                        String imagePath = JsonUtils.getString(data, "path");
                                                        imageBeans.add(0, new ImageBean(ApiUrls.getInstance().baseUrl + imagePath + name, 0, name, true));
                                                        imageRecycler.getAdapter().notifyDataSetChanged();
                                                    } else {
                                                        String msg = JsonUtils.getString(backJsonObj, "msg");
                                                        showToast(msg);
                                                    }
                                                } else showToast("抗体监测上传图片失败！！！");
                                            }
                                        });
                                    } else showTipMessage("抗体监测拍照压缩图片失败，请重试！！！");
                                });
                            }).start();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            dismissLoadingDialog();
                        }
                    });
                    break;
                case 1001:
                    // SignatureActivity returns the saved signature's file path in the "singPath"
                    // extra, and that file is uploaded at once.
                    photoFile = new File(data.getStringExtra("singPath"));
                    ApiClient.getInstance().createApi().generateAuditImage(
                            MultipartBody.Part.createFormData("file", photoFile.getName(),
                                    RequestBody.create(MediaType.parse("application/x-png"), photoFile))
                    ).enqueue(new BaseCallback(this) {
                        @Override
                        public void onResult(boolean success, String response) {
                            LogUtil.log("signBack:" + (success ? response : "error"));
                            if (ResponseParser.checkResult(getBaseContext(), success, response)) {
                                JsonObject backJsonObj = JsonTools.jsonParser.parse(response).getAsJsonObject();
                                // The returned resourcePath is both shown under baseUrl and kept
                                // as checkSignPath for the save request.
                                checkSignPath = backJsonObj.getAsJsonPrimitive("resourcePath").getAsString();
                                ImageLoader.getInstance().displayImage(ApiUrls.getInstance().baseUrl + checkSignPath, checkSignImage);
                            }
                        }
                    });
                    break;
                case 1002:
                    photoFile = new File(data.getStringExtra("singPath"));
                    ApiClient.getInstance().createApi().generateAuditImage(
                            MultipartBody.Part.createFormData("file", photoFile.getName(),
                                    RequestBody.create(MediaType.parse("application/x-png"), photoFile))
                    ).enqueue(new BaseCallback(this) {
                        @Override
                        public void onResult(boolean success, String response) {
                            if (ResponseParser.checkResult(getBaseContext(), success, response)) {
                                JsonObject backJsonObj = JsonTools.jsonParser.parse(response).getAsJsonObject();
                                farmSignPath = backJsonObj.getAsJsonPrimitive("resourcePath").getAsString();
                                ImageLoader.getInstance().displayImage(ApiUrls.getInstance().baseUrl + farmSignPath, farmSignImage);
                            }
                        }
                    });
                    break;
                case 273:
                    // Selects the spinner entry equal to the farm returned by the search; when the
                    // position changes, the spinner listener runs showFarm.
                    farmSpinner.setSelection(farms.indexOf(data.getSerializableExtra("farm")));
                    break;
            }
        }
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_farm_veterinarian_audit_content);

        farmSpinner = findViewById(R.id.spinner);
        noDataText = findViewById(R.id.tv_nodata);
        gotoText = findViewById(R.id.tv_goto);
        addressLayout = findViewById(R.id.textview0);
        operateTimeLayout = findViewById(R.id.ll_optime);
        operatorLayout = findViewById(R.id.ll_operator);
        createTimeText = findViewById(R.id.edit_save00);
        operatorText = findViewById(R.id.edit_save01);
        addressEdit = findViewById(R.id.edit_save0);
        searchFarmText = findViewById(R.id.tv_search_farm);
        findViewById(R.id.textview1).setVisibility(View.GONE);
        inFenceEdit = findViewById(R.id.edit_save);
        inFenceEdit.setVisibility(View.GONE);
        findViewById(R.id.textview2).setVisibility(View.GONE);
        outLastYearEdit = findViewById(R.id.edit_out_last_year);
        outLastYearEdit.setVisibility(View.GONE);
        passIdeaEdit = findViewById(R.id.edit_pass_idea);
        endDateEdit = findViewById(R.id.edit_other_edit);
        otherIdeaEdit = findViewById(R.id.edit_other_idea);
        viewAuditEdit = findViewById(R.id.edit_view_audit);
        viewAuditEdit.setVisibility(View.GONE);
        imageRecycler = findViewById(R.id.recyclerview);
        otherAuditText = findViewById(R.id.edit_other_audit);
        agreeImage = findViewById(R.id.imageView_agree);
        cancelImage = findViewById(R.id.imageView_cancel);
        editImage = findViewById(R.id.imageView_edit);
        otherImage = findViewById(R.id.imageView_other);
        saveButton = findViewById(R.id.button_save);

        shiSpinner = findViewById(R.id.tv_shi);
        shiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedShi = shiList.get(position);
                // entries flagged "no" are fixed entries shown in detail mode
                if ((selectedShi.getFlag() != null && selectedShi.getFlag().equals("no"))) {

                } else {
                    // regionLevel must be 1 before the request so that RegionCallback fills the
                    // county list with this city's children.
                    regionLevel = 1;
                    loadRegions(selectedShi.getId() + "");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtil.log("TAG_ApprovalActivity" + parent.toString());
            }
        });
        xianSpinner = findViewById(R.id.tv_xian);
        xianSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedXian = xianList.get(position);
                if ((selectedXian.getFlag() != null && selectedXian.getFlag().equals("no"))) {

                } else {
                    // A county choice reloads the farms and asks loadFarms to fill in the first
                    // one.
                    autoLoadFarm = true;
                    loadFarms();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                LogUtil.log("TAG_ApprovalActivity" + parent.toString());

            }
        });

        // A role of 1 locks the city choice and 2 locks both city and county; any other value
        // leaves both spinners open.
        int ur = getIntent().getIntExtra("role", -1);
        switch (ur) {
            case 1:
                shiSpinner.setEnabled(false);
                break;
            case 2:
                shiSpinner.setEnabled(false);
                xianSpinner.setEnabled(false);
                break;
        }
        checkSignImage = findViewById(R.id.imageView_check_sign);
        farmSignImage = findViewById(R.id.imageView_farm_sign);

        // The adapter wraps the same farms list that loadFarms and loadAuditDetail refill.
        farmSpinner.setAdapter(farmAdapter = new ArrayAdapter<Farm>(this, android.R.layout.simple_list_item_1, farms));
        farmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showFarm(selectedFarm = farms.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Each option image is registered under the value string that the save handler maps to a
        // number and that loadAuditDetail selects.
        auditOptionSelector = new SelectionManager();
        auditOptionSelector.addItem(agreeImage, "agree");
        auditOptionSelector.addItem(cancelImage, "cancel");
        auditOptionSelector.addItem(editImage, "edit");
        auditOptionSelector.addItem(otherImage, "other");
        auditOptionSelector.setSelectListener(this);

        imageRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        imageRecycler.setItemAnimator(new DefaultItemAnimator());
        BaseQuickAdapter imageAdapter = new ImageAdapter(imageBeans);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            onImageItemClick(adapter, view, position);
        });
        // The "ID" extra picks detail mode, and the farm search link is wired only in add mode.
        if (getIntent().hasExtra("ID")) {
            ((TextView) findViewById(R.id.textView_title)).setText("畜牧兽医管理部门审核意见详情");
            saveButton.setVisibility(View.GONE);
            loadAuditDetail(getIntent().getStringExtra("ID"));
        } else {
            ((TextView) findViewById(R.id.textView_title)).setText("添加畜牧兽医管理部门审核意见");
            // Sets the city level before the first region request; RegionCallback then preselects
            // the user's city, which starts the county load.
            regionLevel = 0;
            // the children of the top-level region fill the city spinner
            loadRegions("63476");
            saveButton.setVisibility(View.VISIBLE);
            searchFarmText.setOnClickListener(this::openFarmSearch);
        }
    }

    /**
     * Handles the layout's click targets: back, the four audit options, the deadline picker, the
     * two signature pads, navigation to the farm, and save.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.layout_agree:
                auditOptionSelector.select("agree");
                break;
            case R.id.layout_cancel:
                auditOptionSelector.select("cancel");
                break;
            case R.id.layout_edit:
                auditOptionSelector.select("edit");
                break;
            case R.id.layout_other:
                auditOptionSelector.select("other");
                break;
            case R.id.edit_other_edit:

                // The picker opens on the date already in the field when dateFormat can parse it;
                // otherwise, or on a parse error, it opens on today.
                Calendar calendar = Calendar.getInstance();
                if (!endDateEdit.getText().toString().isEmpty()) {
                    try {
                        calendar.setTime(dateFormat.parse(endDateEdit.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, i, i1, i2) -> {
                    onDateSet(datePicker, i, i1, i2);
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Dates before the current moment cannot be picked, so the deadline is always
                // today or later.
                datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                datePickerDialog.show();
                break;
            case R.id.imageView_check_sign:
                // Both pads save to "sign.png"; the request codes 1001 and 1002 keep the results
                // apart in onActivityResult.
                startActivityForResult(new Intent(this, SignatureActivity.class).putExtra("isShowFullscreen", true).putExtra("signName", "sign.png"), 1001);
                break;
            case R.id.imageView_farm_sign:
                startActivityForResult(new Intent(this, SignatureActivity.class).putExtra("isShowFullscreen", true).putExtra("signName", "sign.png"), 1002);
                break;
            case R.id.tv_goto:
                permissionHelper.attach(activity).setCallback(new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                try {
                                    // Y is parsed as the latitude and X as the longitude; a parse
                                    // error is caught and shown as a tip instead of opening the
                                    // route page.
                                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), new AmapNaviParams(null, null, new Poi(
                                            selectedFarm.getAddress(),
                                            new LatLng(
                                                    Double.parseDouble(selectedFarm.getY()),
                                                    Double.parseDouble(selectedFarm.getX())), ""
                                    ), AmapNaviType.DRIVER, AmapPageType.ROUTE), null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showTipMessage("当前养殖场地址经纬数据异常，无法完成导航功能！！！");
                                }
                            }

                            @Override
                            public void onDenied(String[] deniedPermissions, PermissionDialog permissionDialog) {
                                for (String deniedPermission : deniedPermissions) {
                                    LogUtil.log(deniedPermission + " 权限被拒绝");
                                }
                            }
                        }).request(activity,
                                100, new String[]{"当前应用需要定位权限"},
                                Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case R.id.button_save:
                // The checks run in order and stop at the first miss: farm, audit opinion,
                // deadline for "edit", other opinion for "other", images, then both signatures.
                if (selectedFarm == null) {
                    showToast("请选择养殖场");
                    return;
                }
                inFenceEdit.getText().toString();
                outLastYearEdit.getText().toString();
                String passIdea = passIdeaEdit.getText().toString();
                String endDate = endDateEdit.getText().toString();
                String otherIdea = otherIdeaEdit.getText().toString();
                String viewAudit = viewAuditEdit.getText().toString();
                String otherAudit = otherAuditText.getText().toString();
                if (TextUtils.isEmpty(passIdea)) {
                    showToast("请填写审核意见");
                    return;
                }
                if ("edit".equals(auditOptionSelector.getSelectedValue()) && TextUtils.isEmpty(endDate)) {
                    showToast("请点击选择限期整改截至日期");
                    return;
                }
                if ("other".equals(auditOptionSelector.getSelectedValue()) && TextUtils.isEmpty(otherIdea)) {
                    showToast("请输入其他意见");
                    return;
                }
                // The save needs more than one entry in imageBeans, so a list of one, such as a
                // lone add entry, is refused.
                if (imageBeans.size() <= 1) {
                    showToast("请拍照上传免疫抗体监测情况");
                    return;
                }
                if (TextUtils.isEmpty(checkSignPath) || TextUtils.isEmpty(farmSignPath)) {
                    showToast("请签名！");
                    return;
                }
                // Option values map to 1 agree, 2 cancel, 3 edit and 4 other, and any unknown
                // value falls to 1 through the shared default.
                int aotd = 2;
                switch (auditOptionSelector.getSelectedValue()) {
                    case "agree":
                    default:
                        aotd = 1;
                        break;
                    case "cancel":
                        aotd = 2;
                        break;
                    case "edit":
                        aotd = 3;
                        break;
                    case "other":
                        aotd = 4;
                        break;
                }
                // Uploaded names are appended with a leading comma, and substring(1) below drops
                // the first character; with an empty survey field and images a.png and b.png this
                // posts "a.png,b.png".
                for (ImageBean image : imageBeans) {
                    if (!image.getPath().isEmpty()) {
                        viewAudit += "," + image.getFileName();
                    }
                }
                ApiClient.getInstance().createApi().saveVeterinarianAudit(SampleApplication.getInstance().getUserId(),
                        passIdea,
                        aotd,
                        endDate,
                        otherIdea,
                        viewAudit.substring(1),
                        otherAudit,
                        checkSignPath, farmSignPath,
                        selectedFarm.getId() + ""
                ).enqueue(new BaseCallback(activity) {
                    @Override
                    public void onResult(boolean success, String response) {
                        LogUtil.log("http:" + (success ? response : "error"));
                        if (ResponseParser.checkResult(activity, success, response)) {
                            showToast("添加成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
