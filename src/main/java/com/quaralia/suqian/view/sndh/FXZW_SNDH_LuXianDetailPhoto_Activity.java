/*
 * Shows one image, given by the url extra, full screen. The last path segment is encoded, a
 * bundled loading bitmap shows until FinalBitmap loads the picture, and a failed load shows a
 * warning toast. Touch events that reach the activity are tracked from down to up, and a press
 * released after moving less than a pixel closes the screen.
 */
package com.quaralia.suqian.view.sndh;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class FXZW_SNDH_LuXianDetailPhoto_Activity extends EpointPhoneActivity5 {
	private String url;
	private ImageView iv;
	/**
	 * startPoint records where the press began, and dx/dy hold the latest drag offset from it.
	 */
	PointF startPoint = new PointF();
	float dx = 0;
	float dy = 0;
	private FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fxzw_sndh_luxiandetailphoto_activity);
		fb = FinalBitmap.create(this);
		fb.configDisplayer(new Displayer() {
			@Override
			public void loadFailDisplay(View view, Bitmap failBitmap) {
				ToastUtil.toastWorning(FXZW_SNDH_LuXianDetailPhoto_Activity.this, "获取失败");

			}

			@Override
			public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config) {
				((ImageView) view).setImageBitmap(bitmap);
			}
		});
		url = getIntent().getStringExtra("url");
		// Only the last path segment is URL-encoded. For example, "b c.png" becomes "b%20c.png",
		// and the earlier path stays as given.
		String name = url.substring(url.lastIndexOf("/") + 1, url.length());

		try {
			// Spaces are turned from "+" into "%20" because URLEncoder uses form encoding; if
			// encoding fails, url keeps the unencoded name.
			url = url.replace(name, URLEncoder.encode(name, "utf-8").replace("+", "%20"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BitmapDrawable lodingBitmapDrawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.img_fxzw_sndh_loading);
		Bitmap loadingBitmap = lodingBitmapDrawable.getBitmap();
		iv = (ImageView) findViewById(R.id.ivlx);
		fb.display(iv, url, loadingBitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startPoint.set(event.getX(), event.getY());
			dx = 0;// 上一次拖动的偏移不算进这次
			dy = 0;

			break;
		case MotionEvent.ACTION_UP:
			// A tap with no ACTION_MOVE keeps dx and dy at the zero set on ACTION_DOWN, so it also
			// closes the screen; a drag of 0.5 px still counts as a tap.
			if (Math.abs(dx) < 1 && Math.abs(dy) < 1) {
				dx = 0;
				dy = 0;
				this.finish();
			}

			break;

		case MotionEvent.ACTION_MOVE:

			float x = event.getX();
			float y = event.getY();
			dx = x - startPoint.x;
			dy = y - startPoint.y;
			break;
		default:
			break;
		}
		// The event still goes to the base handler after tracking.
		return super.onTouchEvent(event);
	}

}
