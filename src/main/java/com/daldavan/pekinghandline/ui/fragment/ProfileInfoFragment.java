/*
 * Shows a user's profile and, when the profile is the logged-in account's own, lets the user edit
 * it and manage a gallery of up to nine life pictures. The profile arrives as a fragment argument,
 * or comes from the stored account when none is given; that choice sets isEditStyle, which gates
 * every edit action. Edits either open a separate editing activity or use a wheel or date dialog,
 * then post a copy of the stored account with the changed fields. Network replies come back
 * through onSuccess and onError keyed by request code: 0 to 8 are per-picture uploads, 11 saves
 * the picture list, 12 saves wheel fields, 13 saves the birthday, 14 is a report and 100 is the
 * avatar. After each successful save the stored account is updated and initInfo redraws the screen
 * from it.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.util.ArrayMap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.RvUploadPicAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.http.utils.RequestHeaderUtils;
import com.daldavan.pekinghandline.interfaces.OnItemClickListener;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.PicturePreviewActivity;
import com.daldavan.pekinghandline.ui.activity.profile.ModifyProfileInfoActivity;
import com.daldavan.pekinghandline.ui.activity.profile.ModifyProfileInterestActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;
import com.daldavan.pekinghandline.utils.widget.wheel.AbstractWheel;
import com.daldavan.pekinghandline.utils.widget.wheel.adapter.ArrayWheelAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.OnCompressListener;

public class ProfileInfoFragment extends PhotoFragment {

    /**
     * Values of chooseWheelType. They tell the shared wheel dialog's confirm handler which profile
     * field the chosen label goes into.
     */
    private static final int AREA_TAG = 1;
    private static final int UNIT_NATURE_TAG = 2;
    private static final int INCOME_TAG = 3;
    private static final int INTEREST_TAG = 4;
    private static final int EDU_TAG = 5;

    /**
     * The profile being shown. In edit mode initInfo reloads it from the stored account on every
     * resume.
     */
    private UserModel.BodyBean userModel;
    /**
     * True only when the shown profile is the logged-in user's own. Every edit branch in onClick
     * checks it.
     */
    private boolean isEditStyle;
    private TextView tvNickname;
    private RoundedImageView rivAvatar;
    private TextView tvSex;
    private TextView tvBornDay;
    private TextView tvArea;
    private TextView tvIntroduce;
    private TextView tvMarriage;
    private TextView tvTel;
    private Dialog chooseWheelDialog;
    private Dialog dateDialog;
    private AbstractWheel wvvWheelThree_one;
    private AbstractWheel wvvWheelThree_two;
    private AbstractWheel wvvWheelThree_three;
    private String[] areaArray;
    private String[] incomeArray;
    private String[] eduArray;
    private String[] natureArray;
    private String[] interestArray;
    private RvUploadPicAdapter rvUploadPicAdapter;
    private Dialog choosePicDialog;
    /**
     * One of the *_TAG values. It is set just before the shared wheel dialog opens, or before the
     * interest editor starts.
     */
    private int chooseWheelType;
    private AbstractWheel wvWheel;
    /**
     * Picture list shown by the gallery adapter. It holds server URLs for uploaded pictures and
     * file URIs for local ones. An entry's index doubles as its upload request code, which is why
     * only codes 0 to 8 are handled.
     */
    private ArrayList<String> picUrls;
    private boolean isUploading;
    /**
     * Maps a local picture's file URI to the compressed file, so postUploadPic can encode the file
     * later.
     */
    private ArrayMap<String, File> arrayMap;
    /**
     * Per-index flag meaning the picture at that index needs no more uploading. checkPutPicFinish
     * treats a missing index as false.
     */
    private SparseBooleanArray sparseBooleanArray;
    private TextView tvVerification;
    private BaseActivity activity;
    /**
     * Last index picked on the wheel. It is shared by every wheel type, so the next dialog opens
     * at this index if it fits the new array.
     */
    private int selectedId;
    private TextView tvInterest;
    private TextView tvIncome;
    private TextView tv_height;
    private TextView tvQq;
    private TextView tvWechat;
    private TextView tvWeight;
    private TextView tvNature;
    private TextView tvEdu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_info, container, false);
        // initData must run before initView, because initView installs the adapter and reads the
        // isEditStyle flag that initData builds.
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        output_X = 0;
        // getArguments() must be non-null here. A missing "userModel" entry selects the
        // own-profile case below.
        userModel = (UserModel.BodyBean) getArguments().getSerializable("userModel");
        // no user passed in means the logged-in user's own profile
        if (userModel == null) {
            userModel = PrefController.getAccount().getBody();
            isEditStyle = true;
        } else {
            // If either userId is null the comparison throws, and the profile falls back to
            // view-only.
            try {
                isEditStyle = userModel.userId.equals(PrefController.getAccount().getBody().userId);
            } catch (Exception e) {
                isEditStyle = false;
                e.printStackTrace();
            }
        }
        arrayMap = new ArrayMap<>();
        sparseBooleanArray = new SparseBooleanArray();
        activity = (BaseActivity) getActivity();
        // The top-right action opens the add-friend/report menu, so it is shown only when viewing
        // someone else.
        activity.ivActionRightTwo.setVisibility(isEditStyle ? View.GONE : View.VISIBLE);
        initStringArrays();
        picUrls = new ArrayList<>();
        // lifepic is a comma-separated list. Only entries that are network URLs enter the gallery,
        // and each is flagged as already uploaded.
        if (!TextUtils.isEmpty(userModel.lifepic)) {
            String [] pics = userModel.lifepic.split(",");
            for (int i = 0; i < pics.length; i++) {
                if(URLUtil.isNetworkUrl(pics[i])) {
                    picUrls.add(pics[i]);
                    sparseBooleanArray.put(picUrls.size() - 1, true);
                }
            }
        }
        // The adapter shares picUrls by reference. Every later change to the list must be followed
        // by a notify call on the adapter.
        rvUploadPicAdapter = new RvUploadPicAdapter(getActivity(), picUrls, 9, isEditStyle);
        rvUploadPicAdapter.add = R.mipmap.add_picture;
    }

    /**
     * Each resource array drops its element 0, so xxxArray[k] is resource element k+1. A stored
     * code n therefore maps to index n-1, as initInfo does for income.
     */
    private void initStringArrays() {
        String[] array = ResLoader.getStringArray(R.array.active_area_type);
        areaArray = new String[array.length - 1];
        System.arraycopy(array, 1, areaArray, 0, areaArray.length);

        array = ResLoader.getStringArray(R.array.interest_type);
        interestArray = new String[array.length - 1];
        System.arraycopy(array, 1, interestArray, 0, interestArray.length);

        array = ResLoader.getStringArray(R.array.income_type);
        incomeArray = new String[array.length - 1];
        System.arraycopy(array, 1, incomeArray, 0, incomeArray.length);

        array = ResLoader.getStringArray(R.array.edu_type);
        eduArray = new String[array.length - 1];
        System.arraycopy(array, 1, eduArray, 0, eduArray.length);

        array = ResLoader.getStringArray(R.array.unit_nature_type);
        natureArray = new String[array.length - 1];
        System.arraycopy(array, 1, natureArray, 0, natureArray.length);
    }

    private void initView(View view) {
        // One wheel dialog serves area and education. Its confirm button is routed to onClick and
        // resolved there by chooseWheelType.
        chooseWheelDialog = DialogUtils.createWheelChooseDialog(getActivity());
        chooseWheelDialog.findViewById(R.id.tvWheelConfrim).setOnClickListener(this);
        wvWheel = chooseWheelDialog.findViewById(R.id.wvWheel);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // With currentYear written as Y, this gives Y-1899 entries from "1900" to Y, so wheel
        // index k means year 1900+k. The birthday handlers rely on this mapping.
        String[] yearArray = new String[currentYear - 1899];
        for (int i = 0; i < yearArray.length; i++) {
            yearArray[i] = (1900 + i) + "";
        }
        String[] monthArray = new String[12];
        for (int i = 0; i < monthArray.length; i++) {
            monthArray[i] = (i + 1) + "";
        }
        // The day wheel always offers 31 days regardless of month. Its index k means day k+1.
        String[] dayArray = new String[31];
        for (int i = 0; i < dayArray.length; i++) {
            dayArray[i] = (i + 1) + "";
        }

        dateDialog = DialogUtils.createThreeChooseDialog(getActivity());
        dateDialog.findViewById(R.id.tvCancel).setOnClickListener(this);
        dateDialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
        wvvWheelThree_one = dateDialog.findViewById(R.id.wvvWheelThree_one);
        wvvWheelThree_two = dateDialog.findViewById(R.id.wvvWheelThree_two);
        wvvWheelThree_three = dateDialog.findViewById(R.id.wvvWheelThree_three);
        wvvWheelThree_one.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), yearArray));
        wvvWheelThree_two.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), monthArray));
        wvvWheelThree_three.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), dayArray));

        // Every row in the container forwards clicks to this fragment's onClick, which tells the
        // rows apart by view id.
        LinearLayout llContainer = view.findViewById(R.id.ll_container);
        for (int i = 0; i < llContainer.getChildCount(); i++) {
            llContainer.getChildAt(i).setOnClickListener(this);
        }
        Button btn_put_info = view.findViewById(R.id.btn_put_info);
        if (isEditStyle) {
            btn_put_info.setOnClickListener(this);
        } else {
            btn_put_info.setVisibility(View.GONE);
        }

        rivAvatar = view.findViewById(R.id.rivAvatar);
        rivAvatar.setOnClickListener(this);
        tvNickname = view.findViewById(R.id.tvNickname);
        tvSex = view.findViewById(R.id.tvSex);
        tvIntroduce = view.findViewById(R.id.tvIntroduce);
        tvInterest = view.findViewById(R.id.tv_interest);
        tvBornDay = view.findViewById(R.id.tvBornDay);
        tvArea = view.findViewById(R.id.tvArea);
        tvMarriage = view.findViewById(R.id.tvMarriage);
        tvTel = view.findViewById(R.id.tvTel);
        tvIncome = view.findViewById(R.id.tv_income);
        tvNature = view.findViewById(R.id.tv_unit_nature);
        tv_height = view.findViewById(R.id.tv_height);
        tvWechat = view.findViewById(R.id.tv_wechat);
        tvWeight = view.findViewById(R.id.tv_weight);
        tvEdu = view.findViewById(R.id.tv_edu);
        tvQq = view.findViewById(R.id.tv_qq);
        tvVerification = view.findViewById(R.id.tv_verification);
        RecyclerView recyclerView = view.findViewById(R.id.rv_gallery);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.transparent_divider_10));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(rvUploadPicAdapter);
        rvUploadPicAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(getClass().getName(), "onItemClick: " + position);
                // The adapter reports which child view was tapped, so one listener handles both
                // deleting and opening.
                switch (view.getId()) {
                    case R.id.ivClear:
                        arrayMap.remove(picUrls.get(position));
                        picUrls.remove(position);
                        for (int i = position; i < picUrls.size(); i++) {
                            sparseBooleanArray.put(i, sparseBooleanArray.get(i + 1, false));
                        }
                        sparseBooleanArray.delete(picUrls.size());
                        rvUploadPicAdapter.notifyItemRemoved(position);
                        break;
                    case R.id.ivUpload:
                        // A tap on an existing picture opens the preview at that index. A tap past
                        // the last picture is treated as the add slot.
                        if (Utils.checkCollect(picUrls, position)) {
                            startActivity(new Intent(getActivity(), PicturePreviewActivity.class)
                                    .putExtra("image_index", position)
                                    .putExtra("image_urls", picUrls));
                        } else {
                            // aspectY of 2 marks the next compressed photo as a gallery picture
                            // rather than an avatar; see getLubanCompressListener.
                            aspectY = 2;
                            choosePhotoDialog.show();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes saved by the editing activities started from
        // onClick.
        initInfo();
    }

    private void initInfo() {
        if (isEditStyle) {
            // In edit mode the screen always shows the stored account, which onSuccess updates
            // after each save.
            userModel = PrefController.getAccount().getBody();
        }
        ImageLoader.getInstance().displayImage(userModel.headPic, rivAvatar, PekingImageLoader.getImageOptions(R.mipmap.ic_avatar_round_place));
        tvNickname.setText(userModel.userName);//昵称
        // Sex codes "1", "2" and "3" map to fixed labels, and empty is shown like "3". Any other
        // value is shown verbatim.
        if (StringUtils.isEmpty(userModel.sex))
            tvSex.setText("保密");
        else if (userModel.sex.equals("1"))
            tvSex.setText("男");
        else if (userModel.sex.equals("2"))
            tvSex.setText("女");
        else if (userModel.sex.equals("3"))
            tvSex.setText("保密");
        else tvSex.setText(userModel.sex);
        tvIntroduce.setText(StringUtils.isEmpty(userModel.info) ? ResLoader.getString(R.string.no_content) : userModel.info); //简介
        // birthday holds seconds since the epoch. An unparsable or empty value yields 0 and shows
        // the no-content text. For example, "86400" becomes 86400000 ms, one day after the epoch,
        // formatted in the device's time zone.
        long timeStamp = NumberUtils.parseLong(userModel.birthday, 0L);
        if (timeStamp == 0) {
            tvBornDay.setText(R.string.no_content);
        } else {
            String bornDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeStamp * 1000));
            tvBornDay.setText(bornDay);
        }
        tvArea.setText(StringUtils.isEmpty(userModel.area) ? ResLoader.getString(R.string.no_content) : userModel.area);  //活动区域
        if (StringUtils.isEmpty(userModel.maried))
            tvMarriage.setText(R.string.no_content);
        else {
            if ("1".equals(userModel.maried))
                tvMarriage.setText("已婚");
            else
                tvMarriage.setText("未婚");

        }

        if (tvVerification != null) {
            // checkUserType is evaluated twice, once for the label and once for the colour, so the
            // two always agree for the same uType.
            tvVerification.setText(RequestHeaderUtils.checkUserType(userModel.uType) ? "已认证" : "未认证");
            tvVerification.setTextColor(Color.parseColor(RequestHeaderUtils.checkUserType(userModel.uType) ? "#66b7e6" : "#e60000"));
        }
        tvTel.setText(StringUtils.isEmpty(userModel.mobile) ? ResLoader.getString(R.string.no_content) : userModel.mobile);
        // income may be a numeric code such as "3", which shows incomeArray[2], or a label text
        // written by the wheel dialog. A label fails parseInt and the catch shows it as it is.
        try {
            if (StringUtils.isEmpty(userModel.income)) {
                tvIncome.setText(ResLoader.getString(R.string.no_content));
            } else {
                if (Integer.parseInt(userModel.income) > 0)
                    tvIncome.setText(incomeArray[Integer.parseInt(userModel.income) - 1]);
                else
                    tvIncome.setText(ResLoader.getString(R.string.no_content));
            }
        } catch (Exception e) {
            tvIncome.setText(userModel.income);
            e.printStackTrace();
        }
        tvInterest.setText(StringUtils.isEmpty(userModel.interest) ? ResLoader.getString(R.string.no_content) : userModel.interest);
        // "0" is treated like empty for unit nature, height and weight.
        tvNature.setText(StringUtils.isEmpty(userModel.unitNature) || "0".equals(userModel.unitNature) ? ResLoader.getString(R.string.no_content) : userModel.unitNature);
        if (!"0".equals(userModel.height)) {
            // The pattern accepts an optional sign followed by digits. Only pure numbers such as
            // "175" get the unit appended; text such as "175cm" is shown unchanged.
            tv_height.setText(StringUtils.isEmpty(userModel.height) ? ResLoader.getString(R.string.no_content) : (userModel.height.matches("^[-\\+]?[\\d]*$") ? (userModel.height+" 厘米") : userModel.height));
        }else{
            tv_height.setText(ResLoader.getString(R.string.no_content));
        }
        if (!"0".equals(userModel.weight)) {
            tvWeight.setText(StringUtils.isEmpty(userModel.weight) ? ResLoader.getString(R.string.no_content) : (userModel.weight.matches("^[-\\+]?[\\d]*$") ? (userModel.weight+" KG") : userModel.weight));
        }else
            tvWeight.setText(ResLoader.getString(R.string.no_content));
        tvWechat.setText(StringUtils.isEmpty(userModel.wechat) ? ResLoader.getString(R.string.no_content) : userModel.wechat);
        tvEdu.setText(StringUtils.isEmpty(userModel.education) ? ResLoader.getString(R.string.no_content) : userModel.education);
        tvQq.setText(StringUtils.isEmpty(userModel.qq) ? ResLoader.getString(R.string.no_content) : userModel.qq);
    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own clicks first, and this switch then handles this
        // fragment's ids.
        super.onClick(v);
        switch (v.getId()) {
            //---------------------------普通头部个人信息----------------------------
            case R.id.rivAvatar: //头像
                if (isEditStyle) {
                    aspectY = 1;
                    choosePhotoDialog.show();
                }
                break;
            case R.id.ll_interest: //兴趣
                if (isEditStyle) {
                    // Interest is edited in its own activity. The tag is still recorded, but the
                    // result returns through the stored account on resume.
                    chooseWheelType = INTEREST_TAG;
                    startActivity(new Intent(activity, ModifyProfileInterestActivity.class).putExtra("userModel", userModel));
                }
                break;
            case R.id.llNickname: //昵称
                if (isEditStyle) {
                    // title_type tells the shared editor activity which single field to edit.
                    startActivity(new Intent(getActivity(), ModifyProfileInfoActivity.class).putExtra("title_type", 0));
                }
                break;
            case R.id.llSex: //性別
                if (isEditStyle) {
                    startActivity(new Intent(getActivity(), ModifyProfileInfoActivity.class).putExtra("title_type", 1));
                }
                break;
            case R.id.llIntroduce: //简介
                if (isEditStyle) {
                    startActivity(new Intent(getActivity(), ModifyProfileInfoActivity.class).putExtra("title_type", 2));
                }
                break;
            case R.id.llBornDay: //生日
                if (isEditStyle) {
                    // This is the inverse of the confirm mapping: year minus 1900, Calendar's
                    // zero-based month as is, and day minus 1. A missing or non-numeric birthday
                    // throws, and the wheels keep their last positions.
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(Long.parseLong(userModel.birthday) * 1000);
                        wvvWheelThree_one.setCurrentItem(calendar.get(Calendar.YEAR) - 1900);
                        wvvWheelThree_two.setCurrentItem(calendar.get(Calendar.MONTH));
                        wvvWheelThree_three.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dateDialog.show();
                }
                break;
            case R.id.llArea: //活动区域
                if (isEditStyle) {
                    chooseWheelType = AREA_TAG;
                    showChoosePlateDialog(areaArray);
                }
                break;
            case R.id.ll_edu:
                if (isEditStyle) {
                    chooseWheelType = EDU_TAG;
                    showChoosePlateDialog(eduArray);
                }
                break;
            case R.id.llMarriage: //婚姻
                if (isEditStyle) {
                    startActivity(new Intent(getActivity(), ModifyProfileInfoActivity.class).putExtra("title_type", 5));
                }
                break;
            case R.id.llTel: //电话
                if (isEditStyle) {
                    startActivity(new Intent(getActivity(), ModifyProfileInfoActivity.class).putExtra("title_type", 6));
                }
                break;
            case R.id.ll_wechat: //微信
                if (isEditStyle) {
                    startActivity(new Intent(getActivity(), ModifyProfileInfoActivity.class).putExtra("title_type", 11));
                }
                break;
            case R.id.ll_height: //身高
                if (isEditStyle) {
                    startActivity(new Intent(getActivity(), ModifyProfileInfoActivity.class).putExtra("title_type", 8));
                }
                break;
            case R.id.ll_weight: //体重
                if (isEditStyle) {
                    startActivity(new Intent(getActivity(), ModifyProfileInfoActivity.class).putExtra("title_type", 9));
                }
                break;
            case R.id.ll_qq: //qq
                if (isEditStyle) {
                    startActivity(new Intent(getActivity(), ModifyProfileInfoActivity.class).putExtra("title_type", 10));
                }
                break;
            //---------------------------------------------------------------------
            case R.id.tvCancel: //日期弹窗取消
                dateDialog.dismiss();
                break;
            case R.id.tv_confirm: { //日期弹窗确定
                dateDialog.dismiss();
                // Only year, month and day are set, so the time of day stays at the current
                // moment.
                Calendar calendar = Calendar.getInstance();
                calendar.set(wvvWheelThree_one.getCurrentItem() + 1900, wvvWheelThree_two.getCurrentItem(), 1);
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(wvvWheelThree_three.getCurrentItem() + 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // The value is stored in seconds, the same unit initInfo multiplies back to
                // milliseconds.
                userModel.birthday = String.valueOf(calendar.getTime().getTime() / 1000);
                // The request body is a copy of the stored account with only the birthday
                // replaced. The stored account itself is changed only after the request-13 success
                // in onSuccess.
                UserModel.BodyBean body = PrefController.getAccount().getBody().clone();
                body.birthday = userModel.birthday;
                WeakHashMap<String, Object> newMap = new WeakHashMap<>();
                newMap.put("head", RequestHeaderUtils.getHead(activity));
                newMap.put("body", body);
                OKHttpClient.doPost("https://app.newsportal.example/5620/upUserInfo.php", GsonUtil.toJson(newMap), this, 13);
            }
            break;
            case R.id.tvWheelConfrim: //地域,兴趣,收入 弹窗确定
                if (isEditStyle) {
                    // selectedId is kept so that showChoosePlateDialog can reopen at the same
                    // index.
                    selectedId = wvWheel.getCurrentItem();

                    // The label text, not an index code, is written into the profile field.
                    switch (chooseWheelType) {
                        case AREA_TAG: //地域
                            userModel.area = areaArray[selectedId];
                            break;
                        case INTEREST_TAG: //兴趣
                            userModel.interest = interestArray[selectedId];
                            break;
                        case EDU_TAG:
                            userModel.education = eduArray[selectedId];
                            break;
                        case UNIT_NATURE_TAG: //单位性质
                            userModel.unitNature = natureArray[selectedId];
                            break;
                        case INCOME_TAG: //收入
                            userModel.income = incomeArray[selectedId];
                            break;
                    }
                    chooseWheelDialog.dismiss();
                    // Area, interest, income and unit nature are all copied from userModel into a
                    // copy of the stored account, then sent together with request code 12.
                    UserModel.BodyBean body = PrefController.getAccount().getBody().clone();
                    body.area = userModel.area;
                    body.interest = userModel.interest;
                    body.income = userModel.income;
                    body.unitNature = userModel.unitNature;
                    WeakHashMap<String, Object> newMap = new WeakHashMap<>();
                    newMap.put("head", RequestHeaderUtils.getHead(activity));
                    newMap.put("body", body);
                    OKHttpClient.doPost("https://app.newsportal.example/5620/upUserInfo.php", GsonUtil.toJson(newMap), this, 12);
                }
                break;
            case R.id.btn_put_info:
                if (isUploading) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "正在上传 请稍后...");
                } else {
                    // When the list has a first entry, every local picture is uploaded with its
                    // index as request code. onSuccess calls postRelease once all indexes are
                    // flagged. An empty list, or one that is already fully uploaded, saves
                    // straight away.
                    if (Utils.checkCollect(picUrls, 0)) {
                        if (!checkPutPicFinish()) {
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
                        postRelease();
                    }
                }
                break;
            case R.id.ivActionRightTwo:
                // The dialog is built once and reused. Its two buttons are relabelled to add a
                // friend and to report.
                if (choosePicDialog == null) {
                    choosePicDialog = DialogUtils.createChoosePicDialog(activity);
                    TextView tvGetPhoto = choosePicDialog.findViewById(R.id.tvGetPhoto);
                    TextView tvChoosePic = choosePicDialog.findViewById(R.id.tvChoosePic);
                    tvGetPhoto.setText("加好友");
                    tvChoosePic.setText("举报");
                    tvGetPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            choosePicDialog.dismiss();
                            // The IM user name is the prefix resource followed by userId. Result
                            // code 0 with non-null info means the lookup succeeded.
                            JMessageClient.getUserInfo(ResLoader.getString(R.string.prefix) + userModel.userId, new GetUserInfoCallback() {
                                @Override
                                public void gotResult(int i, String s, UserInfo userInfo) {
                                    if (i == 0 && userInfo != null) {
                                        if (userInfo.isFriend()) {
                                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "对不起,对方已经是您的好友了!");
                                        } else {
                                            ContactManager.sendInvitationRequest(ResLoader.getString(R.string.prefix) + userModel.userId, null, PrefController.getAccount().getBody().userName + "请求加您为好友,方便以后联系", new BasicCallback() {
                                                @Override
                                                public void gotResult(int i, String s) {
                                                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, i == 0 ? " 请求已发送!" : "请求失败,请稍后重试!");
                                                }
                                            });
                                        }
                                    } else {
                                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请求失败,请稍后重试!");
                                    }
                                    Log.d("getIMUserName", "gotResult: " + s);
                                }
                            });
                        }
                    });
                    tvChoosePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            choosePicDialog.dismiss();
                            Body body = new Body();
                            body.put("objId", userModel.userId);
                            // The report reply comes back as request code 14, which shows the
                            // outcome as a toast.
                            OKHttpClient.doPost("https://app.newsportal.example/5620/report.php", new BaseModel(body), ProfileInfoFragment.this, 14);
                        }
                    });
                }
                choosePicDialog.show();
                break;
        }
    }

    private void showChoosePlateDialog(String[] arrays) {
        // The index is set before the new adapter is installed. An index left over from a longer
        // array resets to 0.
        if (selectedId >= 0 && selectedId < arrays.length) {
            wvWheel.setCurrentItem(selectedId);
        } else {
            wvWheel.setCurrentItem(0);
        }
        wvWheel.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), arrays));
        chooseWheelDialog.show();
    }

    @Override
    public OnCompressListener getLubanCompressListener() {
        return new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // aspectY of 1 sends the compressed image straight to the server as the avatar
                // (request code 100). Any other value, such as the 2 set for gallery slots, adds
                // it locally to await the save button.
                if(aspectY==1){
                    Body body = new Body();
                    body.put("columnId", "99");
                    String picType = file.getPath();
                    // The image type is taken from the compressed file's extension, for example
                    // "jpg" from a path ending in ".jpg".
                    body.put("picType", picType.substring(picType.lastIndexOf(".") + 1));
                    body.put("picData", Utils.encodeBase64File(file));
                    showProgressDialog();
                    OKHttpClient.doPost("https://img.newsportal.example/uploadPic.php", new BaseModel(body), ProfileInfoFragment.this, 100);
                }else {
                    String picUri = Uri.fromFile(file).toString();
                    Log.d("getLuban", "onSuccess: picUri" + picUri);
                    // The URI is both the list entry and the key for finding the file at upload
                    // time. The new index stays unflagged, so checkPutPicFinish returns false
                    // until it is uploaded.
                    arrayMap.put(picUri, file);
                    picUrls.add(picUri);
                    // Below nine pictures the new entry is inserted. At nine, the adapter's limit,
                    // the last position is redrawn instead.
                    if (picUrls.size() < 9) {
                        rvUploadPicAdapter.notifyItemInserted(picUrls.size() - 1);
                    } else
                        rvUploadPicAdapter.notifyItemChanged(picUrls.size() - 1);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        };
    }

    /**
     * Returns true only if every index from 0 to size-1 is flagged, and true for an empty list. It
     * is synchronized because the upload callbacks also call it.
     */
    private synchronized boolean checkPutPicFinish() {
        boolean finish = true;
        for (int i = 0; i < picUrls.size(); i++) {
            if (!sparseBooleanArray.get(i, false)) {
                finish = false;
                break;
            }
        }
        return finish;
    }

    /**
     * Only entries that are not network URLs are sent. The reply's request code equals the list
     * index, so onSuccess knows which entry to replace.
     */
    private void postUploadPic(int position) {
        String url = picUrls.get(position);
        if (!URLUtil.isNetworkUrl(url)) {
            showProgressDialog();
            File file = arrayMap.get(url);
            Body body = new Body();
            body.put("picType", "jpg");
            body.put("picData", Utils.encodeBase64File(file));
            OKHttpClient.doPost("https://img.newsportal.example/uploadPic.php", new BaseModel(body), this, position);
        }
    }

    private void postRelease() {
        // Joins the list with commas and no trailing separator, for example ["a","b"] becomes
        // "a,b". This is the same format initData splits.
        StringBuilder sbPic = new StringBuilder();
        if (picUrls != null && picUrls.size() > 0) {
            for (int i = 0; i < picUrls.size(); i++) {
                sbPic.append(picUrls.get(i));
                if (i != picUrls.size() - 1)
                    sbPic.append(",");
            }
            userModel.lifepic = sbPic.toString();
            // As with the other saves, only lifepic is changed on a copy of the stored account.
            // The stored account is updated on the request-11 success.
            UserModel.BodyBean body = PrefController.getAccount().getBody().clone();
            body.lifepic = userModel.lifepic;
            WeakHashMap<String, Object> newMap = new WeakHashMap<>();
            newMap.put("head", RequestHeaderUtils.getHead(activity));
            newMap.put("body", body);
            OKHttpClient.doPost("https://app.newsportal.example/5620/upUserInfo.php", GsonUtil.toJson(newMap), this, 11);
        } else {
            Toast.makeText(activity, "请选择上传的图片", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        switch (requestCode) {
            // Codes 0 to 8 are gallery uploads, one per list index.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                try {
                    JSONObject headJson = Utils.toJson(result).optJSONObject("head");
                    JSONObject bodyJson = Utils.toJson(result).optJSONObject("body");
                    if (headJson.optInt("error_code") == 0) {
                        String picUri = bodyJson.optString("picurl");
                        // A successful reply replaces the local file URI at that index with the
                        // server URL that postRelease will save.
                        if(URLUtil.isNetworkUrl(picUri))
                        picUrls.set(requestCode, picUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, the index is flagged even when parsing fails, so a bad reply
                    // cannot keep the batch waiting. The save fires as soon as the last index is
                    // flagged.
                    sparseBooleanArray.put(requestCode, true);
                    if(checkPutPicFinish())
                        postRelease();
                }
                break;
            case 14:
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject headJson = jsonObject.optJSONObject("head");
                    if (headJson.optInt("error_code") == 0)
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "已收到您的举报,我们\n会在24小时内进行相关处理");
                    else ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, headJson.optString("error_msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                dismissProgressDialog();
                try {
                    JSONObject headJson = new JSONObject(result).optJSONObject("head");
                    JSONObject bodyJson = new JSONObject(result).optJSONObject("body");
                    // On success only the fields the request changed are copied into the stored
                    // account. The account is then persisted and the screen redrawn from it.
                    if (headJson.optInt("error_code") == 0) {
                        UserModel account = PrefController.getAccount();
                        switch (requestCode) {
                            case 11: //生活照
                                account.getBody().lifepic = userModel.lifepic;
                                isUploading = false;
                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "修改成功!");
                                break;
                            case 12: //地区，兴趣，收入，单位性质
                                account.getBody().area = userModel.area;
                                account.getBody().interest = userModel.interest;
                                account.getBody().income = userModel.income;
                                account.getBody().unitNature = userModel.unitNature;
                                break;
                            case 13: //生日
                                account.getBody().birthday = userModel.birthday;
                                break;
                            case 100: //上传头像
                                // The avatar URL comes from the upload reply, not from userModel.
                                account.getBody().headPic = bodyJson.optString("picurl");
                                break;
                        }
                        PrefController.storageAccount(account);
                        initInfo();
                    } else {
                        // Request 11 ends a save-pictures run, so the busy flag is cleared on
                        // failure too, letting the button work again.
                        if (requestCode == 11)
                            isUploading = false;
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, headJson.optString("error_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(Exception e, int requestCode) {
        super.onError(e, requestCode);
        switch (requestCode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // A failed upload is still marked as done for its index.
                sparseBooleanArray.put(requestCode, true);
                if (checkPutPicFinish())
                    postRelease();
                break;
            case 11:
                // The busy flag is cleared before falling through to close the progress dialog.
                isUploading = false;
                // fall through
            default:
                dismissProgressDialog();
        }
    }

}
