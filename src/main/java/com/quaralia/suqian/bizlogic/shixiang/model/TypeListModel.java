/*
 * Serializable holder for one type's TypeName, TypeID and ImgUrl strings.
 */
package com.quaralia.suqian.bizlogic.shixiang.model;

import java.io.Serializable;

public class TypeListModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String TypeName;
	public String TypeID;
	public String ImgUrl;
	
}
