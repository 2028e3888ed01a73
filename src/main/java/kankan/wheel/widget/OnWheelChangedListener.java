package kankan.wheel.widget;

/**
 * Listener for a change of the wheel's current item.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
