/*
 * Shows one news item. The item may be a web article, a picture gallery or a video, and the choice
 * depends on the intent extras and on the server's detail reply. onCreate resolves a link,
 * initView builds the views and loads that link in the WebView, and every page start that carries
 * an id asks for details through getNewsDetail. Each request goes through OKHttpClient with an
 * integer tag, and onSuccess switches on that tag. The detail reply (tag 0) sets optMoodCollect
 * and optMoodLike, which the later collect and like toggles (tags 1 and 3) send and flip. A
 * 2-second handler loop started in onCreate opens the next related video once playback ends.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.PopupWindowCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiguang.jmlinksdk.api.annotation.JMLinkRouter;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.CommentListAdapter;
import com.daldavan.pekinghandline.adapter.NewPicViewPagerAdapter;
import com.daldavan.pekinghandline.adapter.VideoDetailListAdapter;
import com.daldavan.pekinghandline.event.GoldCountEvent;
import com.daldavan.pekinghandline.event.RewardCountEvent;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.CollectModel;
import com.daldavan.pekinghandline.model.CommentModel;
import com.daldavan.pekinghandline.model.DetailChangeEvent;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.model.PicNewsModel;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ShareUtils;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CustomTextView;
import com.daldavan.pekinghandline.utils.widget.JustifyTextView;
import com.daldavan.pekinghandline.utils.widget.MyListView;
import com.daldavan.pekinghandline.utils.widget.PinchImageView;
import com.bumptech.glide.Glide;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The link-router annotation maps these four keys to this activity.
 */
@JMLinkRouter(keys = {"bj_newsDetail", "bj_BQHome", "bj_info", "bj_subject"})
public class NewsDetailActivity extends BaseWebActivity {
    private Dialog writeCommentDialog;
    private EditText etComment;
    private CommentListAdapter mComAdapter;

    // optMoodCollect and optMoodLike are sent as "optMood". They stay 0 until the detail reply
    // arrives, then hold 1 (not yet collected or liked, so the next request adds) or 2 (already
    // set, so the next request removes). titleType is sent as "type" and is rewritten in several
    // places: onCreate sets 3, navigation sets 1 or 4, and getNewsDetail sets 1, 6 or 8.
    private int optMoodCollect = 0, optMoodLike = 0, titleType;
    // Set while a like request is in flight so repeated taps send only one request. Both onSuccess
    // tag 3 and onError tag 3 clear it, so a failed request also allows a retry.
    private boolean likePending;
    // Public static copy of the collect state (0 or 1). The detail reply sets it and each
    // successful collect toggle flips it.
    public static int colectflag;
    // The favourite icon inside the share panel, handed over by the ShareUtils callback so the tag
    // 1 reply can keep it in step with ivCollect.
    public ImageView ShoucangImage;
    // Values gathered from the intent or the detail reply and passed to the share and comment
    // screens. detailLink also tracks the page currently shown.
    private String detailLikecon, detailComment, detailTime, detailTitle, detailIcon, detailContent, detailLink;
    private ImageView ivCollect, ivLike;
    private ImageView iv_left_reward;
    private TextView tvBubble;
    private TextView commentSize;
    private TextView setlikeSize;
    // At most one reward countdown runs; BJTTchangeJl cancels the old timer before starting a new
    // one, and onDestroy cancels it too.
    private CountDownTimer countDownTimer;
    private View ll_state_counter;
    private TextView tv_time_counter;
    private CustomTextView ctv_left_reward_count;
    private CustomTextView ctv_gold;
    // List position of the item in the calling screen, -1 when the extra is absent;
    // postDetailEvent sends it back so that row can update its visit count.
    private int clickPosition = -1;
    // The "sNews" array from the tag 9 reply, handed to the share helper; it stays null until that
    // reply arrives.
    JSONArray mTodayInfo;
    // 定义弹窗对象
    private PopupWindow popupWindow;
    // isVideoInt "1" switches initView to the video layout, while onSuccess only checks that it is
    // non-null. A non-null market hides the collect button and the bottom bar, and keeps type 5 in
    // the society branch of getNewsDetail.
    private String isVideoInt = "", market = "";
    // Stays false until the detail reply reports "comAvailable" as anything other than "close"; it
    // gates the write-comment dialog and is forwarded to the comment screens.
    private boolean showCommentDialog = false;
    // When true, the back controls show closeDialog instead of navigating back or closing.
    private boolean noBack = false;
    ImageView avs_black_arrow;
    // One-element array used as a mutable holder. The worker runnable writes the fetched page into
    // it and handler reads it on the UI thread.
    String[] htmlAdded = new String[1];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("gotoMain", "到详情页面了");
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to type 1 when the caller gives no "title_type".
            titleType = intent.getIntExtra("title_type", 1);
            market = intent.getStringExtra("market");
            openclass = intent.getStringExtra("openclass");
            isVideoInt = intent.getStringExtra("isVideo");

            detailLink = intent.getStringExtra("link");
            detailTitle = intent.getStringExtra("newsTitle");
            clickPosition = intent.getIntExtra(CLICK_POSITION, -1);

            // A collect record takes priority over every link extra: id, title, link and counts
            // all come from the saved item.
            CollectModel.CollectBody.Collect collect = (CollectModel.CollectBody.Collect) intent.getSerializableExtra("collect");
            if (collect != null) {
                // The first picture URL becomes the share icon only when Utils.checkCollect
                // accepts the list at index 0; otherwise the icon is null.
                detailIcon = Utils.checkCollect(collect.picurl, 0) ? collect.picurl.get(0) : null;
                detailId = collect.id;
                detailTitle = collect.title;
                detailLink = collect.detailLink;
                detailContent = collect.content;
                detailComment = collect.comment;
                detailLikecon = collect.likecon;
            } else if (intent.hasExtra("link")) {
                detailLink = intent.getStringExtra("link");
                if (!URLUtil.isNetworkUrl(detailLink)) {
                    detailLink = Utils.decodeToString(detailLink);
                }
                detailLink = URLDecoder.decode(detailLink);
            } else if (intent.hasExtra("info_link") && URLUtil.isNetworkUrl(intent.getStringExtra("info_link"))) {
                titleType = 3;
                detailLink = intent.getStringExtra("info_link");
            } else {
                // Last fallback: builds a newshow.php address from the "newsId" extra with
                // "&ff=fz" appended.
                detailLink = TextUtils.concat("https://app.newsportal.example/8816/", "newshow.php?newsid=", intent.getStringExtra("newsId") + "&ff=fz").toString();
            }
            // initView must run before the polling starts because it assigns mJzVideoPlayer, the
            // dialogs and the WebView that the later steps and click handlers use. Nothing is set
            // up when the intent is null.
            initAction(-1, "");
            initView();
            initWebView();

            // Starts the 2-second polling of mHhandler on every detail page, not only on videos.
            // The loop ends on video completion or error, or in onDestroy.
            mHhandler.sendEmptyMessageDelayed(WHAT_VIDEO_END, 2000);  //新闻详情跳转
        }
    }

    public final static String CLICK_POSITION = "clickPosition";

    TextView and_fgx_line;
    private void initView() {
        // The send button of the comment dialog and the right button of closeDialog both route to
        // this activity's onClick.
        writeCommentDialog = DialogUtils.createWriteCommentDialog(this);
        etComment = writeCommentDialog.findViewById(R.id.etComment);
        Button btnSend = writeCommentDialog.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);

        closeDialog = DialogUtils.createTwoBtnDialog(this, "温馨提示", "确定要离开当前页面吗?");
        closeDialog.findViewById(R.id.btnRight).setOnClickListener(this);
        // Inflated without attaching; addToBase below puts it into the base layout.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_news_detail, baseLayout, false);
// 		仿视频列表
        this.mInflater = LayoutInflater.from(this);
        // Video mode hides the article WebView area and shows the player layout.
        if (isVideoInt != null && isVideoInt.equals("1")) {
            rootView.findViewById(R.id.and_newsWebLinear).setVisibility(View.GONE);
            rootView.findViewById(R.id.and_VideoLayout).setVisibility(View.VISIBLE);
        }
        and_video_jianjie = this.rootView.findViewById(R.id.and_video_jianjie);
        and_video_jianjie.setOnClickListener(this);
        and_video_pinglun = this.rootView.findViewById(R.id.and_video_pinglun);
        and_video_pinglun.setOnClickListener(this);
        and_scrollview = rootView.findViewById(R.id.and_scrollview);
        // The live-stream surface and player are created for every page. onDestroy destroys the
        // player, and the play button replaces it.
        mSufaceView = rootView.findViewById(R.id.avs_liveAlivcplayer);
        mSufaceView.getHolder().addCallback(mCallback);
        mAliPlayer = new AliVcMediaPlayer(this, mSufaceView);

        //阿里云直播播放器
        mPlaybtnaaa = rootView.findViewById(R.id.aaa);
        // Each click destroys the old player and builds a new one, so replaying a stream always
        // starts from a fresh instance. Listeners must be attached to that new instance
        // afterwards. The tag 0 reply clicks this view in code when the video link contains
        // "rtmp".
        mPlaybtnaaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAliPlayer != null) {
                    mAliPlayer.destroy();
                }
                mAliPlayer = new AliVcMediaPlayer(NewsDetailActivity.this, mSufaceView);
                mAliPlayer.prepareAndPlay(mRtmpLinkUrl);
                initPlayListener();
            }
        });
        avs_black_arrow = rootView.findViewById(R.id.avs_black_arrow);
        avs_black_arrow.setOnClickListener(this);
        mJzVideoPlayer = rootView.findViewById(R.id.avs_JzVideo);
        mJzVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Jzvd.setVideoImageDisplayType(1);


        // The player height is half the screen width, so a width of 1080 gives a height of 540.
        float screenwidth = Utils.getDensity()[0];  //获取分辨率宽度
        int screenHeight = (int) (screenwidth * (1 / 2.0f));  //计算最终显示高度
        mJzVideoPlayer.getLayoutParams().height = screenHeight;

        mVideoTitle = rootView.findViewById(R.id.avs_videoTitle);
        mVideoPusher = rootView.findViewById(R.id.avs_videoPusher);
        mVideoContent = rootView.findViewById(R.id.avs_videoContent);
        mVideoDetList = rootView.findViewById(R.id.avs_videoDetailList);
        this.mVideoListAdapter = new VideoDetailListAdapter(NewsDetailActivity.this, mVideoDetailList);
        mVideoDetList.setAdapter(mVideoListAdapter);
        mVideoComList = rootView.findViewById(R.id.avs_videoComList);
        this.mComAdapter = new CommentListAdapter(NewsDetailActivity.this, mCommentListData);
        mVideoComList.setAdapter(mComAdapter);
        // Opens the chosen related video as a new detail screen in video mode and finishes this
        // one, so related videos do not stack up.
        mVideoDetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mVideoDetailList.size() <= 0) {
                    return;
                }
                startActivity(new Intent(NewsDetailActivity.this, NewsDetailActivity.class)
                        .putExtra("link", mVideoDetailList.get(position).detailLink)
                        .putExtra("isVideo", "1"));
                finish();
            }
        });
        // The clicked comment object is read from the avatar view's tag, so the adapter must store
        // a CommentModel.CommentBody.Comm there or the cast fails.
        mVideoComList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCommentListData.size() <= 0) {
                    return;
                }
                CommentModel.CommentBody.Comm comm = (CommentModel.CommentBody.Comm) view.findViewById(R.id.civAvatar).getTag();
                startActivity(new Intent(NewsDetailActivity.this, CommentActivity.class)
                        .putExtra("infoId", detailId)
                        .putExtra("commentType", mCommentListData.get(position).id)
                        .putExtra("title_type", 1)
                        .putExtra("comm", comm)
                        .putExtra("fromActivity", "返回")
                        .putExtra("showCommentDialog", showCommentDialog));
            }
        });

        ivCollect = rootView.findViewById(R.id.ivCollect);
        this.and_fgx_line = rootView.findViewById(R.id.and_fgx_line);
        mweb_news_Linear = rootView.findViewById(R.id.web_news_linear);
        mpic_news_Linear = rootView.findViewById(R.id.pic_newa_relat);
        mDetailBottomLinear = rootView.findViewById(R.id.detail_bottom_linear);
        tvWriteComment = rootView.findViewById(R.id.tvWriteComment);
        // A link containing "ntype" hides the like, collect and comment bar.
        if (detailLink.contains("ntype")) {
            mDetailBottomLinear.setVisibility(View.GONE);
        } else {
            mDetailBottomLinear.setVisibility(View.VISIBLE);
        }
        // openclass "5" is picture news: dark bottom bar, pager instead of WebView area, and a
        // picture data request.
        if (openclass != null && openclass.equals("5")) {
            tvWriteComment.setSelected(true);
            tvWriteComment.setTextColor(Color.parseColor("#999999"));
            mDetailBottomLinear.setBackgroundColor(Color.parseColor("#000000"));
            mweb_news_Linear.setVisibility(View.GONE);
            mpic_news_Linear.setVisibility(View.VISIBLE);
            ivCollect.setVisibility(View.VISIBLE);
            getPicNewsData();  //获取图片新闻的数据
        }
        mViewpager = rootView.findViewById(R.id.pic_news_viewpager);
        ll_state_counter = rootView.findViewById(R.id.ll_state_counter);
        tv_time_counter = rootView.findViewById(R.id.tv_time_counter);

        mWebView = rootView.findViewById(R.id.wvNewsDetail);
        tvLeft = rootView.findViewById(R.id.tv_finish);
        tvLeft.setOnClickListener(this);

        tvWriteComment.setOnClickListener(this);
        ImageView ivComment = rootView.findViewById(R.id.ivComment);
        ivComment.setOnClickListener(this);
        rootView.findViewById(R.id.iv_finish).setOnClickListener(this);
        rootView.findViewById(R.id.rl_left_reward).setOnClickListener(this);
        ctv_left_reward_count = rootView.findViewById(R.id.ctv_left_reward_count);
        ctv_gold = rootView.findViewById(R.id.ctv_gold);


        // viewLine is visible only for type 3, the "info_link" case.
        viewLine.setVisibility(titleType == 3 ? View.VISIBLE : View.GONE);
        // This runs after the openclass "5" block, so market or openclass "6" hides collect and
        // the bottom bar even in picture mode.
        if (market != null || (openclass != null && openclass.equals("6"))) {
            ivCollect.setVisibility(View.GONE);
            mDetailBottomLinear.setVisibility(View.GONE);
        }

        iv_left_reward = rootView.findViewById(R.id.iv_left_reward);
        ImageView ivShare = rootView.findViewById(R.id.ivShare);
        share_more = rootView.findViewById(R.id.share_more);

        rootView.findViewById(R.id.pisnews_black).setOnClickListener(this);  //图片新闻x返回

        ivShare.setOnClickListener(this);
        share_more.setOnClickListener(this);

        ivLike = rootView.findViewById(R.id.iv_like);
        ivLike.setOnClickListener(this);

        ivShare.setVisibility(View.VISIBLE);
        tvBubble = rootView.findViewById(R.id.tv_bubble);

        commentSize = rootView.findViewById(R.id.commentSize);
        setlikeSize = rootView.findViewById(R.id.setlikeSize);
        startSize = rootView.findViewById(R.id.startSize);
        shareSize = rootView.findViewById(R.id.shareSize);

        addToBase(rootView);
        ivCollect.setOnClickListener(this);
        // Computed once from the starting link; later navigation does not change it.
        noBack = Utils.isNoBack(detailLink);

        // The progress dialog is dismissed by the tag 0, 2 and 5 replies.
        showProgressDialog();
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new DetailWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records the link current before each navigation in the static NewsdetaileLink.
                NewsdetaileLink = detailLink;
                // Links containing "ntype" load in this same WebView with type 4. Returning true
                // stops default handling. Every other navigation resets the type to 1, which also
                // replaces the 3 set in onCreate.
                if (url.contains("ntype")) {
                    titleType = 4;
                    view.loadUrl(url);
                    return true;
                } else {
                    titleType = 1;
                }

                try {
                    if (url.startsWith("intent://")) {
                        try {
                            Intent intent;
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            //判断是否存在该意图
                            PackageManager packageManager = getPackageManager();
                            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                            int size = activities.size();
                            if (size > 0) {
                                // Request code -1 means no result is expected back.
                                startActivityIfNeeded(intent, -1);
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any other non-http scheme opens only after the user confirms. It then opens
                    // through ACTION_VIEW if some activity resolves; otherwise a toast tells the
                    // user the app is not installed. The "http" prefix check also passes https
                    // links through.
                    if (!url.startsWith("http")) {
                        try {
                            Dialog mDialog = DialogUtils.createTwoBtnDialog(NewsDetailActivity.this, "温馨提示", "您确定打开第三方APP吗？");
                            mDialog.show();
                            mDialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(url));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    if (!getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                                        startActivity(intent);
                                    } else {
                                        ToastCtrl.getInstance().showToast(0, "您想要打开的第三方App未安装，请先下载！");
                                        mDialog.dismiss();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ordinary http(s) links fall through to the base client.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // On each page start the id is taken, in this priority, from "newsid", then
                // "jgid", then "id" on columnshow.php. The id then replaces detailId and
                // detailLink and triggers a new detail request, so ".../newshow.php?newsid=123"
                // sets detailId "123". A URL that fails the URL-to-URI round trip leaves uri null
                // and is skipped.
                if (URLUtil.isNetworkUrl(url)) {
                    Uri uri = null;
                    try {
                        uri = Uri.parse(new URL(url).toURI().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (uri != null && uri.getHost() != null) {
                        if (uri.getQueryParameter("newsid") != null) {
                            detailId = uri.getQueryParameter("newsid");
                            if (detailId != null) {
                                detailLink = url;
                                getNewsDetail(detailId);
                            }
                        } else if (uri.getQueryParameter("jgid") != null) {
                            detailId = uri.getQueryParameter("jgid");
                            // "jgid" pages also hide the bottom bar.
                            mDetailBottomLinear.setVisibility(View.GONE);
                            if (detailId != null) {
                                detailLink = url;
                                getNewsDetail(detailId);
                            }
                        } else if (url.contains("columnshow.php") && uri.getQueryParameter("id") != null) {
                            detailId = uri.getQueryParameter("id");
                            if (detailId != null) {
                                detailLink = url;
                                getNewsDetail(detailId);
                            }
                        }
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });

        // Loads the starting link with the parameters Utils.addUriParams appends.
        mWebView.loadUrl(Utils.addUriParams(detailLink, true));

        // The favourite button in the share panel reuses the collect toggle. Its icon is kept so
        // the tag 1 reply can update it. The listener is a static slot on ShareUtils, so each new
        // detail screen replaces it.
        ShareUtils.setSetShoucangClickListsner(new ShareUtils.SetShoucangClickListsner() {//分享上面的收藏事件
            @Override
            public void setShoucang(ImageView sharefavorite) {
                ShoucangImage = sharefavorite;
                if (Utils.checkLogin(NewsDetailActivity.this)) {
                    checkCollect(detailId);
                }
            }
        });
    }

    // Reports whether at least one default-category activity resolves the intent.
    private boolean isInstallApp(Intent intent) {
        PackageManager packageManager = getApplication().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0)
            return true;
        else
            return false;
    }

    // Reloads the current link through Utils.addUriParams again, so the page is rebuilt with
    // whatever parameters that method now appends.
    public void changeTextSize() {
        mWebView.loadUrl(Utils.addUriParams(detailLink, true));
    }

    @Override
    public void onLoadUrl(String url) {
        super.onLoadUrl(url);
        detailLink = url;

        new Thread(runnable).start();
    }

    // 在主线程中用取回的页面内容加载WebView
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // sendEmptyMessage leaves arg1 at 0, so the message from runnable passes this check.
            if (msg.arg1 == 0) {
                if (htmlAdded[0] == null) {
                    ToastCtrl.getInstance().showToast(0, "页面加载失败");
                    return;
                }
                mWebView.loadDataWithBaseURL(Utils.addUriParams(detailLink, true), htmlAdded[0], "text/html", "utf-8", null);
                Log.d("aa", "aa");
            }
        }
    };

    // 在子线程中读取页面内容
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The holder is written before the message is sent, so handler reads the finished
            // fetch.
            htmlAdded[0] = fetchPage(Utils.addUriParams(detailLink, true));
            handler.sendEmptyMessage(0);
        }
    };

    // Page script can call this method once the object is added to the WebView, and such calls
    // arrive off the UI thread, hence handler.post for the view work. The tag 0 reply also calls
    // it directly. Reward and gold counts are posted as sticky events so later subscribers get the
    // latest values.
    @JavascriptInterface
    public void BJTTchangeJl(final int awardCount, final int pauseSecond, final int uIntegral) {
        RewardCountEvent rewardCountEvent = new RewardCountEvent();
        rewardCountEvent.lastRewardCount = awardCount;
        rewardCountEvent.pauseSecond = pauseSecond;
        EventBus.getDefault().postSticky(rewardCountEvent);

        EventBus.getDefault().postSticky(new GoldCountEvent(uIntegral));

        handler.post(new Runnable() {
            public void run() {
                // While a pause runs, the reward icon is shown in grayscale (saturation 0) with a
                // gray badge. The else branch undoes both at once when pauseSecond is 0.
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
                iv_left_reward.setColorFilter(colorMatrixColorFilter);
                ctv_left_reward_count.setSolidColor(Color.GRAY);
                ctv_left_reward_count.setText(String.valueOf(awardCount));
                // A gold count of 0 hides the gold badge.
                if (uIntegral == 0) {
                    ctv_gold.setVisibility(View.GONE);
                } else {
                    ctv_gold.setVisibility(View.VISIBLE);
                    ctv_gold.setText(String.valueOf(uIntegral));
                }
                if (pauseSecond > 0) {
                    ll_state_counter.setVisibility(View.VISIBLE);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Counts down pauseSecond seconds in one-second ticks, so 90 gives 90000 ms
                    // and 90 updates of the label. When it finishes, the red badge and full-colour
                    // icon come back.
                    countDownTimer = new CountDownTimer(pauseSecond * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_time_counter.setText(StringUtils.getCountDownString(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            ll_state_counter.setVisibility(View.GONE);
                            iv_left_reward.setColorFilter(null);
                            ctv_left_reward_count.setSolidColor(ContextCompat.getColor(NewsDetailActivity.this, R.color.text_red));
                        }
                    };
                    countDownTimer.start();
                } else {
                    ll_state_counter.setVisibility(View.GONE);
                    iv_left_reward.setColorFilter(null);
                    ctv_left_reward_count.setSolidColor(ContextCompat.getColor(NewsDetailActivity.this, R.color.text_red));
                }
            }
        });
    }


    /***************************************************
     * 发起http请求*
     ****************************************************/

    private void getPicNewsData() {
        if (URLUtil.isNetworkUrl(detailLink)) {
            Uri uri = null;
            try {
                uri = Uri.parse(new URL(detailLink).toURI().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uri == null) {
                return;
            }
            detailId = uri.getQueryParameter("newsid");
            Body body = new Body();
            OKHttpClient.doPost(TextUtils.concat("https://app.newsportal.example/8816/", "picShow.php?newsid=", detailId).toString(), new BaseModel(body), this, 4);
            getNewsDetail(detailId);
        }
    }

    // First marks the id as read locally. openclass "6" forces type 6. Type 5 goes to the society
    // endpoint and also sets isSocietyNews and CommentActivity.commentTypeSQ. Without a market,
    // the type sent becomes 1, and this change persists, so a later call takes the ordinary
    // endpoint. A link containing "jgh" sends type 8. Each call also refreshes the chosen list.
    private void getNewsDetail(String infoId) {
        PrefController.addIdToLocalRead(infoId);
        Body body = new Body();
        body.put("infoId", infoId);
        if (openclass != null && openclass.equals("6")) {
            titleType = 6;
        }
        if (titleType == 5) {
            isSocietyNews = true;
            CommentActivity.commentTypeSQ = titleType;
            if (market == null) {
                titleType = 1;
            }
            body.put("type", titleType);
            OKHttpClient.doPost("https://app.newsportal.example/8816/society/getNewsDetails.php", new BaseModel(body), this, 0);
        } else {

            if (detailLink.indexOf("jgh") != -1) {
                titleType = 8;
            }
            body.put("type", titleType);
            OKHttpClient.doPost("https://app.newsportal.example/8816/getNewsDetails.php", new BaseModel(body), this, 0);
        }
        getTodalyInfo();
    }

    private void getTodalyInfo() {
        Body body = new Body();
        OKHttpClient.doPost("https://app.newsportal.example/8816/getChosen.php", new BaseModel(body), this, 9);
    }

    // Sends the current optMoodCollect, which is still 0 until the detail reply arrives; the tag 1
    // reply flips it.
    private void checkCollect(String infoId) {
        Body body = new Body();
        body.put("type", titleType);
        body.put("optMood", optMoodCollect);
        body.put("infoId", infoId);
        OKHttpClient.doPost("https://app.newsportal.example/8816/setCollect.php", new BaseModel(body), this, 1);
    }

    // Reads the comment text when the request is built, which is why onClick builds it before
    // clearing the input field.
    private void postDiscuss(String infoId) {
        Body body = new Body();
        body.put("type", titleType);
        body.put("infoId", infoId);
        body.put("commentId", 0);
        body.put("content", etComment.getText().toString());
        OKHttpClient.doPost("https://app.newsportal.example/8816/discuss.php", new BaseModel(body), this, 2);
    }

    /**
     * 社区评论
     *
     * @param infoId
     */
    private void postShequDiscuss(String infoId) {
        // Society comments use a fixed type "1", no parent ("pId" 0) and no pictures; the reply
        // also comes back as tag 2.
        Body body = new Body();
        body.put("type", "1");
        body.put("infoId", infoId);
        body.put("pId", 0);
        body.put("content", etComment.getText().toString());
        body.put("picUrls", "");
        OKHttpClient.doPost("https://app.newsportal.example/8816/society/discuss.php", new BaseModel(body), this, 2);
    }

    // Sends optMoodLike as it stands; likePending drops taps until tag 3 succeeds or fails.
    private void checkLike(String infoId) {
        if (likePending) {
            return;
        }
        likePending = true;
        Body body = new Body();
        body.put("type", titleType);
        body.put("optMood", optMoodLike);
        body.put("infoId", infoId);
        OKHttpClient.doPost("https://app.newsportal.example/8816/setLike.php", new BaseModel(body), this, 3);
    }

    //获取视频详情列表(只要新闻)
    private void getVideoDetialList() {
        Body body = new Body();
        body.put("typeId", "1");
        body.put("beginNum", detailId);
        body.put("amount", 5);
        OKHttpClient.doPost("https://app.newsportal.example/8816/getVList.php", new BaseModel(body), this, 7);
    }

    // Loads the first 10 comments (tag 5) and records a visit under tag 99, which onSuccess has no
    // case for.
    private void getComments() {
        Body body = new Body();
        body.put("type", "1");
        body.put("infoId", detailId);
        body.put("commentId", 0);
        body.put("beginNum", 0);
        body.put("amount", 10);

        OKHttpClient.doPost("https://app.newsportal.example/8816/getDiscuss.php", new BaseModel(body), this, 5);
        Body body1 = new Body();
        body1.put("type", "1");
        body1.put("id", detailId);

        OKHttpClient.doPost("https://app.newsportal.example/8816/addVisit.php", new BaseModel(body1), this, 99);
    }

    /**
     * 接收分享到平台之后的回调消息
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes share results to the Tencent SDK; MyIUiListener has empty callbacks, so outcomes
        // are consumed without feedback.
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, new MyIUiListener());
        if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104
                || resultCode == 11103)) {
            Tencent.handleResultData(data, new MyIUiListener());
        }
    }

    class MyIUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError error) {

        }

        @Override
        public void onCancel() {

        }
    }

    @Override
    public void onSuccess(String json, int tag) {
        super.onSuccess(json, tag);
        try {
            JSONObject head = new JSONObject(json).getJSONObject("head");  //json解析
            JSONObject body = new JSONObject(json).getJSONObject("body");
            switch (tag) {
                case 0:  //新闻的具体内容
                    if (head.optInt("error_code") == 0) {
                        // likeflag 0 means not yet liked, so the next like request adds (optMood
                        // 1).
                        if (body.optInt("likeflag") == 0) {
                            optMoodLike = 1;
                            ivLike.setImageResource(R.mipmap.ic_dislike);
                        } else {
                            optMoodLike = 2;
                            ivLike.setImageResource(R.mipmap.ic_has_liked);
                        }
                        if (PrefController.getAccount() != null) {
                            String readTags = body.optString("tags");
                            if (!TextUtils.isEmpty(readTags)) {
                                PrefController.storeUserReadTags(PrefController.getAccount().getBody().userId, readTags);
                            }
                        }
                        // A positive visit count is sent back to the list screen through a sticky
                        // event.
                        int visitCount = NumberUtils.parseInt(body.optString("visit"), 0);
                        if (visitCount > 0) {
                            postDetailEvent(visitCount);
                        }

                        detailComment = body.optString("comment");
                        // The count appears only for a positive whole number, so "12" is shown
                        // while "", "0" or "1.2k" hides it along with tvBubble.
                        if (!TextUtils.isEmpty(detailComment) && !"0".equals(detailComment) && detailComment.matches("[0-9]+")) {
                            commentSize.setVisibility(View.VISIBLE);
                            commentSize.setText(detailComment);
                        } else {
                            tvBubble.setVisibility(View.GONE);
                            commentSize.setVisibility(View.GONE);
                        }
                        detailLikecon = body.optString("likecon");
                        // Baseline for the local like count that the tag 3 reply adjusts; a
                        // non-numeric value gives 0.
                        m_likeCount = NumberUtils.parseInt(detailLikecon, 0);
                        if (!TextUtils.isEmpty(detailLikecon) && !"0".equals(detailLikecon) && detailLikecon.matches("[0-9]+")) {
                            setlikeSize.setVisibility(View.VISIBLE);
                            setlikeSize.setText(detailLikecon);
                        } else {
                            tvBubble.setVisibility(View.GONE);
                            setlikeSize.setVisibility(View.GONE);
                        }
                        // Comments are allowed unless the server sends exactly "close".
                        showCommentDialog = !"close".equals(body.optString("comAvailable"));

                        detailIcon = body.optString("detailIcon");
                        detailTitle = body.optString("detailTitle");
                        detailContent = body.optString("detailContent");
                        detailTime = Utils.getPastTime3(body.optString("cTime"));

                        // Applies the reward state from the reply through the same path page
                        // script uses.
                        BJTTchangeJl(body.optInt("awardCount"), body.optInt("pauseSecond"), body.optInt("uIntegral"));

                        iv_left_reward.setVisibility(View.VISIBLE);
                        ctv_left_reward_count.setVisibility(View.VISIBLE);
                        // Any non-null "isVideo" extra enters the video branch, not only "1".
                        if (isVideoInt != null) {

                            // Links containing "rtmp" play in the live player. The click is posted
                            // so it runs after the current message, once the surface has been made
                            // visible.
                            if (body.optString("videoLink").contains("rtmp")) {
                                mRtmpLinkUrl = body.optString("videoLink");
                                mSufaceView.setVisibility(View.VISIBLE);
                                mJzVideoPlayer.setVisibility(View.GONE);

                                mPlaybtnaaa.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPlaybtnaaa.performClick();
                                    }
                                });
                            } else {
                                // Other links play in the JZ player with the cover image, started
                                // by clicking its start button in code.
                                mSufaceView.setVisibility(View.GONE);
                                mJzVideoPlayer.setVisibility(View.VISIBLE);
                                Glide.with(this).load(body.optString("cover")).into(mJzVideoPlayer.thumbImageView);
                                mJzVideoPlayer.setUp(body.optString("videoLink"), "", Jzvd.SCREEN_WINDOW_NORMAL);
                                mJzVideoPlayer.startButton.performClick();
                            }

                            mVideoTitle.setText(detailTitle);
                            // getLong throws when "cTime" is missing or not numeric; the outer
                            // catch then skips the rest of this case, including collect state and
                            // dismissing the progress dialog.
                            mVideoPusher.setText(body.optString("source") + "    " + Utils.stampToDate(body.getLong("cTime"), "yyyy-MM-dd HH:mm"));
                            String lastLine = body.optString("fullContent");
                            if (lastLine.contains("/")) {
                                SpannableString ss = new SpannableString(lastLine);
                                // Text from two characters before the first "/" to the end is
                                // drawn at 90%. In "abcdef/gh" the slash is at 6, so "ef/gh" (4 to
                                // 9) shrinks. Math.max keeps the start at 0 when the slash is
                                // within the first two characters.
                                ss.setSpan(new RelativeSizeSpan(0.90f), Math.max(0, lastLine.indexOf("/") - 2), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mVideoContent.setText(ss);
                            } else {
                                mVideoContent.setText(lastLine);
                            }
                            if (lastLine.equals("") || lastLine == null) {
                                mVideoContent.setVisibility(View.GONE);
                            }
                            getComments();
                            getVideoDetialList();
                        }

                        // colectflag 0 means not collected, so the next collect request adds
                        // (optMood 1).
                        colectflag = body.optInt("colectflag");
                        if (body.optInt("colectflag") == 0) {
                            optMoodCollect = 1;
                            ivCollect.setImageResource(R.mipmap.aaa_desc_xx);
                        } else {
                            optMoodCollect = 2;
                            ivCollect.setImageResource(R.mipmap.ic_star_checked);
                        }
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                        ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                    }
                    break;
                case 1:
                    // On success the local state flips and both collect icons update. A missing
                    // "error_msg" makes getString throw into the outer catch.
                    if (head.optInt("error_code") == 0) {
                        if (optMoodCollect == 1) {
                            optMoodCollect = 2;
                            ivCollect.setImageResource(R.mipmap.ic_star_checked);
                            if (ShoucangImage != null) ShoucangImage.setImageResource(R.mipmap.ic_star_checked);
                            ToastCtrl.getInstance().showToast(0, "收藏成功！");
                            colectflag = 1;
                        } else {
                            optMoodCollect = 1;
                            ivCollect.setImageResource(R.mipmap.aaa_desc_xx);
                            if (ShoucangImage != null) ShoucangImage.setImageResource(R.mipmap.aaa_desc_xx);
                            ToastCtrl.getInstance().showToast(0, "取消收藏！");
                            colectflag = 0;
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, head.getString("error_msg"));
                    }
                    break;
                case 2:  //评论上传数据
                    if (head.optInt("error_code") == 0) {
                        dismissProgressDialog();
                        ToastCtrl.getInstance().showToast(0, "评论上传成功，审核中...");
                    } else {
                        dismissProgressDialog();
                        ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                    }
                    break;
                case 3:
                    // Cleared before checking the result so an error reply still allows another
                    // try.
                    likePending = false;
                    if (head.optInt("error_code") == 0) {
                        if (optMoodLike == 1) {
                            optMoodLike = 2;
                            ivLike.setImageResource(R.mipmap.ic_has_liked);
                            m_likeCount++;
                            setlikeSize.setText(String.valueOf(m_likeCount));
                            setlikeSize.setVisibility(View.VISIBLE);
                        } else {
                            optMoodLike = 1;
                            ivLike.setImageResource(R.mipmap.ic_dislike);
                            // Decrements never go below zero. Reaching 0 hides the count, and a
                            // count already at 0 is left unchanged.
                            if (m_likeCount != 0) {
                                if (m_likeCount - 1 == 0) {
                                    m_likeCount = 0;
                                    setlikeSize.setVisibility(View.GONE);
                                } else {
                                    m_likeCount--;
                                    setlikeSize.setText(String.valueOf(m_likeCount));
                                }
                            }
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, head.getString("error_msg"));
                    }
                    break;
                case 4:  //解析数据
                    try {
                        PicNewsModel newsContentModel = GsonUtil.fromJson(json, PicNewsModel.class);
                        // On success the separator line is hidden and the gallery pages are built.
                        if (head.optInt("error_code") == 0) {  //更换样式
                            this.and_fgx_line.setVisibility(View.GONE);
                            viewpagerNetWork(newsContentModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    // Replaces the comment list rather than appending; an empty or missing list
                    // leaves it cleared.
                    CommentModel model = GsonUtil.fromJson(json, CommentModel.class);
                    mCommentListData.clear();
                    List<CommentModel.CommentBody.Comm> mListData = model.getBody().com;
                    if (Utils.checkCollect(mListData, 0)) {
                        mCommentListData.addAll(mListData);
                    }
                    dismissProgressDialog();
                    mComAdapter.notifyDataSetChanged();
                    break;
                case 6: //图片增加阅读量
                    if (head.optInt("error_code") == 0) {
                        ToastCtrl.getInstance().showToast(0, "阅读已增加积分！");
                    }
                    break;
                case 7:
                    NewsModel detailedModel = GsonUtil.fromJson(json, NewsModel.class);
                    List<NewsModel.NewsBody.BaseNews> mDetailListInfo = detailedModel.getBody().news;
                    if (head.optInt("error_code") == 0) {
                        if (Utils.checkCollect(mDetailListInfo, 0)) {
                            // Related videos are appended, and the first entry becomes the address
                            // the polling loop opens after playback ends.
                            mVideoDetailList.addAll(mDetailListInfo);
                        }
                    }
                    if (!mVideoDetailList.isEmpty()) {
                        jumpvideourl = mVideoDetailList.get(0).detailLink;
                    }
                    mVideoListAdapter.notifyDataSetChanged();
                    break;
                case 8:

                    if (head.optInt("error_code") == 0) {

                        // A non-empty "openUrl" opens in WebJFSCActivity, and a non-empty "msg" is
                        // toasted; both may happen.
                        String openUrl = body.optString("openUrl");
                        String msg = body.optString("msg");
                        if (!openUrl.equals("")) {
                            startActivity(new Intent(this, WebJFSCActivity.class)
                                    .putExtra("link", openUrl)
                                    .putExtra("fromActivity", "返回"));
                        }
                        if (!msg.equals("")) {
                            ToastCtrl.getInstance().showToast(0, msg);
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                    }
                    break;
                case 9:
                    // Kept for share calls; a missing array throws into the outer catch and leaves
                    // the previous value.
                    mTodayInfo = body.getJSONArray("sNews");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pisnews_black:
                this.finish();
                break;
            case R.id.iv_finish:
            case R.id.ivActionLeft:
            case R.id.tv_finish:
            case R.id.avs_black_arrow:
                // The back controls, in order: the confirmation dialog when noBack is set; WebView
                // history when the current link is off the app's own host; otherwise closing.
                if (noBack) {
                    closeDialog.show();
                } else {
                    if (detailLink.indexOf("app.newsportal.example/8816") == -1 && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        closeActivity();
                    }
                }
                break;
            case R.id.btnSend:
                // The post methods read etComment before it is cleared below; empty text shows a
                // prompt and sends nothing.
                if (StringUtils.isEmpty(etComment.getText().toString())) {
                    ToastCtrl.getInstance().showToast(0, "请填写评论内容");
                    return;
                }
                if (isSocietyNews) {
                    postShequDiscuss(detailId);
                } else {
                    postDiscuss(detailId);
                }
                etComment.setText(null);
                writeCommentDialog.dismiss();
                showProgressDialog();
                break;
            case R.id.ivCollect:
                // Login is checked before the collect request; the same applies to like and write
                // comment below.
                if (Utils.checkLogin(this)) {
                    checkCollect(detailId);
                }
                break;
            // No break: confirming closeDialog falls through to closeActivity.
            case R.id.btnRight:
                if (closeDialog != null) {
                    closeDialog.dismiss();
                }
            case R.id.tvRight:
                closeActivity();
                break;
            case R.id.ivComment:
                // The comment count string is passed as "visitCount", parsed with 0 as the
                // fallback.
                startActivity(new Intent(this, NewsDiscussActivity.class)
                        .putExtra("infoId", detailId)
                        .putExtra("commentType", titleType)
                        .putExtra("title_type", 2)
                        .putExtra("visitCount", NumberUtils.parseInt(detailComment, 0))
                        .putExtra("showCommentDialog", showCommentDialog));
                break;
            case R.id.ivShare:
                // js2ShareWeb runs before each share call; mode 0 is used here and mode 1 for
                // share_more, which also sets ShareUtils.webView.
                ShareUtils.js2ShareWeb(mWebView);
                ShareUtils.oneKeyShare(detailTime, mTodayInfo, this, detailIcon, detailTitle, detailContent, detailLink, 0, detailId, titleType);
                break;
            case R.id.iv_like:
                if (Utils.checkLogin(this)) {
                    checkLike(detailId);
                }
                break;
            case R.id.rl_left_reward:
                // The popup is built once on first tap. Its text is refreshed on every tap with
                // the remaining reward count from the badge, and each tap toggles it shown or
                // hidden.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(this);
                    popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.pic_bg_popup_left));
                    View contentView = LayoutInflater.from(this).inflate(R.layout.popup_reward_rule_left, null);
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.iv_close_popup:
                                    popupWindow.dismiss();
                                    break;
                                case R.id.tv_read_reward_rule:
                                    startActivity(new Intent(NewsDetailActivity.this, WebActivity.class).putExtra("link", "file:///android_asset/make_money_rule.html"));
                                    popupWindow.dismiss();
                                    break;
                            }
                        }
                    };
                    contentView.findViewById(R.id.iv_close_popup).setOnClickListener(clickListener);
                    contentView.findViewById(R.id.tv_read_reward_rule).setOnClickListener(clickListener);
                    popupWindow.setContentView(contentView);
                }
                TextView textView = popupWindow.getContentView().findViewById(R.id.tv_tip_reward);
                textView.setText(TextUtils.concat(getString(R.string.app_name), "新闻新福利,任意新闻认真阅读全文即可获得10", PrefController.getUnit(), "奖励。本日阅读剩余奖励", ctv_left_reward_count.getText(), "次"));
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Shown under the tapped view, shifted 10 dp left and 5 dp up.
                    PopupWindowCompat.showAsDropDown(popupWindow, v, -Utils.dip2px(10), -Utils.dip2px(5), Gravity.BOTTOM);
                }
                break;
            case R.id.share_more:
                ShareUtils.js2ShareWeb(mWebView);
                ShareUtils.webView = mWebView;
                ShareUtils.oneKeyShare(detailTime, mTodayInfo, this, detailIcon, detailTitle, detailContent, detailLink, 1, detailId, titleType);
                break;
            case R.id.tvWriteComment:
                // Comments closed by the server show a notice even before the login check.
                if (!showCommentDialog) {
                    ToastCtrl.getInstance().showToast(0, "此功能暂不开放");
                    break;
                }
                if (Utils.checkLogin(this)) {
                    writeCommentDialog.show();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onWebShare(final String platform) {
        super.onWebShare(platform);
        ShareUtils.js2ShareWeb(mWebView);
        ShareUtils.oneKeyShare1(NewsDetailActivity.this, detailIcon, detailTitle, detailContent, detailLink, platform, detailId, titleType);
    }

    TextView tvWriteComment;
    private TextView shareSize;
    private ImageView share_more;
    private TextView startSize;
    View rootView;

    LinearLayout mweb_news_Linear;
    RelativeLayout mpic_news_Linear;
    ViewPager mViewpager;
    LayoutInflater mInflater;
    View[] mViewPageList;
    LinearLayout mDetailBottomLinear;
    TextView mPlaybtnaaa;
    private TextView mVideoTitle;
    private TextView mVideoPusher;
    private JustifyTextView mVideoContent;
    private MyListView mVideoDetList;
    private MyListView mVideoComList;
    private VideoDetailListAdapter mVideoListAdapter;
    // Backing list for mComAdapter; the tag 5 reply replaces its contents.
    List<CommentModel.CommentBody.Comm> mCommentListData = new ArrayList<>();
    private JzvdStd mJzVideoPlayer;
    // Backing list for mVideoListAdapter; the tag 7 reply appends to it.
    List<NewsModel.NewsBody.BaseNews> mVideoDetailList = new ArrayList<>();
    private RadioButton and_video_jianjie;
    private RadioButton and_video_pinglun;
    private ScrollView and_scrollview;
    private SurfaceView mSufaceView;
    AliVcMediaPlayer mAliPlayer;

    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };


    /**
     * 视频播放地址
     */
    String mRtmpLinkUrl = "";
    private final float screenWidth = Utils.getDensity()[0];


    // One page per picture entry. The summary goes only on the first page, and the caption reads
    // position, total and title, such as "3/8  Title". An empty image string leaves the image
    // unloaded. An empty list builds no pages.
    public void viewpagerNetWork(final PicNewsModel model) {
        mViewPageList = new View[model.getBody().content.size()];
        final List<PicNewsModel.PicNewList> mPicListInfo = model.getBody().content;
        for (int i = 0; i < mPicListInfo.size(); i++) {
            mViewPageList[i] = mInflater.inflate(R.layout.news_detail_pic_item, null);
            final PinchImageView pinchImage = mViewPageList[i].findViewById(R.id.viewpage_item_image);
            if (!mPicListInfo.get(i).img.equals("")) {
                Glide.with(this).load(mPicListInfo.get(i).img).placeholder(R.mipmap.ic_place_h_l).into(pinchImage);
            }
            final TextView mPicZhaiYao = mViewPageList[i].findViewById(R.id.news_zhaiyao);
            mPicZhaiYao.setMovementMethod(new ScrollingMovementMethod());
            if (i == 0) {
                mPicZhaiYao.setText(model.getBody().summary);
            }
            final TextView mPicSize = mViewPageList[i].findViewById(R.id.news_size);

            mPicSize.setText((i + 1) + "/" + mPicListInfo.size() + "  " + model.getBody().title);
            final TextView mviewpageTitle = mViewPageList[i].findViewById(R.id.news_content);

            mviewpageTitle.setText(mPicListInfo.get(i).comment);
            mviewpageTitle.setMovementMethod(new ScrollingMovementMethod());
            // Tapping an image toggles that page's texts. The flag "clicked" is shared by all
            // pages, so after hiding on one page the next tap on another page shows its texts.
            pinchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clicked) {
                        clicked = false;
                        mPicZhaiYao.setVisibility(View.GONE);
                        mPicSize.setVisibility(View.GONE);
                        mviewpageTitle.setVisibility(View.GONE);
                    } else {
                        clicked = true;
                        mPicZhaiYao.setVisibility(View.VISIBLE);
                        mPicSize.setVisibility(View.VISIBLE);
                        mviewpageTitle.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Scrolling at the last page records one visit (tag 6) per screen, guarded by
                // mAddRedInteger. With an empty list the index never equals -1, so nothing is
                // sent.
                if (i == mPicListInfo.size() - 1) {
                    if (mAddRedInteger) {
                        mAddRedInteger = false;
                        Body body = new Body();
                        body.put("type", "1");
                        body.put("id", detailId);
                        OKHttpClient.doPost("https://app.newsportal.example/8816/addVisit.php", new BaseModel(body), NewsDetailActivity.this, 6);
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mViewpager.setAdapter(new NewPicViewPagerAdapter(this, model.getBody().content, mViewPageList));
    }

    // mAddRedInteger allows the gallery visit to be sent once; clicked starts true because the
    // texts begin visible.
    boolean mAddRedInteger = true;
    boolean clicked = true;


    @Override
    public void onError(Exception e, int tag) {
        super.onError(e, tag);
        // A failed like request releases the guard, and a failed comment closes the progress
        // dialog and shows an error.
        if (tag == 3) {
            likePending = false;
        }

        if (tag == 2) {
            dismissProgressDialog();
            ToastCtrl.getInstance().showToast(0, "评论失败");
        }
    }

    boolean isSocietyNews = false;

    // Sticky so the list screen receives it even if it subscribes later; it carries the item id,
    // list position and new visit count.
    protected void postDetailEvent(int visitCount) {
        final DetailChangeEvent event = new DetailChangeEvent();
        event.channelCode = detailId;
        event.position = clickPosition;
        event.visitCount = visitCount;
        EventBus.getDefault().postSticky(event);
    }

    public static String NewsdetaileLink = "";
    int WHAT_VIDEO_END = 121;
    String openclass = "";

    // 轮询视频播放状态，播放结束后跳转到下一个视频
    Handler mHhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == WHAT_VIDEO_END && mJzVideoPlayer != null) {

                if (mJzVideoPlayer.currentState == Jzvd.CURRENT_STATE_AUTO_COMPLETE || mJzVideoPlayer.currentState == Jzvd.CURRENT_STATE_ERROR) {
                    if (mJzVideoPlayer.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                        mHhandler.removeCallbacksAndMessages(null);
                        if (!TextUtils.isEmpty(jumpvideourl)) {   //播放完成之后
                            startActivity(new Intent(NewsDetailActivity.this, NewsDetailActivity.class).putExtra("link", jumpvideourl).putExtra("isVideo", "1"));
                            finish();
                        }
                    }
                } else
                    mHhandler.sendEmptyMessageDelayed(WHAT_VIDEO_END, 2000);
            }
        }
    };
    String jumpvideourl = "";


    // Listeners must be attached after each new player is created. A playback error shows a
    // one-button dialog that cannot be dismissed by touching outside, and its button finishes the
    // screen.
    public void initPlayListener() {
        mAliPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
            }
        });
        mAliPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int model, String msg) {

                Dialog dialog = DialogUtils.createOneBtnDialog(NewsDetailActivity.this, "温馨提示", "您观看的直播已经结束啦~");
                dialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsDetailActivity.this.finish();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
        mAliPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
            }
        });
        mAliPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
            }
        });
    }

    private void setOrientation(int orientation) {
        // Maps the ordinal of the pusher orientation enum to the matching requested screen
        // orientation; other values leave it unchanged.
        if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }


    int m_likeCount = 0;

    @Override
    protected void onDestroy() {
        // Stopping the poll first keeps it from opening another screen after destruction; the
        // timer and both players are released before the base teardown.
        mHhandler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        JzvdStd.releaseAllVideos();
        mAliPlayer.destroy();
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean toCheckPermission() {
        if (ContextCompat.checkSelfPermission(NewsDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return false;
        } else {
            return true;
        }
    }  //检查读写权限

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a denial explains how to grant the permission in
        // settings.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {// 权限被拒绝了，其中grantResults[0]对应的是申请的第一个权限，如果还有更多的权限被申请，依次类推

            Dialog mDialog = DialogUtils.createOneBtnDialog(this, "温馨提示", "保存数据需开启读写权限，否则将无法下载。\n如您已选择不再提示，则可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限");
            mDialog.show();
        }
    }
}
