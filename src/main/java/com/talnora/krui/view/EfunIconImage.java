package com.talnora.krui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/**
 * The user's icon on a background of fillColor inside a frame of frameColor.
 */
public class EfunIconImage extends ImageView {

	@SuppressWarnings("deprecation")
	public EfunIconImage(Context context, int fillColor, int frameColor) {
		super(context);
		int frame = (int) (3 * context.getResources().getDisplayMetrics().density);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(fillColor);
		bg.setStroke(frame, frameColor);
		setBackgroundDrawable(bg);
		setPadding(frame, frame, frame, frame);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
