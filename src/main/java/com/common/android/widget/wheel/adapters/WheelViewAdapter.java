package com.common.android.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑轮视图adapter接口
 */
public interface WheelViewAdapter {
	/**
	 * 获取项目数量
	 * 
	 * @return 项目显示数量之和
	 */
	public int getItemsCount();

	/**
	 * 获取视图按特定位置显示项目
	 * 
	 * @param index
	 *            滚轮项目索引
	 * @param convertView
	 *            现有可重用视图，或者空
	 * @param parent
	 *            可选父视图，可用于检查布局参数
	 * @return 指定位置单元格视图
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取要显示项目之外的空单元格视图
	 * 
	 * @param convertView
	 *            现有可重用视图，或者空
	 * @param parent
	 *            可选父视图，可用于检查布局参数
	 * @return 可以使用空视图
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册可用于跟踪设置的模型内容的更改观察者。
	 * 
	 * @param observer
	 *            要注册的对象
	 * @see android.widget.Adapter#registerDataSetObserver(android.database.DataSetObserver)
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消注册以前使用注册的观察者（registerDataSetObserver）
	 * 
	 * @param observer
	 *            要取消注册的对象
	 * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

}
