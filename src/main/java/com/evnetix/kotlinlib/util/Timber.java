/*
 * Sends each message to every tree planted so far, under one lock shared by plant and log. log
 * joins the message and the non-Throwable arguments with spaces and passes any Throwable
 * separately. DebugTree writes to logcat and also keeps every line in datas; HollowTree drops
 * everything. When no tree is planted, nothing is logged.
 */
package com.evnetix.kotlinlib.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logging facade: messages go to every planted tree. A Throwable among the args is logged with its
 * stack trace; other args are appended to the message.
 */
public final class Timber {

    /** Lines logged by DebugTree, newest last (shown by the log screen). */
    public static final List<String> datas = Collections.synchronizedList(new ArrayList<String>());

    private static final List<Tree> FOREST = new ArrayList<>();

    private Timber() {
    }

    public static void plant(Tree tree) {
        synchronized (FOREST) {
            FOREST.add(tree);
        }
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    private static void log(int priority, String message, Object... args) {
        Throwable t = null;
        // A null message becomes the text "null" rather than failing.
        StringBuilder text = new StringBuilder(String.valueOf(message));
        for (Object arg : args) {
            // If several Throwables are given, the last one is the one passed on. For example,
            // e("copy", ex, 3) logs "copy 3" with ex.
            if (arg instanceof Throwable) {
                t = (Throwable) arg;
            } else {
                text.append(' ').append(arg);
            }
        }
        // Trees run while the lock is held, so a tree must not plant another tree from inside log.
        synchronized (FOREST) {
            for (Tree tree : FOREST) {
                tree.log(priority, text.toString(), t);
            }
        }
    }

    public abstract static class Tree {
        protected abstract void log(int priority, String message, Throwable t);
    }

    /** Logs to logcat under the calling class name and keeps the line in datas. */
    public static class DebugTree extends Tree {
        @Override
        protected void log(int priority, String message, Throwable t) {
            String line = message;
            if (t != null) {
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                // The stack trace goes on a new line after the message, both in logcat and in
                // datas.
                line = message + '\n' + sw;
            }
            Log.println(priority, "Timber", line);
            datas.add(line);
        }
    }

    /** Logs nothing. */
    public static class HollowTree extends Tree {
        @Override
        protected void log(int priority, String message, Throwable t) {
        }
    }
}
