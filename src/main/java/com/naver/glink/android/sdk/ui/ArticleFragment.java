/*
 * The article id travels in the arguments, so it survives re-creation. onViewCreated wires the
 * buttons and calls onRetry, which loads the article and hands it to bind. A like is a separate
 * request whose answer is bound the same way and announced with ArticleChangedEvent. The article
 * field holds the last answer and the click handlers read it, so they see null until the first
 * load succeeds.
 */
package com.naver.glink.android.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.ui.fragment.BaseFragment;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.ui.widget.FullImageDialog;
import com.naver.glink.android.sdk.util.DisplayUtils;

/**
 * One article: subject, writer, body, its images and video, and the like button.
 */
public class ArticleFragment extends BaseFragment {

    private static final String ARTICLE_ID_ARG = "com.naver.glink.ARG_ARTICLE_ID";

    private int articleId;

    /**
     * Null until a load or like succeeds; each answer replaces it whole.
     */
    private Article article;

    /** Posted when the signed-in member's like of the article changed. */
    public static class ArticleChangedEvent {
    }

    public static ArticleFragment newInstance(int articleId) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putInt(ARTICLE_ID_ARG, articleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read in onCreateView, before onViewCreated starts the load that needs it.
        articleId = getArguments().getInt(ARTICLE_ID_ARG);
        return inflater.inflate(GlinkSdk.getResourceId("fragment_article", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(id("back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabNavigator.goBack();
            }
        });
        view.findViewById(id("article_writer")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards a tap that comes before the article has loaded.
                if (article != null) {
                    TabNavigator.showProfile(article.getWriterMemberId(), article.isWriter());
                }
            }
        });
        view.findViewById(id("article_video")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(article.getMovieUrl());
            }
        });
        view.findViewById(id("article_like")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });
        // The first load goes through onRetry, which also clears an earlier error view.
        onRetry();
    }

    @Override
    public void onRetry() {
        hideErrorView();
        // getActivity is null once the fragment is detached, and execute then drops the request.
        Requests.articleRequest(articleId).execute(getActivity(), new RequestListener<Responses.ArticleResponse>() {
            @Override
            public void onSuccess(Responses.ArticleResponse response) {
                bind(response.article);
            }

            @Override
            public void onFailure(Responses.ArticleResponse response, VolleyError error) {
                // Error display is left to BaseFragment with the answer, which is null on a
                // network failure.
                showErrorResponse(response);
            }
        });
    }

    private void like() {
        // No loading dialog: the default RequestListener has it off.
        Requests.likeRequest(articleId).execute(getActivity(), new RequestListener<Responses.ArticleResponse>() {
            @Override
            public void onSuccess(Responses.ArticleResponse response) {
                bind(response.article);
                // Posted only on success, after the view shows the new count.
                postEvent(new ArticleChangedEvent());
            }

            @Override
            public void onFailure(Responses.ArticleResponse response, VolleyError error) {
                // The server's message when the answer has one, else the network_error string;
                // e.g. a timeout gives a null response and so the generic text.
                ErrorDialog.show(getFragmentManager(), response != null && response.hasErrorMessage()
                        ? response.getError().errorMessage : getString(id("network_error", "string")));
            }
        });
    }

    private void bind(Article article) {
        // Stored before the view check, so a late answer still updates what the click handlers
        // read.
        this.article = article;
        View view = getView();
        if (view == null) {
            return;
        }
        text(view, "article_subject", article.getSubject());
        text(view, "article_writer", article.getWriterNickname());
        // Date, two spaces, then the read count through article_read_count_format.
        text(view, "article_detail", article.getWriteDate() + "  " + GlinkSdk.formatString(
                id("article_read_count_format", "string"), article.getReadCount()));
        text(view, "article_body", article.getContents());
        text(view, "article_like_count", String.valueOf(article.getLikeItCount()));
        // The selected state marks a like by this member.
        view.findViewById(id("article_like")).setSelected(article.isLikedIt());
        view.findViewById(id("article_video")).setVisibility(article.isMovie() ? View.VISIBLE : View.GONE);

        LinearLayout images = (LinearLayout) view.findViewById(id("article_images"));
        // Cleared first, so rebinding after a like doesn't add the images twice.
        images.removeAllViews();
        if (article.getImages() != null) {
            for (int i = 0; i < article.getImages().size(); i++) {
                // A final copy of i for the click handler, which opens the full-image dialog at
                // that image.
                final int position = i;
                ImageView image = new ImageView(getActivity());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each image is full width and 180dp tall, cropped to fill.
                images.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(180f)));
                Glide.with(getActivity()).load(article.getImages().get(i)).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the current article field, so after a rebind it shows the newer
                        // list.
                        FullImageDialog.newInstance(position, ArticleFragment.this.article.getImages())
                                .show(getActivity().getFragmentManager(), "glink.full_image");
                    }
                });
            }
        }
    }

    private static void text(View view, String name, String text) {
        ((TextView) view.findViewById(id(name))).setText(text);
    }

    /**
     * Resource ids are looked up by name through GlinkSdk, with type id by default.
     */
    private static int id(String name) {
        return id(name, "id");
    }

    private static int id(String name, String type) {
        return GlinkSdk.getResourceId(name, type);
    }
}
