package com.talnora.krui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.util.EfunViewConstant;

/**
 * An image button (height = width * ratio) with an unread badge at its top right corner.
 */
public class EfunImageViewNotification extends FrameLayout {

	private int width;
	private int height;
	private ImageView badge;

	public EfunImageViewNotification(Context context, int width) {
		super(context);
		this.width = width;
		badge = new ImageView(context);
		badge.setImageResource(EfunResourceUtil.findDrawableIdByName(context, "efun_kr_jifen_notification"));
		badge.setVisibility(GONE);
		addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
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

	/** Unlike EfunImageView, the pressed image comes first. */
	@SuppressWarnings("deprecation")
	public void setBackgroundByEfun(String downName, String upName) {
		setBackgroundDrawable(EfunViewConstant.setClickState(getContext(), upName, downName));
	}

	/** Sizes the badge to ratio * this view's height. */
	public void setNotification(float ratio) {
		int size = (int) (height * ratio);
		badge.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
	}

	public void setNotificationVisiable(int visibility) {
		badge.setVisibility(visibility);
	}
}
