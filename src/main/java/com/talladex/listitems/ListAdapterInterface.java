package com.talladex.listitems;

/**
 * Interface for the objects that I will be using as the different rows of a
 * given list
 * 
 */
public interface ListAdapterInterface {

	/**
	 * Used to set a given object to a given row of a list
	 * 
	 * @param object
	 *            The object that will represent the row of the given list
	 */
	public void setListObject(ListItemInterface object);

	/**
	 * Used to set the clickability of the elements
	 * 
	 * @param clickable
	 */
	public void setClickable(boolean clickable);
}
