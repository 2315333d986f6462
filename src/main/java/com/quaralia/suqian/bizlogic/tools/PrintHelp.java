/*
 * printAll receives each service call's method, request and response, and its body is empty.
 */
package com.quaralia.suqian.bizlogic.tools;

public class PrintHelp {

	public static void printAll(String method, String xml, String bs){
	}
}
