/*
 * Extends ADCallback with video hooks for preload, playback start and end, and reward
 * verification; the last three receive a PresentModel.
 */
package com.zz.adt;

import com.zz.adt.impl.PresentModel;

public interface VideoADCallback extends ADCallback {
    //预加载
    void onPreLoad();

    //开始播放
    void onVideoStartPlay(PresentModel presentModel);

    //播放结束
    void onVideoPlayComplete(PresentModel presentModel);

    //播放奖励验证
    void onRewardVerify(boolean isVerify, PresentModel presentModel);

}
