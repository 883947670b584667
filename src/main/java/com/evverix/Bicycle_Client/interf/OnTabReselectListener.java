package com.evverix.Bicycle_Client.interf;

/**
 * Interface definition for callback to be invoked when the
 * currently selected tab on the bottom bar is reselected.
 */
public interface OnTabReselectListener {
  /**
   * Called when the tab position is reselected on bottom bar.
   */
  void onTabReselect();
}
