/*
 * Holds one mailbox type: its display name and the GUID that identifies it.
 */
package com.quaralia.fenxian.bizlogic.zxts.model;

/**
 * 信箱类型实体类
 * 
 */
public class BMYXModel {
    public String BoxName;
    public String BoxGuid;
}
