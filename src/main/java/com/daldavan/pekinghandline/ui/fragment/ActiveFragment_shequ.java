/*
 * Shows a paged, three-tab list of activities below a looping banner carousel, with
 * pull-to-refresh and load-more. A refresh sends a banner request under request code 0 and a list
 * request whose request code is the current tab number. onSuccess branches on that code: it either
 * rebuilds the banner list or appends results into that tab's list in the SparseArray. The adapter
 * is given the current tab's list object, so the lists are filled in place and then notified.
 * Paging follows begin, which is reset to "0" by a refresh or a filter confirm and then set to the
 * last item's activeBeginTime.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.ActiveBannerAdapter;
import com.daldavan.pekinghandline.adapter.FreeListAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.BannerEntity;
import com.daldavan.pekinghandline.interfaces.OnItemClickListener;
import com.daldavan.pekinghandline.model.FreeBannerModel;
import com.daldavan.pekinghandline.model.FreeListModel;
import com.daldavan.pekinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.ViewUtils;
import com.daldavan.pekinghandline.utils.library.ClipViewPager;
import com.daldavan.pekinghandline.utils.library.ScalePageTransformer;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.daldavan.pekinghandline.utils.widget.wheel.AbstractWheel;
import com.daldavan.pekinghandline.utils.widget.wheel.OnWheelChangedListener;
import com.daldavan.pekinghandline.utils.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActiveFragment_shequ extends BaseHandlerFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnWheelChangedListener {

    /**
     * Each tab number is also its request code and its SparseArray key, so the values must stay
     * distinct from the banner request code 0.
     */
    private static final int ACTIVE_TAG_HOT = 1;// 1=最热
    private static final int ACTIVE_TAG_PROCESSING = 2;// 2=进行中
    private static final int ACTIVE_TAG_FINISH = 3;

    /**
     * Current tab, one of the three ACTIVE_TAG values; it picks which list the adapter shows and
     * which code list requests carry.
     */
    private int activeTag;

    private View free;
    private PullRefreshLayout mRefreshLayout;
    private View indication;

    private ClipViewPager vpActiveBanner;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TextView tv_gallery_title;
    private ActiveBannerAdapter activeBannerAdapter;

    /**
     * One activity list per tab, keyed by tab number; the lists are created once in initData and
     * later cleared or appended to, never replaced.
     */
    private SparseArray<List<FreeListModel.FreeListBody.FreeActive>> sparseArray;
    private List<BannerEntity> banners;
    private FreeListAdapter mAdapter;

    private Dialog chooseDialog;
    private AbstractWheel wvvWheel_one, wvvWheel_two;
    private String[] areaArr;
    private String selectArea = "全部";
    /**
     * Value sent as sTime; wheel position 0 maps back to this default of 5 in onChanged.
     */
    private int secondIndex = 5;
    /**
     * Paging cursor sent as beginNum; "0" means first page, otherwise it holds the activeBeginTime
     * of the last item loaded.
     */
    private String begin = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in free and returned again on later calls, so initData and
        // initView run only once per fragment instance and the loaded lists survive view
        // recreation.
        if (free == null) {
            free = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_active, container, false);

            initData();
            initView(free);
        }

        return free;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Posting defers autoRefresh until the refresh layout has been attached and laid out.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    private void initView(View rootView) {
        TextView tv_active_hot = (TextView) rootView.findViewById(R.id.tv_active_hot);
        ViewUtils.adjustTvTextSize(tv_active_hot, Utils.dip2px(60), tv_active_hot.getText().toString().trim());
        tv_active_hot.setOnClickListener(this);
        TextView tv_active_processing = (TextView) rootView.findViewById(R.id.tv_active_processing);
        ViewUtils.adjustTvTextSize(tv_active_processing, Utils.dip2px(60), tv_active_processing.getText().toString().trim());
        tv_active_processing.setOnClickListener(this);
        TextView tv_active_finish = (TextView) rootView.findViewById(R.id.tv_active_finish);
        ViewUtils.adjustTvTextSize(tv_active_finish, Utils.dip2px(60), tv_active_finish.getText().toString().trim());
        tv_active_finish.setOnClickListener(this);
        rootView.findViewById(R.id.iv_active_filter).setOnClickListener(this);
        indication = rootView.findViewById(R.id.tv_active_indication);

        // Looks up through free, which is the same view as rootView because initView is only
        // called with free.
        mRefreshLayout = (PullRefreshLayout) free.findViewById(R.id.refreshLayout);
        final ListView lvFree = (ListView) rootView.findViewById(R.id.lvFree);
        lvFree.setOnItemClickListener(this);

        mRefreshLayout.setHeaderView(new ClassicHeader(getActivity(), null));
        mRefreshLayout.setFooterView(new ClassicLoadView(getActivity(), mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {
                // A refresh restarts paging from the first page and scrolls the list back to the
                // top before the new data arrives.
                begin = "0";
                lvFree.setSelection(0);
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                // Request code 0 fetches banners and the list uses its tab as the code; onSuccess
                // and onError branch on these codes.
                OKHttpClient.doPost("https://app.example/8816/getActiveShow.php", new BaseModel(new Body()), ActiveFragment_shequ.this, 0);
                // Fetches the first page for the current tab only; other tabs reload when switched
                // to if their lists are empty.
                getFreeListResponse();
            }

            @Override
            public void onLoading(PullRefreshLayout refreshLayout) {
                // Load-more reuses the current begin cursor, so it continues after the last item
                // already shown.
                getFreeListResponse();
            }
        });

        View mHeader = View.inflate(getActivity(), R.layout.list_head_free_new, null);
        // Header is added before setAdapter, which older ListView versions require; it takes
        // position 0, so item clicks must subtract the header count.
        lvFree.addHeaderView(mHeader);
        lvFree.setAdapter(mAdapter);

        vpActiveBanner = (ClipViewPager) mHeader.findViewById(R.id.vp_active_gallery);
        // Touches on the header are forwarded to the pager so swipes anywhere in the header move
        // the banner.
        mHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return vpActiveBanner.dispatchTouchEvent(event);
            }
        });
        vpActiveBanner.setPageMargin((int) ResLoader.getDimention(R.dimen.margin_normal));
        vpActiveBanner.setPageTransformer(true, new ScalePageTransformer());

        tv_gallery_title = (TextView) mHeader.findViewById(R.id.tv_gallery_title);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Map the looping edge pages back onto the real banner pages
                int realPosition = 1;
                // In loop mode the pager has one extra page on each side. With 3 banners the pages
                // are 0..4: page 0 maps to 3, page 4 maps to 1 (the default), pages 1..3 map to
                // themselves.
                if (position == 0) {
                    realPosition = banners.size();
                } else if (position != banners.size() + 1) {
                    realPosition = position;
                }

                // realPosition is 1-based, so the banner index is realPosition - 1.
                String title = banners.get(realPosition - 1).getTitle();
                tv_gallery_title.setText(title);

                // When an edge copy is selected, jumping to the real page without animation makes
                // the loop look continuous.
                if (position != realPosition) {
                    vpActiveBanner.setCurrentItem(realPosition, false);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        };
        vpActiveBanner.addOnPageChangeListener(pageChangeListener);
        activeBannerAdapter = new ActiveBannerAdapter(getActivity());
        vpActiveBanner.setAdapter(activeBannerAdapter);
        activeBannerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Every item in banners is a BannerPic, since both onSuccess branches only add
                // that type, so the cast holds.
                FreeBannerModel.FreeBannerBody.BannerPic temp = (FreeBannerModel.FreeBannerBody.BannerPic) banners.get(position);
                // An empty openClass is treated as "1" before the intent is built.
                if (StringUtils.isEmpty(temp.openClass)) {
                    temp.openClass = "1";
                }
                Intent intent = Utils.intentToActivityInOpenClass(temp.openClass, temp.title, temp.link, getActivity(), 1);
                // The helper may return null, in which case nothing is started.
                if (intent != null) {
                    intent.putExtra("fromActivity", "免费");
                    startActivity(intent);
                }
            }
        });

        // The filter dialog is created once and reused; its buttons and wheels route back through
        // onClick and onChanged.
        chooseDialog = DialogUtils.createDoubleChooseDialog(getActivity());
        chooseDialog.findViewById(R.id.tvReset).setOnClickListener(this);
        chooseDialog.findViewById(R.id.tvConfrim).setOnClickListener(this);
        wvvWheel_one = (AbstractWheel) chooseDialog.findViewById(R.id.wvvWheel_one);
        wvvWheel_two = (AbstractWheel) chooseDialog.findViewById(R.id.wvvWheel_two);

        // areaArr is kept as a field so onChanged can map the first wheel's position to an area
        // name.
        areaArr = ResLoader.getStringArray(R.array.active_area_type);
        String[] timeArr = ResLoader.getStringArray(R.array.active_time_type);

        ArrayWheelAdapter<String> adapter_one = new ArrayWheelAdapter<>(getActivity(), areaArr);
        ArrayWheelAdapter<String> adapter_two = new ArrayWheelAdapter<>(getActivity(), timeArr);
        wvvWheel_one.setViewAdapter(adapter_one);
        wvvWheel_two.setViewAdapter(adapter_two);

        wvvWheel_one.addChangingListener(this);
        wvvWheel_two.addChangingListener(this);
    }

    private void initData() {
        banners = new ArrayList<>();
        sparseArray = new SparseArray<>();
        // All three lists exist up front, so sparseArray.get(reqCode) in onSuccess never returns
        // null for a tab code.
        sparseArray.append(ACTIVE_TAG_HOT, new ArrayList<FreeListModel.FreeListBody.FreeActive>());
        sparseArray.append(ACTIVE_TAG_PROCESSING, new ArrayList<FreeListModel.FreeListBody.FreeActive>());
        sparseArray.append(ACTIVE_TAG_FINISH, new ArrayList<FreeListModel.FreeListBody.FreeActive>());
        activeTag = ACTIVE_TAG_HOT;
        // The adapter starts on the hot tab's list object; cutOverPage later hands it another
        // tab's list.
        mAdapter = new FreeListAdapter(getActivity(), R.layout.item_list_active2, sparseArray.get(activeTag));
        selectArea = "全部";
        secondIndex = 5;
    }

    private void getFreeListResponse() {
        Body body = new Body();
        // mood carries the tab number and amount fixes the page size at 10; area is read from
        // preferences.
        body.put("mood", activeTag);
        body.put("area", PrefController.loadParam("City_cache", "mAreaFlag"));
        body.put("sTime", secondIndex + "");// 开始时间，默认为5;
        // With no saved account an empty userId is sent.
        body.put("userId", PrefController.getAccount() != null ? PrefController.getAccount().getBody().userId : "");
        body.put("typeId", "0");// 类别id
        body.put("beginNum", begin);
        body.put("amount", "10");
        body.put("actType", "2");
        OKHttpClient.doPost("https://app.example/8816/getActiveList.php", new BaseModel(body), this, activeTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_active_hot:
                // The indicator offsets step by 69.6dp per tab: 0, 69.6 and 139.2.
                cutOverPage(ACTIVE_TAG_HOT, 0);
                break;
            case R.id.tv_active_processing:
                cutOverPage(ACTIVE_TAG_PROCESSING, 69.6f);
                break;
            case R.id.tv_active_finish:
                cutOverPage(ACTIVE_TAG_FINISH, 139.2f);
                break;
            case R.id.iv_active_filter:
                chooseDialog.show();
                break;
            case R.id.tvReset:
                // Reset only moves both wheels to their first positions; nothing is requested
                // until confirm.
                wvvWheel_one.setCurrentItem(0);
                wvvWheel_two.setCurrentItem(0);
                break;
            case R.id.tvConfrim:
                // Confirming restarts from the first page with the current filter values.
                chooseDialog.dismiss();
                begin = "0";
                getFreeListResponse();
                break;
        }

    }

    private void cutOverPage(int tag, float distance) {

        // Tapping the tab already shown does nothing, so no reload or animation happens.
        if (activeTag == tag) {
            return;
        }
        activeTag = tag;

        List<FreeListModel.FreeListBody.FreeActive> actives = sparseArray.get(tag);
        // If checkCollect accepts the cached list, its last item's activeBeginTime becomes the
        // cursor and no request is sent; otherwise the tab is loaded from the first page.
        if (Utils.checkCollect(actives, 0)) {
            begin = actives.get(actives.size() - 1).activeBeginTime;
        } else {
            begin = "0";
            // A first-page request clears every tab's list when its response arrives, not just
            // this tab's.
            getFreeListResponse();
        }
        mAdapter.setList(actives);
        mAdapter.notifyDataSetChanged();

        // Slides the indicator under the chosen tab over 500ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(indication, "translationX", Utils.dip2px(distance));
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        switch (wheel.getId()) {
            case R.id.wvvWheel_one:
                selectArea = areaArr[newValue];
                break;
            case R.id.wvvWheel_two:
                // Position 0 falls back to the default 5; any other position is sent as is, so
                // position 2 gives sTime "2".
                if (newValue == 0) {
                    secondIndex = 5;
                } else {
                    secondIndex = newValue;
                }
                break;
        }
    }

    @Override
    public void onSuccess(String response, int reqCode) {
        super.onSuccess(response, reqCode);

        try {
            switch (reqCode) {
                case 0:
                    // Banners are cleared before parsing so a refresh replaces rather than
                    // appends.
                    banners.clear();
                    FreeBannerModel model = GsonUtil.fromJson(response, FreeBannerModel.class);
                    if (Utils.checkCollect(model.getBody().pics, 0)) {
                        banners.addAll(model.getBody().pics);
                        activeBannerAdapter.setData(banners);

                        // With several banners the pager starts on page 1, the first real page in
                        // loop mode, and keeps all pages offscreen; a single banner starts at 0
                        // without looping.
                        if (banners.size() > 1) {
                            vpActiveBanner.setCurrentItem(1);
                            vpActiveBanner.setOffscreenPageLimit(banners.size());
                            tv_gallery_title.setText(banners.get(0).getTitle());
                            vpActiveBanner.setLoop(true);
                        } else if (banners.size() == 1) {
                            vpActiveBanner.setCurrentItem(0);
                            vpActiveBanner.setOffscreenPageLimit(1);
                            tv_gallery_title.setText(banners.get(0).getTitle());
                        } else {
                            tv_gallery_title.setText(null);
                        }

                    } else {
                        // With no pictures one empty BannerPic is added so the adapter still has
                        // one page.
                        FreeBannerModel temp = new FreeBannerModel();
                        FreeBannerModel.FreeBannerBody body = temp.new FreeBannerBody();
                        FreeBannerModel.FreeBannerBody.BannerPic bannerPic = body.new BannerPic();
                        banners.add(bannerPic);

                        activeBannerAdapter.setData(banners);
                    }
                    break;
                case ACTIVE_TAG_HOT:
                case ACTIVE_TAG_PROCESSING:
                case ACTIVE_TAG_FINISH:
                    try {
                        // Both completions are ended whichever one started the request; the inner
                        // catch keeps a failure here from skipping the parse.
                        mRefreshLayout.refreshComplete();
                        mRefreshLayout.loadMoreComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FreeListModel responseModel = GsonUtil.fromJson(response, FreeListModel.class);

                    // A first-page response empties all three tab lists, so every other tab
                    // reloads the next time it is shown.
                    if ("0".equals(begin)) {
                        for (int i = 0; i < sparseArray.size(); i++) {
                            List<FreeListModel.FreeListBody.FreeActive> freeActiveList = sparseArray.get(sparseArray.keyAt(i));
                            freeActiveList.clear();
                        }
                    }

                    if (Utils.checkCollect(responseModel.getBody().actives, 0)) {
                        // The cursor only moves for the tab on screen, so a late response for
                        // another tab does not shift current paging; its items are still appended
                        // to that tab's list.
                        if (reqCode == activeTag) {
                            begin = responseModel.getBody().actives.get(responseModel.getBody().actives.size() - 1).activeBeginTime;
                        }

                        // Results go into the list for the tab that made the request, which is
                        // carried as the request code.
                        List<FreeListModel.FreeListBody.FreeActive> freeActives = sparseArray.get(reqCode);
                        freeActives.addAll(responseModel.getBody().actives);
                    } else {
                        ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                    }

                    // The adapter holds the current tab's list object, so a notify is enough to
                    // show appended items.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            // Any parse or model failure is passed on to onError with the same request code.
            e.printStackTrace();
            onError(e, reqCode);
        }
    }

    @Override
    public void onRefresh() {
        // Skips starting a refresh while one is already running.
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    public void onError(Exception e, int reqCode) {
        super.onError(e, reqCode);
        // A failed banner request (code 0) only reaches the base handler; list failures also end
        // the refresh and footer.
        if (reqCode != 0) {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                try {
                    mRefreshLayout.refreshComplete();
                    ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so the back press is not consumed here.
        return false;
    }


    @Override
    public void onDestroy() {
        // Looping is stopped and the listener removed before the base class tears down.
        vpActiveBanner.setLoop(false);
        vpActiveBanner.removeOnPageChangeListener(pageChangeListener);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The clicked row maps to the current tab's list after removing the header offset; a
            // click that does not map to a list item is caught and only logged.
            startActivity(new Intent(getActivity(), ActiveDetailActivity.class)
                    .putExtra("actype", "shequ")
                    .putExtra("active", sparseArray.get(activeTag).get(position - ((ListView) parent).getHeaderViewsCount()))
                    .putExtra("fromActivity", "返回"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
