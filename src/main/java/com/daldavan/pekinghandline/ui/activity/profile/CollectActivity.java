/*
 * The user's saved items (getCollectList.php). A tap opens the item by its openClass the way the
 * news lists do (Utils.intentToActivityInOpenClass).
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.CollectModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Backs the adapter and is replaced on each successful reply.
     */
    private final List<CollectModel.CollectBody.Collect> list = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra(ACTIVITY_FROM);
        initAction(1, "我的收藏", from == null ? "返回" : from);
        View view = getLayoutInflater().inflate(R.layout.activity_collect, baseLayout, false);
        ListView listView = view.findViewById(R.id.lv_collect);
        tvEmpty = view.findViewById(R.id.tv_collect_empty);
        // The empty text also shows while the first reply is still pending.
        listView.setEmptyView(tvEmpty);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated only when no recycled view is given.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_collect, parent, false);
                }
                CollectModel.CollectBody.Collect item = list.get(position);
                ((TextView) convertView.findViewById(R.id.tv_collect_title)).setText(item.title);
                // cTime is read as seconds and multiplied by 1000 for milliseconds (e.g. "1500"
                // becomes 1500000). A missing or unparsable value gives 0 and shows no time.
                long time = NumberUtils.parseLong(item.cTime, 0);
                ((TextView) convertView.findViewById(R.id.tv_collect_time)).setText(time == 0 ? "" : Utils.getDateToString(time * 1000, "yyyy-MM-dd HH:mm"));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        addToBase(view);
        showProgressDialog();
        // The request sends an empty body and uses request code 0, the only request this screen
        // makes.
        OKHttpClient.doPost("https://app.newsportal.example/8816/getCollectList.php", new BaseModel(new Body()), this, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CollectModel.CollectBody.Collect item = list.get(position);
        // The target screen comes from openClass. A null intent means no screen applies, and the
        // tap does nothing.
        Intent intent = Utils.intentToActivityInOpenClass(item.openClass, item.title, item.detailLink, this, 1);
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        dismissProgressDialog();
        try {
            CollectModel model = GsonUtil.fromJson(result, CollectModel.class);
            // On error_code 0 the list is cleared first, so a missing body or list leaves it empty
            // and shows the empty text.
            if (model.getHead().error_code == 0) {
                list.clear();
                if (model.getBody() != null && model.getBody().lists != null) {
                    list.addAll(model.getBody().lists);
                }
                adapter.notifyDataSetChanged();
            } else {
                ToastCtrl.getInstance().showToast(0, model.getHead().error_msg);
            }
        } catch (Exception e) {
            // A reply that cannot be parsed is only logged, and the list stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception ex, int requestCode) {
        // The dialog is dismissed before the base class handles the error.
        dismissProgressDialog();
        super.onError(ex, requestCode);
    }
}
