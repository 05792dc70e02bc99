/*
 * Screen for composing and publishing a post: it collects a title, a description, two prices, an
 * exchange mode, a condition and a location, and uploads the chosen pictures before sending the
 * post. Each compressed picture becomes a local file URI in picUrls, with its File kept in
 * arrayMap. On confirm, the form is checked, prices are converted to cents, and each local entry
 * is uploaded as base64 with its index as the request tag. onSuccess swaps each entry for the
 * returned server URL and flags the index in sparseBooleanArray; once every index is flagged and
 * all entries are network URLs, postRelease joins them and addPublish sends the post with tag 10.
 * At start, a Baidu location fix is reverse geocoded to a street label, and a place picked on the
 * map screen (request 1000) replaces it.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.RvUploadPicAdapter;
import com.daldavan.pekinghandline.adapter.UploadDiscloseAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.OnItemClickListener;
import com.daldavan.pekinghandline.model.AddInfoBeans;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.OnCompressListener;

/**
 * 发布活动
 */
public class ComPushActivity extends PhotoActivity implements OnGetGeoCoderResultListener {


    /**
     * Input for the post price; setAddMoney filters its text on every change.
     */
    EditText mMoneyEdit;
    /**
     * Input for the original price; it has no input filtering here, so its raw text reaches
     * BigDecimal on confirm.
     */
    EditText mMoneyedEdit;
    EditText mTtitle;//标题
    EditText mContent;//说明
    TextView mCityPosit;//位置
    GridView gvChoosePic;
    private UploadDiscloseAdapter adapter;
    private List<File> list;

    LinearLayout mOtherHideLayout;

    public Dialog choosePic;
    //图片
    RvUploadPicAdapter rvUploadPicAdapter;
    /**
     * Holds one entry per chosen picture, in display order. An entry is a local file URI until its
     * upload succeeds, then the server URL. The adapter shows this same list, and an entry's index
     * is its upload request tag.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    /**
     * Maps each local file URI in picUrls to its compressed File so postUploadPic can read the
     * bytes; deleting a picture removes its entry.
     */
    private ArrayMap<String, File> arrayMap = new ArrayMap<>();
    /**
     * Per-index flag, set once an upload reply for that picUrls index has arrived;
     * checkPutPicFinish reads it, and deletion shifts the flags down so they stay aligned with the
     * indexes.
     */
    private SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
    /**
     * True from the first upload request until the batch completes, so repeated confirm taps only
     * show a wait toast instead of sending again.
     */
    private boolean isUploading;

    String mMoneyString; //活动价格
    String mMoneyedString;//原价
    String mTtitleString;//标题
    String mContentString;//说明
    /**
     * Value "1" selects the full goods form, which needs prices and a title; any other value needs
     * only the description.
     */
    String mIntentType;//类型
    /**
     * These defaults match the first exchange-mode button and the first condition button, so a
     * post sent without tapping either uses those choices.
     */
    String mModeType = "3"; //交换方式
    String mLossType = "10";//成色
    String mPicUrls = "";//活动图片
    /**
     * Replaced in onCreate by the "areas" intent extra and sent as the area field.
     */
    String mAreas = "0";//圈子id
    //百度
    String mLongWei = "";//经
    String mLatJing = "";//纬
    String mProvince = "";
    String mCity = "";
    String mDistrict = "";
    String mStreet = "";
    String mDisplay = "";
    /**
     * Landmark sent with the post; the reverse-geocoded street or the map picker sets it,
     * whichever arrives last.
     */
    String mDetails = "";



    /**
     * The intent extras are read before initView because initView checks mIntentType to hide the
     * goods-only fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_push);
        mIntentType = getIntent().getStringExtra("initType");
        mAreas = getIntent().getStringExtra("areas");
        initView();
        initDinWei();
    }

    /**
     * Routes every button to this activity's onClick, attaches the price filter, and builds a
     * three-column picture grid over picUrls with a limit of nine.
     */
    private void initView() {
        findViewById(R.id.ivActionLeft).setOnClickListener(this);
        findViewById(R.id.way_button1).setOnClickListener(this);
        findViewById(R.id.way_button2).setOnClickListener(this);
        findViewById(R.id.way_button3).setOnClickListener(this);
        findViewById(R.id.pro_button1).setOnClickListener(this);
        findViewById(R.id.pro_button2).setOnClickListener(this);
        findViewById(R.id.pro_button3).setOnClickListener(this);
        findViewById(R.id.pro_button4).setOnClickListener(this);
        findViewById(R.id.pro_button5).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.location_layout).setOnClickListener(this);

        mOtherHideLayout = (LinearLayout) findViewById(R.id.publish_other_hide);
        mMoneyEdit = (EditText) findViewById(R.id.acp_money);
        mMoneyedEdit = (EditText) findViewById(R.id.acp_moneyed);
        mTtitle = (EditText) findViewById(R.id.etTtitle);
        mContent = (EditText) findViewById(R.id.etContent);
        mCityPosit = (TextView) findViewById(R.id.city_positionText);

        mMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; the setText calls inside setAddMoney fire this watcher
                // again, and that pass finds nothing left to change.
                setAddMoney(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // For any type other than "1", the prices and the other goods-only fields are hidden.
        if (!mIntentType.equals("1")) {
            mOtherHideLayout.setVisibility(View.GONE);
        }
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_gallery);
        final DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.transparent_divider_10));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter is given the picUrls list itself, so any change made to that list in this
        // class must be followed by a notify call.
        rvUploadPicAdapter = new RvUploadPicAdapter(this, picUrls, 9, true);
        rvUploadPicAdapter.add = R.mipmap.add_image;
        mRecyclerView.setAdapter(rvUploadPicAdapter);
        rvUploadPicAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(this.getClass().getName(), "onItemClick: " + position);
                switch (view.getId()) {
                    case R.id.ivUpload:
                        // If checkCollect accepts the position, the tap opens a preview of all
                        // pictures at that index; otherwise the crop ratio is set to 3:4 and the
                        // picture picker dialog opens.
                        if (Utils.checkCollect(picUrls, position)) {
                            //查看图片
                            startActivity(new Intent(getApplicationContext(),
                                    PicturePreviewActivity.class).putExtra("image_index", position).putExtra("image_urls", picUrls));

                        } else {
                            aspectX = 3;
                            aspectY = 4;
                            output_X = 0;
                            output_Y = 0;
                            choosePhotoDialog.show();
                        }
                        break;
                    case R.id.ivClear:
                        //删除
                        arrayMap.remove(picUrls.get(position));
                        picUrls.remove(position);
                        // Moves each upload flag down one slot to follow the shifted entries.
                        // Example: with flags at 0, 1 and 2, removing index 1 leaves size 2; slot
                        // 1 takes the old flag 2, and slot 2 takes the unset slot 3, which is
                        // false.
                        for (int i = position; i <= picUrls.size(); i++) {
                            sparseBooleanArray.put(i, sparseBooleanArray.get(i + 1, false));
                        }
                        rvUploadPicAdapter.notifyItemRemoved(position);
                        break;


                }
            }
        });

    }



    /**
     * Filters the price text in three passes, each reading the possibly rewritten s: at most two
     * decimals, a zero added before a leading point, and a leading zero followed only by a point.
     * For example, "3.456" becomes "3.45", "." becomes "0.", and "05" becomes "0".
     */
    private void setAddMoney(CharSequence s) {
        //判断小数点后只能输入两位
        if (s.toString().contains(".")) {
            // Counts the digits after the point; for "3.456" that is 5 - 1 - 1 = 3, so the text is
            // cut to substring(0, 4), which is "3.45".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                mMoneyEdit.setText(s);
                mMoneyEdit.setSelection(s.length());
            }
        }
        //如果第一个字符是点，自动补零
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            mMoneyEdit.setText(s);
            mMoneyEdit.setSelection(2);
        }

        //以0开头时只允许后面跟小数点
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            // For "05" the second character is "5", not a point, so the field is reset to "0".
            if (!s.toString().substring(1, 2).equals(".")) {
                mMoneyEdit.setText(s.subSequence(0, 1));
                mMoneyEdit.setSelection(1);
            }
        }
    }

    /**
     * Sends the post with tag 10 so that onSuccess routes the reply to the publish branch. The
     * prices are in cents only if both were filled, and lon and lat are empty unless a map point
     * was picked.
     */
    private void addPublish() {
        Body body = new Body();
        body.put("title", mTtitleString);
        body.put("content", mContentString);
        body.put("picUrls", mPicUrls);
        body.put("type", mIntentType);
        body.put("price", mMoneyString);
        body.put("oPrice", mMoneyedString);
        body.put("area", mAreas);
        body.put("loss", mLossType);
        body.put("mode", mModeType);
        body.put("lon", mLongWei);
        body.put("lat", mLatJing);
        body.put("landmark", mDetails);

        OKHttpClient.doPost("https://app.newsclient.example/8816/society/addExchange.php", new BaseModel(body), this, 10);

    }

    /**
     * Replies are told apart by tag: 0 to 8 are picture uploads, where the tag is the picUrls
     * index and nine pictures is the limit, and 10 is the publish reply.
     */
    @Override
    public void onSuccess(String result, int tag) {
        super.onSuccess(result, tag);
        switch (tag) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                //上传图片，tag为图片下标
                try {
                    // A missing head or body leads to an exception that the catch below handles;
                    // the finally block still flags the index.
                    JSONObject jsonObject = Utils.toJson(result).optJSONObject("head");
                    JSONObject packet = Utils.toJson(result).optJSONObject("body");
                    if (jsonObject.optInt("error_code") == 0) {
                        String picName = packet.optString("picurl");
                        // Only a network URL replaces the local entry, so a reply without a usable
                        // picurl leaves the index local, and the finally block clears its flag
                        // again.
                        if (URLUtil.isNetworkUrl(picName)) {
                            picUrls.set(tag, picName);
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, jsonObject.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Marked in finally so a failed or unparsable reply still counts toward
                    // checkPutPicFinish. Indexes still without a server URL are unmarked again
                    // below, so a later tap uploads them again.
                    sparseBooleanArray.put(tag, true);
                    if (checkPutPicFinish()) {
                        boolean allUploaded = true;
                        for (int i = 0; i < picUrls.size(); i++) {
                            if (!URLUtil.isNetworkUrl(picUrls.get(i))) {
                                sparseBooleanArray.delete(i);
                                allUploaded = false;
                            }
                        }
                        // When the whole batch succeeded, publishing starts from here without
                        // another tap.
                        if (allUploaded) {
                            postRelease();
                        } else {
                            isUploading = false;
                        }
                    }
                }
                break;
            case 10:
                try {
                    // getJSONObject throws when head is missing, and the JSONException catch
                    // handles that without showing any toast.
                    JSONObject objects = Utils.toJson(result).getJSONObject("head");
                    if (objects.optInt("error_code") == 0) {
                        ToastCtrl.getInstance().showToast(0, "发布成功");
                        // The screen closes only on error_code 0; on a failure the form stays open
                        // so the user can try again.
                        finish();
                    } else {
                        ToastCtrl.getInstance().showToast(0, objects.optString("error_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivActionLeft:
                finish();
                break;//返回
            case R.id.way_button1:
                // The three exchange buttons map to mode codes 3, 2 and 1, in reverse order of
                // their ids.
                mModeType = "3";
                break;//当面交换
            case R.id.way_button2:
                mModeType = "2";
                break;//物流邮寄
            case R.id.way_button3:
                mModeType = "1";
                break;//私信联系
            case R.id.location_layout:
                // The map picker opens only when both location permissions are already granted;
                // otherwise a permission request is made and the user has to tap again.
                if (toCheckPermission()) {
                    Intent wayIntent = new Intent(this, MapTestActivity.class);
                    startActivityForResult(wayIntent, 1000);
                }
                break;
            case R.id.pro_button1:
                // Condition buttons one to five map to loss codes 10, 9, 7, 5 and 3.
                mLossType = "10";
                break;//全新
            case R.id.pro_button2:
                mLossType = "9";
                break;//95新
            case R.id.pro_button3:
                mLossType = "7";
                break;//8新
            case R.id.pro_button4:
                mLossType = "5";
                break;//7新
            case R.id.pro_button5:
                mLossType = "3";
                break;//5新
            case R.id.btnConfirm: //发布活动

                // Both fields are read again on each tap, so a failed attempt does not leave
                // values already converted to cents for the next one.
                mMoneyString = mMoneyEdit.getText().toString();
                mMoneyedString = mMoneyedEdit.getText().toString();

                //价格以分为单位提交
                if (!mMoneyString.equals("") && !mMoneyedString.equals("")) {
                    // Prices are converted to cents, for example "12" becomes 1200.
                    // Decimals are accepted, so "12.5" becomes 1250. Both prices are converted
                    // only when both fields are filled.
                    int a = new BigDecimal(mMoneyString).movePointRight(2).intValue();
                    // intValue drops any remaining fraction, so an original price of "1.005"
                    // becomes 100.
                    int b = new BigDecimal(mMoneyedString).movePointRight(2).intValue();
                    mMoneyString = String.valueOf(a);
                    mMoneyedString = String.valueOf(b);
                }

                mTtitleString = mTtitle.getText().toString();
                mContentString = mContent.getText().toString();


                // Type "1" needs both prices, the title and the description; since both prices
                // must be non-empty here, they are always sent in cents.
                if (mIntentType.equals("1")) {
                    if (!mMoneyString.equals("") &&
                            !mMoneyedString.equals("") && !mTtitleString.equals("") &&
                            !mContentString.equals("")) {
                        if (isUploading) {
                            ToastCtrl.getInstance().showToast(0, "正在上传图片 请稍后...");
                        } else if (Utils.checkCollect(picUrls, 0) && !checkPutPicFinish()) {
                            for (int i = 0; i < picUrls.size(); i++) {
                                if (!URLUtil.isNetworkUrl(picUrls.get(i))) {
                                    isUploading = true;
                                    postUploadPic(i);
                                }
                            }
                        } else {
                            // Reached when there are no pictures or every index is already
                            // flagged, as happens after all uploads succeeded.
                            postRelease();
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, "信息填写完整才能发布哦~");
                    }

                } else {

                    // Other types need only the description; empty prices are sent as empty
                    // strings.
                    if (!mContentString.equals("")) {

                        if (isUploading) {
                            ToastCtrl.getInstance().showToast(0, "正在上传图片 请稍后...");
                        } else if (Utils.checkCollect(picUrls, 0) && !checkPutPicFinish()) {
                            for (int i = 0; i < picUrls.size(); i++) {
                                if (!URLUtil.isNetworkUrl(picUrls.get(i))) {
                                    isUploading = true;
                                    postUploadPic(i);
                                }
                            }
                        } else {
                            postRelease();
                        }

                    } else {

                        ToastCtrl.getInstance().showToast(0, "信息填写完整才能发布哦~");
                    }

                }
                break;
        }
    }

    /**
     * Returns true only when both fine and coarse location are granted. Otherwise it requests the
     * first missing permission, fine before coarse, with request code 0 or 1, and returns false.
     */
    @SuppressLint("NewApi")
    private boolean toCheckPermission() {

        Boolean s = true;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            s = false;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            s = false;
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }


        return s;
    }

    /**
     * True when every current picUrls index has its flag set; an empty list counts as finished.
     */
    private synchronized boolean checkPutPicFinish() {
        boolean isFinish = true;
        for (int i = 0; i < picUrls.size(); i++) {
            if (!sparseBooleanArray.get(i, false)) {
                isFinish = false;
                break;
            }
        }
        return isFinish;
    }

    /**
     * Sends one picture as base64 JPEG data, tagged with its index; for an entry that is already a
     * network URL it sends nothing.
     */
    private void postUploadPic(int position) {
        String picPath = picUrls.get(position);
        if (!URLUtil.isNetworkUrl(picPath)) {
            File file = arrayMap.get(picPath);
            Body body = new Body();
            body.put("picType", "jpg");
            body.put("picData", Utils.encodeBase64File(file));
            OKHttpClient.doPost("https://img.newsclient.example/uploadPic.php", new BaseModel(body), this, position);
        }
    }


    /**
     * Joins picUrls with commas, so [a, b, c] gives "a,b,c", stores the result in mPicUrls and
     * publishes; with no pictures, mPicUrls keeps its previous value.
     */
    private void postRelease() {
        StringBuilder picStr = new StringBuilder();
        if (picUrls != null && picUrls.size() > 0) {
            for (int i = 0; i < picUrls.size(); i++) {
                picStr.append(picUrls.get(i));
                if (i != picUrls.size() - 1) {
                    picStr.append(",");
                }
            }
            mPicUrls = picStr.toString();
            isUploading = false;
            addPublish();
        } else {
            // isUploading is cleared on both branches, since no upload is pending once the
            // release is posted.
            isUploading = false;
            addPublish();
        }

    }

    /**
     * Called with each compressed picture; its file URI becomes both the arrayMap key and the new
     * picUrls entry, so a later lookup by entry finds the file.
     */
    @Override
    public OnCompressListener getLubanCompressListener() {
        return new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                String picUri = Uri.fromFile(file).toString();
                Log.d("getLuban", "onSuccess: picUri" + picUri);
                arrayMap.put(picUri, file);
                picUrls.add(picUri);
                // Below nine pictures a new cell is inserted; at nine the last cell is refreshed
                // instead.
                if (picUrls.size() < 9) {
                    rvUploadPicAdapter.notifyItemInserted(picUrls.size() - 1);
                } else {
                    rvUploadPicAdapter.notifyItemChanged(picUrls.size() - 1);
                }


            }

            @Override
            public void onError(Throwable e) {

            }
        };
    }

    /**
     * 获取定位返回信息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1000 with data is handled; the mapinfo extra overwrites the coordinates,
        // the address parts and the landmark that is shown and sent.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000 && null != data) {
            AddInfoBeans add = (AddInfoBeans) data.getSerializableExtra("mapinfo");
            mLatJing = add.getLat();
            mLongWei = add.getLng();
            mProvince = add.getProvince();
            mCity = add.getCity();
            mDistrict = add.getDistrict();
            mStreet = add.getStreet();
            mDisplay = add.getDisplay();
            mCityPosit.setText(add.getDetails());
            mDetails = add.getDetails();
        }
    }

    /**
     * 获取定位信息
     */

    private LocationClient mLocClient;
    private GeoCoder geoCoder;
    private LatLng point;
    private boolean IsFirstLoc = true;

    /**
     * The geocoder listener is set before the client starts, so the reverse lookup of the first
     * fix has a listener to report to.
     */
    private void initDinWei() {

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new MyLocationListener());
        initLocation();
        mLocClient.start();
    }

    @Override
    protected void onDestroy() {
        // The location client and the geocoder are released here, before the activity is torn
        // down.
        mLocClient.stop();
        geoCoder.destroy();
        super.onDestroy();
    }

    /**
     * 设置相关参数
     */
    private void initLocation() {
        // Requests a fix every second in bd09ll coordinates, but only the first fix is used, and
        // the client is stopped once that fix's address is resolved.
        LocationClientOption option = new LocationClientOption();
        // 高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        //设置是否使用gps
        option.setOpenGps(true);
        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        //设置是否在stop的时候杀死定位进程
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocClient.setLocOption(option);
    }

    /**
     * Receives fixes from the location client; IsFirstLoc lets only the first fix start a reverse
     * geocode, and later fixes that arrive before the client stops are ignored.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            //只在首次定位时反查地址
            if (IsFirstLoc) {
                IsFirstLoc = false;

                point = new LatLng(location.getLatitude(), location.getLongitude());
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));

            }
        }
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * Shows the street of the first fix and uses it as the landmark unless no address came back;
     * in both cases location updates stop here.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult detail) {

        ReverseGeoCodeResult.AddressComponent details = detail.getAddressDetail();
        if (details == null) {
            mLocClient.stop();
            return;
        }
        String street = details.street;
        mCityPosit.setText(street);
        mDetails = street;
        mLocClient.stop();

    }

}
