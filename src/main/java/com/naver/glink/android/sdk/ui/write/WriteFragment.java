/*
 * Edits a new article and saves it. newInstance packs the draft into the arguments, and onCreate
 * restores it, preferring saved state. onViewCreated fills the inputs, shows the attachments and
 * asks for the menus. Save copies the inputs back into the draft and validates it, then chains
 * requests: uploadNext sends the first pending attachment, and its success handler stores the
 * response and calls uploadNext again. When none remain, the article is posted. One loading dialog
 * covers the whole chain, and SaveListener closes it on any failure.
 */
package com.naver.glink.android.sdk.ui.write;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.model.Menu;
import com.naver.glink.android.sdk.ui.fragment.BackStackUtils;
import com.naver.glink.android.sdk.ui.fragment.BaseFragment;
import com.naver.glink.android.sdk.ui.widget.LoadingDialog;
import com.naver.glink.android.sdk.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The write screen of a new article: menu, subject, text and the attachments of the start call.
 * Save checks the draft, uploads the pending attachments one by one, then posts the article.
 */
public class WriteFragment extends BaseFragment {

    /**
     * The draft travels under this key in both the arguments and the saved state, so either path
     * in onCreate finds it.
     */
    private static final String ARG_ARTICLE = "com.naver.glink.ARG_ARTICLE";

    /**
     * The inputs are copied into the draft only by readInputs, so it lags the screen until a save
     * or a state save.
     */
    private WritingArticle article;

    /**
     * Spinner rows shifted by one for the hint row. This stays null until the write-form answer
     * arrives, which tells readInputs to leave the menu id alone.
     */
    private List<Menu> menus;

    private Spinner menuSpinner;

    private EditText subjectInput;

    private EditText textInput;

    /**
     * Created anew on each save; postArticle's success and SaveListener's failure both dismiss it.
     */
    private LoadingDialog loading;

    /** Posted once an article is saved. */
    public static class WriteCompletedEvent {
    }

    public static WriteFragment newInstance(int menuId, String subject, String text, String imagePath,
            String videoPath) {
        WritingArticle.Builder builder = WritingArticle.newBuilder(menuId, -1).setSubject(subject).setText(text);
        // A null or empty path adds no attachment, so a text-only article has none.
        if (!TextUtils.isEmpty(imagePath)) {
            builder.addImagePath(imagePath);
        }
        if (!TextUtils.isEmpty(videoPath)) {
            builder.addVideoPath(videoPath);
        }
        Bundle args = new Bundle();
        args.putParcelable(ARG_ARTICLE, builder.build());
        WriteFragment fragment = new WriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so edits kept by onSaveInstanceState survive
        // recreation instead of the starting values.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        // The draft's Parcelable class comes from the SDK, so the bundle needs that class loader
        // to unparcel it.
        state.setClassLoader(WritingArticle.class.getClassLoader());
        article = state.getParcelable(ARG_ARTICLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(GlinkSdk.getResourceId("fragment_write", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuSpinner = (Spinner) view.findViewById(id("write_menu"));
        subjectInput = (EditText) view.findViewById(id("write_subject"));
        textInput = (EditText) view.findViewById(id("write_text"));
        // After recreation the draft already holds the text that onSaveInstanceState read back, so
        // the inputs show the user's edits.
        subjectInput.setText(article.getSubject());
        textInput.setText(article.getFirstText());
        view.findViewById(id("write_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackStackUtils.toggleWriteScreen(getActivity());
            }
        });
        view.findViewById(id("write_save")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        ViewGroup attachmentsView = (ViewGroup) view.findViewById(id("write_attachments"));
        // Each preview is a 72dp square. Images are cropped to fill it, and videos show only the
        // last path segment of their URI.
        int size = DisplayUtils.dpToPx(72);
        for (WritingArticle.Attachment attachment : article.getAttachments()) {
            View item;
            if (attachment instanceof WritingArticle.Image) {
                ImageView image = new ImageView(getActivity());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageURI(((WritingArticle.Image) attachment).imageUri);
                item = image;
            } else {
                TextView video = new TextView(getActivity());
                video.setText(((WritingArticle.Video) attachment).videoUri.getLastPathSegment());
                item = video;
            }
            attachmentsView.addView(item, new ViewGroup.LayoutParams(size, size));
        }
        // Runs after the views are bound, because showMenus fills the spinner found above.
        loadMenus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // subjectInput is null until onViewCreated has run; without a view, the draft is saved
        // unchanged.
        if (subjectInput != null) {
            readInputs();
        }
        outState.putParcelable(ARG_ARTICLE, article);
    }

    private void loadMenus() {
        Requests.writeFormRequest(article.getArticleId()).execute(getActivity(),
                new RequestListener<Responses.WriteArticleResponse>() {
                    @Override
                    public void onSuccess(Responses.WriteArticleResponse response) {
                        // An answer that arrives after the fragment is detached is dropped whole,
                        // draft update included, since showMenus needs the activity and the
                        // spinner.
                        if (isAdded()) {
                            article.updateFromResponse(response);
                            showMenus(response.menus);
                        }
                    }

                    @Override
                    public void onFailure(Responses.WriteArticleResponse response, VolleyError error) {
                        // showError checks isAdded itself, so a late failure shows nothing.
                        showError(response);
                    }
                });
    }

    /** The first row stands for no menu; the article's menu is selected. */
    private void showMenus(List<Menu> list) {
        // A null list becomes empty, so menus is non-null after the first answer and readInputs
        // starts mapping the spinner position.
        menus = list != null ? list : new ArrayList<Menu>();
        List<String> names = new ArrayList<>();
        names.add(getString(GlinkSdk.getResourceId("write_menu_hint", "string")));
        // Row 0 is the hint. For example, menus with ids 3 and 7 and a draft menu of 7 give rows
        // [hint, 3, 7] and select row 2. When no id matches, the hint stays selected.
        int selected = 0;
        for (Menu menu : menus) {
            names.add(menu.getMenuName());
            if (menu.getMenuId() == article.getMenuId()) {
                selected = names.size() - 1;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        menuSpinner.setAdapter(adapter);
        menuSpinner.setSelection(selected);
    }

    private void readInputs() {
        // Before the menus arrive the spinner has no adapter, so the draft keeps its menu id.
        if (menus != null) {
            int position = menuSpinner.getSelectedItemPosition();
            // Row p maps to menus[p - 1], and the hint row gives -1. For example, row 2 picks the
            // second menu.
            article.setMenuId(position > 0 ? menus.get(position - 1).getMenuId() : -1);
        }
        article.setSubject(subjectInput.getText().toString());
        // A new article's first block is its text (see WritingArticle.Builder).
        ((WritingArticle.Text) article.getContents().get(0)).setText(textInput.getText().toString());
    }

    private void save() {
        // Reading first lets validation and the post see what is on screen.
        readInputs();
        String error = article.getValidationError();
        // A validation error stops the save before any request or dialog; the message is shown as
        // a toast.
        if (error != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboard();
        loading = new LoadingDialog(getActivity());
        loading.show();
        // Starts the chain; postArticle runs only after each pending attachment has uploaded in
        // turn.
        uploadNext();
    }

    private void uploadNext() {
        // Only the head of the pending list is sent. Its success handler calls back here, so
        // attachments go one at a time in list order.
        List<WritingArticle.Attachment> pending = article.getPendingAttachments();
        if (pending.isEmpty()) {
            postArticle();
        } else if (pending.get(0) instanceof WritingArticle.Image) {
            upload(Requests.attachImageRequest(((WritingArticle.Image) pending.get(0)).imageUri.getPath()),
                    pending.get(0));
        } else {
            upload(Requests.attachMovieRequest(((WritingArticle.Video) pending.get(0)).videoUri.getPath()),
                    pending.get(0));
        }
    }

    /**
     * Generic so that image and video uploads share one success step. A failure goes to
     * SaveListener, which ends the chain and leaves the later attachments unsent.
     */
    private <T extends Response> void upload(Request<T> request, final WritingArticle.Attachment attachment) {
        request.execute(getActivity(), new SaveListener<T>() {
            @Override
            public void onSuccess(T response) {
                // The response is stored on the attachment before the next step reads the pending
                // list again.
                attachment.setResponse(response);
                uploadNext();
            }
        });
    }

    private void postArticle() {
        // The contents JSON is built from the draft at this moment, after every upload has stored
        // its response.
        Requests.postArticleRequest(article.getMenuId(), article.getSubject(), article.toJsonContents())
                .execute(getActivity(), new SaveListener<Responses.ArticleResponse>() {
                    @Override
                    public void onSuccess(Responses.ArticleResponse response) {
                        // The dialog closes and the event is posted even if the fragment has left,
                        // so listeners still learn of the save. Only the screen toggle needs the
                        // activity.
                        loading.dismiss();
                        postEvent(new WriteCompletedEvent());
                        if (isAdded()) {
                            BackStackUtils.toggleWriteScreen(getActivity());
                        }
                    }
                });
    }

    /**
     * A response that carries a message shows it. A null response, or one without a message, shows
     * the generic network error. A detached fragment shows nothing.
     */
    private void showError(Response response) {
        if (isAdded()) {
            Toast.makeText(getActivity(), response != null && response.hasErrorMessage()
                    ? response.getError().errorMessage : getString(GlinkSdk.getResourceId("network_error", "string")),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Views are found by resource name through the SDK, not by generated R constants.
     */
    private static int id(String name) {
        return GlinkSdk.getResourceId(name, "id");
    }

    /** Ends the save on a failed upload or post; the draft stays for another try. */
    private class SaveListener<T extends Response> extends RequestListener<T> {
        /**
         * Only failure is shared; each user supplies its own onSuccess.
         */
        @Override
        public void onFailure(T response, VolleyError error) {
            loading.dismiss();
            showError(response);
        }
    }
}
