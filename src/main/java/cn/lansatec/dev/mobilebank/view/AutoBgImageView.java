/*
 * Wraps any background set on the view in a single-layer LayerDrawable that reacts to state
 * changes. When the view is both enabled and pressed, the background gets a lighting filter. When
 * disabled, its alpha drops to 100; otherwise its alpha is 255 with no filter.
 */
package cn.lansatec.dev.mobilebank.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose background darkens while pressed and fades while disabled. Any background set is
 * wrapped to get this; a null background is set as it is.
 */
public class AutoBgImageView extends ImageView {

	public AutoBgImageView(Context context) {
		super(context);
	}

	public AutoBgImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoBgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d == null ? null : new SAutoBgButtonBackgroundDrawable(d));
	}

	protected class SAutoBgButtonBackgroundDrawable extends LayerDrawable {
		protected int	  _disabledAlpha = 100;
		protected int	  _normalAlpha	= 255;

		/**
		 * Scales each RGB channel by 0xCC/0xFF and adds 1, so a channel of 255 becomes 204 + 1 =
		 * 205.
		 */
		protected ColorFilter _pressedFilter = new LightingColorFilter(0xFFCCCCCC, 1);

		public SAutoBgButtonBackgroundDrawable(Drawable d) {
			super(new Drawable[] { d });
		}

		@Override
		protected boolean onStateChange(int[] states) {
			boolean enabled = false;
			boolean pressed = false;
			for (int state : states) {
				if (state == android.R.attr.state_enabled) {
					enabled = true;
				} else if (state == android.R.attr.state_pressed) {
					pressed = true;
				}
			}
			// mutate() keeps the filter and alpha changes from spreading to other drawables that
			// share the same constant state.
			mutate();
			if(enabled && pressed) {
				setColorFilter(_pressedFilter);
			} else if (!enabled) {
				setColorFilter(null);
				setAlpha(_disabledAlpha);
			} else {
				setColorFilter(null);
				setAlpha(_normalAlpha);
			}
			invalidateSelf();
			// invalidateSelf() redraws with the new filter or alpha.
			return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			// Returning true makes the framework deliver state changes to onStateChange.
			return true;
		}
	}
}
