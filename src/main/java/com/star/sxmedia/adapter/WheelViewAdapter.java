package com.star.sxmedia.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/** 滚轮触屏拉动的Adapter接口 */
public interface WheelViewAdapter {
   /**
    * Gets items count
    * @return the count of wheel items
    */
    public int getItemsCount();
    
    /**
     * 根据index索引绘制当前的Item项目
     * 
     * @param index
     *            当前项目的索引值
     * @param cachedView
     *            可以复用的已经创建还未使用的View
     * @param parent
     *            滚轮View父类
     * @return 返回index值代表项目对应的View
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 空滚轮返回空的Item项目
     * 
     * @param cachedView
     *            可以复用的已经创建还未使用的View
     * @param parent
     *            滚轮View父类
     * @return 空项目的View
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 注册一个要改变的观察者
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer to be registered
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 注销一个观察者
     * Unregister an observer that has been registered with this adapter.
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

}
