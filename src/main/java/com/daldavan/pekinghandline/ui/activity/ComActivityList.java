/*
 * Shows a paged list of activities for one area. The area is an index into the config's areas
 * list, stored under "City_cache"/"mAreaFlag". Pull-to-refresh resets the paging cursor, and
 * load-more continues from the activeBeginTime of the last item received. Responses with request
 * code 1 replace the list on page 1 and are appended after that. A popup lets the user pick an
 * area, saves the index and starts a new refresh.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.ActivityListAdapter;
import com.daldavan.pekinghandline.adapter.NewsLVAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.BaseHandlerInterface;
import com.daldavan.pekinghandline.model.FreeListModel;
import com.daldavan.pekinghandline.ui.fragment.BaseHandlerFragment;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

public class ComActivityList extends BaseActivity implements BaseHandlerInterface {

    /**
     * String index into mAreasList, parsed with Integer.valueOf wherever it is used; the stored
     * value must parse to a valid index.
     */
    String mArea = "0";

    LinearLayout mCityLayout;
    TextView mCityText;

    LayoutInflater mInflater;
    PopupWindow mPopWin;
    List<String> mAreasList;

    /**
     * Cursor sent as beginNum: "0" on refresh, then the activeBeginTime of the last item received.
     */
    String begin = "0";
    /**
     * While page is 1 the next response replaces the list; each non-empty response increments it,
     * so later responses append.
     */
    int page = 1;

    private ActivityListAdapter mAdapter;
    List<FreeListModel.FreeListBody.FreeActive> mListData = new ArrayList<>();
    private PullRefreshLayout mRefreshLayout;
    ListView lvFree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_activity_list);

        mInflater = LayoutInflater.from(this);

        initView();

        // Posted so the automatic refresh starts once the layout is attached and laid out.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    private void initView() {
        mCityLayout = (LinearLayout) findViewById(R.id.activity_city);
        mCityText = (TextView) findViewById(R.id.activity_citytext);
        mAreasList = PrefController.getConfig().getBody().areas;
        mArea = PrefController.loadParam("City_cache","mAreaFlag");
        int areaFlag = Integer.valueOf(mArea);
        mCityText.setText(mAreasList.get(areaFlag).toString());
        mCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCity();
            }
        });
        findViewById(R.id.left_image).setOnClickListener(this);

        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);

        lvFree = (ListView) findViewById(R.id.lvFree);

        mAdapter = new ActivityListAdapter(this, mListData);

        lvFree.setAdapter(mAdapter);

        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));

        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout pullRefreshLayout) {
                // A refresh restarts paging, scrolls back to the top and re-enables the load-more
                // footer before the first page is requested.
                begin = "0";
                page = 1;

                lvFree.setSelection(0);
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getFreeListResponse();
            }

            @Override
            public void onLoading(PullRefreshLayout pullRefreshLayout) {
                getFreeListResponse();
            }
        });
    }

    private void getFreeListResponse() {
        Body body = new Body();
        body.put("mood", 1);
        int areaFlag = Integer.valueOf(mArea);
        body.put("area", mAreasList.get(areaFlag));
        body.put("sTime", "5");
        // Without a logged-in account the request is sent with an empty userId.
        body.put("userId", PrefController.getAccount() != null ? PrefController.getAccount().getBody().userId : "");
        body.put("typeId", "0");
        body.put("beginNum", begin);
        // Each request asks for 10 items starting at the beginNum cursor.
        body.put("amount", "10");
        body.put("actType", "2");
        // Request code 1 is the only code onSuccess handles.
        OKHttpClient.doPost("https://app.example/8816/getActiveList.php", new BaseModel(body), this, 1);
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        super.onSuccess(data, requestCode);
        if (requestCode == 1) {
            try {
                try {
                    // Both the refresh and the load-more indicators are stopped, whichever one
                    // started the request.
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.loadMoreComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FreeListModel freeListModel = GsonUtil.fromJson(data, FreeListModel.class);

                if (page == 1) mListData.clear();
                // Example: after a refresh page is 1, the list is cleared, the new items are added
                // and page becomes 2. Later non-empty loads append and move begin forward.
                if (Utils.checkCollect(freeListModel.getBody().actives, 0)) {
                    begin = freeListModel.getBody().actives.get(freeListModel.getBody().actives.size() - 1).activeBeginTime;

                    mListData.addAll(freeListModel.getBody().actives);

                    page++;
                } else {
                    ((ClassicLoadView)mRefreshLayout.getFooterView()).loadFinish();
                }

                mAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Exception ex, int requestCode) {
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
        super.onError(ex, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.left_image) {
            finish();
        }
    }

    /**
     * Builds a new popup on every call and dims the window to half alpha; the dismiss listener
     * restores full alpha.
     */
    private void popCity() {
        View vPop = mInflater.inflate(R.layout.areas_pop_list, null);
        mPopWin = new PopupWindow(vPop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView popList = (ListView) vPop.findViewById(R.id.pop_list_item);
        mPopWin.showAsDropDown(mCityLayout);
        mPopWin.setOutsideTouchable(true);
        mPopWin.setFocusable(true);
        mPopWin.update();
        NewsLVAdapter.setBackgroundAlpha(ComActivityList.this, 0.5f);
        mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                NewsLVAdapter.setBackgroundAlpha(ComActivityList.this, 1.0f);
            }
        });
        popList.setAdapter(new PopListViewAapter());
    }

    /**
     * Lists every area name. Each row is inflated fresh, with no view reuse.
     */
    class PopListViewAapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAreasList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {
            View popItemView = mInflater.inflate(R.layout.areas_pop_list_item, null);
            final TextView mText = (TextView) popItemView.findViewById(R.id.item_text);
            mText.setText(mAreasList.get(i));
            mText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores the tapped index and updates the label. autoRefresh then runs
                    // onRefresh, which resets begin and page for the new area.
                    mArea = i + "";
                    PrefController.storageParam("City_cache","mAreaFlag",mArea);
                    mCityText.setText(mText.getText().toString());
                    mPopWin.dismiss();
                    mRefreshLayout.autoRefresh();
                }
            });
            return popItemView;
        }
    }

    @Override
    public void setSelectedFragment(BaseHandlerFragment mFragment) {

    }
}
