/*
 * Hosts ActiveFragment_shequ in R.id.fragment under the title "活动" and shows an area selector. The
 * selector reads and writes the same "City_cache"/"mAreaFlag" preference as ComActivityList.
 * Choosing an area only saves its index and updates the label; no call from this activity reaches
 * the fragment.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.NewsLVAdapter;
import com.daldavan.pekinghandline.interfaces.BaseHandlerInterface;
import com.daldavan.pekinghandline.ui.fragment.ActiveFragment_shequ;
import com.daldavan.pekinghandline.ui.fragment.BaseHandlerFragment;
import com.daldavan.pekinghandline.utils.PrefController;

import java.util.List;

public class ComActivityListActivity extends BaseActivity implements BaseHandlerInterface {
    /**
     * String index into the config's areas list, read from and saved to the shared preference.
     */
    String mArea = "0";

    LinearLayout mCityLayout;
    TextView mCityText;

    LayoutInflater mInflater;
    PopupWindow mPopWin;
    List<String> mAreasList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frre);

        mInflater = LayoutInflater.from(this);

        initView();
    }

    private void initView() {
        // Adds the fragment only when the container does not already hold a restored one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment, new ActiveFragment_shequ());
            ft.commit();
        }

        ((TextView)findViewById(R.id.tvTitle)).setText("活动");
        mCityLayout = (LinearLayout) findViewById(R.id.activity_city);
        mCityLayout.setVisibility(View.VISIBLE);
        mCityText = (TextView) findViewById(R.id.activity_citytext);
        mAreasList = PrefController.getConfig().getBody().areas;
        mArea = PrefController.loadParam("City_cache","mAreaFlag");
        // The stored flag must parse to an integer within mAreasList, or this line or the next one
        // throws.
        int areaFlag = Integer.valueOf(mArea);
        mCityText.setText(mAreasList.get(areaFlag).toString());
        mCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popCity();
            }
        });
        // The back arrow finishes directly through its own listener rather than through onClick.
        findViewById(R.id.left_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only delegates to BaseActivity; the clicks on this screen have their own listeners.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Builds a new popup each time and dims the window to half alpha until the popup is dismissed.
     */
    private void popCity() {
        View vPop = mInflater.inflate(R.layout.areas_pop_list, null);
        mPopWin = new PopupWindow(vPop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView popList = (ListView) vPop.findViewById(R.id.pop_list_item);
        mPopWin.showAsDropDown(mCityLayout);
        mPopWin.setOutsideTouchable(true);
        mPopWin.setFocusable(true);
        mPopWin.update();
        NewsLVAdapter.setBackgroundAlpha(ComActivityListActivity.this, 0.5f);
        mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                NewsLVAdapter.setBackgroundAlpha(ComActivityListActivity.this, 1.0f);
            }
        });
        popList.setAdapter(new PopListViewAapter());
    }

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
                    // Saves the tapped index and updates the label, but starts no reload the way
                    // ComActivityList does.
                    mArea = i + "";
                    PrefController.storageParam("City_cache","mAreaFlag",mArea);
                    mCityText.setText(mText.getText().toString());
                    mPopWin.dismiss();
                }
            });
            return popItemView;
        }
    }

    @Override
    public void setSelectedFragment(BaseHandlerFragment mFragment) {

    }
}
