/*
 * Shows one live channel as a paged grid of live items, with the channel id taken from the "id"
 * argument. Channel "1" also gets a header with a banner, filter buttons and a start-live button.
 * getListData sends requests that come back to onSuccess under tag 3 (list) or 4 (banner).
 * mOffsetId is the paging cursor shared by both paths: "0" means the next list response replaces
 * the grid, and any other value means it is appended. Starting a live goes from the header button
 * to a popup, then goZhiBo, then a permission check, which ends by opening LiveCameraActivity with
 * the push config built in initView.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.LiveGridAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.BannerEntity;
import com.daldavan.pekinghandline.model.FreeBannerModel;
import com.daldavan.pekinghandline.model.LiveModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.LiveCameraActivity;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.PekingPopupUtil;
import com.daldavan.pekinghandline.utils.widget.RecyclerBanner;
import com.daldavan.pekinghandline.utils.widget.gridview.HeaderGridView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

public class ZBNewsFragment extends BaseHandlerFragment implements View.OnClickListener {
    private static final int RP_RECORD_AUDIO = 1;
    private static final int RP_CAMERA = 2;
    private PullRefreshLayout mRefreshLayout;
    HeaderGridView mGridView;
    LayoutInflater mInflater;
    LiveGridAdapter mAdapter;
    TextView mDateNullText;
    TextView mReMen;
    TextView mYuGao;
    TextView mHuiFang;
    View mGridHead;
    private long beginNum = 0;
    /**
     * Paging cursor sent as listId. "0" asks for the first page. onSuccess sets it to the listId
     * of the last item received, so the next load continues from there.
     */
    private String mOffsetId = "0";
    /**
     * Banner entities shared with mBanner. They are refilled in place from each tag-4 response.
     */
    private List<BannerEntity> imageUrls = new ArrayList<>();
    RecyclerBanner mBanner;
    /**
     * Set to the current time whenever a first-page list response arrives.
     */
    public long mLastTime;
    TextView mHeadFenLei;
    Context mContext;
    BaseActivity mBaseActivity = new BaseActivity();
    int mType = 1;
    /**
     * Filter sent as "mood" with every list request. It starts at 1, and onClick sets 1, 4, 3 or 2
     * for the header filters.
     */
    int mMood = 1;
    /**
     * Backing list given to LiveGridAdapter, which is then changed in place and followed by
     * notifyDataSetChanged. Assigning a new list here would leave the adapter showing the old one.
     */
    List<LiveModel.LiveBean> mLiveBeen = new ArrayList<>();
    List<LiveModel.LiveBean> mLiveBeenData = new ArrayList<>();
    /**
     * Built once in initView and passed as a Serializable extra to LiveCameraActivity in goZhiBo.
     */
    private AlivcLivePushConfig mAlivcLivePushConfig;
    private AlivcPreviewOrientationEnum mOrientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
    private int mCameraId = 1;
    private boolean isFlash = false;
    private String mAuthTimeStr = "";
    private String mPrivacyKeyStr = "";
    private boolean mMixStream = false;
    View mView;
    private String mChannelType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached so initView, which builds the adapter and registers listeners, runs
        // only once per fragment instance. Later calls return the same view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_zbnews, container, false);
            mInflater = LayoutInflater.from(getContext());
            initView(mView);
        }
        return mView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    void initView(View view) {
        // Every live started from this fragment uses these push settings, because goZhiBo sends
        // this object unchanged.
        mAlivcLivePushConfig = new AlivcLivePushConfig();
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);
        mAlivcLivePushConfig.setEnableBitrateControl(true);
        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
        mAlivcLivePushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);
        mAlivcLivePushConfig.setEnableBitrateControl(true);
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);
        mAlivcLivePushConfig.setEnableAutoResolution(true);
        mAlivcLivePushConfig.setFocusBySensor(true);
        mAlivcLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT);

        // getArguments() must be set before the view is created. ZhiBoFragment supplies "1" to
        // "5", and "0" is used when the key is absent.
        mChannelType = getArguments().getString("id", "0");
        mGridView = view.findViewById(R.id.gridview);
        // The header is always inflated because its views are looked up, given listeners and used
        // by the banner below. It is only attached to the grid for channel "1".
        mGridHead = mInflater.inflate(R.layout.live_head_item, null);
        if (mChannelType.equals("1")) {
            mGridView.addHeaderView(mGridHead);
        }
        mHeadFenLei = mGridHead.findViewById(R.id.grid_head_fenlei);
        mGridHead.findViewById(R.id.head_fl_remen).setOnClickListener(this);
        mGridHead.findViewById(R.id.head_fl_yugao).setOnClickListener(this);
        mGridHead.findViewById(R.id.head_fl_huifang).setOnClickListener(this);
        mGridHead.findViewById(R.id.head_fl_faqi).setOnClickListener(this);
        mDateNullText = view.findViewById(R.id.no_data_text);
        mReMen = mGridHead.findViewById(R.id.remen);
        mReMen.setTextColor(Color.parseColor("#1170cb"));
        mYuGao = mGridHead.findViewById(R.id.yugao);
        mHuiFang = mGridHead.findViewById(R.id.huifang);

        // The adapter wraps mLiveBeen directly, so all later list changes go through that same
        // list object.
        mAdapter = new LiveGridAdapter(getContext(), mLiveBeen, getActivity());
        mGridView.setAdapter(mAdapter);
        mBanner = (RecyclerBanner) mGridHead.findViewById(R.id.simple_banner);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);

        mRefreshLayout.setHeaderView(new ClassicHeader(getActivity(), null));
        mRefreshLayout.setFooterView(new ClassicLoadView(getActivity(), mRefreshLayout));
        // A refresh resets the cursor to "0" so the response replaces the grid. onLoading keeps
        // the cursor, so the response is appended as the next page.
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullRefreshLayout view) {
                mOffsetId = "0";
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getListData();
            }

            @Override
            public void onLoading(PullRefreshLayout view) {
                getListData();
            }
        });

        mBanner.setOnPagerClickListener(new RecyclerBanner.OnPagerClickListener() {
            @Override
            public void onClick(int position, BannerEntity bannerEntity) {
                // The cast holds because imageUrls is only filled from FreeBannerModel pics. An
                // empty openClass falls back to "1" before the intent is built.
                FreeBannerModel.FreeBannerBody.BannerPic pic = (FreeBannerModel.FreeBannerBody.BannerPic) bannerEntity;
                if (TextUtils.isEmpty(pic.openClass)) {
                    pic.openClass = "1";
                }
                // When no intent is returned for the banner's openClass, the click does nothing.
                Intent intent = Utils.intentToActivityInOpenClass(pic.openClass, pic.title, pic.link, getContext(), 1);
                if (intent != null) {
                    intent.putExtra("fromActivity", "返回");
                    startActivity(intent);
                }
            }
        });
        mBanner.setEntities(imageUrls);
    }

    /**
     * Sends at most two requests. One is the list page: listId is the cursor, count is 10, type is
     * the channel id and mood is the current filter. For channel "1" only, the same Body is
     * cleared and reused for the banner picture request. That request therefore also goes out on
     * every load-more, not only on refresh.
     */
    private void getListData() {
        Body body = new Body();
        body.put("listId", mOffsetId);
        body.put("count", "10");
        body.put("type", mChannelType);
        body.put("mood", mMood + "");
        // Tag 3 routes the response to case 3 of onSuccess.
        OKHttpClient.doPost("https://app.newsportal.example/8816/huajiaoApi/getLiveList-new.php", new BaseModel(body), this, 3);
        if (mChannelType.equals("1")) {
            body.clear();
            body.put("typeId", 63);
            OKHttpClient.doPost("https://app.newsportal.example/8816/getPicList.php", new BaseModel(body), this, 4);
        }
    }

    @Override
    public void onClick(View view) {
        // Each filter case resets mOffsetId to "0" so the new list replaces the old one. The
        // selected label gets #1170cb and the other two get #333333.
        switch (view.getId()) {
            case R.id.head_fl_remen:
                mOffsetId = "0";
                mMood = 1;
                mHeadFenLei.setText("热门推荐");
                mReMen.setTextColor(Color.parseColor("#1170cb"));
                mYuGao.setTextColor(Color.parseColor("#333333"));
                mHuiFang.setTextColor(Color.parseColor("#333333"));
                getListData();
                break;
            case R.id.head_fl_zhengzai:
                mOffsetId = "0";
                mHeadFenLei.setText("正在直播");
                mMood = 4;
                getListData();
                break;
            case R.id.head_fl_yugao:
                mOffsetId = "0";
                mHeadFenLei.setText("直播预告");
                mReMen.setTextColor(Color.parseColor("#333333"));
                mYuGao.setTextColor(Color.parseColor("#1170cb"));
                mHuiFang.setTextColor(Color.parseColor("#333333"));
                mMood = 3;
                getListData();
                break;
            case R.id.head_fl_huifang:
                mOffsetId = "0";
                mHeadFenLei.setText("精彩回放");
                mReMen.setTextColor(Color.parseColor("#333333"));
                mYuGao.setTextColor(Color.parseColor("#333333"));
                mHuiFang.setTextColor(Color.parseColor("#1170cb"));
                mMood = 2;
                getListData();
                break;
            case R.id.head_fl_faqi:
                // The popup is shown only when Utils.checkLogin passes. It receives this fragment
                // as its click listener, and that listener handles the ll_open_live and
                // ll_reserve_live ids below.
                if (Utils.checkLogin(getContext(), "请先进行登录")) {
                    PekingPopupUtil.getMenuInstance().showLive(getContext(), mRefreshLayout, this);
                }
                break;
            case R.id.ll_open_live:
                goZhiBo();
                break;
            case R.id.ll_reserve_live:

                // Opens FragmentContainerActivity with title_type 6, then closes the popup.
                startActivity(new Intent(getContext(), FragmentContainerActivity.class).putExtra("fromActivity", "返回").putExtra("title_type", 6));
                PekingPopupUtil.getMenuInstance().close();
                break;

        }
    }

    /**
     * Starts the live screen only when both permissions are already granted. Otherwise
     * toCheckPermission has issued a request, and onRequestPermissionsResult calls this method
     * again.
     */
    public void goZhiBo() {
        if (toCheckPermission()) {
            PekingPopupUtil.getMenuInstance().close();
            Bundle bundle = new Bundle();
            bundle.putSerializable("AlivcLivePushConfig", mAlivcLivePushConfig);
            startActivity(new Intent(getActivity(), LiveCameraActivity.class).putExtras(bundle));

        }
    }

    /**
     * Checks the camera first and the microphone second, and issues at most one request per call.
     * For example, if neither is granted, the camera is requested (code 0). Granting it calls
     * goZhiBo, which now requests audio (code 1). Granting that calls goZhiBo again, which finally
     * opens the live screen.
     */
    private boolean toCheckPermission() {
        Boolean result = true;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            result = false;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);

        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            result = false;
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RP_RECORD_AUDIO);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, because each request asks for a single permission. If a
        // request is cancelled, grantResults is empty and nothing is done.
        if (grantResults.length == 0) {
            return;
        }
        // requestCode is not checked, so a denial of either permission shows the same dialog. A
        // grant re-enters goZhiBo, which either asks for the next permission or starts the live.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            DialogUtils.createOneBtnDialog(getContext(), "直播授权", "直播需要开启摄像头、麦克风权限.\n如您已选择不再提示，则可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限").show();
        } else {
            goZhiBo();
        }
    }

    @Override
    public void onSuccess(String body, int pos) {
        // pos is the tag passed to OKHttpClient.doPost in getListData.
        switch (pos) {
            case 3://直播列表
                try {
                    // Both indicators are ended whichever one started the request.
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.loadMoreComplete();
                    List<LiveModel.LiveBean> list = GsonUtil.fromJson(body, LiveModel.class).getBody();
                    // A cursor of "0" means this response is a first page, from a refresh, a
                    // filter change or onResume. The old items are therefore dropped before the
                    // new ones are added.
                    if (mOffsetId.equals("0")) {
                        mLastTime = System.currentTimeMillis();
                        mLiveBeen.clear();
                    }
                    if (list != null && list.size() > 0) {
                        mDateNullText.setVisibility(View.GONE);
                        for (LiveModel.LiveBean liveBean : list) {
                            mLiveBeen.add(liveBean);
                        }
                        ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                        // Advances the cursor. For example, if the last item's listId is "57", the
                        // next load sends listId "57".
                        mOffsetId = list.get(list.size() - 1).getData().getListId();
                    } else {
                        // An empty first page shows the no-data text. An empty later page hides it
                        // and marks the footer finished, so load-more stops until a refresh
                        // re-arms it.
                        if (!mOffsetId.equals("0")) {
                            mDateNullText.setVisibility(View.GONE);
                        } else {
                            mDateNullText.setVisibility(View.VISIBLE);
                        }
                        ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4://获取轮播图
                try {
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.loadMoreComplete();
                    // The banner list is replaced in full on every banner response, not merged.
                    imageUrls.clear();
                    imageUrls.addAll(GsonUtil.fromJson(body, FreeBannerModel.class).getBody().pics);
                    mBanner.setEntities(imageUrls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the refresh layout to refresh. The call is posted to the layout's
        // message queue instead of being made directly inside onResume.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Replaces the grid with only those items whose data status equals mood. For example, mood 2
     * keeps items with status 2 and drops all others.
     */
    public void setAdapterData(List<LiveModel.LiveBean> list, int mood) {
        List<LiveModel.LiveBean> list1 = new ArrayList<>();
        for (LiveModel.LiveBean liveBean : list) {
            if (liveBean.getData().getStatus() == mood) {
                list1.add(liveBean);
            }
        }
        mLiveBeen.clear();
        mLiveBeen.addAll(list1);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the popup, then checks the camera before the microphone. For the first missing
     * permission it either shows an explanation dialog, when the rationale flag is set, or
     * requests it through the activity with RP_CAMERA or RP_RECORD_AUDIO. It never opens the live
     * screen itself.
     */
    private void onLive() {
        PekingPopupUtil.getMenuInstance().close();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                DialogUtils.createOneBtnDialog(getContext(), "摄像头授权", "直播需要开启摄像头权限.\n如您需要开启摄像头功能可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限").show();

            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, RP_CAMERA);
            }
        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                DialogUtils.createOneBtnDialog(getContext(), "录音授权", "直播需要开启录音权限.\n如您需要开启录音功能可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限").show();

            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, RP_RECORD_AUDIO);

            }
        }
    }

    /**
     * Ends both refresh and load-more after a failed request so the layout does not stay busy. It
     * is null-guarded because mRefreshLayout is assigned only in initView.
     */
    @Override
    public void onError(Exception e, int pos) {
        super.onError(e, pos);
        if (mRefreshLayout != null) {
            mRefreshLayout.refreshComplete();
            mRefreshLayout.loadMoreComplete();
        }
    }
}
