/*
 * Loads local image files scaled down toward a requested size and keeps the decoded bitmaps in an
 * LRU cache held by the static instance. loadImage returns a cached bitmap at once. Otherwise it
 * starts a thread named ImageLoader that decodes the file, caches a non-null result and posts the
 * callback to the main thread.
 */
package com.quaralia.suqian.view.apply;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

/**
 * 本地图片加载：按所给大小缩小后缓存，未缓存的在子线程中加载，完成后回调
 */
public class ImageLoader {
	private static ImageLoader instance = new ImageLoader();
	/**
	 * The cache is measured in bitmap bytes, and its limit is one eighth of the maximum heap, so
	 * least recently used bitmaps are evicted past that.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public interface ImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * 已缓存时直接返回图片；否则返回null，加载完成后在主线程回调
	 */
	public Bitmap loadImage(final String path, final Point point,
			final ImageCallBack callBack) {
		// The size is part of the key, so the same file requested at two sizes is decoded and
		// cached twice.
		final String key = path + "@" + point.x + "x" + point.y;
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bm = decode(path, point);
				// A failed decode is not cached, but the callback still runs with a null bitmap.
				if (bm != null) {
					cache.put(key, bm);
				}
				handler.post(new Runnable() {
					public void run() {
						callBack.onImageLoader(bm, path);
					}
				});
			}
		}, "ImageLoader").start();
		return null;
	}

	// 取不小于所给大小的最大缩小倍数
	private static Bitmap decode(String path, Point point) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(path, opts);
		int size = 1;
		// For example, a 4000x3000 file with point 1000x700 doubles size from 1 to 2 and then to 4
		// (1000x750). It stops before 8, because 500 is less than 1000.
		while (opts.outWidth / (size * 2) >= point.x
				&& opts.outHeight / (size * 2) >= point.y) {
			size *= 2;
		}
		opts.inSampleSize = size;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
