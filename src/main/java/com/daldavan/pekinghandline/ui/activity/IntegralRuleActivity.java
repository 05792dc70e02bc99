/*
 * Shows a fixed rules page: after the base activity is given its title and the rules layout is
 * added, the layout's single text view is filled with an inline Chinese text. The text lists how
 * points are earned, per action and with daily caps, covering check-in, reading, video and picture
 * news, comments, sharing, registration and the two referral roles.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;

/**
 * 积分规则
 */

public class IntegralRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "积分规则", "返回");
        addToBase(LayoutInflater.from(this).inflate(R.layout.activity_integral_rule, null));

        // The text lives in this string, not in server data, so a change to the rules requires an
        // edit here. Leading spaces indent the first line, and each "\n" puts a heading and its
        // description on lines of their own.
        TextView textView = (TextView) findViewById(R.id.text);
        textView.setText(
                "          北京头条APP积分是用户完成任务的行为数据，也是兑换奖励的依据。" +
                        "严禁利用刷分软件等谋取利益，用户一旦被监测到有使用刷分软件的行为，将被封禁。\n" +
                        "积分奖励规则如下：\n" +
                        "签到:\n" +
                        "签到第一天10积分，第二天20积分，第三天30积分，以此累计连续签到三十天，第三十天奖励3000积分。" +
                        "每三十天为一个周期，之后重新计算。如中间出现断签，则重新累积计算积分。\n" +
                        "阅读文章：\n" +
                        "每阅读一篇文章奖励20积分，每日上限600积分。\n" +
                        "视频新闻浏览：\n" +
                        "视频新闻每阅读一次奖励40积分，每日上限800积分。\n" +
                        "图片新闻浏览：\n" +
                        "图片新闻每阅读一次奖励30积分，每日上限600积分。\n" +
                        "发表评论：\n" +
                        "每成功发表一条评论奖励40积分，每日上限800积分。\n" +
                        "分享转发：\n" +
                        "每成功分享转发一次奖励40积分，每日上限800积分。\n" +
                        "新用户注册：\n" +
                        "每位新用户注册奖励2000积分。\n" +
                        "收徒：\n" +
                        "每收一位徒弟奖励1000积分，每位用户最多可收10位徒弟。\n" +
                        "拜师：\n" +
                        "每拜师一次奖励1000积分，每位用户只可拜师一次。"
        );
    }
}
