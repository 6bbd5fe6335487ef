/*
 * A plain data holder filled by Gson through its private fields and read through getters; no code
 * here sets it.
 */
package com.naver.glink.android.sdk.model;

import android.text.TextUtils;

import java.util.List;

/**
 * An article as the community API sends it: list fields, and the body fields of a single article.
 */
public class Article extends BaseModel {

    private int articleId;
    private String subject;
    private String writerMemberId;
    private String writerNickname;
    /**
     * Shown as text unparsed, so its format is the server's.
     */
    private String writeDate;
    private int readCount;
    private int commentCount;
    private int likeItCount;
    /**
     * Count and flag are both redrawn from the like request's answer, not changed locally.
     */
    private boolean likedIt;
    private String likedItDateTime;
    private String thumbnailImage;
    private String contents;
    /**
     * Image URLs; ArticleFragment shows one view per entry, and null means none.
     */
    private List<String> images;
    private String movieUrl;
    private boolean writer;

    public int getArticleId() {
        return articleId;
    }

    public String getSubject() {
        return subject;
    }

    public String getWriterMemberId() {
        return writerMemberId;
    }

    public String getWriterNickname() {
        return writerNickname;
    }

    public String getWriteDate() {
        return writeDate;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeItCount() {
        return likeItCount;
    }

    public boolean isLikedIt() {
        return likedIt;
    }

    public String getLikedItDateTime() {
        return likedItDateTime;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getContents() {
        return contents;
    }

    public List<String> getImages() {
        return images;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public boolean isMovie() {
        // A null or empty movie URL means no video; any other text counts as one.
        return !TextUtils.isEmpty(movieUrl);
    }

    /** Whether the signed-in member wrote it. */
    public boolean isWriter() {
        return writer;
    }
}
