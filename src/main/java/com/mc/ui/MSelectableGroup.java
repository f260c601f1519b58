package com.mc.ui;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A group of items where at most one item is selected at a time
 */
public class MSelectableGroup {
	
	//the selectable items
	private Vector items = new Vector(0, 1);
	//the selected item (may be NULL)
	private MSelectable selected = null;
	
	/**
	 * Registers an item to the group
	 * @param s			item to add to the group
	 */
	public void add (MSelectable s) {
		// A null item or an item already in the group is ignored.
		if (s != null && !items.contains(s)) {
			items.addElement(s);
		}
	}
	
	/**
	 * Removes the item from the group
	 * @param s			item to remove from the group
	 */
	public void remove (MSelectable s) {
		// Removing the selected item does not clear the selection, so getSelected can still return
		// an item that is no longer in the group.
		items.removeElement(s);
	}

	/**
	 * Gets the selected item of the group
	 * @return the current selected item of the group
	 */
	 public MSelectable getSelected() {
		return selected;
	}
	/**
	 * Checks whether the item is selected 
	 * @return true if the item is selected false otherwise
	 */
	 public boolean isSelected(MSelectable s) {
		return (s == selected); 
	}
	/**
	 * Selects the item; if the item is already selected or not registered, nothing is processed
	 * @param s		the item to select
	 */
	public void setSelected(MSelectable s) {
		// Passing null clears the selection. An item that is not in the group, or is already
		// selected, is ignored.
		if (s == selected
			|| (s != null && !items.contains(s))) {
			return;
		}
		MSelectable oldSelection = selected;
		// The field is updated before the items are told. If an item's setSelected calls back into
		// the group, it then sees the new selection and returns early instead of recursing.
		selected = s;
		if (oldSelection != null) {
			oldSelection.setSelected(false);
		}
		if (selected != null) {
			selected.setSelected(true);
		}
	}
	
	/**
	 * Gets the items of the group
	 * @return the enumeration of all the registered items
	 */
	 public Enumeration getItems() {
		return items.elements(); 
	}
	/**
	 * Gets the number of items of the group
	 * @return the number of all the registered items
	 */
	 public int getItemCount() {
		return items.size(); 
	}
}
