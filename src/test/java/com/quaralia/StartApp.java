package com.quaralia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.view.init.SQ_Init_Activity;

import org.junit.Test;

import java.time.Duration;

/**
 * The README's start: the stand-in server beside the app, SQ_Init_Activity launched as the
 * launcher would, then what the main screen shows on each of its tabs.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		Activity init = launch(SQ_Init_Activity.class, null);
		System.out.println("启动页: " + init.getClass().getSimpleName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity main = follow(init);
		int[] tabs = { R.id.fxzw_main_bs, R.id.fxzw_main_bm, R.id.fxzw_main_yd };
		for (int tab : tabs) {
			click(main.findViewById(tab));
			System.out.println("== " + main.getClass().getSimpleName() + " / "
					+ ((TextView) main.findViewById(tab)).getText());
			print(main.getWindow().getDecorView(), new StringBuilder());
		}
	}

	private static void print(View v, StringBuilder line) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), line);
			}
		}
	}
}
