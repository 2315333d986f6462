/*
 * Stand-in for afinal's BitmapDisplayConfig: handed to the Displayer; the app reads none of it.
 */
package net.tsz.afinal.bitmap.core;

public class BitmapDisplayConfig {
}
