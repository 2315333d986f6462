/*
 * Serializable row of an application list: date, item name, instance id and status.
 */
package com.quaralia.suqian.bizlogic.apply;

import java.io.Serializable;

public class ApplyListModel implements Serializable{
    private static final long serialVersionUID = 1L;
    public String ApplyDate;
    public String ItemName;
    public String PviGuid;
    public String Status;
}
