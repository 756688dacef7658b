// Stand-in for the wheel picker library's OnWheelChangedListener: told of each change of a
// WheelView's current item.
package com.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
