/*
 * Serializable holder for one question and its answer text.
 */
package com.quaralia.suqian.bizlogic.shixiang.model;

import java.io.Serializable;

public class FAQListModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String Question;
	public String Answer;

}
