/*
 * Checks the first start from the splash screen through the paged guide to the main screen.
 * Robolectric's main looper is advanced so the splash's delayed posts run. The test base's launch,
 * follow and click helpers then move from one activity to the next. Tapping the image on the
 * guide's last page finishes the guide, stores ShowViewPager as "1" and starts the main screen.
 */
package com.quaralia.suqian.view.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.view.main.ZSZW_FXZW_MainNew_Activity;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.view.init.SQ_Init_Activity;

import org.junit.Test;

import java.time.Duration;

public class HelpGuideTest extends AppTestCase {

	@Test
	public void theFirstStartShowsTheGuideWhichLeadsToTheMainScreen() throws Exception {
		SQ_Init_Activity init = launch(SQ_Init_Activity.class, null);
		// Two seconds of main-looper time let delayed posts from the splash run before the next
		// started activity is read and cast to the guide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ZSZW_Help_Activity help = (ZSZW_Help_Activity) follow(init);
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		ImageView first = (ImageView) pager.getChildAt(0);
		assertEquals(R.drawable.img_lead_1, shadowOf(first.getDrawable()).getCreatedFromResId());

		// The test jumps to page 3 without a smooth scroll and waits so the pager lays that page
		// out. The loop then finds the fourth image by its drawable resource, because a
		// ViewPager's child order need not match its page order.
		pager.setCurrentItem(3, false);
		waitForTasks();
		ImageView last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView iv = (ImageView) pager.getChildAt(i);
			if (shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.img_lead_4) {
				last = iv;
			}
		}
		// The tap has to do three things: finish the guide, store the flag, and start the main
		// screen.
		click(last);
		assertTrue(help.isFinishing());
		assertEquals("1", DBFrameUtil.getConfigValue("ShowViewPager"));
		assertTrue(follow(help) instanceof ZSZW_FXZW_MainNew_Activity);
	}
}
