/*
 * Each nested class extends Response, so any answer may also carry an error. Gson fills fields
 * whose names match the JSON keys and leaves the rest at null, zero or false.
 */
package com.naver.glink.android.sdk.api;

import com.google.gson.JsonElement;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.model.Menu;

import java.util.List;

/**
 * The community API's answer types, filled from JSON by field name.
 */
public class Responses {

    /**
     * Cafe header data; noticeMenuId and eventMenuId name boards of the cafe.
     */
    public static class CafeResponse extends Response {
        public int cafeId;
        public String cafeName;
        public int memberCount;
        public String imageUrl;
        public String backgroundImageUrl;
        public int noticeMenuId;
        public int eventMenuId;
    }

    public static class MemberResponse extends Response {
        public String memberId;
        public String nickname;
        public String profileImage;
        public String backgroundImage;
        public String memberLevelName;
        public int visitCount;
        public ArticleCount articleCount;
        public List<Article> articles;

        public static class ArticleCount {
            public int write;
            public int comment;
        }
    }

    /**
     * Answer to nicknameAvailableRequest.
     */
    public static class AvailableResponse extends Response {
        public int messageCode;
        public boolean available;
    }

    public static class JoinResponse extends Response {
        public boolean success;
    }

    public static class MemberArticlesResponse extends Response {
        public List<Article> articles;
        public Metadata metadata;
    }

    /**
     * Paging state of a member's article list; isLastPage tells whether another page can be
     * requested.
     */
    public static class Metadata {
        public int totalCount;
        public boolean isLastPage;
    }

    /** A page of the cafe's articles. */
    public static class ArticlesResponse extends Response {
        public List<Article> articles;
    }

    /** One article with its body; also the answer to a like. */
    public static class ArticleResponse extends Response {
        public Article article;
    }

    public static class WriteArticleResponse extends Response {
        public List<Menu> menus;
        /**
         * Resolved against menus by getMenu(). It is 0 when the JSON has no menuId, which matches
         * no menu unless one has id 0.
         */
        public int menuId;
        public Property property;

        /** The menu of that id, or null when the cafe has none. */
        public Menu getMenu(int menuId) {
            // Linear search: a null list or no match both give null, and with duplicate ids the
            // first wins.
            if (menus != null) {
                for (Menu menu : menus) {
                    if (menu.getMenuId() == menuId) {
                        return menu;
                    }
                }
            }
            return null;
        }

        /** The menu of the article being edited. */
        public Menu getMenu() {
            return getMenu(menuId);
        }
    }

    public static class Property {
        public String subject;
        /**
         * Blocks of the edited article, each a media type with its HTML and a parameter.
         */
        public List<ResolvedArticle> resolvedArticleList;

        public static class ResolvedArticle {
            public String mediaType;
            public String htmlTag;
            public String param;
        }
    }

    public static class AttachImageResponse extends Response {
        public String imageHtmlTag;
        /**
         * Left as a raw JSON tree rather than bound to fields.
         */
        public JsonElement attachfiles;
    }

    public static class AttachMovieResponse extends Response {
        public String movieHtmlTag;
        /**
         * Also a raw JSON tree.
         */
        public JsonElement attachmovielist;
    }
}
