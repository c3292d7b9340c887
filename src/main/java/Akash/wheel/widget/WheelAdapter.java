package Akash.wheel.widget;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter
{
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
    /**
     * Gets length of some wheel item
     * @return the maximum required length among of the wheel items
     */
    int getMaximumLength(); 
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
}
