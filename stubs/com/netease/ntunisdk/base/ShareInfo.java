/*
 * Holds a share request that cannot change after construction; obj2JsonStr gives "{}" for a null
 * request.
 */
package com.netease.ntunisdk.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the host framework's share request, as the game fills it.
 */
public class ShareInfo {
    private final int shareChannel;
    private final String text;
    private final String desc;
    private final String link;
    private final String image;

    public ShareInfo(int shareChannel, String text, String desc, String link, String image) {
        this.shareChannel = shareChannel;
        this.text = text;
        this.desc = desc;
        this.link = link;
        this.image = image;
    }

    public static String obj2JsonStr(ShareInfo info) {
        JSONObject json = new JSONObject();
        if (info != null) {
            try {
                json.put("shareChannel", info.shareChannel).put("text", info.text).put("desc", info.desc)
                        .put("link", info.link).put("image", info.image);
            } catch (JSONException e) {
            }
        }
        return json.toString();
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public String getText() {
        return text;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }
}
