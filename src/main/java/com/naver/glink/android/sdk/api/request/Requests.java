/*
 * Each factory fixes the method, the path under the API base URL, the answer type and the params
 * of that call; execute then adds cafeId and account. GET params travel in the query and POST
 * params in a form body. The two attach calls send the file as multipart instead.
 */
package com.naver.glink.android.sdk.api.request;

import com.android.volley.Request.Method;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;

import java.io.File;

/**
 * Factories of the community API's requests.
 */
public class Requests {

    public static Request<Responses.CafeResponse> cafeRequest() {
        // No params of its own: the cafe comes from the cafeId every request carries.
        return new Request<>(Method.GET, "cafe", Responses.CafeResponse.class);
    }

    /** The write form: the menus the member may write in, and the blocks of an article being edited. */
    public static Request<Responses.WriteArticleResponse> writeFormRequest(int articleId) {
        return new Request<>(Method.GET, "write/form", Responses.WriteArticleResponse.class)
                .param("articleId", articleId);
    }

    public static Request<Responses.AttachImageResponse> attachImageRequest(String filePath) {
        // The path is wrapped unread; a missing file shows only when the body is built, as an
        // empty part.
        return new Request<>(Method.POST, "write/image", Responses.AttachImageResponse.class).file(new File(filePath));
    }

    public static Request<Responses.AttachMovieResponse> attachMovieRequest(String filePath) {
        return new Request<>(Method.POST, "write/movie", Responses.AttachMovieResponse.class).file(new File(filePath));
    }

    /** Posts a new article; contents is WritingArticle.toJsonContents(). */
    public static Request<Responses.ArticleResponse> postArticleRequest(int menuId, String subject, String contents) {
        // Posted as form fields; subject and contents go as given.
        return new Request<>(Method.POST, "write/article", Responses.ArticleResponse.class)
                .param("menuId", menuId).param("subject", subject).param("contents", contents);
    }

    public static Request<Responses.ArticlesResponse> articlesRequest(int page) {
        // The caller numbers the pages; nothing here checks the range.
        return new Request<>(Method.GET, "articles", Responses.ArticlesResponse.class).param("page", page);
    }

    public static Request<Responses.ArticleResponse> articleRequest(int articleId) {
        // The id is part of the path, e.g. 42 gives articles/42.
        return new Request<>(Method.GET, "articles/" + articleId, Responses.ArticleResponse.class);
    }

    /** Likes the article, or takes the like back when it is liked already. */
    public static Request<Responses.ArticleResponse> likeRequest(int articleId) {
        // Same answer type as articleRequest, so the caller can rebind the updated article.
        return new Request<>(Method.POST, "articles/" + articleId + "/like", Responses.ArticleResponse.class);
    }

    public static Request<Responses.AvailableResponse> nicknameAvailableRequest(String nickname) {
        return new Request<>(Method.GET, "members/nickname", Responses.AvailableResponse.class)
                .param("nickname", nickname);
    }

    /** Changes the member's nickname. */
    public static Request<Response> membersRequest(String memberId, String nickname) {
        // Answers with the bare Response: only its error, if any, matters.
        return new Request<>(Method.POST, "members/" + memberId + "/nickname", Response.class)
                .param("nickname", nickname);
    }

    public static Request<Responses.JoinResponse> joinRequest(String nickname, String account, boolean agreed) {
        // The game user id is read at build time, so Glink.syncGameUserId must come first for it
        // to be set; a null id is left out. Passing account here keeps execute from putting the
        // signed-in account in its place.
        return new Request<>(Method.POST, "members/join", Responses.JoinResponse.class)
                .param("nickname", nickname).param("account", account).param("agreed", agreed)
                .param("gameUserId", GlinkSdk.getSettings().gameUserId);
    }

    public static Request<Responses.MemberResponse> memberRequest(String tab) {
        return new Request<>(Method.GET, "members/me", Responses.MemberResponse.class).param("tab", tab);
    }

    public static Request<Responses.MemberResponse> otherMemberRequest(String tab, String otherMemberId) {
        return new Request<>(Method.GET, "members/" + otherMemberId, Responses.MemberResponse.class).param("tab", tab);
    }

    public static Request<Responses.MemberArticlesResponse> memberArticleRequest(String tab, String pagingValue,
            String pagingKeyName) {
        // The member's own list is the other-member list with the id me, giving path
        // members/me/articles.
        return otherMemberArticleRequest(tab, pagingValue, pagingKeyName, "me");
    }

    public static Request<Responses.MemberArticlesResponse> otherMemberArticleRequest(String tab, String pagingValue,
            String pagingKeyName, String otherMemberId) {
        // The caller chooses the paging param's name, e.g. ("2", "page") sends page=2; a null
        // value leaves it out.
        return new Request<>(Method.GET, "members/" + otherMemberId + "/articles",
                Responses.MemberArticlesResponse.class).param("tab", tab).param(pagingKeyName, pagingValue);
    }
}
