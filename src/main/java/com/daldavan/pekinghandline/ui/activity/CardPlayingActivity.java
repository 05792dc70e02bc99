/*
 * Shows a luck draw result from the intent's "point" and "link" extras. A positive amount is
 * displayed with the user's unit. Zero or less shows a lost panel. Tapping the panel, or a
 * two-second timer that clicks it, opens WebActivity on the link and closes this screen. onDestroy
 * cancels the timer.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.NumberUtils;

public class CardPlayingActivity extends BaseActivity {

    private int coin;
    private CountDownTimer countDownTimer;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NumberUtils.parseInt is given 0 as its fallback value for the "point" extra.
        coin = NumberUtils.parseInt(getIntent().getStringExtra("point"), 0);
        url = getIntent().getStringExtra("link");
        initAction(1, "手气", getIntent().getStringExtra("fromActivity"));
        // Inflated against baseLayout without attaching, so its layout params apply, and then
        // addToBase adds it.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_card_playing, baseLayout, false);
        init(view);
        addToBase(view);
    }

    private void init(View view) {
        TextView tv_luck = (TextView) view.findViewById(R.id.tv_luck);
        TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        TextView tv_card_rule = (TextView) view.findViewById(R.id.tv_card_rule);
        TextView tv_luck_tip_time = (TextView) view.findViewById(R.id.tv_luck_tip_time);
        String unit = PrefController.getUnit();
        tv_unit.setText(unit);
        tv_luck_tip_time.setText(getString(R.string.luck_tip_time, unit));
        // The arguments must match the placeholders of tip_luck_rule in order: the app name twice,
        // then the unit six times.
        tv_card_rule.setText(getString(R.string.tip_luck_rule, getString(R.string.app_name), getString(R.string.app_name), unit, unit, unit, unit, unit, unit));

        View ll_get_coin = view.findViewById(R.id.ll_get_coin);
        final View ll_lost_coin = view.findViewById(R.id.ll_lost_coin);
        // Zero and negative values both take the lost branch.
        if (coin > 0) {
            tv_luck.setText(String.valueOf(coin));
            ll_get_coin.setVisibility(View.VISIBLE);
            ll_lost_coin.setVisibility(View.GONE);
        } else {
            ll_get_coin.setVisibility(View.GONE);
            ll_lost_coin.setVisibility(View.VISIBLE);
            ll_lost_coin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CardPlayingActivity.this, WebActivity.class).putExtra("link", url).putExtra("fromActivity", "手气").putExtra("addUserInfo", true));
                    finish();
                }
            });
            // The 2000 ms total is the only part that matters, since onTick is empty. After two
            // seconds, onFinish clicks the panel, which runs the listener above.
            countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    ll_lost_coin.callOnClick();
                }
            };
            countDownTimer.start();
        }
    }


    @Override
    protected void onDestroy() {
        // The timer exists only in the lost branch. Cancelling it stops onFinish from opening
        // WebActivity after this screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


}
