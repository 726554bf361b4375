/*
 * Supplies a wheel's items by index, plus the item count and maximum item length.
 */
package com.veldalor.timepicker;

public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();
}
