/*
 * Stand-in for the afinal library's FinalBitmap (no registry serves afinal): loads an image URL
 * on a worker thread, decodes it and shows it in the view; only the members the app calls.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalBitmap {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private Displayer displayer = new Displayer() {
		public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config) {
			((ImageView) view).setImageBitmap(bitmap);
		}

		public void loadFailDisplay(View view, Bitmap failBitmap) {
			if (failBitmap != null) {
				((ImageView) view).setImageBitmap(failBitmap);
			}
		}
	};

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configDisplayer(Displayer displayer) {
		this.displayer = displayer;
		return this;
	}

	public void display(View view, String url) {
		display(view, url, null);
	}

	public void display(final View view, final String url, Bitmap loadingBitmap) {
		if (loadingBitmap != null && view instanceof ImageView) {
			((ImageView) view).setImageBitmap(loadingBitmap);
		}
		// Each call starts its own thread and downloads again; afinal's FinalBitmap keeps loaded
		// images in memory and disk caches, which this stub lacks.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null) {
							displayer.loadCompletedisplay(view, bitmap, config);
						} else {
							displayer.loadFailDisplay(view, null);
						}
					}
				});
			}
		}, "FinalBitmap").start();
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(15000);
			if (con.getResponseCode() != 200) {
				return null;
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			is.close();
			byte[] data = bos.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}
}
