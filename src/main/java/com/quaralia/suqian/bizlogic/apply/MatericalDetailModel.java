/*
 * One required material, with its name, a NECESSITY flag, and its attachments as key-value maps.
 */
package com.quaralia.suqian.bizlogic.apply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatericalDetailModel {
    public String MaterialGuid;
    public String MatericalName;//材料名称
    public String NECESSITY;

    public List<HashMap<String, Object>> attachList = new ArrayList<HashMap<String, Object>>();

}
