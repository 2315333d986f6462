/*
 * Serializable entry of the user's own application list, filled by Task_MI_GetMyApplyList from the
 * ItemList reply.
 */
package com.quaralia.suqian.bizlogic.apply;

import java.io.Serializable;

public class MyApplyModel implements Serializable {

    private static final long serialVersionUID = 1140071879073682547L;
    public String ApplyDate;
    /**
     * 项目GUID
     */
    public String ProjectGuid;
    /**
     * 服务实时id
     */
    public String PviGuid;
    public String ItemName;
    public String Status;


}
