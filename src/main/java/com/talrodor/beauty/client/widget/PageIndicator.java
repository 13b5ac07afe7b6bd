package com.talrodor.beauty.client.widget;

import android.support.v4.view.ViewPager;

/**
 * 分页指示器和ViewPager一起使用
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * 绑定ViewPager
     *
     * @param view        支持分页指示的ViewPager
     */
    void setViewPager(ViewPager view);

    /**
     * 绑定ViewPager
     *
     * @param view        支持分页指示的ViewPager
     * @param initialPosition 默认的当前选中页索引数值
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置当前显示的页码
     */
    void setCurrentItem(int item);

    /**
     * 设置分页变化监听器
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 通知数据(包括数量)改变
     */
    void notifyDataSetChanged();


}
