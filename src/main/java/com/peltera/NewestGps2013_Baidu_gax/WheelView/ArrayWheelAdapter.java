/*
 * Gives WheelView the array's length as the item count and each entry's toString text, looked up
 * by index.
 */
package com.peltera.NewestGps2013_Baidu_gax.WheelView;

/**
 * 滚轮的数据源: 包装一个数组, 供 WheelView 按下标取文字.
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** 下标 index 的文字 */
	public String getItem(int index) {
		return items[index].toString();
	}
}
