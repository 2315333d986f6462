/*
 * Walks the app from its launcher activity to the main screen and prints what each main tab shows;
 * it asserts nothing. SQ_Init_Activity is launched, and the main looper is run on for two seconds
 * so the splash can hand over. follow gives the activity the test continues on. If that activity
 * is the guide, the test pages to its end, clicks the last image and follows again. Each tab id is
 * then clicked, and print dumps the visible text of the whole window.
 */
package com.quaralia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.view.help.ZSZW_Help_Activity;
import com.quaralia.suqian.view.init.SQ_Init_Activity;

import org.junit.Test;

import java.time.Duration;

/**
 * The README's start: the stand-in server beside the app, SQ_Init_Activity launched as the
 * launcher would (the first start goes through the guide), then what the main screen shows on
 * each of its tabs.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		Activity init = launch(SQ_Init_Activity.class, null);
		System.out.println("启动页: " + init.getClass().getSimpleName());
		// Running the main looper on for two seconds lets the splash screen's delayed work run;
		// without it the next activity may not have been started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity main = follow(init);
		if (main instanceof ZSZW_Help_Activity) {
			// 第一次启动先是引导页：翻到最后一页，点它进入主界面
			System.out.println("引导页: " + main.getClass().getSimpleName());
			ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
			// Jumping to the last page without animation puts the page holding the final guide
			// image among the pager's children, so the loop below can find it.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			waitForTasks();
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageView page = (ImageView) pager.getChildAt(i);
				// Pages are matched by the drawable resource they were created from, not by child
				// index, because the pager's child order need not follow page order.
				if (shadowOf(page.getDrawable()).getCreatedFromResId() == R.drawable.img_lead_4) {
					click(page);
				}
			}
			main = follow(main);
		}
		int[] tabs = { R.id.fxzw_main_bs, R.id.fxzw_main_bm, R.id.fxzw_main_yd };
		for (int tab : tabs) {
			click(main.findViewById(tab));
			System.out.println("== " + main.getClass().getSimpleName() + " / "
					+ ((TextView) main.findViewById(tab)).getText());
			print(main.getWindow().getDecorView());
		}
	}

	/**
	 * Recursive walk. A view that is not VISIBLE is skipped together with its whole subtree,
	 * whether it is INVISIBLE or GONE. Each non-empty TextView is printed, and every ViewGroup is
	 * descended into.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}
