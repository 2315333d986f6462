/*
 * Holds one consultation or complaint row parsed from the ItemList reply, with every field kept as
 * a string.
 */
package com.quaralia.suqian.bizlogic.zixuntousu;

import java.io.Serializable;

public class ZXTSListModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public String RowGuid;//唯一id
	public String QUESTION;//问题
	public String ANSWER;//答复
	public String ASKDATE;//提出时间
	public String ANSWERDATE;//答复时间	
	public String ISANSWER;//是否答复	
}
