/*
 * Builds the join form from an inflated layout and keeps the join button's enabled state in step
 * with the nickname check. The owner calls bind to lock or unlock the inputs. It registers a
 * CafeJoinListener to hear typing, agreement ticks, the service link and join clicks. It feeds
 * nickname check results back through showNicknameCheckResult, which with reset and the
 * constructor are the only places that change the join button.
 */
package com.naver.glink.android.sdk.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.ui.fragment.KeyboardUtil;
import com.naver.glink.android.sdk.util.ColoredMessage;
import com.naver.glink.android.sdk.util.MaxLengthFilter;
import com.naver.glink.android.sdk.util.SimpleTextWatcher;

/**
 * The join form of a non-member: nickname with its check result, the terms agreement, join.
 * Join is enabled while the checked nickname is available and the terms are agreed.
 */
public class CafeJoinView extends LinearLayout {

  private final EditText nicknameInput;
  private final TextView messageView;
  private final CheckBox agreement;
  private final Button joinButton;

  public CafeJoinView(Context context) {
    super(context);
    setOrientation(VERTICAL);
    // Inflating with attachToRoot set to true puts the layout's views inside this LinearLayout, so
    // the findViewById calls below find them.
    LayoutInflater.from(context).inflate(GlinkSdk.getResourceId("view_cafe_join", "layout"), this, true);
    nicknameInput = (EditText) findViewById(id("join_nickname"));
    // The filter caps the nickname at NicknameChecker.MAX_NICKNAME_LENGTH.
    nicknameInput.setFilters(new InputFilter[]{new MaxLengthFilter(NicknameChecker.MAX_NICKNAME_LENGTH)});
    messageView = (TextView) findViewById(id("join_message"));
    agreement = (CheckBox) findViewById(id("join_agreement"));
    joinButton = (Button) findViewById(id("join"));
    // Join starts disabled until a check result enables it.
    joinButton.setEnabled(false);
  }

  public boolean isKeyboardShown() {
    InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Both conditions are needed: focus alone doesn't mean the keyboard is attached to this field.
    return nicknameInput.hasFocus() && manager.isActive(nicknameInput);
  }

  public void hideKeyboard(Activity activity) {
    KeyboardUtil.hide(activity, nicknameInput);
  }

  public void reset() {
    // Clearing the text fires the registered text watcher, so the listener also hears the reset as
    // a nickname change.
    nicknameInput.setText(null);
    agreement.setChecked(false);
    messageView.setText(null);
    joinButton.setEnabled(false);
  }

  /**
   * Shows the form for that non-member; a pending join can't be changed. Returns true when the
   * nickname field is empty, so the nickname rule is due.
   */
  public boolean bind(Responses.MemberResponse member, Responses.CafeResponse cafe) {
    // Only a member error marked as a pending join locks the form; any other member state leaves
    // it editable.
    boolean pending = member.getError() != null && member.getError().isPendingJoinError();
    nicknameInput.setEnabled(!pending);
    agreement.setEnabled(!pending);
    // A locked form always returns false, and so does an editable one that already holds text.
    return !pending && nicknameInput.length() == 0;
  }

  public View getJoinButton() {
    return joinButton;
  }

  public void showNicknameCheckResult(String message, boolean available, int colorResId) {
    messageView.setText(new ColoredMessage().append(message, getResources().getColor(colorResId)).build());
    // Join is enabled only when this result is available and the agreement is ticked at this
    // moment. Ticking the agreement later only reaches the listener and doesn't re-evaluate the
    // button here.
    joinButton.setEnabled(available && agreement.isChecked());
  }

  public void setCafeJoinListener(final CafeJoinListener listener) {
    // Each call adds another text watcher, while the check, click and link listeners are replaced.
    nicknameInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.onNicknameChanged(s, start, before, count);
      }
    });
    agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        listener.onAgreementCheckedChanged(buttonView, isChecked);
      }
    });
    findViewById(id("join_service_link")).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onServiceLinkClicked(v);
      }
    });
    joinButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The nickname is passed exactly as typed, without trimming.
        listener.onJoinClicked(v, nicknameInput.getText().toString());
      }
    });
  }

  private static int id(String name) {
    return GlinkSdk.getResourceId(name, "id");
  }

  public interface CafeJoinListener {
    void onNicknameChanged(CharSequence s, int start, int before, int count);

    void onAgreementCheckedChanged(CompoundButton buttonView, boolean isChecked);

    void onServiceLinkClicked(View view);

    void onJoinClicked(View view, String nickname);
  }
}
