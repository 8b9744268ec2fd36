// Stand-in for the PagerBottomTabStrip library (not served): a bottom tab bar.
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectListener;

public class PagerBottomTabLayout extends LinearLayout {

    private static final int UNSELECTED_COLOR = Color.GRAY;

    public PagerBottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Starts a new set of tabs. */
    public Builder builder() {
        return new Builder();
    }

    private static class Item {
        final int drawableRes;
        final String text;
        final int color;
        ImageView icon;
        TextView label;

        Item(int drawableRes, String text, int color) {
            this.drawableRes = drawableRes;
            this.text = text;
            this.color = color;
        }
    }

    public class Builder {
        private final List<Item> items = new ArrayList<>();

        /** Adds a tab with an icon, a label and the colour it takes when selected. */
        public Builder addTabItem(int drawableRes, String text, int color) {
            items.add(new Item(drawableRes, text, color));
            return this;
        }

        /** Shows the tabs, the first one selected, and returns their controller. */
        public Controller build() {
            return new Controller(items);
        }
    }

    public class Controller {
        private final List<Item> items;
        private final List<OnTabItemSelectListener> listeners = new ArrayList<>();
        private int selected = -1;

        private Controller(List<Item> items) {
            this.items = items;
            removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                addView(createTab(items.get(i), i), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            if (!items.isEmpty()) {
                show(0);
            }
        }

        /** Registers a listener for selections and repeated clicks. */
        public void addTabItemClickListener(OnTabItemSelectListener listener) {
            listeners.add(listener);
        }

        /** Selects the tab at index and tells the listeners. */
        public void setSelect(int index) {
            if (index < 0 || index >= items.size()) {
                return;
            }
            show(index);
            for (OnTabItemSelectListener listener : new ArrayList<>(listeners)) {
                listener.onSelected(index, this);
            }
        }

        private void click(int index) {
            if (index == selected) {
                for (OnTabItemSelectListener listener : new ArrayList<>(listeners)) {
                    listener.onRepeatClick(index, this);
                }
            } else {
                setSelect(index);
            }
        }

        private void show(int index) {
            selected = index;
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                int color = i == index ? item.color : UNSELECTED_COLOR;
                item.icon.setColorFilter(color);
                item.label.setTextColor(color);
                getChildAt(i).setSelected(i == index);
            }
        }

        private View createTab(Item item, final int index) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            item.icon = new ImageView(getContext());
            item.icon.setImageResource(item.drawableRes);
            item.label = new TextView(getContext());
            item.label.setText(item.text);
            item.label.setGravity(Gravity.CENTER);
            tab.addView(item.icon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.addView(item.label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(index);
                }
            });
            return tab;
        }
    }
}
