/*
 * Drives the cafe SDK's write screen end to end under Robolectric, against local servers. The
 * first test joins the cafe and opens the write screen with a PNG. It then works through the
 * form's validation toasts, saves, and follows the new article from the reloaded profile list into
 * the full-screen image viewer. The second test drives the record button through its settings
 * dialog and the capture permission, reading recorder fields by reflection. It checks the write
 * screen that recording opens, the screenshot button, and what happens after a recorder fails to
 * prepare. The main looper is drained with idle() after each UI step whose effects are read at
 * once.
 */
package com.naver.glink.android.sdk.ui.write;

import static com.example.sjsdk_demo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.sjsdk_demo.MainActivity;
import com.example.sjsdk_demo.TestSupport;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.ui.profile.ProfileFragment;
import com.naver.glink.android.sdk.ui.record.RecordSettingDialog;
import com.naver.glink.android.sdk.ui.record.RecordSettings;
import com.naver.glink.android.sdk.ui.record.ScreenRecorder;
import com.naver.glink.android.sdk.ui.tabs.Tab;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.ui.tabs.TabsHelper;
import com.naver.glink.android.sdk.util.AccountHolder;
import com.talnora.os.entrance.EfunPlatform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The write screen from efunCafeImage, and the cafe UI's record and screenshot buttons. */
@RunWith(RobolectricTestRunner.class)
public class WriteTest {

    private MainActivity host;

    @Before
    public void start() {
        // Both resets run before the host starts, so the new host's cafe UI sees no tab or
        // recording state left from an earlier test.
        TabsHelper.reset(null);
        ScreenRecorder.reset();
        host = TestSupport.startHost();
    }

    @After
    public void close() {
        // idle() runs whatever the stop left queued on the main looper, so that work finishes
        // inside this test and not during the next one's setup.
        Glink.stop(host);
        idle();
    }

    @Test
    public void cafeImageIsSavedAfterValidationAndProfileReloads() throws IOException {
        EfunPlatform.getInstance().efunCafeHome(host, "role7");
        final AtomicBoolean joined = new AtomicBoolean();
        // The suffix is nanoTime modulo 100000, so the nickname is "Painter" plus a number from 0
        // to 99999. For example, 123456789 gives Painter56789, which makes it unlikely that
        // repeated runs reuse a nickname.
        Requests.joinRequest("Painter" + System.nanoTime() % 100000, AccountHolder.from(host).account, true)
                .execute(host, new RequestListener<Responses.JoinResponse>() {
                    @Override
                    public void onSuccess(Responses.JoinResponse response) {
                        joined.set(response.success);
                    }
                });
        // Only a successful join sets the flag. The write form refuses accounts that have not
        // joined, as the second test shows.
        waitUntil(joined::get);
        TabNavigator.selectTab(Tab.Type.PROFILE);
        idle();
        ProfileFragment profile = (ProfileFragment) GlinkSdk.getContentsFragmentManager(host)
                .findFragmentByTag("PROFILE");
        // The profile list must be loaded before writing, so that its later reload can be detected
        // when the new article appears in it.
        waitUntil(() -> profile.getListAdapter() != null && profile.getListAdapter().getCount() > 0);

        File png = new File(host.getCacheDir(), "shot.png");
        // An 8 by 8 RGB image with all pixels zero is enough for the upload and thumbnail path. It
        // is kept in the host's cache directory.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        EfunPlatform.getInstance().efunCafeImage(host, "role7", png.getPath());
        idle();
        WriteFragment write = topWrite();
        Spinner menu = (Spinner) view(write, "write_menu");
        // The menu's adapter must be set before its selection and count are read.
        waitUntil(() -> menu.getAdapter() != null);
        ViewGroup attachments = (ViewGroup) view(write, "write_attachments");
        // The image path passed to efunCafeImage becomes exactly one attachment, shown as an image
        // view.
        assertEquals(1, attachments.getChildCount());
        assertTrue(attachments.getChildAt(0) instanceof ImageView);
        // The start call's menu 4 is one the member may write in; notice and event are not offered.
        assertEquals("Screenshots & videos", menu.getSelectedItem());
        assertEquals(3, menu.getCount());

        // With position 0 the menu toast appears even though subject and text are empty, so the
        // menu is checked first. Next comes the subject, then the text. Each expected toast
        // differs from the one before, which is what lets saveAndToast tell the steps apart.
        menu.setSelection(0);
        assertEquals("Select a menu.", saveAndToast(write));
        menu.setSelection(2);
        assertEquals("Enter a subject.", saveAndToast(write));
        ((EditText) view(write, "write_subject")).setText("Sunset at the harbour");
        assertEquals("Enter the text.", saveAndToast(write));
        ((EditText) view(write, "write_text")).setText("Taken in game.");
        view(write, "write_save").performClick();

        // Saved: the write screen closes and WriteCompletedEvent reloads the profile under it.
        waitUntil(() -> !write.isAdded() && written(profile, "Sunset at the harbour") != null);
        Article saved = written(profile, "Sunset at the harbour");
        // The thumbnail is served by the local server on port 18322, under a per-user directory
        // made of u and digits. It keeps the original file name, shot.png.
        assertTrue(saved.getThumbnailImage().matches("http://127\\.0\\.0\\.1:18322/files/u\\d+/shot\\.png"));
        // Closing the write screen leaves the user on the profile tab.
        assertEquals(Tab.Type.PROFILE, TabNavigator.getCurrentTabType());

        // Opened, the article and the full-screen viewer show the uploaded picture.
        TabNavigator.showArticle(saved.getArticleId());
        // The article screen counts as loaded once its subject view exists and exactly one image,
        // the uploaded one, is attached.
        waitUntil(() -> top().findViewById(id("article_subject")) != null && ((ViewGroup) top().findViewById(
                id("article_images"))).getChildCount() == 1);
        ImageView image = (ImageView) ((ViewGroup) top().findViewById(id("article_images"))).getChildAt(0);
        // The click waits until the picture has loaded into the image view.
        waitUntil(() -> image.getDrawable() != null);
        image.performClick();
        idle();
        // The full-image viewer is added to the host's own fragment manager under its tag, not to
        // the contents manager.
        View viewer = host.getFragmentManager().findFragmentByTag("glink.full_image").getView();
        waitUntil(() -> ((ImageView) viewer.findViewById(id("full_image"))).getDrawable() != null);
        // The error view being gone means the viewer showed the picture without failing.
        assertEquals(View.GONE, viewer.findViewById(id("viewer_error_view")).getVisibility());
    }

    @Test
    public void recordingOpensWriteScreenWithFileAndScreenshotReachesListener() {
        EfunPlatform.getInstance().efunCafeHome(host, "role7");
        idle();
        // Both buttons are looked up in the host's own view tree after cafe home opens.
        View record = host.findViewById(id("record"));
        View screenshot = host.findViewById(id("screenshot"));
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.VISIBLE, screenshot.getVisibility());

        // Nothing checked falls back to 480p at the standard rate; a denied capture can be retried.
        View dialog = openSettings(record);
        ((RadioGroup) dialog.findViewById(id("setting_resolution_radio_group"))).clearCheck();
        ((RadioGroup) dialog.findViewById(id("setting_quality_radio_group"))).clearCheck();
        // Answering the capture request with RESULT_CANCELED leaves nothing recording. The chosen
        // settings are still read back from the recorder's private settings field.
        ShadowActivity.IntentForResult ask = confirm(dialog);
        shadowOf(host).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        RecordSettings fallback = ReflectionHelpers.getField(ScreenRecorder.getInstance(), "settings");
        // Traced: with both groups cleared the size is 854 by 480 and the bit rate is 2,200,000,
        // the values asserted.
        assertEquals(new Point(854, 480), fallback.getVideoSize());
        assertEquals(2200000, fallback.getBitRate());

        // The second attempt picks 720 with low quality, which the shadow recorder reports below
        // as 1280 by 720 at 900,000.
        dialog = openSettings(record);
        ((RadioGroup) dialog.findViewById(id("setting_resolution_radio_group"))).check(id("rb_resolution_720"));
        ((RadioGroup) dialog.findViewById(id("setting_quality_radio_group"))).check(id("rb_quality_low"));
        ask = confirm(dialog);
        // No idle() follows the grant, yet the shadow is already in the recording state, so
        // recording starts within receiveResult.
        shadowOf(host).receiveResult(ask.intent, Activity.RESULT_OK, projectionGrant());
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(ScreenRecorder.getInstance(),
                "recorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(1280, recorder.getVideoWidth());
        assertEquals(720, recorder.getVideoHeight());
        assertEquals(900000, recorder.getVideoEncodingBitRate());
        // The output path is kept so it can be compared with the attachment name after stopping.
        String file = recorder.getOutputPath();
        waitUntil(record::isSelected);

        // The display and its token are read before the click, since stopping releases the
        // display.
        Object display = ReflectionHelpers.getField(ScreenRecorder.getInstance(), "virtualDisplay");
        Object token = ReflectionHelpers.getField(display, "mToken");
        record.performClick();
        // The system reports the released display as stopped.
        ReflectionHelpers.callInstanceMethod(token, "onStopped");
        idle();
        // After onStopped the button is deselected and the output file ends in .mp4.
        assertTrue(!record.isSelected() && file.endsWith(".mp4"));
        WriteFragment write = topWrite();
        ViewGroup attachments = (ViewGroup) view(write, "write_attachments");
        // A video attachment shows as a text row holding the file's name, not as an image view.
        assertEquals(new File(file).getName(), ((TextView) attachments.getChildAt(0)).getText().toString());
        // This account never joined: the write form is refused with the server's message.
        waitUntil(() -> "Join the cafe to write.".equals(ShadowToast.getTextOfLatestToast()));

        // The screenshot button opens another write screen under the same tag, with no
        // attachments.
        screenshot.performClick();
        idle();
        assertNotSame(write, topWrite());
        assertEquals(0, ((ViewGroup) view(topWrite(), "write_attachments")).getChildCount());

        // A recorder that can't be prepared ends the attempt with the error; the next start records.
        ReflectionHelpers.setField(ScreenRecorder.getInstance(), "recorder", new MediaRecorder() {
            @Override
            public void prepare() throws IOException {
                throw new IOException("video size not supported");
            }
        });
        // This one line opens settings, confirms and grants. The failure shows the
        // record_error_message string and leaves the button unselected.
        shadowOf(host).receiveResult(confirm(openSettings(record)).intent, Activity.RESULT_OK, projectionGrant());
        assertEquals(host.getString(GlinkSdk.getResourceId("record_error_message", "string")),
                ShadowToast.getTextOfLatestToast());
        assertFalse(record.isSelected());
        // No permission answer is sent this time. Even so, the recorder, read again from the
        // field, is recording.
        confirm(openSettings(record));
        MediaRecorder next = ReflectionHelpers.getField(ScreenRecorder.getInstance(), "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(next).getState());
        // Stops the recording started just above before the test ends.
        ScreenRecorder.stop();
    }

    /**
     * ShadowToast returns the latest toast ever shown. If a click showed none, the previous text
     * would come back, so consecutive expectations must differ.
     */
    private String saveAndToast(WriteFragment write) {
        view(write, "write_save").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Rows that are not Article, or whose subject differs, are skipped. The first match is
     * returned, or null if there is none, so the same call serves as both the wait condition and
     * the lookup.
     */
    private static Article written(ProfileFragment profile, String subject) {
        for (int i = 0; i < profile.getListAdapter().getCount(); i++) {
            Object row = profile.getListAdapter().getItem(i);
            if (row instanceof Article && subject.equals(((Article) row).getSubject())) {
                return (Article) row;
            }
        }
        return null;
    }

    /**
     * Clicking record with nothing recording shows the settings dialog. It is found in the host's
     * fragment manager by its class-name tag.
     */
    private View openSettings(View record) {
        record.performClick();
        idle();
        return ((DialogFragment) host.getFragmentManager().findFragmentByTag(RecordSettingDialog.class.getName()))
                .getView();
    }

    /** OK on the settings dialog; the recorder then asks for the capture permission. */
    private ShadowActivity.IntentForResult confirm(View dialog) {
        dialog.findViewById(id("record_setting_ok")).performClick();
        idle();
        // Robolectric takes the request off its queue of started activities, so each call sees
        // only requests made since the last one.
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** The permission's answer: a projection token, as the system's capture dialog gives it. */
    private static Intent projectionGrant() {
        // The proxy answers methods that return IBinder with this binder, boolean with true, int
        // with 0, String with "projection", and anything else with null.
        final Binder binder = new Binder();
        final IInterface projection = (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == android.os.IBinder.class ? binder : type == boolean.class ? Boolean.TRUE
                            : type == int.class ? 0 : type == String.class ? "projection" : null;
                });
        // attachInterface makes queryLocalInterface for the IMediaProjection descriptor hand back
        // the proxy in process, so the token can be used without a remote service.
        binder.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        // This is the platform's key for the projection binder in the capture result's extras.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /** The view of the screen on top in the cafe's contents. */
    private View top() {
        // The screen on top is whichever fragment sits in the glink_contents container of the
        // contents fragment manager.
        return GlinkSdk.getContentsFragmentManager(host).findFragmentById(id("glink_contents")).getView();
    }

    private WriteFragment topWrite() {
        // Returns whichever write fragment is currently registered under the class-name tag; after
        // the screenshot click that is the newer one.
        return (WriteFragment) GlinkSdk.getContentsFragmentManager(host)
                .findFragmentByTag(WriteFragment.class.getName());
    }

    private static View view(WriteFragment fragment, String name) {
        return fragment.getView().findViewById(id(name));
    }

    private static int id(String name) {
        // Ids are resolved at run time by name through the SDK's resource lookup.
        return GlinkSdk.getResourceId(name, "id");
    }

    private static void idle() {
        // Runs every task already due on the main looper. Tasks posted for a later time stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
