/*
 * Shows the must-read news list under a header with the date and the weather. A pull-to-refresh
 * resets paging and sends two requests: weather with request type 1 and the list with type 0.
 * Load-more sends only the list request. Both answers arrive in onSuccess or onError, which close
 * the refresh indicators, fill the shared news list the adapter draws from, or fill the header
 * views. getResponse sets beginNum, page and addDataType before each list request, and onSuccess
 * reads them to decide whether to clear and how to advance. The accelerometer listener is
 * registered in onResume and unregistered in onPause.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.MustReadAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.ChannelConfigModel;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.model.SearchNewsModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 必读
 */
public class MustReadActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    //<editor-fold desc="控件 数据">
    private Jzvd.JZAutoFullscreenListener sensorEventListener;
    private SensorManager sensorManager;
    private ChannelConfigModel.ChannelConfig.ChnConfig mustRead;
    private PullRefreshLayout mRefreshLayout;
    private TextView tv_temperature;
    private ImageView iv_bg_weather;
    private ImageView iv_city_weather;

    /**
     * adapter
     */
    private MustReadAdapter mNewsAdapter;
    /**
     * 数据
     */
    private List<NewsModel.NewsBody.BaseNews> news;
    //</editor-fold>

    private long beginNum = 0;
    /**
     * 1 means cursor paging through beginNum, 2 means page-number paging; getResponse sets it
     * before each list request and onSuccess reads it when the answer arrives.
     */
    private int addDataType;
    /**
     * Page number for the page-number endpoint; it starts at 1 and onSuccess advances it after
     * every non-empty batch.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_must_read, baseLayout, false);
        mRefreshLayout = inflate.findViewById(R.id.refreshLayout);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout view) {
                // Resetting both cursors makes the next list response count as a first page, so
                // onSuccess clears the old items before adding the new ones.
                beginNum = 0;
                page = 1;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getHeaderResponse();
                getResponse();
            }

            @Override
            public void onLoading(PullRefreshLayout view) {
                // Load-more resets nothing, so it sends the beginNum and page left by the last
                // successful batch.
                getResponse();
            }
        });
        ListView lvNews = inflate.findViewById(R.id.lvNews);
        initAction(-1, "");
        addToBase(inflate);

        //获得配置
        mustRead = PrefController.getConfig().getBody().must;

        //参数配置
        news = new ArrayList<>();
        // Created here but fed with sensor events only between onResume and onPause.
        sensorEventListener = new Jzvd.JZAutoFullscreenListener();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The adapter gets the same list instance, so onSuccess changes news in place and then
        // calls notifyDataSetChanged.
        mNewsAdapter = new MustReadAdapter(this, R.layout.item_list_must_read, news);
        lvNews.setAdapter(mNewsAdapter);
        //aciton
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through ivActionLeft, which onClick handles: leave video
                // playback first, otherwise close the screen.
                ivActionLeft.callOnClick();
            }
        });
        lvNews.setOnItemClickListener(this);

        View headView = LayoutInflater.from(this).inflate(R.layout.list_head_must_read, null);
        iv_city_weather = headView.findViewById(R.id.iv_city_weather);
        tv_temperature = headView.findViewById(R.id.tv_temperature);
        TextView tv_weekday = headView.findViewById(R.id.tv_weekday);
        iv_bg_weather = headView.findViewById(R.id.iv_bg_weather);
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting one indexes weeks; for
        // example Wednesday gives 4, index 3, which is "周三".
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1; //一周中的某天（星期日是1，星期六是7）
        if (week_index < 0) {
            week_index = 0;
        }
        tv_weekday.setText(TextUtils.concat(Utils.getDateToString(System.currentTimeMillis(), "MM月dd日 "), weeks[week_index]));


        // The header takes ListView position 0, so every news row sits one position later;
        // onItemClick subtracts one to make up for it.
        lvNews.addHeaderView(headView);

        // Posting waits until the layout is attached before autoRefresh runs; it triggers
        // onRefresh, which does the first load of weather and news.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void onResume() {
        // Pairs with the unregister call in onPause so the listener gets no events while the
        // screen is in the background.
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(sensorEventListener);
        // Stops any video playing in the list when the screen leaves the foreground.
        JzvdStd.releaseAllVideos();
        super.onPause();
    }

    /**
     * 获取数据
     */
    public void getResponse() {
        if (mustRead != null) {
            //参数
            Body body = new Body();

            body.put("typeId", mustRead.channelId);
            // The endpoint name comes from the channel config, and the substring checks below
            // choose the paging parameters from it.
            String url = "https://app.newsportal.example/8816/" + mustRead.iFace + ".php";
            System.out.println("url =====>> " + url);
            // getList and getVideoList send the beginNum cursor with a batch of 10, and
            // getNewsList sends a page number. Any other endpoint sends only typeId but is still
            // treated as cursor paging when the list is cleared.
            if (url.contains("getList")) {
                //下拉刷新类型
                body.put("beginNum", beginNum);
                body.put("amount", 10);
                addDataType = 1;
            } else if (url.contains("getNewsList")) {
                //下拉刷新类型
                body.put("typeId", mustRead.channelId);
                body.put("page", page);
                addDataType = 2;
            } else if (url.contains("getVideoList")) {
                //下拉刷新类型
                body.put("beginNum", beginNum);
                body.put("amount", 10);
                addDataType = 1;
            } else {
                //下拉刷新类型
                addDataType = 1;
            }
            // Request type 0 sends the answer to the list branch of onSuccess and onError.
            OKHttpClient.doPost(url, new BaseModel(body), MustReadActivity.this, 0);
        }
    }

    /**
     * 获取顶部数据
     */
    public void getHeaderResponse() {
        // Request type 1 sends the answer to the weather branch of onSuccess.
        OKHttpClient.doPost("https://app.newsportal.example/8816/getWeather.php", new BaseModel(new Body()), this, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the weather header, which gives -1 and opens nothing; position 3, for
        // example, opens news index 2.
        int realPos = position - 1;
        if (realPos > -1) {
            NewsModel.NewsBody.BaseNews baseNews = news.get(realPos);
            // An empty openClass is set to "1" on the item itself, so later taps see the stored
            // value.
            if (StringUtils.isEmpty(baseNews.openClass)) {
                baseNews.openClass = "1";
            }
            Intent intent = Utils.intentToActivityInOpenClass(baseNews.openClass, baseNews.newsTitle, baseNews.detailLink, this, 1);
            // If the helper returns no intent for this openClass, the tap does nothing.
            if (intent != null) {
                intent.putExtra("fromActivity", "必读");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSuccess(String result, int REQUEST_TYPE) {
        super.onSuccess(result, REQUEST_TYPE);
        switch (REQUEST_TYPE) {
            case 0:
                try {
                    try {
                        // Both indicators are closed whether the request came from a refresh or a
                        // load-more.
                        mRefreshLayout.refreshComplete();
                        mRefreshLayout.loadMoreComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SearchNewsModel newsModel = GsonUtil.fromJson(result, SearchNewsModel.class);
                    //如果是从网络下拉刷新或者加载更多
                    if ((addDataType == 1 && beginNum == 0) || (addDataType == 2 && page == 1)) {
                        news.clear();
                    }
                    List<NewsModel.NewsBody.BaseNews> localNewsList = newsModel.getBody().news;
                    if (localNewsList != null && localNewsList.size() > 0) {
                        news.addAll(localNewsList);
                        try {
                            //获取最后一个News的时间
                            String newsCTime = news.get(news.size() - 1).newsCTime;
                            beginNum = Long.parseLong(newsCTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The page counter advances after every non-empty batch, whichever paging
                        // type is in use.
                        page++;
                    } else {
                        //不满一页数据
                        ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                    }
                    mNewsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                    e.printStackTrace();
                }
                break;
            case 1://天气
                try {
                    JSONObject resultObject = new JSONObject(result);
                    JSONObject optJSONObject = resultObject.optJSONObject("head");
                    // Only error_code 0 updates the header; any other code leaves the weather
                    // views as they were.
                    int error_code = optJSONObject.optInt("error_code");
                    if (0 == error_code) {
                        JSONObject body = resultObject.optJSONObject("body");
                        PekingImageLoader.getInstance(body.optString("bg_img"), iv_bg_weather, R.drawable.bg_white_text);
                        PekingImageLoader.getInstance(body.optString("weather_img"), iv_city_weather, R.mipmap.ic_place_h_s);
                        // The text is built as min~max℃ followed by a space and the info text;
                        // with min "3" and max "12" it starts "3~12℃ ".
                        tv_temperature.setText(TextUtils.concat(body.optString("min_val"), "~", body.optString("max_val"), "℃", " ", body.optString("info")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(Exception e, int REQUEST_TYPE) {
        super.onError(e, REQUEST_TYPE);
        if (REQUEST_TYPE != 0) {
            return;
        }
        try {
            // A failure of the list request stops the refresh spinner and finishes the footer, so
            // load-more stays off until the next pull-to-refresh.
            mRefreshLayout.refreshComplete();
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.ivActionLeft) {
            super.onClick(v);
        } else {
            // backPress returns true when it handled the press for a video, for example by leaving
            // fullscreen; only otherwise does the screen close.
            if (!JzvdStd.backPress()) {
                finish();
            }
        }
    }
}
