package com.talnora.krui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnora.krui.util.EfunViewConstant;

/**
 * An image button of a given width whose height is width * ratio.
 */
public class EfunImageView extends ImageView {

	private int width;
	private int height;

	public EfunImageView(Context context, int width) {
		super(context);
		this.width = width;
	}

	/** Sets and returns this view's layout params: width x (width * ratio). */
	public LinearLayout.LayoutParams init(float ratio) {
		height = (int) (width * ratio);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		setLayoutParams(params);
		return params;
	}

	public int getHeightByEfun() {
		return height;
	}

	public int getWidthByEfun() {
		return width;
	}

	@SuppressWarnings("deprecation")
	public void setBackgroundByEfun(String upName, String downName) {
		setBackgroundDrawable(EfunViewConstant.setClickState(getContext(), upName, downName));
	}
}
