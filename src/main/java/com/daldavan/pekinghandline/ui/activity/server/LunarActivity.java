/*
 * Shows today's date, the Chinese calendar date and two lists of suitable and avoided activities
 * from the server. onCreate sets the title bar, inflates and attaches the layout, then posts one
 * request. onSuccess parses the reply into LunarModel, sets the two date texts and builds one
 * TextView per list entry inside the matching container.
 */
package com.daldavan.pekinghandline.ui.activity.server;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.server.LunarModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;

public class LunarActivity extends BaseActivity {

    private TextView tv_today;
    private TextView tv_china_today;
    private LinearLayout ll_should_event;
    private LinearLayout ll_taboo_event;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "农历及宜忌", ResLoader.getString(R.string.server));
        init();
        getResponse();
    }

    private void init() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_lunar, null);
        tv_today = (TextView) v.findViewById(R.id.tv_today);
        tv_china_today = (TextView) v.findViewById(R.id.tv_china_today);
        ll_should_event = (LinearLayout) v.findViewById(R.id.ll_should_event);
        ll_taboo_event = (LinearLayout) v.findViewById(R.id.ll_taboo_event);

        addToBase(v);
    }

    private void getResponse() {
        BaseModel baseModel = new BaseModel(new Body());
        OKHttpClient.doPost("https://app.host.example/5620/getCalendar.php", baseModel, this, 0);
    }

    @Override
    public void onSuccess(String response, int tag) {
        super.onSuccess(response, tag);
        try{
            LunarModel body = GsonUtil.fromJson(response, LunarModel.class);
            // taday is the model's field name as the parser fills it.
            tv_today.setText(body.getBody().taday);
            tv_china_today.setText(body.getBody().calendar);

            // Each entry becomes a new horizontally centred TextView appended in server order.
            // Existing children are not removed, so a second reply would add to the list rather
            // than replace it.
            for (String should : body.getBody().should) {
                TextView tvItemName = new TextView(this);
                tvItemName.setText(should);
                tvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dip2px(8));
                tvItemName.setGravity(Gravity.CENTER_HORIZONTAL);
                // The top padding from dip2px(5) spaces the stacked entries apart.
                tvItemName.setPadding(0, Utils.dip2px(5), 0, 0);
                tvItemName.setTextColor(ResLoader.getColor(R.color.text_black));
                ll_should_event.addView(tvItemName);
            }
            // Built the same way as the should list, but added to the taboo container.
            for (String avoid : body.getBody().avoid) {
                TextView tvItemName = new TextView(this);
                tvItemName.setText(avoid);
                tvItemName.setGravity(Gravity.CENTER_HORIZONTAL);
                tvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dip2px(8));
                tvItemName.setPadding(0, Utils.dip2px(5), 0, 0);
                tvItemName.setTextColor(ResLoader.getColor(R.color.text_black));
                ll_taboo_event.addView(tvItemName);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

}
