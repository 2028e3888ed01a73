/*
 * Wraps an array for WheelView. Item count and text come from the array through String.valueOf.
 * Text size is stored in sp and turned into pixels with the context's scaledDensity.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter whose data is an array.
 */
public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;
	private int textSize = 18;
	private int textColor = 0xFF333333;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/** Text size, in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}

	/** Text size, in px. */
	public float getTextSizePx() {
		// Example: the default 18sp at scaledDensity 3 gives 54px, which WheelView uses for both
		// the paint and its row height.
		return textSize * context.getResources().getDisplayMetrics().scaledDensity;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		// String.valueOf turns a null element into the text "null" instead of throwing.
		return String.valueOf(items[index]);
	}
}
