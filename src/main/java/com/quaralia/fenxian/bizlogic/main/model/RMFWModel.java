/*
 * Holds one popular-service entry: a name, link URL, value and image URL, all as public fields.
 */
package com.quaralia.fenxian.bizlogic.main.model;

/**
 * 热门服务实体类
 */

public class RMFWModel {
    public String ItemName;
    public String LinkUrl;
    public String ItemValue;
    public String ImgUrl;
}
