/*
 * Photo browser. onCreate keeps only the paths in SelectedFiles that contain .jpg, .jpeg or .png,
 * pages through them with PhotoAdapter and opens on the page for the path extra. Each page loads
 * its bitmap at screen size through the shared ImageLoader. A cached bitmap is shown at once;
 * otherwise the callback finds the page's ImageView by its path tag.
 */
package com.quaralia.suqian.view.apply;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看图片：已选文件中的图片左右滑动浏览，从path那张开始
 */
public class SQ_ViewPhoto_Activity extends EpointPhoneActivity5 {
	ViewPager pager;
	List<String> photos = new ArrayList<String>();
	Point mPoint;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_viewphoto_activity);
		setTopbarTitle("查看图片");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The screen size becomes the target of ImageLoader.decode, so images are scaled down only
		// while they stay at least this large.
		mPoint = new Point(dm.widthPixels, dm.heightPixels);

		List<HashMap<String, Object>> files = (List<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("SelectedFiles");
		for (HashMap<String, Object> map : files) {
			String path = map.get("path").toString();
			// The match is case-sensitive and accepts the text anywhere in the path, so "IMG.JPG"
			// is left out.
			if (path.lastIndexOf(".jpg") > -1 || path.lastIndexOf(".jpeg") > -1
					|| path.lastIndexOf(".png") > -1) {
				photos.add(path);
			}
		}
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PhotoAdapter());
		// If the path is not among the photos, indexOf gives -1 and ViewPager clamps it to the
		// first page.
		pager.setCurrentItem(photos.indexOf(getIntent().getStringExtra("path")));
	}

	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(SQ_ViewPhoto_Activity.this).inflate(
					R.layout.sq_viewphoto_image_activity, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_photo);
			String path = photos.get(position);
			// The tag lets the later callback find this view. If the page has been destroyed by
			// then, findViewWithTag returns null and the bitmap is only cached.
			iv.setTag(path);
			Bitmap bitmap = ImageLoader.getInstance().loadImage(path, mPoint,
					new ImageLoader.ImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							// The view is looked up again rather than captured, because the page
							// may have been removed while the bitmap was loading.
							ImageView mImageView = (ImageView) pager.findViewWithTag(path);
							if (bitmap != null && mImageView != null) {
								mImageView.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
