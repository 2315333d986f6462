/*
 * Holds one quick-link entry, an item name paired with a link URL, exposed both as public fields
 * and through plain getters and setters.
 */
package com.quaralia.fenxian.bizlogic.main.model;

/**
 * 快速链接实体类
 */

public class LINKModel {
    public String ItemName;
    public String LinkUrl;

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }
}
