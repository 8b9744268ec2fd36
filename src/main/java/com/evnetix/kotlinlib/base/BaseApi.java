/*
 * Holds one static value that start-up code writes and fragment replacement reads.
 */
package com.evnetix.kotlinlib.base;

/** Set by the app at start: the id of the FrameLayout that fragments are replaced into. */
public class BaseApi {
    public static int nomalFlId;
}
