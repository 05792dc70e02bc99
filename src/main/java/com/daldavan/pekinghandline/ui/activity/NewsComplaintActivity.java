/*
 * Shows a fixed list of complaint reasons. Tapping a row shows its check mark and marks the submit
 * button as selected. The submit button checks that selected state: when it is set, it shows a
 * success toast and closes the screen. The left title button closes the screen without submitting.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.ToastCtrl;

/**
 * 新闻 投诉
 */
public class NewsComplaintActivity extends BaseActivity {

    private LayoutInflater mInflater;
    private TextView mCommintBtn;

    /**
     * Drives the list: getCount returns its length and row n shows entry n.
     */
    String[] mContent = {"广告", "色情低俗", "反动", "谣言", "欺诈或恶意营销", "内容过时", "内容格式有误", "抄袭"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_complaint);
        mInflater = LayoutInflater.from(this);
        initAction(1, "投诉", "返回");
        initView();
    }

    private void initView() {
        ListView mList = (ListView) findViewById(R.id.anc_list);
        mList.setAdapter(new NewConpAdapter());

        mCommintBtn = (TextView) findViewById(R.id.anc_commint);
        mCommintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's selected state records that at least one reason was tapped; before
                // that, taps on the button do nothing.
                if (mCommintBtn.isSelected()) {
                    ToastCtrl.getInstance().showToast(0, "提交成功！");
                    finish();
                }
            }
        });
        findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class NewConpAdapter extends BaseAdapter {

        private final boolean[] mChecked = new boolean[mContent.length];

        @Override
        public int getCount() {
            return mContent.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            TextView mContentText;
            ImageView mDuigou;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag instead of looking up its views
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.complaint_list_item, null);
                holder.mContentText = (TextView) convertView.findViewById(R.id.cli_text);
                holder.mDuigou = (ImageView) convertView.findViewById(R.id.cli_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mContentText.setText(mContent[position]);
            holder.mDuigou.setVisibility(mChecked[position] ? View.VISIBLE : View.GONE);
            final ViewHolder finalViewHolder = holder;
            final int finalPosition = position;
            // The listener is set again on every bind so it points at the holder of the row being
            // shown. Nothing in this class clears a tapped reason, so several reasons can stay
            // checked.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChecked[finalPosition] = true;
                    finalViewHolder.mDuigou.setVisibility(View.VISIBLE);
                    mCommintBtn.setSelected(true);
                }
            });
            return convertView;
        }
    }
}
