/*
 * A board as Gson fills it, matched by menuId in WriteArticleResponse.getMenu.
 */
package com.naver.glink.android.sdk.model;

/**
 * A board of the cafe.
 */
public class Menu extends BaseModel {

    private int menuId;

    private String menuName;

    public int getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }
}
