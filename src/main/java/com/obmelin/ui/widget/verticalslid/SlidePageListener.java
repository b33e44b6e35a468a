package com.obmelin.ui.widget.verticalslid;

/**
 * 滑动句柄对ScrollView滑动是否到达底部或顶部的监听
 */
public interface SlidePageListener
{

    /**
     * 滑动到顶部
     */
    void onSlideTop();

    /**
     * 滑动到某一位置
     * @param distance 距离顶部的高度
     * @param fromTop 是否从顶部开始向下滑动
     */
    void onSlidePosition(int distance, boolean fromTop);

    /**
     * 向下滑动到底部
     */
    void onSlideBottom();
}
