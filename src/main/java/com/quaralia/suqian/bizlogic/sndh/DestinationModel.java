/*
 * Plain holder for a position string and its detail text.
 */
package com.quaralia.suqian.bizlogic.sndh;

public class DestinationModel {

	public String position;
	public String detail;
	
}
