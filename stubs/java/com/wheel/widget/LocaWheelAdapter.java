// Stand-in for the wheel picker library's LocaWheelAdapter: an array of items shown by a
// WheelView, answering the current item of the wheel it is set on.
package com.wheel.widget;

public class LocaWheelAdapter<T> {
	private final T[] items;
	private final int length;
	WheelView wheel;	// set by WheelView.setAdapter

	public LocaWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = Math.min(length, items.length);
	}

	public int getItemsCount() {
		return length;
	}

	/** Text of the item at index, or null when out of range. */
	public String getItem(int index) {
		if (index < 0 || index >= length || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}

	/** Text of the current item of the wheel this adapter is set on (null if none). */
	public String getValues() {
		return wheel == null ? null : getItem(wheel.getCurrentItem());
	}
}
