package com.evrabex.platform.groupManagement;

/**
 * <p>
 *     this Interface is used to retrieve the selected group icon id
 * </p>
 */
public interface IconSelectionCallBack {
	/**
	 * Receives an id from StaticValues.GROUP_ICONS_ID, not the grid position.
	 */
	void selectedIconId(int iconId);
}
