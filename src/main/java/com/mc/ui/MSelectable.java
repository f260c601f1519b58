package com.mc.ui;

/**
 * This is the interface for items which can be selected in a selectable group
 */
public interface MSelectable {
	/**
	 * Returns whether the item is selected
	 * @return		true if the item is selected
	 */
	 boolean isSelected();
	/**
	 * Sets the selected property for the item
	 * @param b		true if the item is to be selected
	 * @return	true if the property was applied, false if not
	 */
	 boolean setSelected( boolean b) ;
	/**
	 * Gets the group to which the item may be attached to
	 * @return the group of select items
	 */
	 MSelectableGroup getGroup();

	/**
	 * Sets the group to which the item may be attached to
	 * @param group the group of select items
	 */
	 void setGroup(MSelectableGroup group);
}
