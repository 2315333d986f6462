/*
 * Holder for content and url strings; select starts as "0", not null.
 */
package com.quaralia.suqian.bizlogic.sndh;

public class LXModel {

	public String content;
	public String url;
	
	public String select = "0";
	
}
