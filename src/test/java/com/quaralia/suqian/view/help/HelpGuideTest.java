package com.quaralia.suqian.view.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.view.main.ZSZW_FXZW_MainNew_Activity;
import com.quaralia.mobileframe.sqzszw.R;

import org.junit.Test;

public class HelpGuideTest extends AppTestCase {

	@Test
	public void guidePagesLeadToTheMainScreen() throws Exception {
		ZSZW_Help_Activity help = launch(ZSZW_Help_Activity.class, null);
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		ImageView first = (ImageView) pager.getChildAt(0);
		assertEquals(R.drawable.img_lead_1, shadowOf(first.getDrawable()).getCreatedFromResId());

		pager.setCurrentItem(3, false);
		waitForTasks();
		ImageView last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView iv = (ImageView) pager.getChildAt(i);
			if (shadowOf(iv.getDrawable()).getCreatedFromResId() == R.drawable.img_lead_4) {
				last = iv;
			}
		}
		click(last);
		assertTrue(help.isFinishing());
		assertEquals("1", DBFrameUtil.getConfigValue("ShowViewPager"));
		assertTrue(follow(help) instanceof ZSZW_FXZW_MainNew_Activity);
	}
}
