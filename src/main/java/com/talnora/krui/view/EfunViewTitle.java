/*
 * Builds a dark title bar in code, its height a fixed fraction of the given width, with a centered
 * title image and square back and close buttons pinned to the left and right edges. init creates
 * every child, so setClickListener and setTitleMessageByEfun need it first, and getHeightByEfun
 * gives 0 before it.
 */
package com.talnora.krui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.util.EfunViewConstant;

/**
 * A title bar: an optional back button on the left, the title image in the middle and an
 * optional close button on the right.
 */
public class EfunViewTitle extends FrameLayout {

	/**
	 * Height over width of the bar: a width of 720 gives a height of 93.
	 */
	private static final float RATIO = 0.13f;

	private int width;
	private int height;
	private ImageView left;
	private ImageView right;
	private ImageView title;

	public EfunViewTitle(Context context, int width) {
		super(context);
		this.width = width;
	}

	@SuppressWarnings("deprecation")
	public void init(boolean showLeft, boolean showRight) {
		height = (int) (width * RATIO);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		setBackgroundColor(Color.rgb(40, 40, 48));
		Context ctx = getContext();
		title = new ImageView(ctx);
		// Half the bar's width and two thirds of its height: 360 by 62 for a 720-wide bar.
		addView(title, new FrameLayout.LayoutParams(width / 2, height * 2 / 3, Gravity.CENTER));
		left = new ImageView(ctx);
		left.setBackgroundDrawable(
				EfunViewConstant.setClickState(ctx, "efun_kr_basetitle_back_up", "efun_kr_basetitle_back_down"));
		left.setVisibility(showLeft ? VISIBLE : GONE);
		// The side buttons are squares as tall as the bar.
		addView(left, new FrameLayout.LayoutParams(height, height, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		right = new ImageView(ctx);
		right.setBackgroundDrawable(EfunViewConstant.setClickState(ctx, "efun_kr_close_top_up", "efun_kr_close_top_down"));
		right.setVisibility(showRight ? VISIBLE : GONE);
		addView(right, new FrameLayout.LayoutParams(height, height, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	}

	/** Either listener may be null. */
	public void setClickListener(View.OnClickListener leftClick, View.OnClickListener rightClick) {
		left.setOnClickListener(leftClick);
		right.setOnClickListener(rightClick);
	}

	public void setTitleMessageByEfun(String drawableName) {
		title.setImageResource(EfunResourceUtil.findDrawableIdByName(getContext(), drawableName));
	}

	public int getHeightByEfun() {
		return height;
	}
}
