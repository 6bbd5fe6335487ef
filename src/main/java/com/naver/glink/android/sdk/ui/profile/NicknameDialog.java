/*
 * Shows an AlertDialog where a member edits their nickname, checks each edit with NicknameChecker
 * and saves it on confirm. onCreateDialog builds the dialog around an inflated layout, and
 * onCreateView wires the input, text watcher and delete button into that layout. onStart adds a
 * show hook that sizes the window and takes over the confirm button. The checker's callbacks set
 * the status text and whether confirm is enabled, and a successful update closes the dialog. On
 * dismissal the listener gets the member and whether confirm was pressed.
 */
package com.naver.glink.android.sdk.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.ui.ErrorDialog;
import com.naver.glink.android.sdk.ui.fragment.KeyboardUtil;
import com.naver.glink.android.sdk.util.ColoredMessage;
import com.naver.glink.android.sdk.util.EventBus;
import com.naver.glink.android.sdk.util.MaxLengthFilter;
import com.naver.glink.android.sdk.util.SimpleTextWatcher;

public class NicknameDialog extends DialogFragment {

  private Responses.MemberResponse member;
  private View dialogView;
  private View deleteButton;
  private EditText nicknameInput;
  private NicknameChecker checker;
  private TextView validCheckText;
  private Button positiveButton;

  private OnNicknameChangedListener listener;
  /**
   * True once confirm has been pressed since the last onStart, whether or not the update then
   * succeeds; it is passed to the listener as nicknameEdited.
   */
  private boolean saved;

  /**
   * member and listener are kept in fields, not in the arguments, so a fragment the system
   * recreates has no member. onCreateDialog then dismisses it, and it no longer shows as a dialog.
   */
  public static NicknameDialog newInstance(Responses.MemberResponse member, final OnNicknameChangedListener listener) {

    Bundle args = new Bundle();

    NicknameDialog fragment = new NicknameDialog();
    fragment.setArguments(args);

    fragment.member = member;
    fragment.listener = listener;

    return fragment;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The event bus holds this fragment only between onResume and onPause.
    EventBus.getInstance().register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    EventBus.getInstance().unregister(this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (member == null) {
      setShowsDialog(false);
      dismissAllowingStateLoss();
      return null;
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);

      LayoutInflater inflater = getActivity().getLayoutInflater();
      dialogView = inflater.inflate(GlinkSdk.getResourceId("fragment_profile_nickname", "layout"), null);

      // A null listener here only creates the button; onShow replaces its click listener, so
      // pressing confirm does not close the dialog by itself.
      builder.setPositiveButton(getResources().getText(GlinkSdk.getResourceId("confirm", "string")), null);
      // Cancel only hides the keyboard; the builder's button handling then dismisses the dialog.
      builder.setNegativeButton(getResources().getText(GlinkSdk.getResourceId("cancel", "string")), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          hideKeyboard(getActivity());
        }
      });

      builder.setTitle(null);
      builder.setView(dialogView);

      return builder.create();
    }
  }

  @Override
  public void onStart() {
    // There is no dialog when onCreateDialog gave up for a missing member, so nothing is set up.
    if (getDialog() == null) {
      super.onStart();
      return;
    }
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Each start begins unsaved.
    saved = false;
    // This work waits for the dialog to show, because the window size and the confirm button are
    // used only once it is on screen.
    getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Tablets get half the screen width and phones 85%: on a phone 1080 pixels wide the dialog
        // is 918 pixels wide.
        int width = (int) (GlinkSdk.isTablet() ? size.x * 0.5 : size.x * 0.85);

        getDialog().getWindow().setLayout(width, params.height);

        getPositiveButton().setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Sends whatever is typed; the dialog stays open until the checker reports success
            // through onUpdated.
            checker.updateNickname(nicknameInput.getText().toString(), member, getActivity());
            hideKeyboard(getActivity());
            saved = true;
          }
        });

        // The check below passes the member's own nickname, which shows the rule message and keeps
        // confirm disabled until an edit passes a check.
        getPositiveButton().setEnabled(false);
        checker.checkAvailability(member.nickname, false, member, getActivity());
      }
    });
    super.onStart();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // The checker is created before the views because the text watcher and the show hook both use
    // it.
    setupChecker();
    // onCreateDialog has already run by this point, so dialogView is set; it is null when no
    // dialog was built.
    if (dialogView != null) {
      validCheckText = (TextView) dialogView.findViewById(GlinkSdk.getResourceId("valid_check_text", "id"));
      nicknameInput = (EditText) dialogView.findViewById(GlinkSdk.getResourceId("nickname","id"));
      nicknameInput.setText(member.nickname);
      if (member.nickname != null) {
        nicknameInput.setSelection(nicknameInput.getText().length());
      }

      nicknameInput.setFilters(new InputFilter[]{new MaxLengthFilter(NicknameChecker.MAX_NICKNAME_LENGTH)});
      // Added after setText, so seeding the member's nickname does not start a check; every later
      // change schedules a delayed one.
      nicknameInput.addTextChangedListener(new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          checker.checkAvailability(s.toString(), true, member, getActivity());
        }
      });

      deleteButton = dialogView.findViewById(GlinkSdk.getResourceId("nickname_deletion", "id"));
      deleteButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Clearing the text fires the watcher, which answers empty input with the rule message.
          nicknameInput.setText(null);
        }
      });
    }
    // The base method returns no view, so the dialog's content remains the builder's dialogView.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  private void setupChecker() {
    checker = new NicknameChecker(new NicknameChecker.NicknameCheckListener() {
      @Override
      public void onChecking() {
        // A scheduled check disables confirm until its answer arrives.
        getPositiveButton().setEnabled(false);
      }

      @Override
      public void onAvailabilityChecked(Responses.AvailableResponse response, String message, boolean availability, int colorId) {
        ColoredMessage colored = new ColoredMessage();
        colored.append(message, getResources().getColor(colorId));

        validCheckText.setText(colored.build());
        // Confirm is enabled only when the latest answer says the name is available.
        getPositiveButton().setEnabled(availability);
      }

      @Override
      public void onUpdated(Response response) {
        // The member object takes the new nickname, so the re-check below treats it as unchanged
        // and shows the rule message.
        member.nickname = nicknameInput.getText().toString();
        checker.checkAvailability(member.nickname, false, member, getActivity());
        Toast.makeText(getActivity(), getString(GlinkSdk.getResourceId("modify_complete_message", "string")), Toast.LENGTH_SHORT).show();
        dismissAllowingStateLoss();
      }

      @Override
      public void onUpdateFailed(Response response, VolleyError error) {
        // Shows the response's error message, and the nickname dialog stays open.
        ErrorDialog.show(getFragmentManager(), response.getError().errorMessage);
      }
    });
  }

  /**
   * Looked up once and cached; it can be used only after the dialog has been shown.
   */
  private Button getPositiveButton() {
    if (positiveButton == null) {
      AlertDialog dialog = (AlertDialog) getDialog();
      positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    }
    return positiveButton;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancelling keeps a delayed check or its answer from reaching views that are being torn down.
    checker.cancel();
    dialogView = null;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // The listener is called before the base dismissal handling runs.
    if (listener != null) {
      listener.onNicknameDialogDismissed(member, saved);
    }
    super.onDismiss(dialog);
  }

  public void hideKeyboard(Activity activity) {
    KeyboardUtil.hide(activity, nicknameInput);
  }

  public interface OnNicknameChangedListener {
    void onNicknameDialogDismissed(Responses.MemberResponse member, boolean nicknameEdited);
  }
}
