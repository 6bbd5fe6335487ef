/*
 * Lays out an input row in code: a left icon, a single-line borderless text field taking the spare
 * width, and a right image button, all sized from a given width and a height ratio. Only the
 * container exists until init runs, so init must come before every method that touches the field
 * or the button. The right button starts as a clear button and hides itself while the field is
 * empty unless rightAlways is set, and each text change re-checks this.
 */
package com.talnora.krui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.util.EfunViewConstant;

/**
 * A text field (height = width * ratio) with an icon on the left and a clear button on the
 * right. The right button clears the text unless setRightClick gives it another action; it shows
 * only while there is text, or always after setAllowRightShowAllay(true).
 */
public class EfunEditText extends LinearLayout {

	private int width;
	private int height;
	/**
	 * Read only in updateRight, so setting it takes effect at init or at the next text change.
	 */
	private boolean rightAlways;
	private EditText edit;
	private ImageView right;

	public EfunEditText(Context context, int width) {
		super(context);
		this.width = width;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setAllowRightShowAllay(boolean always) {
		rightAlways = always;
	}

	/** Sets and returns this view's layout params: width x (width * ratio). */
	@SuppressWarnings("deprecation")
	public LinearLayout.LayoutParams init(float ratio, String leftIconName, String rightUpName, String rightDownName) {
		// Icons are three fifths of the height with a fifth as margin: width 500 and ratio 0.2
		// give height 100, icons 60 by 60 and margins of 20.
		height = (int) (width * ratio);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		setLayoutParams(params);
		Context ctx = getContext();
		int icon = height * 3 / 5;
		int gap = height / 5;
		ImageView left = new ImageView(ctx);
		left.setImageResource(EfunResourceUtil.findDrawableIdByName(ctx, leftIconName));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(icon, icon);
		lp.leftMargin = gap;
		addView(left, lp);
		edit = new EditText(ctx);
		edit.setSingleLine();
		edit.setBackgroundColor(Color.TRANSPARENT);
		edit.setTextColor(Color.BLACK);
		// Zero width with weight 1 lets the field take whatever width the two icons leave.
		addView(edit, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		right = new ImageView(ctx);
		right.setBackgroundDrawable(EfunViewConstant.setClickState(ctx, rightUpName, rightDownName));
		lp = new LinearLayout.LayoutParams(icon, icon);
		lp.rightMargin = gap;
		addView(right, lp);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.setText("");
			}
		});
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateRight();
			}
		});
		// Sets the right button's first state, since no text change has happened yet.
		updateRight();
		return params;
	}

	private void updateRight() {
		right.setVisibility(rightAlways || edit.length() > 0 ? VISIBLE : INVISIBLE);
	}

	public int getHeightByEfun() {
		return height;
	}

	public void setBackgroundByEfun(String drawableName) {
		setBackgroundResource(EfunResourceUtil.findDrawableIdByName(getContext(), drawableName));
	}

	public void setTextView(String text) {
		edit.setText(text);
	}

	public String getTextView() {
		return edit.getText().toString();
	}

	/**
	 * Replaces the clearing listener set in init, so it must be called after init.
	 */
	public void setRightClick(View.OnClickListener listener) {
		right.setOnClickListener(listener);
	}

	/** The field no longer takes focus or typing. */
	public void setDisFource() {
		edit.setFocusable(false);
		edit.setFocusableInTouchMode(false);
		edit.setKeyListener(null);
	}
}
