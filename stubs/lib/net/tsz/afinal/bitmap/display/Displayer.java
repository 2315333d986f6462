/*
 * Stand-in for afinal's Displayer: how a loaded or failed image is shown.
 */
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public interface Displayer {
	public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config);

	public void loadFailDisplay(View view, Bitmap failBitmap);
}
