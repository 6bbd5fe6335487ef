/*
 * Drives the community cafe inside the host app through Robolectric, against a server whose
 * members area the test wraps. Each test starts from an open cafe home list and ends with
 * Glink.stop. Screens are read through the fragment currently in the glink_contents container, and
 * views are found by resource names resolved through GlinkSdk, so a renamed resource breaks these
 * lookups.
 */
package com.naver.glink;

import static com.example.sjsdk_demo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sjsdk_demo.MainActivity;
import com.example.sjsdk_demo.TestSupport;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.ui.VideoPlayActivity;
import com.naver.glink.android.sdk.ui.profile.NicknameDialog;
import com.naver.glink.android.sdk.ui.tabs.Tab;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.ui.widget.FullImageDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.CommunityCafe;
import server.CommunityServer;
import server.StubServer;

/** The cafe as the game opens it: home, article, profile, join, like, paging, log-out, close. */
@RunWith(RobolectricTestRunner.class)
public class CafeTest {

    /** Paths and parameters of the calls to the server's members area. */
    private final List<String> memberCalls = Collections.synchronizedList(new ArrayList<String>());

    /** While set, the members area answers nothing (404). */
    private volatile boolean membersDown;

    /**
     * Made fresh for each test in openCafe.
     */
    private MainActivity host;

    @Before
    public void openCafe() {
        host = TestSupport.startHost();
        // Filled by the capturing server below with each endpoint the cafe registers, keyed by
        // route prefix.
        final Map<String, StubServer.Endpoint> routes = new HashMap<>();
        // register is given a server whose route only records endpoints, so the test gets the
        // cafe's handlers for its own wrapper.
        CommunityCafe.register(new StubServer(0) {
            @Override
            public synchronized void route(String prefix, Endpoint endpoint) {
                routes.put(prefix, endpoint);
            }
        });
        // Wraps the cafe's members endpoint: every call is logged as path plus parameters, and
        // while membersDown is set it returns null instead of asking the real handler.
        CommunityServer.SERVER.route("members", call -> {
            memberCalls.add(call.path + " " + call.params);
            return membersDown ? null : routes.get("members").handle(call);
        });
        host.sdk.extendFunc("{\"methodId\":\"openCafe\"}");
        // The cafe is ready once the home list has at least one row.
        waitUntil(() -> list() != null && list().getCount() > 0);
    }

    @After
    public void closeCafe() {
        Glink.stop(host);
        // Runs what stop posted before the next test starts.
        idle();
    }

    @Test
    public void homeShowsCafeAndArticlesWhichOpenWithImagesAndVideo() {
        assertEquals("Talnora Cafe", text(top(), "cafe_name"));
        assertTrue(text(top(), "member_count").endsWith(" members"));

        // Captured before the click, so the article screen can be matched against the list's own
        // data.
        Article first = (Article) list().getItemAtPosition(0);
        list().performItemClick(null, 0, 0);
        waitUntil(() -> first.getSubject().equals(text(top(), "article_subject")));
        assertEquals(first.getWriterNickname(), text(top(), "article_writer"));

        openArticle(1, "Welcome to the Talnora cafe");
        assertEquals("CafeKeeper", text(top(), "article_writer"));
        assertEquals("Read the rules before you post.", text(top(), "article_body"));
        ((android.view.ViewGroup) view(top(), "article_images")).getChildAt(1).performClick();
        idle();
        Fragment viewer = host.getFragmentManager().findFragmentByTag("glink.full_image");
        assertEquals("2/2", text(viewer.getView(), "full_image_title"));
        view(viewer.getView(), "full_image_close").performClick();
        idle();
        // A viewer with no images (as after a restore) closes itself.
        FullImageDialog.newInstance(0, Collections.<String>emptyList()).show(host.getFragmentManager(), "empty");
        idle();
        assertNull(host.getFragmentManager().findFragmentByTag("empty"));

        // Back returns from the article before the next one opens.
        view(top(), "back").performClick();
        idle();
        openArticle(2, "Boss fight video");
        view(top(), "article_video").performClick();
        Intent video = startedVideo();
        assertTrue(video.getStringExtra("com.naver.glink.ARG_VIDEO_URL").endsWith("/files/boss.mp4"));

        Glink.stop(host);
        idle();
        // After stop the cafe's root view, back stack, content-view mode and current tab are all
        // cleared.
        assertNull(host.findViewById(id("glink_root")));
        assertEquals(0, host.getFragmentManager().getBackStackEntryCount());
        assertFalse(GlinkSdk.isContentViewMode());
        assertNull(TabNavigator.getCurrentTabType());
    }

    @Test
    public void nonMemberJoinsAfterNicknameChecksLikesAndLogsOut() throws InterruptedException {
        view(host, "tab_profile").performClick();
        waitUntil(() -> row("join_nickname") != null);
        EditText nickname = (EditText) row("join_nickname");
        // A name unlikely to be taken already, such as Rover12345.
        String name = "Rover" + System.nanoTime() % 100000;
        checkNickname(nickname, "a", "not_available_nickname_message");
        checkNickname(nickname, "superAdmin", "exist_prohibit_word_nickname_message");
        checkNickname(nickname, "traveler", "already_exist_nickname_message");
        // One second after the last change only that nickname is checked.
        nickname.setText("ab");
        // 600 ms is under the one-second wait, so "ab" must never reach the server; the next
        // setText restarts the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        checkNickname(nickname, name, "available_nickname_message");
        assertFalse(memberCalls.toString().contains("nickname=ab"));
        View join = row("join");
        // Joining stays disabled until the agreement box is checked.
        assertFalse(join.isEnabled());
        ((android.widget.CheckBox) row("join_agreement")).setChecked(true);
        assertTrue(join.isEnabled());
        join.performClick();
        // Joining succeeded once the profile header shows the chosen nickname.
        waitUntil(() -> row("header_nickname") != null && name.equals(((TextView) row("header_nickname")).getText().toString()));

        // A nickname typed and then cancelled is never checked; a dialog without its member closes.
        row("header_mem_name_layout").performClick();
        idle();
        DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag("nickName");
        ((EditText) dialog.getDialog().findViewById(id("nickname"))).setText("Dropped");
        dialog.dismiss();
        // Two seconds of looper time passes any pending check, and the sleep plus idle give a late
        // request time to reach the log before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        idle();
        assertFalse(memberCalls.toString().contains("nickname=Dropped"));
        NicknameDialog.newInstance(null, null).show(host.getFragmentManager(), "restored");
        idle();
        assertNull(host.getFragmentManager().findFragmentByTag("restored"));

        openArticle(3, "Travel log #1");
        view(top(), "article_like").performClick();
        waitUntil(() -> view(top(), "article_like").isSelected());

        view(host, "tab_profile").performClick();
        waitUntil(() -> row("like_article_count_btn") != null);
        row("like_article_count_btn").performClick();
        // The liked article must appear in the profile's liked list.
        waitUntil(() -> rowOf("Travel log #1") >= 0);

        row("logout_button").performClick();
        idle();
        // Confirms the log-out in the dialog it opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Logging out returns to the home tab, and the profile tab again offers joining.
        assertEquals(Tab.Type.HOME, TabNavigator.getCurrentTabType());
        view(host, "tab_profile").performClick();
        waitUntil(() -> row("join_nickname") != null);

        // A pull to refresh that gets no answer stops the spinner and shows the error.
        membersDown = true;
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(top(), "swipe_refresh_layout");
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(host.getString(GlinkSdk.getResourceId("network_error", "string")), text(top(), "message"));
    }

    @Test
    public void otherMemberWritePagingStopsOnAShortPage() throws InterruptedException {
        openArticle(3, "Travel log #1");
        view(top(), "article_writer").performClick();
        // 10 articles come with the member; scrolling down loads a page of 3, which ends the paging.
        waitUntil(() -> list() != null && list().getCount() == 2 + 10);
        for (int i = 0; i < 3; i++) {
            list().setSelection(list().getCount() - 1);
            // The first scroll loads 3 more rows; the repeats must not add any.
            waitUntil(() -> list().getCount() == 2 + 13);
        }
        // Gives a late extra page request time to reach the log.
        Thread.sleep(300);
        idle();
        List<String> pages = new ArrayList<>();
        for (String call : memberCalls) {
            if (call.startsWith("members/m2/articles")) {
                pages.add(call);
            }
        }
        // Exactly one page was fetched for member m2, asked from a last article id, and that short
        // page of 3 stopped further paging.
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).contains("lastArticleId="));
        assertEquals(15, list().getCount());
    }

    private void checkNickname(EditText nickname, String value, String message) {
        nickname.setText(value);
        // One second of looper time lets the field's delayed check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String expected = host.getString(GlinkSdk.getResourceId(message, "string"));
        waitUntil(() -> expected.equals(((TextView) row("join_message")).getText().toString()));
    }

    private void openArticle(int articleId, String subject) {
        TabNavigator.showArticle(articleId);
        waitUntil(() -> view(top(), "article_subject") != null && subject.equals(text(top(), "article_subject")));
    }

    private Intent startedVideo() {
        // Takes started intents one at a time until the video player's, and fails once none are
        // left.
        for (Intent intent; (intent = shadowOf(host).getNextStartedActivity()) != null; ) {
            if (VideoPlayActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no video started");
    }

    /** The view of the screen on top in the cafe's contents. */
    private View top() {
        // Null when no fragment sits in glink_contents.
        Fragment fragment = GlinkSdk.getContentsFragmentManager(host).findFragmentById(id("glink_contents"));
        return fragment == null ? null : fragment.getView();
    }

    private ListView list() {
        View top = top();
        // Found by the standard android list id; null when there is no top screen or it has no
        // list.
        return top == null ? null : (ListView) top.findViewById(android.R.id.list);
    }

    /** The row of the list on top holding that article, or -1. */
    private int rowOf(String subject) {
        ListView list = list();
        // Only rows backed by an Article are compared; other rows are passed over.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Article && subject.equals(((Article) item).getSubject())) {
                return i;
            }
        }
        return -1;
    }

    /** A view of that id in one of the rows of the list on top. */
    private View row(String name) {
        ListView list = list();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            // Asks the adapter for each row with no view to reuse and returns the first that holds
            // the id, or null.
            View found = list.getAdapter().getView(i, null, list).findViewById(id(name));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View view(Object in, String name) {
        // Anything that is not a View is cast to MainActivity.
        return in instanceof View ? ((View) in).findViewById(id(name)) : ((MainActivity) in).findViewById(id(name));
    }

    private static String text(View in, String name) {
        return ((TextView) view(in, name)).getText().toString();
    }

    private static int id(String name) {
        return GlinkSdk.getResourceId(name, "id");
    }

    private static void idle() {
        // Runs everything due on the main looper now, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
