/*
 * Shows a service list under a banner header. onCreate attaches the layout, posts one request with
 * request code 0, and then builds the list view, whose adapter wraps serModelAfter. onSuccess
 * parses the reply and fills the header ViewPager with banner images. Once the pager has a width,
 * it sizes the pager to the head picture's aspect ratio. It then groups the tagged items under
 * their first-level titles and appends them to the shared list before notifying the adapter.
 * onSuccess relies on mHeadviewpager and mListAdapter, which initView sets right after the request
 * is sent.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import android.support.v4.view.ViewPager;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.ServiceListAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.server.ServiceModel;
import com.daldavan.pekinghandline.model.server.ServiceModelAfter;
import com.daldavan.pekinghandline.model.server.ServiceTagsBean;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.MyViewpagerBanner;
import com.daldavan.pekinghandline.utils.ToastCtrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：服务首页
 */
public class ServicePageActivity extends BaseActivity {
    //列表界面
    ListView mServiceList;
    //列表头部
    View mListHeader;
    //头部viewpager
    ViewPager mHeadviewpager;
    //适配器
    ServiceListAdapter mListAdapter;
    //数据源
    List<ServiceModelAfter.ServiceAfter> serModelAfter = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating against baseLayout with attachToRoot false gives the view layout params from
        // that parent, and addToBase then attaches it.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_servicepage, baseLayout, false);
        initAction(1, "服务", "返回");
        addToBase(rootView);
        //设置列表数据
        setServiceData();
        initView(rootView);
    }

    /*初始化界面*/
    private void initView(View rootView) {
        mServiceList = rootView.findViewById(R.id.service_listview);
        // Inflated with a null parent and added through addHeaderView, so the header occupies list
        // position 0 ahead of the adapter rows.
        mListHeader = LayoutInflater.from(this).inflate(R.layout.service_list_head, null);
        mHeadviewpager = mListHeader.findViewById(R.id.slh_viewpager);
        mServiceList.addHeaderView(mListHeader);
        // The adapter holds the same serModelAfter instance, so addAll followed by
        // notifyDataSetChanged in onSuccess shows new rows without a new adapter.
        mListAdapter = new ServiceListAdapter(this, serModelAfter);
        mServiceList.setAdapter(mListAdapter);
    }

    /*网络请求*/
    private void setServiceData() {
        BaseModel baseModel = new BaseModel(new Body());
        // Request code 0 is the only code this activity sends, and onSuccess does not branch on
        // it.
        OKHttpClient.doPost("https://app.example/5620/getService.php", baseModel, this, 0);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        // Any exception while parsing or reading the body, such as a null head or body, is caught
        // and printed, and the list stays unchanged.
        try {
            ServiceModel serviceModel = GsonUtil.fromJson(result, ServiceModel.class);
            if (serviceModel.getHead().error_code == 0) {
                //头图
                List<ServiceTagsBean> bannerList = serviceModel.getBody().getHeadPic().list;
                MyViewpagerBanner.viewpagerServiceBan(ServicePageActivity.this, mHeadviewpager, bannerList);
                // The pager's width is 0 until layout, so this pre-draw listener waits for the
                // first frame and removes itself so that it resizes only once.
                mHeadviewpager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mHeadviewpager.getViewTreeObserver().removeOnPreDrawListener(this);

                        ViewGroup.LayoutParams params = mHeadviewpager.getLayoutParams();
                        // Height is the width scaled by h/w with integer math: a width of 1080
                        // with w 750 and h 300 gives 1080*300/750 = 432. A w of 0 would throw
                        // ArithmeticException here, and this callback runs after onSuccess has
                        // returned, outside its try block.
                        params.height = (mHeadviewpager.getWidth() * serviceModel.getBody().getHeadPic().h / serviceModel.getBody().getHeadPic().w);
                        mHeadviewpager.setLayoutParams(params);
                        return true;
                    }
                });
                // The grouped rows are appended to whatever serModelAfter already holds; nothing
                // clears it first.
                serModelAfter.addAll(serListInfoData(serviceModel.getBody().getOneTags(), serviceModel.getBody().getTags()));
                mListAdapter.notifyDataSetChanged();
            } else {
                ToastCtrl.getInstance().showToast(0, serviceModel.getHead().error_msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务数据处理
     */
    public List<ServiceModelAfter.ServiceAfter> serListInfoData(List<String> list, List<ServiceTagsBean> tagsList) {
        // Each title in list becomes one group, in list order, holding every tag whose getType
        // exactly equals that title, in tagsList order. For example, titles [A, B] and tag types
        // A, B, A give group A the first and third tags and group B the second. Tags whose type
        // matches no title are dropped, duplicate titles produce duplicate groups, and a tag with
        // a null type throws NullPointerException.
        List<ServiceModelAfter.ServiceAfter> serveList = new ArrayList<>();
        //一级标题
        for (String typefor : list) {
            ServiceModelAfter.ServiceAfter serviceAfter = new ServiceModelAfter.ServiceAfter();
            serviceAfter.setServicetitle(typefor);
            List<ServiceTagsBean> serInfobeanList = new ArrayList<>();
            for (ServiceTagsBean tags : tagsList) {
                //二级标题
                if (tags.getType().equals(typefor)) {
                    serInfobeanList.add(tags);
                }
            }
            serviceAfter.setServiceInfo(serInfobeanList);
            serveList.add(serviceAfter);
        }
        return serveList;
    }
}
