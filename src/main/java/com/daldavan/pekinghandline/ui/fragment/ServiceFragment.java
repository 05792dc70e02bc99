/*
 * Builds a service page: a ListView whose header is a banner ViewPager, filled from a single POST
 * request. onCreateView sends the request and then builds the views. onSuccess parses the reply,
 * feeds the banner, and sizes the pager's height from the image ratio once its width is known. It
 * then regroups the tags into titled sections. serModelAfter is the one list shared with the
 * adapter, so replies change it in place and then call notifyDataSetChanged. A non-zero error_code
 * shows the server's message in a toast, and parse exceptions are only printed.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.ServiceListAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.server.ServiceModel;
import com.daldavan.pekinghandline.model.server.ServiceModelAfter;
import com.daldavan.pekinghandline.model.server.ServiceTagsBean;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.MyViewpagerBanner;
import com.daldavan.pekinghandline.utils.ToastCtrl;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseHandlerFragment {


    ListView mServiceList;
    ViewPager mHeadviewpager;
    View mListHeader;
    ServiceListAdapter mListAdapter;
    /**
     * The adapter is built on this exact list object, so it must be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old list.
     */
    List<ServiceModelAfter.ServiceAfter> serModelAfter= new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_servicepage,container,false);
        // onSuccess uses mHeadviewpager and mListAdapter, which only exist after initView below
        // has run.
        setServiceData();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mServiceList = view.findViewById(R.id.service_listview);
        mListHeader= LayoutInflater.from(getActivity()).inflate(R.layout.service_list_head,null);
        mHeadviewpager = mListHeader.findViewById(R.id.slh_viewpager);
        // The header is added before setAdapter, the order older ListView versions require.
        mServiceList.addHeaderView(mListHeader);

        mListAdapter = new ServiceListAdapter(getActivity(),serModelAfter);
        mServiceList.setAdapter(mListAdapter);
    }

    private void  setServiceData(){
        BaseModel r = new BaseModel(new Body());
        // Sends an empty Body wrapped in BaseModel; request code 0 is passed along with this
        // fragment as the handler.
        OKHttpClient.doPost("https://app.newsportal.example/5620/getService.php", r, this,0);
    }

    @Override
    public void onSuccess(String res,int requestCode) {
        super.onSuccess(res,requestCode);
        try{
            final ServiceModel serviceModel = GsonUtil.fromJson(res, ServiceModel.class);
            // An error_code of 0 means success; any other value goes to the toast with error_msg.
            if (serviceModel.getHead().error_code == 0){
                List<ServiceTagsBean> listModel = serviceModel.getBody().getHeadPic().list;
                MyViewpagerBanner.viewpagerServiceBan(getActivity(),mHeadviewpager,listModel);
                // Before layout the pager's width is still 0, so the height is computed in a
                // pre-draw callback, once the width has been measured.
                mHeadviewpager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        //获取视图树
                        ViewTreeObserver vto = mHeadviewpager.getViewTreeObserver();
                        //移除监听，只执行一次
                        vto.removeOnPreDrawListener(this);
                        //获取控件的宽高
                        //获取控件宽度
                        int width = mHeadviewpager.getWidth();
                        //获取控件高度
                        ViewGroup.LayoutParams layoutParams = mHeadviewpager.getLayoutParams();
                        // Keeps the image aspect ratio: width 1080, h 300, w 750 gives
                        // 1080*300/750 = 432. Multiplying before dividing keeps integer precision.
                        int height= width*serviceModel.getBody().getHeadPic().h/serviceModel.getBody().getHeadPic().w;
                        layoutParams.height = height;
                        mHeadviewpager.setLayoutParams(layoutParams);
                        // Returning true lets the current frame draw.
                        return true;
                    }
                });
                // Replaces rather than appends, so a later successful reply shows each section once.
                serModelAfter.clear();
                serModelAfter.addAll(serListInfoData(serviceModel.getBody().getOneTags(),serviceModel.getBody().getTags()));
                mListAdapter.notifyDataSetChanged();
            }else {
                ToastCtrl.getInstance().showToast(0,serviceModel.getHead().error_msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one section per title, in title order, each holding the tags whose type equals that
     * title. With titles [A, B] and tags of types A, C, A, the result is A with two tags and B
     * with none; C is dropped. An empty title list gives an empty result, and a repeated title
     * gives a repeated section.
     */
    public List<ServiceModelAfter.ServiceAfter> serListInfoData(List<String> listTitle,List<ServiceTagsBean> serList){
        List<ServiceModelAfter.ServiceAfter> serListAfter = new ArrayList<>();
        for (String serTitle:listTitle){
            ServiceModelAfter.ServiceAfter serInfo = new ServiceModelAfter.ServiceAfter();
            serInfo.setServicetitle(serTitle);
            List<ServiceTagsBean> serListBeforeTemp = new ArrayList<>();
            for (ServiceTagsBean serBefor:serList){
                if (serBefor.getType().equals(serTitle)){
                    serListBeforeTemp.add(serBefor);
                }
            }
            serInfo.setServiceInfo(serListBeforeTemp);
            serListAfter.add(serInfo);
        }
        return serListAfter;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment does not consume the back press.
        return false;
    }
}
