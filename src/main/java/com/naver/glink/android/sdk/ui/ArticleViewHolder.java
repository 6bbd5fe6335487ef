/*
 * Holds the views of one article row and fills them from an Article. The constructor resolves each
 * child view by resource name through GlinkSdk. bindArticleWithKeyword then sets the thumbnail,
 * movie icon, title, the date and read-count line, the optional writer line and the comment count.
 * The Type chooses whether the writer nickname line is shown: ARTICLES shows it and PROFILE hides
 * it. When a keyword is given, the title is shown with that keyword highlighted.
 */
package com.naver.glink.android.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.util.ColoredMessage;

public class ArticleViewHolder {

    /**
     * Separator placed between pieces of a line, drawn in the text_divider colour.
     */
    private static String DIVIDER = " \u0399 ";

    public static enum Type {ARTICLES, PROFILE}

    View thumbnailLayout;
    ImageView thumbnailImage;
    ImageView movieIcon;
    TextView title;
    TextView writerNickname;
    TextView detail;
    TextView replyCount;

    /**
     * Ids are resolved by name at runtime; the layout must contain all seven views because bind
     * uses each one without a null check.
     */
    public ArticleViewHolder(View view) {
        thumbnailLayout = view.findViewById(GlinkSdk.getResourceId("thumbnail_layout", "id"));
        thumbnailImage = (ImageView) view.findViewById(GlinkSdk.getResourceId("thumbnail_image", "id"));
        movieIcon = (ImageView) view.findViewById(GlinkSdk.getResourceId("movie_icon", "id"));
        title = (TextView) view.findViewById(GlinkSdk.getResourceId("title", "id"));
        writerNickname = (TextView) view.findViewById(GlinkSdk.getResourceId("writer_nickname", "id"));
        detail = (TextView) view.findViewById(GlinkSdk.getResourceId("detail", "id"));
        replyCount = (TextView) view.findViewById(GlinkSdk.getResourceId("reply_count", "id"));
    }

    /**
     * Same as binding with a null keyword, which sets the subject as the title unchanged.
     */
    public void bindArticle(Context context, Article article, Type type) {
        bindArticleWithKeyword(context, article, type, null);
    }

    public void bindArticleWithKeyword(Context context, Article article, Type type, String keyword) {
        // A null or empty thumbnail URL collapses the whole thumbnail area; otherwise Glide loads
        // the image center-cropped into the image view.
        if (TextUtils.isEmpty(article.getThumbnailImage())) {
            thumbnailLayout.setVisibility(View.GONE);
        } else {
            thumbnailLayout.setVisibility(View.VISIBLE);
            Glide.with(context).load(article.getThumbnailImage()).centerCrop().into(thumbnailImage);
        }
        movieIcon.setVisibility(article.isMovie() ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(keyword)) {
            title.setText(article.getSubject());
        } else {
            // The <b> and </b> tags are stripped from the subject before highlighting, so only the
            // keyword highlight in the green1 colour is applied.
            CharSequence highlightedTitle = KeywordHighlighter.highlight(
                    article.getSubject().replaceAll("<b>", "").replaceAll("</b>", ""),
                    keyword, context.getResources().getColor(GlinkSdk.getResourceId("green1", "color")));
            title.setText(highlightedTitle);
        }

        // The first line reads date, divider, read count, for example the write date, the divider,
        // then article_read_count_format filled with 120.
        ColoredMessage firstLineText = new ColoredMessage();
        firstLineText.append(article.getWriteDate());
        firstLineText.appendColored(DIVIDER, context.getResources().getColor(GlinkSdk.getResourceId("text_divider", "color")));
        firstLineText.append(
                GlinkSdk.formatString(GlinkSdk.getResourceId("article_read_count_format", "string"),
                        new Object[]{article.getReadCount()}));

        switch (type) {
            case ARTICLES:
                // The second line is the nickname followed by a trailing divider, built fresh for
                // each bind.
                ColoredMessage secondLineText = new ColoredMessage();
                secondLineText.append(article.getWriterNickname());
                secondLineText.appendColored(DIVIDER, context.getResources().getColor(GlinkSdk.getResourceId("text_divider", "color")));
                writerNickname.setVisibility(View.VISIBLE);
                writerNickname.setText(secondLineText.build());
                detail.setText(firstLineText.build());
                break;
            case PROFILE:
                // Profile rows hide the nickname view and show only the date and read-count line.
                writerNickname.setVisibility(View.GONE);
                detail.setText(firstLineText.build());
                break;
            default:
                break;
        }

        // The comment count is shown as a plain number, so 0 becomes the text 0.
        replyCount.setText(String.valueOf(article.getCommentCount()));
    }

}
