/*
 * Models an article being written or edited: a menu, a subject and an ordered list of content
 * blocks (text, image, video), with the attachments split into pages. A Builder creates a new
 * draft with an empty text block first, and updateFromResponse fills in an existing article from
 * the server's data. An attachment starts as new with a local URI and counts as uploaded once
 * setResponse stores the upload result. toJsonContents turns every block into a map and serialises
 * the list with Gson and JsonUtil.encode. The whole object can be passed as a Parcelable, writing
 * and reading its fields in one fixed order.
 */
package com.naver.glink.android.sdk.ui.write;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses.AttachImageResponse;
import com.naver.glink.android.sdk.api.Responses.AttachMovieResponse;
import com.naver.glink.android.sdk.api.Responses.Property;
import com.naver.glink.android.sdk.api.Responses.Property.ResolvedArticle;
import com.naver.glink.android.sdk.api.Responses.WriteArticleResponse;
import com.naver.glink.android.sdk.model.BaseModel;
import com.naver.glink.android.sdk.model.Menu;
import com.naver.glink.android.sdk.util.JsonUtil;
import com.naver.glink.android.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WritingArticle extends BaseModel implements Parcelable {

    public static final Creator<WritingArticle> CREATOR = new Creator<WritingArticle>() {

        @Override
        public WritingArticle createFromParcel(Parcel src) {
            WritingArticle writingArticle = new WritingArticle();
            writingArticle.menuId = src.readInt();
            writingArticle.articleId = src.readInt();
            writingArticle.pageSize = src.readInt();
            writingArticle.subject = src.readString();

            // The read order must match writeToParcel: menuId, articleId, pageSize, subject, then
            // the content array in its original order.
            Parcelable[] parcels = src.readParcelableArray(getClass().getClassLoader());
            // Each element is cast back to Content. The concrete Text, Image or Video is rebuilt
            // by the CREATOR that writeParcelableArray recorded for its class.
            List<WritingArticle.Content> contents = new ArrayList<>();
            for (Parcelable parcel : parcels) {
                contents.add((WritingArticle.Content) parcel);
            }
            writingArticle.contents = contents;
            return writingArticle;
        }

        @Override
        public WritingArticle[] newArray(int size) {
            return new WritingArticle[size];
        }
    };

    /**
     * Attachments per page used by newBuilder. getPageCount divides by pageSize, so it must not be
     * 0.
     */
    public static final int PAGE_SIZE = 4;

    /**
     * -1 means no menu is chosen, and getValidationError rejects that.
     */
    private int menuId = -1;

    /**
     * -1 marks a new article (isNewArticle). Any other value is an existing article being edited.
     */
    private int articleId = -1;

    private int pageSize;

    private String subject;

    /**
     * Blocks in display order. A built article starts with a Text block at index 0.
     */
    private List<Content> contents = new ArrayList<>();

    private WritingArticle() {
    }

    public static Builder newBuilder() {
        return newBuilder(-1, -1);
    }

    public static Builder newBuilder(int menuId, int articleId) {
        return new Builder(menuId, articleId, PAGE_SIZE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(menuId);
        dest.writeInt(articleId);
        dest.writeInt(pageSize);
        dest.writeString(subject);
        dest.writeParcelableArray(contents.toArray(new Content[contents.size()]), flags);
    }

    public int getArticleId() {
        return articleId;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<Content> getContents() {
        return contents;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * For a new article only the menu is checked: the chosen id is kept if
     * response.getMenu(menuId) finds a menu, and otherwise it is reset to -1 so that validation
     * asks for a menu again. For an existing article the subject, the menu and all blocks are
     * replaced from the server's data, and each block is mapped by its mediaType. Blocks of any
     * other media type are dropped.
     */
    public void updateFromResponse(WriteArticleResponse response) {
        if (isNewArticle()) {
            Menu menu = response.getMenu(menuId);
            if (menu == null) {
                menuId = -1;
            } else {
                menuId = menu.getMenuId();
            }
        } else {
            subject = response.property.subject;
            menuId = response.getMenu().getMenuId();
            contents = new ArrayList<>();

            if (response.property.resolvedArticleList.size() > 0) {
                for (Property.ResolvedArticle resolvedArticle
                        : response.property.resolvedArticleList) {
                    if (TextUtils.equals(resolvedArticle.mediaType, "TEXT")) {
                        contents.add(new Text(resolvedArticle));
                    } else if (TextUtils.equals(resolvedArticle.mediaType, "IMAGE")) {
                        contents.add(new Image(resolvedArticle));
                    } else if (TextUtils.equals(resolvedArticle.mediaType, "MOVIE")) {
                        contents.add(new Video(resolvedArticle));
                    }
                }
            }
        }
    }

    public void addContent(Content content) {
        contents.add(content);
    }

    public void removeContent(Content content) {
        contents.remove(content);
    }

    /**
     * Keeps the block's position in the list. indexOf uses equals, so the first equal block is
     * replaced, and nothing happens when existingContent is not found.
     */
    public void replaceContent(Content existingContent, Content newContent) {
        int index = contents.indexOf(existingContent);
        if (index != -1) {
            contents.set(index, newContent);
        }
    }

    public boolean isNewArticle() {
        return articleId == -1;
    }

    /**
     * Checks the menu, then the subject, then the first text, and returns only the first failure's
     * localized message. null means all three checks passed.
     */
    public String getValidationError() {
        if (menuId == -1) {
            return GlinkSdk.getString(GlinkSdk.getResourceId("save_error_menu", "string"));
        } else if (StringUtil.isEmpty(getSubject())) {
            return GlinkSdk.getString(GlinkSdk.getResourceId("save_error_subject", "string"));
        } else if (StringUtil.isEmpty(getFirstText())) {
            return GlinkSdk.getString(GlinkSdk.getResourceId("save_error_contents", "string"));
        }
        return null;
    }

    /**
     * True only when the subject, the first text block and the attachment list are all empty. Text
     * blocks after the first are not looked at.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(getSubject())
                && TextUtils.isEmpty(getFirstText())
                && getAttachments().isEmpty();
    }

    /**
     * Returns the text of the first Text block, or null when there is no Text block.
     */
    String getFirstText() {
        for (WritingArticle.Content content : contents) {
            if (content instanceof WritingArticle.Text) {
                WritingArticle.Text text = (WritingArticle.Text) content;
                return text.getText();
            }
        }
        return null;
    }

    /**
     * A fresh list of every Attachment block in content order. Text blocks are skipped.
     */
    public List<Attachment> getAttachments() {
        List<Attachment> list = new ArrayList<>();
        for (WritingArticle.Content content : contents) {
            if (content instanceof Attachment) {
                list.add((Attachment) content);
            }
        }
        return list;
    }

    /**
     * "New" means the attachment has not been uploaded (no response) and did not come from the
     * server (no resolvedArticle).
     */
    public List<Attachment> getPendingAttachments() {
        List<Attachment> list = new ArrayList<>();
        for (Attachment attachment : getAttachments()) {
            if (attachment.isNewAttachment()) {
                list.add(attachment);
            }
        }
        return list;
    }

    /**
     * Only images with a local URI are returned. Images loaded from the server have a null URI and
     * are skipped.
     */
    public List<Image> getImages() {
        List<Image> list = new ArrayList<>();
        for (Attachment attachment : getAttachments()) {
            if (attachment instanceof Image) {
                Image image = (Image) attachment;
                if (image.imageUri != null) {
                    list.add(image);
                }
            }
        }
        return list;
    }

    public List<Video> getVideos() {
        List<Video> list = new ArrayList<>();
        for (Attachment attachment : getAttachments()) {
            if (attachment instanceof Video) {
                Video video = (Video) attachment;
                if (video.videoUri != null) {
                    list.add(video);
                }
            }
        }
        return list;
    }

    /**
     * Ceiling division: 9 attachments with pageSize 4 give 2 + 1 = 3 pages, and 0 attachments give
     * 0 pages.
     */
    public int getPageCount() {
        int numberOfItems = getAttachments().size();
        return (numberOfItems / pageSize) + (numberOfItems % pageSize > 0 ? 1 : 0);
    }

    /**
     * Page 2 of 9 attachments with pageSize 4 starts at index 8, and its end of 12 is clamped to
     * 9, giving one item. A page number out of range gives an empty list. The result is a subList
     * view of a freshly built list.
     */
    public List<Attachment> getAttachmentPage(int pageNum) {
        if (pageNum >= 0 && pageNum < getPageCount()) {
            List<Attachment> attachments = getAttachments();
            int pageStartIndex = pageNum * pageSize;
            int pageEndIndex = pageStartIndex + pageSize;
            if (pageEndIndex >= attachments.size()) {
                pageEndIndex = attachments.size();
            }
            return attachments.subList(pageStartIndex, pageEndIndex);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Each block supplies its own map, since Text, Image and Video override toMap. The list is
     * serialised to a JSON array with Gson and then passed through JsonUtil.encode.
     */
    public String toJsonContents() {
        List<Map<String, String>> list = new ArrayList<>();

        for (WritingArticle.Content content : contents) {
            list.add(content.toMap());
        }

        String json = new GsonBuilder().create().toJson(list);
        return JsonUtil.encode(json);
    }

    /**
     * Assembles a new draft. newBuilder passes -1 ids by default and PAGE_SIZE as the page size.
     */
    public static class Builder {
        private final int menuId;
        private final int articleId;
        private String subject;
        private int pageSize;
        private List<Content> contents = new ArrayList<>();

        Builder(int menuId, int articleId, int pageSize) {
            this.menuId = menuId;
            this.articleId = articleId;
            this.pageSize = pageSize;
            // Reserves index 0 for the body text, which setText casts to Text and updates. Images
            // and videos added later follow it.
            contents.add(new Text(""));
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder setText(String text) {
            ((Text) contents.get(0)).setText(text);
            return this;
        }

        public Builder addImagePath(String path) {
            return addImage(Uri.parse(path));
        }

        public Builder addImage(Uri uri) {
            contents.add(new Image(uri));
            return this;
        }

        public Builder addVideoPath(String path) {
            return addVideo(Uri.parse(path));
        }

        public Builder addVideo(Uri uri) {
            contents.add(new Video(uri));
            return this;
        }

        public WritingArticle build() {
            WritingArticle writingArticle = new WritingArticle();
            writingArticle.menuId = menuId;
            writingArticle.articleId = articleId;
            writingArticle.subject = subject;
            // The article takes the builder's own list object, so blocks added through the builder
            // afterwards also appear in the built article.
            writingArticle.contents = this.contents;
            writingArticle.pageSize = pageSize;
            return writingArticle;
        }
    }

    /**
     * Base type of every block. resolvedArticle holds the server's data for an existing block and
     * is null for a block created locally.
     */
    public static abstract class Content extends BaseModel implements Parcelable {

        public final ResolvedArticle resolvedArticle;

        Content(ResolvedArticle resolvedArticle) {
            this.resolvedArticle = resolvedArticle;
        }

        /**
         * The default map copies mediaType, htmlTag and param from the server's data. Without that
         * data the map is empty.
         */
        Map<String, String> toMap() {
            Map<String, String> map = null;
            if (resolvedArticle != null) {
                map = new HashMap<>();
                map.put("mediaType", resolvedArticle.mediaType);
                map.put("htmlTag", resolvedArticle.htmlTag);
                map.put("param", resolvedArticle.param);
            } else {
                map = new HashMap<>();
            }
            return map;
        }
    }

    public static class Text extends Content {

        public static final Creator<Text> CREATOR = new Creator<Text>() {
            @Override
            public Text createFromParcel(Parcel src) {
                return new Text(src.readString());
            }

            @Override
            public Text[] newArray(int size) {
                return new Text[size];
            }
        };
        String text;

        public Text(String text) {
            super(null);
            this.text = text;
        }

        /**
         * A text block loaded from the server takes its text from htmlTag.
         */
        Text(ResolvedArticle resolvedArticle) {
            super(resolvedArticle);
            this.text = resolvedArticle.htmlTag;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Always sends the current text as htmlTag with the TEXT type, so an edited server block
         * is sent with its new text. No param entry is added.
         */
        @Override
        Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();
            map.put("mediaType", "TEXT");
            map.put("htmlTag", text);
            return map;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only the text is written. CREATOR reads it back through the public constructor, so the
         * restored block has no resolvedArticle.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }
    }

    public static abstract class Attachment extends Content {
        /**
         * Upload result. Once it is set, toMap builds the block from it instead of from
         * resolvedArticle, and isNewAttachment becomes false.
         */
        Response response;

        Attachment(ResolvedArticle resolvedArticle) {
            super(resolvedArticle);
        }

        public void setResponse(Response response) {
            this.response = response;
        }

        boolean isNewAttachment() {
            return response == null && resolvedArticle == null;
        }
    }

    public static class Image extends Attachment {

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel src) {
                // A null string means a local image rebuilt from its URI. Otherwise the server's
                // data is parsed back from JSON and the URI that was read is not used.
                Uri uri = src.readParcelable(getClass().getClassLoader());
                String resolved = src.readString();
                return resolved == null ? new Image(uri)
                        : new Image(new GsonBuilder().create().fromJson(resolved, ResolvedArticle.class));
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
        public final Uri imageUri;

        public Image(Uri imageUri) {
            super(null);
            this.imageUri = imageUri;
        }

        Image(ResolvedArticle resolvedArticle) {
            super(resolvedArticle);
            this.imageUri = null;
        }

        /**
         * After an upload, the response supplies htmlTag and param as JSON strings. Before an
         * upload, the base map from the server's data, or an empty map, is used.
         */
        @Override
        Map<String, String> toMap() {
            Map<String, String> map;
            if (response != null) {
                AttachImageResponse attachImageResponse =
                        (AttachImageResponse) this.response;
                map = new HashMap<>();
                map.put("mediaType", "IMAGE");
                map.put("htmlTag", JsonUtil.toJson(attachImageResponse.imageHtmlTag));
                map.put("param", JsonUtil.toJson(attachImageResponse.attachfiles));
            } else {
                map = super.toMap();
            }
            return map;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The URI and the server data are written. The upload response is not, so an uploaded
            // image read back counts as new again.
            dest.writeParcelable(imageUri, flags);
            dest.writeString(resolvedArticle == null ? null : JsonUtil.toJson(resolvedArticle));
        }
    }

    public static class Video extends Attachment {

        public static final Creator<Video> CREATOR = new Creator<Video>() {
            @Override
            public Video createFromParcel(Parcel src) {
                // As with Image, a null string means a local video. Otherwise the server's data is
                // parsed from JSON and the URI that was read is ignored.
                Uri uri = src.readParcelable(getClass().getClassLoader());
                String resolved = src.readString();
                return resolved == null ? new Video(uri)
                        : new Video(new GsonBuilder().create().fromJson(resolved, ResolvedArticle.class));
            }

            @Override
            public Video[] newArray(int size) {
                return new Video[size];
            }
        };
        public final Uri videoUri;

        public Video(Uri videoUri) {
            super(null);
            this.videoUri = videoUri;
        }

        Video(ResolvedArticle resolvedArticle) {
            super(resolvedArticle);
            this.videoUri = null;
        }

        /**
         * After an upload, htmlTag and param come from the movie upload response as JSON strings.
         * Otherwise the base map is used.
         */
        @Override
        Map<String, String> toMap() {
            Map<String, String> map;
            if (response != null) {
                AttachMovieResponse attachMovieResponse =
                        (AttachMovieResponse) this.response;
                map = new HashMap<>();
                map.put("mediaType", "MOVIE");
                map.put("htmlTag", JsonUtil.toJson(attachMovieResponse.movieHtmlTag));
                map.put("param", JsonUtil.toJson(attachMovieResponse.attachmovielist));
            } else {
                map = super.toMap();
            }
            return map;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The URI and the server data are written. The upload response is not, so a uploaded
            // video read back counts as new again.
            dest.writeParcelable(videoUri, flags);
            dest.writeString(resolvedArticle == null ? null : JsonUtil.toJson(resolvedArticle));
        }
    }
}
