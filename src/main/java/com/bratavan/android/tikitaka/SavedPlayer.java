package com.bratavan.android.tikitaka;

/**
 * A player's saved state: 1 or 0 for selected and unlocked, as in the players table.
 */
public class SavedPlayer {
	private String mName;
	/**
	 * Ints, not booleans, so the 1 and 0 copy straight to and from the table's columns.
	 */
	private int mSelected;
	private int mUnlocked;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public int getSelected() {
		return mSelected;
	}

	public void setSelected(int selected) {
		this.mSelected = selected;
	}

	public int getUnlocked() {
		return mUnlocked;
	}

	public void setUnlocked(int unlocked) {
		this.mUnlocked = unlocked;
	}
}
