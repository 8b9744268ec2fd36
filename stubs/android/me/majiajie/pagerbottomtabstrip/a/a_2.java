// Stand-in for the PagerBottomTabStrip library (not served; names as the caller spells them): tab selection listener.
package me.majiajie.pagerbottomtabstrip.a;

public interface a_2 {
    /** The tab at index was selected. */
    void a(int index, Object controller);

    /** The already selected tab at index was clicked again. */
    void b(int index, Object controller);
}
