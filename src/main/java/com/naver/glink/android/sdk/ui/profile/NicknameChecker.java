/*
 * Checks whether a nickname can be used, and saves or rejoins with it, reporting each outcome
 * through one NicknameCheckListener. checkAvailability debounces typing: each call cancels the
 * previous check, answers empty or unchanged input at once, and otherwise sends an availability
 * request one second later. The delayed runnable, the response handler and cancel all share the
 * pendingRequest field. A run or answer whose request is no longer pendingRequest is dropped, so
 * only the latest input reaches the listener. updateNickname and rejoinMember each send one
 * request and pass success and selected failures to the same listener.
 */
package com.naver.glink.android.sdk.ui.profile;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.util.AccountHolder;

import java.util.HashMap;
import java.util.Map;

public class NicknameChecker {
  /**
   * NicknameDialog uses this as the maximum length of its input field.
   */
  static final int MAX_NICKNAME_LENGTH = 20;
  /**
   * Maps a response messageCode to a string resource name; any code not listed falls back to the
   * not-available message.
   */
  private static final Map<Integer, String> MESSAGE_CODES = new HashMap<>();

  static {
    MESSAGE_CODES.put(200, "available_nickname_message");
    MESSAGE_CODES.put(400, "not_available_nickname_message");
    MESSAGE_CODES.put(401, "already_exist_nickname_message");
    MESSAGE_CODES.put(402, "exist_prohibit_word_nickname_message");
  }

  /**
   * Built with the no-argument constructor, so it posts to the looper of the thread that created
   * the checker.
   */
  private Handler handler = new Handler();
  private NicknameCheckListener listener;
  private Request<Responses.AvailableResponse> pendingRequest;

  public NicknameChecker(NicknameCheckListener listener) {
    this.listener = listener;
  }

  /**
   * With delay false, only empty or unchanged input gets a message and no request is sent; with
   * delay true, other input also gets a network check. Returns at once when the activity is
   * missing or finishing.
   */
  public void checkAvailability(final String nickname, boolean delay,
                                final Responses.MemberResponse member,
                                final Activity activity) {
    if (activity == null || activity.isFinishing()) {
      return;
    }

    // Cancelling first lets each newer keystroke replace the previous check.
    cancel();

    // Empty input, or the member's current nickname, gets the rule message in gray with
    // availability false and a null response, and no request is sent.
    if (TextUtils.isEmpty(nickname) || ( (member != null) && TextUtils.equals(member.nickname, nickname))) {
      if (listener != null) {
        listener.onAvailabilityChecked(null, activity.getString(GlinkSdk.getResourceId("nickname_rule_message", "string")), false, GlinkSdk.getResourceId("gray4", "color"));
      }
      return;
    }
    if (!delay) {
      return;
    }
    if (listener != null) {
      listener.onChecking();
    }

    // The local copy lets the runnable and handler later compare themselves against
    // pendingRequest.
    final Request<Responses.AvailableResponse>
      request = pendingRequest = Requests.nicknameAvailableRequest(nickname);

    // Runs one second later; typing within that second calls cancel, so the stale run sees a
    // different pendingRequest and returns.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (request != pendingRequest) {
          return;
        }

        request.execute(activity, new RequestListener<Responses.AvailableResponse>() {
          @Override
          public void onSuccess(Responses.AvailableResponse response) {
            handleAvailability(response);
          }

          public void handleAvailability(Responses.AvailableResponse response) {
            if (request != pendingRequest) {
              return;
            }

            // Clearing it marks the check as answered, so a later cancel has nothing to cancel.
            pendingRequest = null;

            // Example: messageCode 401 picks already_exist_nickname_message, while an unmapped
            // code such as 500 leaves rid null and uses not_available_nickname_message.
            Integer rid = null;
            if (MESSAGE_CODES.containsKey(response.messageCode)) {
              rid = GlinkSdk.getResourceId(MESSAGE_CODES.get(response.messageCode), "string");
            }
            if (rid == null) {
              rid = GlinkSdk.getResourceId("not_available_nickname_message", "string");
            }
            String message = activity.getString(rid.intValue());

            if (listener != null) {
              int colorId;
              // An available name is shown in blue2 and any other answer in red1.
              if (response.available) {
                colorId = GlinkSdk.getResourceId("blue2", "color");
              } else {
                colorId = GlinkSdk.getResourceId("red1", "color");
              }
              listener.onAvailabilityChecked(response, message, response.available, colorId);
            }
          }
        });
      }
    }, DateUtils.SECOND_IN_MILLIS);

  }

  /**
   * Drops the pending check, so neither its delayed run nor its answer reaches the listener.
   */
  public void cancel() {
    if (pendingRequest != null) {
      pendingRequest.cancel();
      pendingRequest = null;
    }
  }

  public void updateNickname(String nickname, Responses.MemberResponse member, Activity activity) {
    // No request is sent when member or activity is missing or the member already carries an
    // error; rejoinMember covers the need-join and agree-terms errors.
    if ((member == null) || (activity == null) || (member.getError() != null)) {
      return;
    }

    Requests.membersRequest(member.memberId, nickname).execute(activity, new RequestListener<Response>(true) {
      @Override
      public void onSuccess(Response response) {
        listener.onUpdated(response);
      }

      @Override
      public void onFailure(Response response, VolleyError error) {
        // Failures without an error message are not reported to the listener.
        if ((response != null) && response.hasErrorMessage()) {
          listener.onUpdateFailed(response, error);
        }
      }
    });
  }

  public void rejoinMember(String nickname, Responses.MemberResponse member, Activity activity) {
    if (member == null || activity == null) return;
    // Only members whose error is need-join or agree-terms are rejoined.
    if (!member.getError().isNeedJoinError() && !member.getError().isAgreeTermsError()) return;

    AccountHolder accountHolder = AccountHolder.from(activity);
    // The join request pairs the new nickname with the account held for this activity.
    Request<Responses.JoinResponse> request = Requests.joinRequest(nickname, accountHolder.account, true);
    request.execute(activity, new RequestListener<Responses.JoinResponse>(true) {
      @Override
      public void onSuccess(Responses.JoinResponse response) {
        handleJoinSuccess(response);
      }

      @Override
      public void onFailure(Responses.JoinResponse response, VolleyError error) {
        handleJoinFailure(response, error);
      }

      public void handleJoinSuccess(Responses.JoinResponse response) {
        listener.onUpdated(response);
      }

      public void handleJoinFailure(Responses.JoinResponse response, VolleyError error) {
        // Only a general error on the join response is passed on as a failure.
        if (response != null && response.getError().isGeneralError()) {
          listener.onUpdateFailed(response, error);
        }
      }
    });
  }

  /**
   * onChecking fires when a delayed check is scheduled; onAvailabilityChecked carries a null
   * response for empty or unchanged input.
   */
  public interface NicknameCheckListener {
    void onChecking();

    void onAvailabilityChecked(Responses.AvailableResponse response, String message, boolean availability, int colorId);

    void onUpdated(Response response);

    void onUpdateFailed(Response response, VolleyError error);
  }
}
