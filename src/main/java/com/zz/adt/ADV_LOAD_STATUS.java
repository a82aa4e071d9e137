package com.zz.adt;

/**
 * Load lifecycle: IDLE before any request, LOADING while waiting, then SUC or FAIL.
 */
public enum ADV_LOAD_STATUS {
    IDLE,//从未调用过接口
    LOADING,//拉去广告中
    SUC,//广告获取成功
    FAIL;//获取失败
}
