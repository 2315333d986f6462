/*
 * Groups the attachments that belong to one material, keyed by MaterialGuid.
 */
package com.quaralia.suqian.bizlogic.apply;

import java.util.ArrayList;
import java.util.List;

public class MatericalAttachModel {
	public String MaterialGuid;

	public List<AttachInfoModel> Attach = new ArrayList<AttachInfoModel>();
}
