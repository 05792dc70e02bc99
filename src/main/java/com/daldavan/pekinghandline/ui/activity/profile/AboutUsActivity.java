/*
 * Shows an "about us" screen: on creation it posts an empty request body to the server, and when
 * the reply arrives onSuccess loads the first returned entry as an image into the logo view. Every
 * later entry becomes a styled TextView appended to the linear container. Both views are looked up
 * in onCreate before the request is sent, so they are ready when the reply is handled.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.AboutUsModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class AboutUsActivity extends BaseActivity {
    private ImageView mLogo;
    private LinearLayout mLinear;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1,"关于我们","设置");
        addToBase(LayoutInflater.from(this).inflate(R.layout.activity_about_us,null));
        mLinear = (LinearLayout) findViewById(R.id.aau_linear);
        mLogo = (ImageView) findViewById(R.id.aau_ImageLogo);
        getAboutUsInfo();
    }

    private void getAboutUsInfo() {
        Body body = new Body();
        BaseModel baseModel = new BaseModel(body);
        OKHttpClient.doPost("https://app.example/8816/aboutOur.php",baseModel,this,0);
    }

    @Override
    public void onSuccess(final String result, int where) {
        super.onSuccess(result, where);
        AboutUsModel model = GsonUtil.fromJson(result,AboutUsModel.class);
        if(model.head.error_code == 0){
            // The list is used only when the reply's head reports error_code 0; on any other code
            // the screen keeps just its static layout.
            List<AboutUsModel.AboutUsBody.AboutUsInfo> infoList = model.body.info;
            // the first entry holds the logo, the rest are key/value text rows
            Glide.with(this).load(infoList.get(0).v).into(mLogo);
            // Starts at index 1 because index 0 was already used for the logo, so a reply with
            // three entries yields one logo and two text rows.
            for(int i = 1;i < infoList.size();i++){
                TextView tv = new TextView(this);
                // Each row shows the key, a full-width colon and a line break, then the value and
                // a trailing line break, which leaves a blank line between rows.
                tv.setText(infoList.get(i).k + "：\n" +infoList.get(i).v + "\n");
                tv.setTextSize(16);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/FZLTXHK_BJQN.TTF"));
                mLinear.addView(tv);
            }
        }
    }
}
