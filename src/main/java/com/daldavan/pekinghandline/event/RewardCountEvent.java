package com.daldavan.pekinghandline.event;

/**
 * Description: 奖励计数
 */
public class RewardCountEvent {

    // 最后奖励的金币数
    public int lastRewardCount;
    // 延迟秒数
    public int pauseSecond;

}
