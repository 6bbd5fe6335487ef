package com.talnora.krui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * The logo bar at the top of the login screens, as wide as given.
 */
public class EfunLogoTitle extends ImageView {

	/** Height / width of the logo image. */
	private static final float RATIO = 0.2f;

	private int width;
	private int height;

	public EfunLogoTitle(Context context, int width) {
		super(context);
		this.width = width;
	}

	public void init() {
		height = (int) (width * RATIO);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		setScaleType(ScaleType.FIT_XY);
		setImageResource(EfunResourceUtil.findDrawableIdByName(getContext(), "efun_kr_logo"));
	}

	public int getHeightByEfun() {
		return height;
	}
}
