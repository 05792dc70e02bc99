/*
 * Shows a pull-to-refresh expandable list of live streams with a banner header, and lets the user
 * start or book a live broadcast. Pulling down or resuming resets the paging cursor and calls
 * getListData, which sends two posts: a page of streams (code 3) and the banner pictures (code 4).
 * Both answers come back through onSuccess or onError. Code 3 sorts the streams into three groups
 * keyed by status, and the adapter reads those same lists. Starting a live broadcast goes through
 * onClick, then a login check, then onLive, which checks camera and audio permissions before the
 * SDK starts streaming.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.LiveAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.BannerEntity;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.model.FreeBannerModel;
import com.daldavan.pekinghandline.model.ZhiBoModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.PekingPopupUtil;
import com.daldavan.pekinghandline.utils.widget.RecyclerBanner;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.huajiao.sdk.base.utils.LogUtils;
import com.huajiao.sdk.hjbase.env.PartnerResultCallback;
import com.huajiao.sdk.hjbase.manager.TaskManager;
import com.huajiao.sdk.hjbase.partner.PartnerInitInfo;
import com.huajiao.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.huajiao.sdk.hjbase.partner.PartnerMessage;
import com.huajiao.sdk.hjbase.partner.PartnerMsgChannel;
import com.huajiao.sdk.hjbaseui.dispatch.ActivityH5Inner;
import com.huajiao.sdk.hjdata.bean.AuthorBean;
import com.huajiao.sdk.hjdata.bean.FocusInfo;
import com.huajiao.sdk.imchat.push.callback.PushCallback;
import com.huajiao.sdk.live.HJLiveSDK;
import com.huajiao.sdk.login.LoginListener;
import com.huajiao.sdk.shell.HJSDK;

import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends BaseHandlerFragment implements View.OnClickListener, PushCallback {
    /**
     * Sent as the "fromActivity" extra on every intent this screen starts.
     */
    private static final String TITLE = "直播广场";
    /**
     * 请求码
     */
    private static final int RP_RECORD_AUDIO = 0x1;
    /**
     * Passed to requestPermissions. The result handler below switches on the permission name, not
     * on these codes.
     */
    private static final int RP_CAMERA = 0x2;

    private View mRootView;
    private BaseActivity mBaseActivity;
    /**
     * Paging cursor: the listId of the last stream received. A null or empty value means the next
     * answer replaces the lists instead of adding to them.
     */
    private String mOffsetId = null;
    private PullRefreshLayout mRefreshLayout;
    /**
     * Set to the current time whenever a first page (empty cursor) is parsed.
     */
    public long mLastTime;

    private RecyclerBanner homeBanner;
    /**
     * Shared list that the banner is given; code 4 clears and refills it in place.
     */
    private List<BannerEntity> imageUrls = new ArrayList<>();

    private ExpandableListView lvZhiBoExpandable;
    private LiveAdapter mLiveAdapter;
    /**
     * Stream groups keyed by status 1, 2 and 6. The adapter is built on this same object, so
     * filling these lists and calling notifyDataSetChanged updates the screen.
     */
    private SparseArray<List<ZhiBoModel.LiveBean>> ListSparseArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because initView looks up every child through it.
        mRootView = inflater.inflate(R.layout.fragment_live_list, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        initView();
        return mRootView;
    }

    private void initView() {
        ImageView ivLive = (ImageView) mRootView.findViewById(R.id.iv_live);
        ivLive.setVisibility(View.VISIBLE);
        ivLive.setOnClickListener(this);

        mRefreshLayout = (PullRefreshLayout) mRootView.findViewById(R.id.refreshLayout);
        lvZhiBoExpandable = (ExpandableListView) mRootView.findViewById(R.id.lvZhiBoExpandable);

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // Inflated without a parent because it is added as a list header view, not attached
        // directly.
        View head = mInflater.inflate(R.layout.layout_simple_banner, null);
        homeBanner = (RecyclerBanner) head.findViewById(R.id.simple_banner);
        homeBanner.setOnPagerClickListener(new RecyclerBanner.OnPagerClickListener() {
            @Override
            public void onClick(int index, BannerEntity pic) {
                // The cast assumes every entity set on the banner is a BannerPic, which holds for
                // the pics list that code 4 loads.
                FreeBannerModel.FreeBannerBody.BannerPic picBean = (FreeBannerModel.FreeBannerBody.BannerPic) pic;
                // A missing openClass falls back to "1" before the intent is resolved. If no
                // intent is returned, the click does nothing.
                if (TextUtils.isEmpty(picBean.openClass)) {
                    picBean.openClass = "1";
                }
                Intent intent = Utils.intentToActivityInOpenClass(picBean.openClass, picBean.title, picBean.link, getContext(), 1);
                if (intent != null) {
                    intent.putExtra("fromActivity", TITLE);//记录从哪个activity 跳转过来的
                    startActivity(intent);
                }
            }
        });
        homeBanner.setEntities(imageUrls);
        lvZhiBoExpandable.addHeaderView(head);
        mRefreshLayout.setHeaderView(new ClassicHeader(getContext(), null));
        mRefreshLayout.setFooterView(new ClassicLoadView(getContext(), mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout view) {
                // A refresh clears the cursor so the answer to code 3 rebuilds all groups from the
                // first page. The footer is reset too, so loading more works again after an
                // earlier "no more" state.
                mOffsetId = null;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getListData();
            }

            @Override
            public void onLoading(PullRefreshLayout view) {
                // Loading more keeps the current cursor, so the server returns the page after the
                // last stream already shown.
                getListData();
            }
        });
        lvZhiBoExpandable.setCacheColorHint(0);
        // 设置直播传递消息的回调
        HJLiveSDK.setPartnerMessageCallback(new PartnerLiveMessageCallback() {
            // Filled when a channel is created and read on destroy, so the end record uses the
            // same liveId as the start record.
            private PartnerInitInfo liveInfo;

            @Override
            public void onCreateLiveChannel(PartnerInitInfo partnerInitInfo, PartnerMsgChannel partnerMsgChannel) {
                liveInfo = partnerInitInfo;
                // Posts a start record with status "1" and the time in seconds (milliseconds
                // divided by 1000). The answer goes to the host context, so the activity must
                // implement PekingStringCallBack or the cast throws.
                Log.d("HJLiveSDK", "PartnerInitInfo=" + GsonUtil.toJson(partnerInitInfo)
                        + "=PartnerMsgChannel=" + GsonUtil.toJson(partnerMsgChannel));
                Body body = new Body();
                body.put("liveId", partnerInitInfo.relatedId);
                body.put("status", "1");
                body.put("heartbeatTime", System.currentTimeMillis() / 1000 + "");
                OKHttpClient.doPost("https://app.newsapp.example/8816/huajiaoApi/record_huajiao.php", new BaseModel(body),
                        (PekingStringCallBack) getContext(), 1);
            }

            @Override
            public void onDestroyChannel() {
                // Only sends the end record (status "2", endTime in seconds) if a channel was
                // created before. Otherwise there is no liveId to report.
                if (liveInfo != null) {
                    Body body = new Body();
                    body.put("liveId", liveInfo.relatedId);
                    body.put("status", "2");
                    body.put("endTime", System.currentTimeMillis() / 1000 + "");
                    OKHttpClient.doPost("https://app.newsapp.example/8816/huajiaoApi/record_huajiao.php", new BaseModel(body),
                            (PekingStringCallBack) getContext(), 2);
                }
            }

            @Override
            public View onGetPartnerCustomizedView(Activity activity, ViewGroup viewGroup) {
                return null;
            }

            @Override
            public void onGetSDKMessage(PartnerMessage partnerMessage) {

            }
        });

        // All three keys must exist before any answer arrives, because onSuccess calls
        // get(key).clear() and add() without null checks.
        ListSparseArray = new SparseArray<>();
        ListSparseArray.put(1, new ArrayList<ZhiBoModel.LiveBean>());
        ListSparseArray.put(2, new ArrayList<ZhiBoModel.LiveBean>());
        ListSparseArray.put(6, new ArrayList<ZhiBoModel.LiveBean>());
        mLiveAdapter = new LiveAdapter(getContext(), ListSparseArray);
        lvZhiBoExpandable.setAdapter(mLiveAdapter);
        lvZhiBoExpandable.setOnChildClickListener(onChildClick);
    }

    ExpandableListView.OnChildClickListener onChildClick = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            ZhiBoModel.LiveBean liveBean = mLiveAdapter.getChild(groupPosition, childPosition);
            // Statuses "1" and "2" are treated as playable: the feed info is fetched and then the
            // player opens. Any other status, including "6", only shows a "not started yet" toast.
            if (liveBean != null && ("1".equals(liveBean.getStatus()) || "2".equals(liveBean.getStatus()))) {
                //播放
                HJSDK.Square.getFeedInfo(liveBean.getLiveId(), new PartnerResultCallback<FocusInfo>() {
                    @Override
                    public void onSuccess(FocusInfo focusInfo) {
                        HJSDK.LivePlay.watchLive(getActivity(), focusInfo.getContentBundle());
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "您想看的直播暂时不见了,请稍后重试!");
                    }
                });
            } else {
                //提醒
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "您想看的直播还没开始!");
            }
            // Returning false leaves the click unconsumed.
            return false;
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The auto-refresh is queued on the layout's message queue, so it runs after onResume
        // returns. Every resume therefore starts a full reload from the first page through
        // onRefresh.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    private void getListData() {
        // The progress dialog is closed only by the code 3 success or error paths. Banner results
        // (code 4) never close it.
        mBaseActivity.showProgressDialog();
        Body body0 = new Body();
        // The cursor is null on the first page; count asks for 10 streams.
        body0.put("listId", mOffsetId);
        body0.put("count", 10);
        OKHttpClient.doPost("https://app.newsapp.example/8816/huajiaoApi/list_huajiao.php", new BaseModel(body0), this, 3);
        // The same Body object is cleared and refilled for the banner request.
        body0.clear();
        body0.put("typeId", 63);
        OKHttpClient.doPost("https://app.newsapp.example/8816/getPicList.php", new BaseModel(body0), this, 4);
    }

    private void goToWeb(FocusInfo focusInfo) {
        ActivityH5Inner.a(getContext(), "http://www.huajiao.com/", focusInfo.author.getFirstRowDes());
    }

    @Override
    public void onSuccess(String responses, int requestCode) {
        super.onSuccess(responses, requestCode);
        // Both branches catch every exception and only print it, so an answer that fails to parse
        // leaves the current list and banner unchanged.
        switch (requestCode) {
            case 3:
                try {
                    // Dialog and refresh or load indicators are closed before parsing, so they
                    // stop even if parsing fails.
                    mBaseActivity.dismissProgressDialog();
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.loadMoreComplete();
                    if (!mBaseActivity.isFinishing()) {
                        ZhiBoModel zhiBoModel = GsonUtil.fromJson(responses, ZhiBoModel.class);
                        List<ZhiBoModel.LiveBean> mLiveBeans = zhiBoModel.getBody();
                        // Uses the cursor as it was when the request went out. For example, after
                        // a pull-down the cursor is null, so all three groups are emptied before
                        // the new page is sorted in.
                        if (TextUtils.isEmpty(mOffsetId)) {
                            mLastTime = System.currentTimeMillis();
                            ListSparseArray.get(1).clear();
                            ListSparseArray.get(2).clear();
                            ListSparseArray.get(6).clear();
                        }
                        if (mLiveBeans != null && mLiveBeans.size() > 0) {
                            // Streams whose status is not "1", "2" or "6" are dropped.
                            for (ZhiBoModel.LiveBean liveBean : mLiveBeans) {
                                if ("1".equals(liveBean.getStatus())) {
                                    ListSparseArray.get(1).add(liveBean);
                                } else if ("2".equals(liveBean.getStatus())) {
                                    ListSparseArray.get(2).add(liveBean);
                                } else if ("6".equals(liveBean.getStatus())) {
                                    ListSparseArray.get(6).add(liveBean);
                                }
                            }
                            // Advances the cursor. For example, if a page of 10 ends with listId
                            // "abc", the next load sends listId "abc". An empty page leaves the
                            // cursor unchanged and marks the footer finished instead.
                            mOffsetId = mLiveBeans.get(mLiveBeans.size() - 1).getListId();
                        } else {
                            //提示加载完成没有更多内容
                            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                        }

                        mLiveAdapter.notifyDataSetChanged();

                        // Groups are expanded again after every update so that all streams stay
                        // visible.
                        for (int i = 0; i < mLiveAdapter.getGroupCount(); i++) {
                            lvZhiBoExpandable.expandGroup(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    // The banner list is cleared before parsing. If parsing then fails, the list
                    // stays empty.
                    imageUrls.clear();
                    FreeBannerModel bannerModel = GsonUtil.fromJson(responses, FreeBannerModel.class);
                    imageUrls.addAll(bannerModel.getBody().pics);
                    homeBanner.setEntities(imageUrls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }


    }

    @Override
    public void onError(Exception exception, int requestCode) {
        super.onError(exception, requestCode);
        // Only stream list failures are handled. They stop the indicators and mark the footer
        // finished, so loading more stays off until the next pull-down resets it. Banner failures
        // are ignored here.
        switch (requestCode) {
            case 3:
                mRefreshLayout.refreshComplete();
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                mBaseActivity.dismissProgressDialog();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When not logged in, the login flow is started and the method returns. onLive then
            // runs only after a login result of 0 and a successful user info lookup. Any other
            // result shows a failure toast.
            case R.id.ll_open_live://开启直播
                if (!HJSDK.Login.isLogin()) {
                    try {
                        LoginListener listener = new LoginListener() {
                            @Override
                            public void onLoginResult(int i) {
                                if (i == 0) {
                                    String userid = HJSDK.User.getUserId();
                                    HJSDK.User.getUserInfo(getActivity(), userid, new PartnerResultCallback<AuthorBean>() {
                                        @Override
                                        public void onSuccess(AuthorBean authorBean) {
                                            onLive();
                                        }

                                        @Override
                                        public void onFailure(int i, String s) {
                                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "直播登录失败,请稍后重试!");
                                        }
                                    });
                                } else {
                                    //登录失败,不能再进行直播相关的操作
                                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "直播登录失败,请稍后重试!");
                                }
                            }
                        };
                        HJSDK.Login.checkLogin(getActivity(), listener); //检查登录
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    return;
                }
                onLive();
                break;
            case R.id.ll_reserve_live://预约直播
                // Opens the container screen with title_type 6, then closes the popup menu.
                startActivity(new Intent(getContext(), FragmentContainerActivity.class).putExtra("fromActivity", TITLE).putExtra("title_type", 6));
                PekingPopupUtil.getMenuInstance().close();
                break;
            case R.id.iv_live://直播
                // The popup opens only if the app-level login check passes. This fragment is
                // passed in as its click listener.
                if (Utils.checkLogin(getContext(), "请先进行登录")) {
                    PekingPopupUtil.getMenuInstance().showLive(getContext(), mRefreshLayout, this);
                }
                break;
            case R.id.ivActionLeft: //左1按钮
                // If the menu is open it is closed and handling stops. If not, there is no break,
                // so this case falls through to the default branch.
                if (PekingPopupUtil.getMenuInstance().isShowing()) {
                    PekingPopupUtil.getMenuInstance().close();
                    break;
                }
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means there is no result to act on. The check prevents
        // permissions[0] and grantResults[0] from going out of range.
        if (permissions.length == 0) {
            return;
        }
        switch (permissions[0]) {
            case Manifest.permission.CAMERA:
                // On a grant, onLive runs again and moves on to the next missing permission, or
                // starts the broadcast once both are granted.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onLive();
                } else {
                    DialogUtils.createOneBtnDialog(getContext(), "摄像头授权", "直播需要开启摄像头权限.\n如您需要开启摄像头功能可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限").show();
                }
                break;
            case Manifest.permission.RECORD_AUDIO:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onLive();
                } else {
                    DialogUtils.createOneBtnDialog(getContext(), "录音授权", "直播需要开启录音权限.\n如您需要开启录音功能可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限").show();
                }
                break;
        }
    }

    private void onLive() {
        // Camera is checked first and audio only after the camera is granted. The broadcast starts
        // only when both are held, so each request leads back here through the permission result.
        PekingPopupUtil.getMenuInstance().close();

        //开启直播
        int permissionCheck = ContextCompat
                .checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // When a rationale should be shown, only the explanation dialog appears and no request
            // is made. The user must tap again to retry.
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CAMERA)) {
                DialogUtils.createOneBtnDialog(getContext(), "摄像头授权", "直播需要开启摄像头权限.\n如您需要开启摄像头功能可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限").show();
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        RP_CAMERA);
                return;
            }
        } else {
            permissionCheck = ContextCompat
                    .checkSelfPermission(getContext(),
                            Manifest.permission.RECORD_AUDIO);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    DialogUtils.createOneBtnDialog(getContext(), "录音授权", "直播需要开启录音权限.\n如您需要开启录音功能可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限").show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            RP_RECORD_AUDIO);
                    return;
                }
            } else {
                //解决直播时候的硬解码异常问题：在开启直播的时候调用即可
                HJLiveSDK.clearHardwareCodingException();
                // Location is passed as latitude and longitude strings. If it is null, fixed
                // fallback coordinates are sent instead.
                Location location = Utils.getLocation();
                HJLiveSDK.setTagName(getString(R.string.app_name));//设置标签，标签显示
                if (location != null) {
                    HJSDK.Live.startLive(getActivity(), location.getLatitude() + "", location.getLongitude() + "");
                } else {
                    HJSDK.Live.startLive(getActivity(), "39.9385466", "116.1172839");
                }

            }
        }
    }

    // =============SDK消息推送相关====================================================================================
    @Override
    public void onPush(int what, Object data) {
        // Push messages from the SDK are only logged; nothing else reacts to them.
        LogUtils.d(TaskManager.TAG, "onPush:what:", what + ":obj:", data);
    }


    @Override
    public boolean onBackPressed() {
        // Always returns false.
        return false;
    }
}
