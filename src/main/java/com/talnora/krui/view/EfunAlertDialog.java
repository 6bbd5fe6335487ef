/*
 * Builds and shows, from the constructor, a titleless message dialog laid out in code: the message
 * text over a row of equal-width buttons, Cancel, then with type 1 an "other" button, then OK.
 * Each button dismisses the dialog and then calls the listener for its role, read at click time,
 * so setMessage and the listener setters still work after the dialog is on screen. Cancel never
 * has a listener.
 */
package com.talnora.krui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * A message dialog that shows itself when made: OK and Cancel, and with type 1 a third "other"
 * button. Each button runs its listener (if any) and closes the dialog.
 */
public class EfunAlertDialog extends Dialog {

	private TextView message;
	private DialogInterface.OnClickListener okListener;
	private DialogInterface.OnClickListener otherListener;

	public EfunAlertDialog(Context context) {
		this(context, 0);
	}

	public EfunAlertDialog(Context context, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels; on a density of 2.0 the padding is 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setPadding(pad, pad, pad, pad);
		message = new TextView(context);
		body.addView(message);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(0, pad, 0, 0);
		body.addView(buttons);
		addButton(buttons, context.getString(android.R.string.cancel), DialogInterface.BUTTON_NEGATIVE);
		// Any type other than 1, including the default 0, gives only Cancel and OK.
		if (type == 1) {
			addButton(buttons, EfunResourceUtil.findStringByName(context, "efun_alert_other"),
					DialogInterface.BUTTON_NEUTRAL);
		}
		addButton(buttons, context.getString(android.R.string.ok), DialogInterface.BUTTON_POSITIVE);
		setContentView(body);
		show();
	}

	private void addButton(LinearLayout buttons, String text, final int which) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Chosen by the button's role: positive reads okListener, neutral reads
				// otherListener, and negative (Cancel) gets none.
				DialogInterface.OnClickListener l = which == BUTTON_POSITIVE ? okListener
						: which == BUTTON_NEUTRAL ? otherListener : null;
				if (l != null) {
					l.onClick(EfunAlertDialog.this, which);
				}
			}
		});
		buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	/** The OK button's action. */
	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		okListener = listener;
	}

	/** The "other" button's action (type 1). */
	public void setOnClickListenerByOther(DialogInterface.OnClickListener listener) {
		otherListener = listener;
	}
}
