/*
 * Builds a choice dialog at the bottom of the screen entirely in code. builder() creates a white
 * vertical layout and a title-less Dialog that sits at the bottom at full width. The setters then
 * add rows or flags to them, and show() appends the cancel row and displays the dialog. builder()
 * must run first, because every other method uses the layout or dialog it creates. An item row
 * keeps its number in its tag, and tapping it calls the listener with that number and then
 * dismisses the dialog.
 */
package org.caldador.register.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen, with a cancel row. Items are numbered from 1 in
 * the order they were added.
 */
public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    private final Context context;
    /**
     * Both stay null until builder() runs. setTitle, addSheetItem, setCancelable,
     * setCanceledOnTouchOutside and show throw NullPointerException if called first.
     */
    private Dialog dialog;
    private LinearLayout content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // getWindow can return null; the dialog then keeps its default placement instead of
        // sitting at the bottom.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        TextView view = row(title, Color.GRAY);
        view.setClickable(false);
        // The title is inserted at index 0, so a title set after the items still sits on top. It
        // has no tag, so countItems ignores it.
        content.addView(view, 0);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Example: after two items, countItems returns 2 and this row becomes 3, whether or not a
        // title was added.
        final int which = countItems() + 1;
        TextView view = row(name, Color.parseColor(color.color));
        view.setTag(which);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so a listener that throws leaves the dialog
                // open.
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        content.addView(view);
        return this;
    }

    public void show() {
        // Each call appends another untagged cancel row, so calling show twice after one builder()
        // shows two cancel rows.
        TextView cancel = row("取消", Color.BLACK);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);
        dialog.show();
    }

    private int countItems() {
        int count = 0;
        // Only tagged rows count, so the title and cancel rows are skipped.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getTag() != null) count++;
        }
        return count;
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        // The 14 is in dp, so at density 2.0 the padding is 28 px on every side. setTextSize(18)
        // is in sp.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
