/*
 * Shows a cafe member's profile as one list. For a normal member, the list holds a header, an
 * article-count tab bar and paged articles the member wrote, commented on or liked. When the
 * member request returns an error, the list instead holds a cafe header and a join form. onRetry
 * fetches the member, and for join or terms errors also the cafe; bindResponses then stores both
 * responses and has the inner adapter rebuild its rows. Scrolling and tab clicks fetch further
 * pages through loadArticles. The fragment and adapter share the paging state in page, loadedCount
 * and articlesRequest.
 */
package com.naver.glink.android.sdk.ui.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkCallbacks;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.ui.ArticleFragment;
import com.naver.glink.android.sdk.ui.ArticleViewHolder;
import com.naver.glink.android.sdk.ui.ErrorDialog;
import com.naver.glink.android.sdk.ui.fragment.BackStackUtils;
import com.naver.glink.android.sdk.ui.fragment.BaseListFragment;
import com.naver.glink.android.sdk.ui.tabs.Tab;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.ui.write.WriteFragment;
import com.naver.glink.android.sdk.util.DisplayUtils;
import com.naver.glink.android.sdk.util.NavigationUtils;
import com.naver.glink.android.sdk.util.login.Login;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * 멤버 프로파일 화면을 제공하는 Fragment
 */
public class ProfileFragment extends BaseListFragment {

	/**
	 * Bundle keys written by newInstance and read back in onCreate into shortcut, otherProfile,
	 * otherProfileId and isWriter.
	 */
	private static final String SHORTCUT_ARG = "com.naver.glink.ARG_SHORTCUT";

	private static final String OTHER_PROFILE_ARG = "com.naver.glink.OTHERPROFILE";

	private static final String OTHER_PROFILE_ID_ARG = "com.naver.glink.OTHERPROFILE_ID";

	private static final String IS_WRITER_ARG = "com.naver.glink.ISWRITER";

	/**
	 * Opened by onServiceLinkClicked when the join form's service link is tapped.
	 */
	private static final String CAFE_SERVICE_URL = "http://service.example/common/cafein_service.htm";

	/**
	 * Full page size: a shorter response ends paging for the write and like tabs, and for any tab
	 * on the first page built from the member response.
	 */
	private static final int PAGE_SIZE = 10;

	/**
	 * Rows from the end at which the scroll listener asks for another page; with 30 rows, last
	 * visible position 25 gives 25 + 5 = 30, not above 30, so nothing loads, while position 26
	 * triggers a load.
	 */
	private static final int LOAD_MORE_THRESHOLD = 5;

	/**
	 * Marks that no further page exists; also sent as the paging value when there is no last
	 * article to page from.
	 */
	public static final int NO_PAGE = -1;

	/**
	 * Other-member ID passed when the fragment shows the user's own profile.
	 */
	private static final String NO_ID = "-1";

	/**
	 * Built lazily by createJoinView the first time an error member response is bound; the adapter
	 * returns this very instance for the join row.
	 */
	private CafeJoinView cafeJoinView;

	private SwipeRefreshLayout swipeRefresh;

	private ProfileAdapter adapter;

	/**
	 * Created together with the join view; runs nickname availability checks and submits the join.
	 */
	private NicknameChecker joinController;

	/**
	 * Optional; when set, it receives successful join responses instead of the fragment reloading
	 * itself.
	 */
	private OnJoinListener joinListener;

	/**
	 * Next page number: 2 after a non-final first page from buildItems, incremented after each
	 * loaded page, NO_PAGE when done, and reset to 1 by reload; the comment tab sends it as its
	 * paging value.
	 */
	private int page = 1;

	/**
	 * Articles loaded since the last reload; while zero, the scroll listener never asks for more
	 * pages.
	 */
	private int loadedCount = 0;

	/**
	 * Non-null while a page request is in flight, which makes loadArticles a no-op; cleared in
	 * onFinally and cancelled by reload.
	 */
	private Request<Responses.MemberArticlesResponse> articlesRequest;

	private boolean shortcut;

	private boolean otherProfile;

	private String otherProfileId;

	/**
	 * On another member's profile, false hides the liked-articles tab button.
	 */
	private boolean isWriter;

	/**
	 * Last availability result, null while a check runs or after resetCafeJoin; the agreement
	 * checkbox enables the join button from its available flag.
	 */
	private Responses.AvailableResponse availableResponse;

	/**
	 * Set only by bindResponses; header rows and the join flow read these, and buildItems adds
	 * header rows only when a member response is present.
	 */
	private Responses.MemberResponse memberResponse;

	private Responses.CafeResponse cafeResponse;

	/**
	 *
	 * @param shortcut
	 *            쇼트컷으로 진입하는 경우인지 여부
	 * @return ProfileFragment
	 */
	public static ProfileFragment newInstance(boolean shortcut) {
		// Own profile: no other-member ID, and isWriter true so the like tab stays visible.
		return newInstance(shortcut, false, NO_ID, true);
	}

	public static ProfileFragment newInstance(boolean shortcut, boolean isOtherProfile, String otherProfileId, boolean isWriter) {
		// Values go into the arguments Bundle so a recreated fragment reads the same settings in
		// onCreate.
		ProfileFragment fragment = new ProfileFragment();
		Bundle args = new Bundle();
		args.putBoolean(SHORTCUT_ARG, shortcut);
		args.putBoolean(OTHER_PROFILE_ARG, isOtherProfile);
		args.putString(OTHER_PROFILE_ID_ARG, otherProfileId);
		args.putBoolean(IS_WRITER_ARG, isWriter);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the fields keep their defaults: false, and null for otherProfileId.
		if (getArguments() != null) {
			shortcut = getArguments().getBoolean(SHORTCUT_ARG);
			otherProfile = getArguments().getBoolean(OTHER_PROFILE_ARG);
			otherProfileId = getArguments().getString(OTHER_PROFILE_ID_ARG);
			isWriter = getArguments().getBoolean(IS_WRITER_ARG);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(GlinkSdk.getResourceId("fragment_profile", "layout"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 새로고침
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(GlinkSdk.getResourceId("swipe_refresh_layout", "id"));
		swipeRefresh.setColorSchemeResources(GlinkSdk.getResourceId("green1", "color"));
		// Pull-to-refresh reloads the member; the spinner is stopped in bindResponses or
		// onMemberFailure.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRetry();
			}
		});

		// 리스트
		adapter = new ProfileAdapter(getActivity());
		setListAdapter(adapter);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Any scroll past the first row hides the join form's keyboard.
				if (firstVisibleItem > 0) {
					if (cafeJoinView != null && cafeJoinView.isKeyboardShown()) {
						cafeJoinView.hideKeyboard(getActivity());
					}
				}

				// The loadedCount check stops paging before a first page exists or right after a
				// reload.
				if (loadedCount != 0 && absListView.getLastVisiblePosition() + LOAD_MORE_THRESHOLD > totalItemCount) {
					if (page != NO_PAGE) {
						loadArticles();
					}
				}
			}
		});

		// 백버튼
		View backbutton = view.findViewById(GlinkSdk.getResourceId("back", "id"));
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TabNavigator.goBack();
			}
		});
		// The back button is only needed when this screen was opened for another member.
		if (otherProfile) {
			backbutton.setVisibility(View.VISIBLE);
		} else {
			backbutton.setVisibility(View.GONE);
		}

		// 데이터 로드
		onRetry();
	}

	/**
	 * Loads the next page for the selected tab unless a request is already pending, appending
	 * results to the adapter after its existing rows.
	 */
	private void loadArticles() {
		if (articlesRequest == null) {
			String pagingValue = String.valueOf(NO_PAGE);
			String pagingKeyName = ProfileAdapter.PAGING_KEY_ARTICLE;
			// Pages from the last row only if the list has more than three rows and ends in an
			// Article; after a tab switch only the two header rows remain, so count 2 sends
			// NO_PAGE under the article key and the first page is fetched.
			if (adapter != null
					&& adapter.getCount() > 3
					&& adapter.getItem(adapter.getCount() - 1) instanceof Article) {
				Article lastArticle = (Article) adapter.getItem(adapter.getCount() - 1);

				pagingValue = getPagingValue(lastArticle);
				pagingKeyName = getPagingKeyName();
			}

			// Drops the empty placeholder so fetched articles do not appear below it.
			adapter.removeEmptyItem();

			if (otherProfile) {
				articlesRequest = Requests.otherMemberArticleRequest(adapter.getSelectedTab(), pagingValue, pagingKeyName, otherProfileId);
			} else {
				articlesRequest = Requests.memberArticleRequest(adapter.getSelectedTab(), pagingValue, pagingKeyName);
			}
			articlesRequest.execute(getActivity(), new RequestListener<Responses.MemberArticlesResponse>() {
				@Override
				public void onSuccess(Responses.MemberArticlesResponse response) {
					onArticlesReceived(response);
				}

				@Override
				public void onFinally(Responses.MemberArticlesResponse response, VolleyError error) {
					onArticlesFinally(response, error);
				}

				public void onArticlesReceived(Responses.MemberArticlesResponse response) {
					// The count is raised before the check below, so it includes this response.
					loadedCount += response.articles.size();
					// On the write and comment tabs, if the count now exceeds the server's total,
					// paging ends and these articles are not added.
					if (!ProfileAdapter.TAB_LIKE.equals(adapter.getSelectedTab())
							&& response.metadata.totalCount < loadedCount) {
						page = NO_PAGE;
					} else {
						adapter.addAll(response.articles);
						page++;

						// A count still at zero after adding means the first page came back empty,
						// so the placeholder row is shown.
						if (loadedCount == 0) {
							adapter.addEmptyItem();
						}

						if (isLastPage(response)) {
							page = NO_PAGE;
						}
					}
				}

				public void onArticlesFinally(Responses.MemberArticlesResponse response, VolleyError error) {
					// Runs after success or failure, so the next scroll or reload can start a
					// request; hideProgress pairs with showProgress in reload.
					articlesRequest = null;
					TabNavigator.hideProgress();
				}
			});
		}
	}

	/**
	 * Builds the cursor for the next page from the selected tab. The write tab sends the last
	 * article's ID, the comment tab the current page number, and the like tab the last liked time.
	 * For example, on the comment tab after a first page, page is 2, so "2" is sent.
	 */
	private String getPagingValue(Article lastArticle) {
		String pagingValue = null;
		switch (adapter.getSelectedTab()) {
			case ProfileAdapter.TAB_WRITE:
				pagingValue = String.valueOf(lastArticle.getArticleId());
				break;
			case ProfileAdapter.TAB_COMMENT:
				pagingValue = String.valueOf(page);
				break;
			case ProfileAdapter.TAB_LIKE:
				pagingValue = lastArticle.getLikedItDateTime();
				break;

			default:
				pagingValue = String.valueOf(NO_PAGE);
				break;
		}
		return pagingValue;
	}

	/**
	 * Key names matching getPagingValue tab by tab; an unknown tab falls back to the article key,
	 * as getPagingValue falls back to NO_PAGE.
	 */
	private String getPagingKeyName() {
		String pagingKeyName = null;
		switch (adapter.getSelectedTab()) {
			case ProfileAdapter.TAB_WRITE:
				pagingKeyName = ProfileAdapter.PAGING_KEY_ARTICLE;
				break;
			case ProfileAdapter.TAB_COMMENT:
				pagingKeyName = ProfileAdapter.PAGING_KEY_PAGE;
				break;
			case ProfileAdapter.TAB_LIKE:
				pagingKeyName = ProfileAdapter.PAGING_KEY_LIKED;
				break;

			default:
				pagingKeyName = ProfileAdapter.PAGING_KEY_ARTICLE;
				break;
		}
		return pagingKeyName;
	}

	/**
	 * Write and like tabs end on a page shorter than PAGE_SIZE; the comment tab trusts the
	 * server's isLastPage flag; an unknown tab never ends.
	 */
	private boolean isLastPage(Responses.MemberArticlesResponse response) {
		boolean isLastPage = false;
		switch (adapter.getSelectedTab()) {
			case ProfileAdapter.TAB_WRITE:
				if (response.articles.size() < PAGE_SIZE) {
					isLastPage = true;
				}
				break;
			case ProfileAdapter.TAB_COMMENT:
				isLastPage = response.metadata.isLastPage;
				break;
			case ProfileAdapter.TAB_LIKE:
				if (response.articles.size() < PAGE_SIZE) {
					isLastPage = true;
				}
				break;
		}
		return isLastPage;
	}

	/**
	 * For the first page carried by the member response, every tab ends on a short page: 7
	 * articles set NO_PAGE, while 10 leave room for page 2.
	 */
	private boolean isLastPage(Responses.MemberResponse response) {
		boolean isLastPage = false;
		switch (adapter.getSelectedTab()) {
			case ProfileAdapter.TAB_WRITE:
				if (response.articles.size() < PAGE_SIZE) {
					isLastPage = true;
				}
				break;
			case ProfileAdapter.TAB_COMMENT:
				if (response.articles.size() < PAGE_SIZE) {
					isLastPage = true;
				}
				break;
			case ProfileAdapter.TAB_LIKE:
				if (response.articles.size() < PAGE_SIZE) {
					isLastPage = true;
				}
				break;
		}
		return isLastPage;
	}

	/*
	 * Event bus subscribing
	 */

	@Subscribe
	public void onArticleEvent(ArticleFragment.ArticleChangedEvent event) {
		// Reloads only when no tab stack exists or the profile tab is current, so a hidden profile
		// is not refetched.
		if (BackStackUtils.isTabStackEmpty()
				|| TabNavigator.getCurrentTabType() == Tab.Type.PROFILE) {
			onRetry();
		}
	}

	@Subscribe
	public void onWriteEvent(WriteFragment.WriteCompletedEvent event) {
		// Same visibility rule as onArticleEvent, applied after a post is written.
		if (BackStackUtils.isTabStackEmpty()
				|| TabNavigator.getCurrentTabType() == Tab.Type.PROFILE) {
			onRetry();
		}
	}

	@Subscribe
	public void onGlinkEvent(GlinkSdk.HideKeyboardEvent event) {
		if (cafeJoinView != null) {
			cafeJoinView.hideKeyboard(getActivity());
		}
	}

	/**
	 * Fetches the member for the current tab, or the write tab before the adapter exists. On
	 * success, paging is reset and the rows are rebuilt; on failure, a message or the join form is
	 * shown.
	 */
	@Override
	public void onRetry() {
		String tabType = ProfileAdapter.TAB_WRITE;
		if (adapter != null) {
			tabType = adapter.getSelectedTab();
		}
		final RequestListener<Responses.MemberResponse> listener = new RequestListener<Responses.MemberResponse>() {

			@Override
			public void onSuccess(Responses.MemberResponse response) {
				onMemberReceived(response);
			}

			@Override
			public void onFailure(Responses.MemberResponse response,
					VolleyError error) {
				onMemberFailure(response, error);
			}

			public void onMemberReceived(Responses.MemberResponse response) {
				if (adapter != null) {
					// reload(false, false) cancels any pending page and resets counters without
					// touching rows or loading; buildItems then clears and rebuilds the list.
					adapter.reload(false, false);
				}
				bindResponses(response, null);
			}

			public void onMemberFailure(final Responses.MemberResponse response, VolleyError error) {
				swipeRefresh.setRefreshing(false);
				// A Volley error means the request itself failed; otherwise the response body
				// carries a server error.
				if (error != null) {
					showErrorResource(GlinkSdk.getResourceId("network_error", "string"));
				} else {
					if (response != null
							&& response.getError() != null) {
						// Join and terms errors need the cafe's name, image and member count to
						// draw the cafe header and join form, so the cafe is fetched before
						// binding.
						if (response.getError().isNeedJoinError() || response.getError().isAgreeTermsError()) {
							Requests.cafeRequest()
									.execute(getActivity(), new RequestListener<Responses.CafeResponse>() {
										@Override
										public void onSuccess(Responses.CafeResponse cafe) {
											onCafeReceived(cafe);
										}

										@Override
										public void onFailure(Responses.CafeResponse cafe, VolleyError error) {
											onCafeFailure(cafe, error);
										}

										public void onCafeReceived(Responses.CafeResponse cafe) {
											bindResponses(response, cafe);
										}

										public void onCafeFailure(Responses.CafeResponse cafe, VolleyError error) {
											// A cafe failure without a Volley error leaves the
											// screen unchanged.
											if (error != null) {
												showErrorResource(GlinkSdk.getResourceId("network_error", "string"));
											}
										}
									});
						} else {
							// Any other server error only shows its message; the list keeps its
							// previous rows.
							showErrorMessage(response.getError().errorMessage);
						}
					}
				}
			}
		};

		// Own and other profiles use different requests but share one listener.
		if (otherProfile) {
			Requests.otherMemberRequest(tabType, otherProfileId).execute(getActivity(), listener);
		} else {
			Requests.memberRequest(tabType).execute(getActivity(), listener);
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		// Header, join and placeholder rows are Integers, so only Article rows open an article.
		if (listView.getItemAtPosition(position) instanceof Article) {
			if (cafeJoinView != null) {
				cafeJoinView.hideKeyboard(getActivity());
			}
			TabNavigator.showArticle(((Article) listView.getItemAtPosition(position)).getArticleId());
		}
	}

	@Override
	public void onRefresh() {
		// Skipped when the view is gone, because the steps below touch views.
		if (getView() != null) {
			if (memberResponse != null
					&& memberResponse.getError() != null) {
				// An error response means the join form exists, since updateJoinView created it
				// when binding that response.
				resetCafeJoin();
			}

			// Refetches only when the list has no rows at all.
			if (adapter != null
					&& adapter.getCount() == 0) {
				onRetry();
			}
		}
	}

	/*
		카페 조인 뷰 관련 인터페이스
	 */
	private void createJoinView() {
		// Built once; in shortcut mode a cancel button is shown that stops Glink.
		if (cafeJoinView == null) {
			cafeJoinView = new CafeJoinView(getActivity());
			if (shortcut) {
				Button btn = (Button) cafeJoinView.findViewById(GlinkSdk.getResourceId("cancel", "id"));
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Glink.stop(getActivity());
					}
				});
			}

			// The controller must exist before the listener, because the listener's callbacks call
			// joinController.
			createJoinController();
			setCafeJoinListener();
		}
	}

	private void resetCafeJoin() {
		// Clears the last result so the join button cannot be enabled from a stale check, then
		// re-runs the check with no nickname.
		availableResponse = null;
		cafeJoinView.reset();
		joinController.checkAvailability(null, false, memberResponse, getActivity());
	}

	private void bindResponses(Responses.MemberResponse memberResponse, Responses.CafeResponse cafeResponse) {
		// The responses are stored before buildItems, because the adapter's row views read these
		// fields when drawn.
		hideLoadingView();

		swipeRefresh.setRefreshing(false);

		this.memberResponse = memberResponse;
		this.cafeResponse = cafeResponse;
		((ProfileAdapter) getListAdapter()).buildItems(memberResponse, cafeResponse);

		updateJoinView(memberResponse, cafeResponse);
	}

	/**
	 * Acts only on error responses. If the join view is missing, it is created and the method
	 * recurses once to bind it; when bind returns true, the initial availability check runs.
	 */
	private void updateJoinView(Responses.MemberResponse memberResponse, Responses.CafeResponse cafeResponse) {
		if (memberResponse != null) {
			if (memberResponse.getError() == null) {
			}
			if (memberResponse.getError() != null) {
				if (cafeJoinView == null) {
					createJoinView();
					updateJoinView(memberResponse, cafeResponse);
				} else {
					if (cafeJoinView.bind(memberResponse, cafeResponse)) {
						joinController.checkAvailability(null, false, memberResponse, getActivity());
					}
				}
			}
		}
	}

	private void confirmLogout() {
		// Logs out after confirmation. reload resets paging, and bindResponses(null, null) empties
		// the list because buildItems adds nothing for a null member; then the home tab is
		// selected.
		ErrorDialog.showConfirm(getFragmentManager(), getString(GlinkSdk.getResourceId("logout_confirm_message", "string")), new ErrorDialog.OnConfirmListener() {
			@Override
			public void onConfirm(DialogInterface dialog, int which) {
				//로그아웃 처리
				Login.logout(getActivity());
				adapter.reload(false, false);
				bindResponses(null, null);
				TabNavigator.selectTab(Tab.Type.HOME);

				Toast.makeText(getActivity(), getString(GlinkSdk.getResourceId("logout_complete_message", "string")), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	public void setJoinListener(OnJoinListener joinListener) {
		this.joinListener = joinListener;
	}

	private void showNicknameDialog() {
		// The tag lets only one nickname dialog exist; a changed nickname refetches the profile.
		if (getActivity().getFragmentManager().findFragmentByTag("nickName") == null) {
			NicknameDialog nicknameDialog = NicknameDialog.newInstance(memberResponse, new NicknameDialog.OnNicknameChangedListener() {
				@Override
				public void onNicknameDialogDismissed(Responses.MemberResponse response, boolean isNicknameChanged) {
					if (isNicknameChanged) {
						onRetry();
					}
				}
			});

			getActivity().getFragmentManager()
					.beginTransaction()
					.add(nicknameDialog, "nickName")
					.commit();
		}
	}

	private void createJoinController() {
		// Listener bridging NicknameChecker results to the join view and the join outcome.
		joinController = new NicknameChecker(new NicknameChecker.NicknameCheckListener() {
			@Override
			public void onChecking() {
				// The join button stays disabled while a check is pending.
				if (cafeJoinView != null) {
					cafeJoinView.getJoinButton().setEnabled(false);
					availableResponse = null;
				}
			}
			@Override
			public void onAvailabilityChecked(Responses.AvailableResponse response, String nickname,
											  boolean available, int strResId) {
				if (cafeJoinView != null) {
					cafeJoinView.showNicknameCheckResult(nickname, available, strResId);
					availableResponse = response;
				}
			}
			@Override
			public void onUpdated(Response response) {
				// 닉네임 등록 후 가입 완료 이후 작업
				if (response != null && response instanceof Responses.JoinResponse
						&& ((Responses.JoinResponse) response).success) {
					if (joinListener != null) {
						joinListener.onJoined((Responses.JoinResponse) response);
					} else {
						onRetry();
					}

					GlinkCallbacks.notifyJoined();
				}
			}
			@Override
			public void onUpdateFailed(Response response, VolleyError error) {
				// Shows the server's error message from the failed response.
				ErrorDialog.show(getFragmentManager(), response.getError().errorMessage);
			}
		});
	}

	private void setCafeJoinListener() {
		if (cafeJoinView != null) {
			cafeJoinView.setCafeJoinListener(new CafeJoinView.CafeJoinListener() {
				@Override
				public void onNicknameChanged(CharSequence s, int start, int before, int count) {
					if (cafeJoinView != null) {
						// Each text change starts an availability check for the current nickname.
						joinController.checkAvailability(s.toString(), true, memberResponse, getActivity());
					}
				}

				@Override
				public void onAgreementCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (cafeJoinView != null) {
						// Unchecking always disables join; checking enables it only when a
						// completed check exists and reported the nickname available.
						if (isChecked == false) {
							cafeJoinView.getJoinButton().setEnabled(false);
						} else {
							if (availableResponse != null) {
								cafeJoinView.getJoinButton().setEnabled(availableResponse.available);
							}
						}
					}
				}

				@Override
				public void onServiceLinkClicked(View view) {
					NavigationUtils.openUrl(getActivity(), CAFE_SERVICE_URL);
				}

				@Override
				public void onJoinClicked(View view, String nickname) {
					if (cafeJoinView != null) {
						// The keyboard is hidden before rejoinMember submits the nickname.
						cafeJoinView.hideKeyboard(getActivity());

						joinController.rejoinMember(nickname, memberResponse, getActivity());
					}
				}
			});
		}
	}

	/**
	 * Rows mix Integer markers for fixed rows with Article objects; getItemViewType maps both onto
	 * the VIEW_TYPE constants.
	 */
	private class ProfileAdapter extends ArrayAdapter<Object> {

		private static final int VIEW_TYPE_CAFE_HEADER = 0;
		private static final int VIEW_TYPE_MY_HEADER = 1;
		private static final int VIEW_TYPE_JOIN = 2;
		private static final int VIEW_TYPE_ARTICLE_COUNT_HEADER = 3;
		private static final int VIEW_TYPE_ARTICLE = 4;
		private static final int VIEW_TYPE_ARTICLE_WITH_THUMB = 5;
		private static final int VIEW_TYPE_EMPTY = 6;
		private static final int VIEW_TYPE_PENDING = 7;

		/**
		 * Tab codes sent with member and article requests and switched on throughout.
		 */
		private static final String TAB_WRITE = "W";
		private static final String TAB_COMMENT = "C";
		private static final String TAB_LIKE = "L";

		/**
		 * Request parameter names for the three paging cursors.
		 */
		private static final String PAGING_KEY_ARTICLE = "lastArticleId";
		private static final String PAGING_KEY_PAGE = "page";
		private static final String PAGING_KEY_LIKED = "lastLikedItDateTime";

		private String selectedTab = TAB_WRITE;

		public ProfileAdapter(Context context) {
			super(context, 0, new ArrayList<Object>());
		}

		/**
		 * Rebuilds all rows. An error response yields the cafe header, the join form, and a
		 * pending row for pending joins. Otherwise it yields the member header, the count header,
		 * then the articles or an empty row. With no articles, page and loadedCount keep their
		 * values, so scrolling does not page.
		 */
		private void buildItems(Responses.MemberResponse memberResponse, Responses.CafeResponse cafeResponse) {
			clear();
			if (memberResponse != null) {
				if (memberResponse.getError() == null) {
					add(VIEW_TYPE_MY_HEADER);
					add(VIEW_TYPE_ARTICLE_COUNT_HEADER);
					if (memberResponse.articles.isEmpty()) {
						add(VIEW_TYPE_EMPTY);
					} else {
						addAll(memberResponse.articles);
						loadedCount += memberResponse.articles.size();
						if (isLastPage(memberResponse)) {
							page = NO_PAGE;
						} else {
							page = 2;
						}
					}
				} else {
					add(VIEW_TYPE_CAFE_HEADER);
					add(VIEW_TYPE_JOIN);

					if (memberResponse.getError().isPendingJoinError()) {
						add(VIEW_TYPE_PENDING);
					}
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			// One type per VIEW_TYPE constant, 0 through 7.
			return 8;
		}

		@Override
		public int getItemViewType(int position) {
			// Articles split by thumbnail presence; any other item is an Integer marker used
			// directly as its type.
			return getItem(position) instanceof Article
					? (((Article) getItem(position)).getThumbnailImage() == null
					? VIEW_TYPE_ARTICLE : VIEW_TYPE_ARTICLE_WITH_THUMB)
					: (Integer) getItem(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			switch (getItemViewType(position)) {
				case VIEW_TYPE_CAFE_HEADER:
					convertView = getCafeHeaderView(convertView, parent);
					break;
				case VIEW_TYPE_MY_HEADER:
					convertView = getMyHeaderView(convertView, parent);
					break;
				case VIEW_TYPE_JOIN:
					// The join row always returns the shared join view, ignoring convertView.
					convertView = cafeJoinView;
					break;
				case VIEW_TYPE_ARTICLE_COUNT_HEADER:
					convertView = getArticleCountHeaderView(convertView, parent);
					break;
				case VIEW_TYPE_ARTICLE:
				case VIEW_TYPE_ARTICLE_WITH_THUMB:
					convertView = getArticleView(position, convertView, parent);
					break;
				case VIEW_TYPE_EMPTY:
					convertView = getEmptyView(convertView, parent);
					break;
				case VIEW_TYPE_PENDING:
					if (convertView == null) {
						convertView = LayoutInflater.from(getContext())
								.inflate(GlinkSdk.getResourceId("item_profile_pending_message", "layout"), parent, false);
					}
					break;
				default:
					// Reached only if an Integer outside the eight types was added.
					throw new IllegalStateException("지원하지 않는 view type 입니다.");
			}
			return convertView;
		}

		private View getCafeHeaderView(View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext())
						.inflate(GlinkSdk.getResourceId("item_profile_cafe_header", "layout"), parent, false);
			}

			bindHeaderBackground(convertView);

			// Draws the cafe image with 19dp rounded corners.
			BitmapImageViewTarget cafeImageTarget = new BitmapImageViewTarget((ImageView) convertView.findViewById(GlinkSdk.getResourceId("cafe_image", "id"))) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable outDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
					outDrawable.setCornerRadius(DisplayUtils.dpToPx(19f));

					setDrawable(outDrawable);
				}
			};
			// An empty cafe image URL falls back to a bundled drawable.
			if (TextUtils.isEmpty(cafeResponse.imageUrl)) {
				Glide.with(getContext())
						.load(GlinkSdk.getResourceId("gl_img_cafeprofile_none", "drawable"))
						.asBitmap()
						.fitCenter()
						.into(cafeImageTarget);
			} else {
				Glide.with(getContext())
						.load(cafeResponse.imageUrl)
						.asBitmap()
						.fitCenter()
						.into(cafeImageTarget);
			}
			((TextView) convertView.findViewById(GlinkSdk.getResourceId("cafe_name", "id")))
					.setText(cafeResponse.cafeName);
			((TextView) convertView.findViewById(GlinkSdk.getResourceId("member_count", "id")))
					.setText(getString(GlinkSdk.getResourceId("member_count_format", "string"), cafeResponse.memberCount));
			return convertView;
		}

		private View getMyHeaderView(View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext())
						.inflate(GlinkSdk.getResourceId("item_profile_me_header", "layout"), parent, false);
				ViewGroup.LayoutParams params = convertView.getLayoutParams();
				// Row height depends on the orientation, through DisplayUtils.dpToPxByOrientation.
				params.height = DisplayUtils.dpToPxByOrientation(104, 112);
				convertView.setLayoutParams(params);
			}

			bindHeaderBackground(convertView);

			ImageView imageView = (ImageView) convertView.findViewById(GlinkSdk.getResourceId("profile_image", "id"));
			Glide.with(getContext()).load(memberResponse.profileImage)
					.asBitmap()
					.placeholder(GlinkSdk.getResourceId("gl_img_personal_profile_none", "drawable"))
					.fitCenter()
					.into(new BitmapImageViewTarget(imageView) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable outDrawable = RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
							outDrawable.setCircular(true);

							setDrawable(outDrawable);
						}
					});
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the photo opens profile settings only on the user's own profile.
					if (memberResponse != null && !otherProfile) {
						NavigationUtils.openProfileSetting(getActivity(), memberResponse.memberId);
					}
				}
			});

			convertView.findViewById(GlinkSdk.getResourceId("profile_setting_img", "id")).setVisibility(otherProfile ? View.GONE : View.VISIBLE);
			convertView.findViewById(GlinkSdk.getResourceId("header_nickname_setting", "id")).setVisibility(otherProfile ? View.GONE : View.VISIBLE);
			View nicknameSettingBtn =  convertView.findViewById(GlinkSdk.getResourceId("header_mem_name_layout", "id"));
			nicknameSettingBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showNicknameDialog();
				}
			});
			// On another member's profile, the nickname area cannot be tapped.
			nicknameSettingBtn.setClickable(!otherProfile);
			nicknameSettingBtn.setEnabled(!otherProfile);


			((TextView) convertView.findViewById(GlinkSdk.getResourceId("header_nickname", "id")))
					.setText(memberResponse.nickname);
			((TextView) convertView.findViewById(GlinkSdk.getResourceId("header_grade", "id")))
					.setText(memberResponse.memberLevelName);
			((TextView) convertView.findViewById(GlinkSdk.getResourceId("header_visit", "id")))
					.setText(getResources().getString(GlinkSdk.getResourceId("profile_visit", "string")) + " "
							+ String.format("%,d", memberResponse.visitCount));
			return convertView;
		}

		private void bindHeaderBackground(View convertView) {
			int padding = DisplayUtils.dpToPxByOrientation(22, 18);
			convertView.findViewById(GlinkSdk.getResourceId("header_content_layout", "id")).setPadding(padding, 0, padding, 0);

			// Error responses show the cafe header, so the background comes from the cafe;
			// otherwise it comes from the member.
			String backgroundImage = memberResponse.getError() == null
					? memberResponse.backgroundImage : cafeResponse.backgroundImageUrl;
			ImageView backgroundImageView = (ImageView) convertView.findViewById(GlinkSdk.getResourceId("background_image", "id"));
			View backgroundView = convertView.findViewById(GlinkSdk.getResourceId("background_view", "id"));
			// Without an image, the overlay view gets one fixed color; with an image, it gets
			// another fixed color drawn over the loaded picture.
			if (TextUtils.isEmpty(backgroundImage)) {
				backgroundImageView.setVisibility(View.GONE);
				backgroundView.setBackgroundColor(Color.parseColor("#afb4ba"));
			} else {
				backgroundImageView.setVisibility(View.VISIBLE);
				Glide.with(getContext())
						.load(backgroundImage)
						.asBitmap()
						.centerCrop()
						.into(backgroundImageView);
				backgroundView.setBackgroundColor(Color.parseColor("#8e000000"));
			}

			View button = convertView.findViewById(GlinkSdk.getResourceId("logout_button", "id"));
			// Logout is hidden in shortcut mode and on others' profiles.
			button.setVisibility(shortcut || otherProfile ? View.GONE : View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmLogout();
				}
			});
		}

		private View getArticleCountHeaderView(View convertView, ViewGroup parent) {
			// Listeners and the binder are attached only when the row is first inflated; recycled
			// rows are rebound below.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext())
						.inflate(GlinkSdk.getResourceId("item_profile_articles_header", "layout"), parent, false);

				final View myArticleBtn = convertView.findViewById(GlinkSdk.getResourceId("article_count_btn", "id"));
				final TextView myArticleTV = (TextView) convertView
						.findViewById(GlinkSdk.getResourceId("article_count", "id"));
				final TextView myArticleTxtTV = (TextView) convertView
						.findViewById(GlinkSdk.getResourceId("article_count_txt", "id"));

				final View writeComment_Btn = convertView.findViewById(GlinkSdk.getResourceId("written_comment_count_btn", "id"));
				final TextView writeComment_TV = (TextView) convertView
						.findViewById(GlinkSdk.getResourceId("written_comment_count", "id"));
				final TextView writeComment_TxtTV = (TextView) convertView
						.findViewById(GlinkSdk.getResourceId("written_comment_count_txt", "id"));

				final View myLikeArticleBtn = convertView.findViewById(GlinkSdk.getResourceId("like_article_count_btn", "id"));
				final TextView myLikeArticleTV = (TextView) convertView.findViewById(GlinkSdk.getResourceId("like_article_count", "id"));
				final TextView myLikeArticleTxtTV = (TextView) convertView.findViewById(GlinkSdk.getResourceId("like_article_count_txt", "id"));

				// Writes the write and comment counts and marks only the selected tab's number and
				// label as selected.
				class CountBinder implements HeaderBinder {

					@Override
					public void bind() {
						myArticleTV.setText("" + memberResponse.articleCount.write);
						writeComment_TV.setText("" + memberResponse.articleCount.comment);
						switch (selectedTab) {
							case TAB_WRITE:
								myArticleTV.setSelected(true);
								writeComment_TV.setSelected(false);
								myLikeArticleTV.setSelected(false);
								myArticleTxtTV.setSelected(true);
								writeComment_TxtTV.setSelected(false);
								myLikeArticleTxtTV.setSelected(false);
								break;
							case TAB_COMMENT:
								myArticleTV.setSelected(false);
								writeComment_TV.setSelected(true);
								myLikeArticleTV.setSelected(false);
								myArticleTxtTV.setSelected(false);
								writeComment_TxtTV.setSelected(true);
								myLikeArticleTxtTV.setSelected(false);
								break;
							case TAB_LIKE:
								myArticleTV.setSelected(false);
								writeComment_TV.setSelected(false);
								myLikeArticleTV.setSelected(true);
								myArticleTxtTV.setSelected(false);
								writeComment_TxtTV.setSelected(false);
								myLikeArticleTxtTV.setSelected(true);
								break;
						}
					}

				}

				final CountBinder countBinder = new CountBinder();
				countBinder.bind();
				// Stores the binder under a resource-ID key, as View.setTag(int, Object) requires,
				// so a recycled row can find it.
				convertView.setTag(GlinkSdk.getResourceId("item_profile_articles_header", "layout"), countBinder);

				//해당 사용자가 쓴 글개수 클릭 리스너
				myArticleBtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Switching tabs refreshes the highlight; reload(true, true) drops article
						// rows, resets paging, shows progress and loads the first page.
						selectedTab = TAB_WRITE;

						countBinder.bind();
						reload(true, true);
					}
				});

				//해당 사용자의 댓글수 클릭 리스너
				writeComment_Btn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						selectedTab = TAB_COMMENT;
						countBinder.bind();
						reload(true, true);
					}
				});

				//해당 사용자의 좋아요 개수 클릭 리스너
				myLikeArticleBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selectedTab = TAB_LIKE;
						countBinder.bind();
						reload(true, true);
					}
				});

				// The like tab is hidden only for another member's profile when isWriter is false.
				if (otherProfile && !isWriter) {
					myLikeArticleBtn.setVisibility(View.GONE);
				} else {
					myLikeArticleBtn.setVisibility(View.VISIBLE);
				}
			}

			// Rebinds counts and highlight on every call, including for recycled rows.
			HeaderBinder countBinder = (HeaderBinder)
					convertView.getTag(GlinkSdk.getResourceId("item_profile_articles_header", "layout"));
			if (countBinder != null) {
				countBinder.bind();
			}

			return convertView;
		}

		private View getEmptyView(View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext())
						.inflate(GlinkSdk.getResourceId("item_profile_articles_empty", "layout"), parent, false);
			}

			final TextView tvEmpty = (TextView) convertView.findViewById(GlinkSdk.getResourceId("tv_no_article_error", "id"));
			// The empty message depends on the selected tab.
			switch (getSelectedTab()) {
				case TAB_WRITE:
					tvEmpty.setText(getString(GlinkSdk.getResourceId("error_no_article_wirte", "string")));
					break;
				case TAB_COMMENT:
					tvEmpty.setText(getString(GlinkSdk.getResourceId("error_no_article_comment", "string")));
					break;
				case TAB_LIKE:
					tvEmpty.setText(getString(GlinkSdk.getResourceId("error_no_article_like", "string")));
					break;
			}

			return convertView;
		}

		private View getArticleView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext())
						.inflate(GlinkSdk.getResourceId("item_articles_article", "layout"), parent, false);

				int padding = DisplayUtils.dpToPxByOrientation(24f, 18f);
				convertView.setPadding(padding, 0, padding, 0);
			}

			// The holder is cached in the row's tag and created only once per row view.
			ArticleViewHolder articleViewHolder = (ArticleViewHolder) convertView.getTag();
			if (articleViewHolder == null) {
				articleViewHolder = new ArticleViewHolder(convertView);
				convertView.setTag(articleViewHolder);
			}
			articleViewHolder.bindArticle(getContext(), (Article) getItem(position), ArticleViewHolder.Type.PROFILE);

			// Padding is set on every bind, because a recycled view may last have been the final
			// row.
			applyLastItemPadding(position, convertView);

			return convertView;
		}

		private void applyLastItemPadding(int position, View convertView) {
			int bottomPadding = 0;
			// Only the final row gets 8dp of bottom padding; every other row gets zero.
			if (position == getCount() - 1) {
				bottomPadding = DisplayUtils.dpToPx(8f);
			}
			convertView.setPadding(convertView.getPaddingLeft(),
					convertView.getPaddingTop(),
					convertView.getPaddingRight(),
					bottomPadding);
		}

		public String getSelectedTab() {
			return selectedTab;
		}

		public void removeArticleItems() {
			// Iterates backwards so each removal does not shift indices still to be visited.
			for (int i = getCount() - 1; i >= 0; i--) {
				if (getItem(i) instanceof Article) {
					remove(getItem(i));
				}
			}
		}

		/**
		 * setResetPage drops article rows, and loadMore fetches the first page with progress
		 * shown; both paths cancel any pending page request and reset page and loadedCount.
		 */
		public void reload(boolean setResetPage, boolean loadMore) {
			if (setResetPage) {
				removeArticleItems();
			}
			loadedCount = 0;
			page = 1;

			if (articlesRequest != null) {
				articlesRequest.cancel();
				articlesRequest = null;
			}

			if (loadMore) {
				TabNavigator.showProgress();
				loadArticles();
			}
		}

		public void addEmptyItem() {
			add(VIEW_TYPE_EMPTY);
		}

		public void removeEmptyItem() {
			for (int i = getCount() - 1; i >= 0; i--) {
				// The reference comparison works because Integer.valueOf returns cached instances
				// for small values; remove then deletes the first equal marker.
				if (getItem(i) instanceof Integer && getItem(i) == Integer.valueOf(VIEW_TYPE_EMPTY)) {
					remove(VIEW_TYPE_EMPTY);
				}
			}
		}
	}

	/**
	 * Lets the count header row keep its binder in a tag and rebind when recycled.
	 */
	interface HeaderBinder {
		void bind();
	}

	/**
	 * Receives successful joins in place of the fragment's own reload.
	 */
	public interface OnJoinListener {
		void onJoined(Responses.JoinResponse response);
	}
}
