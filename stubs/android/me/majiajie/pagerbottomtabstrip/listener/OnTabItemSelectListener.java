// Stand-in for the PagerBottomTabStrip library (not served): tab selection listener.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectListener {
    /** The tab at index was selected. */
    void onSelected(int index, Object tag);

    /** The already selected tab at index was clicked again. */
    void onRepeatClick(int index, Object tag);
}
