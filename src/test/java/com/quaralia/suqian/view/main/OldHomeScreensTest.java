/*
 * Exercises two home screens built from the same five parts. The tab activity keeps its TabHost in
 * a static field, so clicks in a separately launched home activity change that same host's current
 * tab. The old one-screen activity switches parts in place by changing visibility and the title
 * bar text. Where a click starts another screen, the tests check that screen through the next
 * started activity queued on the application shadow. Logging in and out goes through the stored
 * isLogin config value.
 */
package com.quaralia.suqian.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.view.ckdh.ZSZW_FXZW_CKDH_Lc_Activity;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.view.apply.SQ_ApplyList_Activity;
import com.quaralia.suqian.view.manyidu.SQ_MYD_Activity;
import com.quaralia.suqian.view.mymessage.SQ_MyMessage_Activity;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiangList_Activity;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiang_Activity;
import com.quaralia.suqian.view.user.SQ_Login_Activity;
import com.quaralia.suqian.view.user.SQ_UserCenter_Activity;
import com.quaralia.suqian.view.zixuntousu.SQ_Main_ZXTS_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The tabbed home screen and the old one-screen home with the same five parts. */
public class OldHomeScreensTest extends AppTestCase {

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call consumes
	 * one start. The checks after each click rely on that click having queued exactly one.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void tabScreenHoldsFiveTabsAndTheHomeTabLeadsToTheOthers() throws Exception {
		SQ_Main_TabActivity tabs = launch(SQ_Main_TabActivity.class, null);
		// The field is static, which is what lets the home activity launched below change this
		// host's current tab.
		TabHost host = SQ_Main_TabActivity.tabHost;
		// Each row holds a tab tag, the activity class its content intent must name, and the
		// expected viewtitle extra. The home tab has no viewtitle, so its expected value is null.
		String[][] expected = { { "主页", SQ_Home_Activity.class.getName(), null },
				{ "事项导航", SQ_ShiXiang_Activity.class.getName(), "市民办事" },
				{ "满意度", SQ_MYD_Activity.class.getName(), "满意度" },
				{ "咨询投诉", SQ_Main_ZXTS_Activity.class.getName(), "咨询投诉" },
				{ "我的空间", SQ_UserCenter_Activity.class.getName(), "我的空间" } };
		Intent[] content = new Intent[5];
		for (int i = 0; i < 5; i++) {
			// Specs are looked up by tag through the shadow, so the loop does not depend on the
			// order the tabs were added. The intents are kept in content for reuse below.
			content[i] = shadowOf(shadowOf(host).getSpecByTag(expected[i][0])).getContentAsIntent();
			assertEquals(expected[i][1], content[i].getComponent().getClassName());
			assertEquals(expected[i][2], content[i].getStringExtra("viewtitle"));
		}
		assertEquals("主页", host.getCurrentTabTag());
		// The current tab's own button is disabled and its label is red. Switching to another tab
		// must enable it again.
		assertTrue(!tabs.findViewById(R.id.tab1_layout).isEnabled());
		assertEquals(Color.RED, ((TextView) tabs.findViewById(R.id.tab1_txt)).getCurrentTextColor());
		click(tabs.findViewById(R.id.tab4_layout));
		assertEquals("咨询投诉", host.getCurrentTabTag());
		assertTrue(tabs.findViewById(R.id.tab1_layout).isEnabled());

		// the home tab: 企业办事 switches to the categories tab with that title
		SQ_Home_Activity home = launch(SQ_Home_Activity.class, content[0]);
		// The enterprise tile stores TAB2TITLE as 企业办事 and switches the host to the categories
		// tab. Going back to the home tab resets the title to 市民办事.
		click(home.findViewById(R.id.qybsImgBtn));
		assertEquals("事项导航", host.getCurrentTabTag());
		assertEquals("企业办事", DBFrameUtil.getConfigValue(SQConfigKey.TAB2TITLE));
		assertTrue(!tabs.findViewById(R.id.tab2_layout).isEnabled());
		click(tabs.findViewById(R.id.tab1_layout));
		assertEquals("市民办事", DBFrameUtil.getConfigValue(SQConfigKey.TAB2TITLE));

		click(home.findViewById(R.id.ckdhLayout));
		assertEquals(ZSZW_FXZW_CKDH_Lc_Activity.class.getName(), next().getComponent().getClassName());
		click(home.findViewById(R.id.wdsqLayout));
		// Without a login, the wdsq layout opens the login screen with the apply list named as
		// nextview.
		Intent login = next();
		assertEquals(SQ_Login_Activity.class.getName(), login.getComponent().getClassName());
		assertEquals(SQ_ApplyList_Activity.class.getName(), login.getStringExtra("nextview"));
	}

	/**
	 * Assumes the layout holds rows of LinearLayouts whose children are Buttons, and returns the
	 * first button of the first row. Any other nesting makes a cast throw ClassCastException.
	 */
	private static Button firstButton(Activity a, int layoutId) {
		return (Button) ((LinearLayout) ((LinearLayout) a.findViewById(layoutId)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void oldScreenSwitchesItsFiveParts() throws Exception {
		// Unlike the tab screen, this activity shows the parts inside itself. Only some taps start
		// other activities.
		SQ_Main_Old_Activity old = launch(SQ_Main_Old_Activity.class, null);
		TextView title = (TextView) old.findViewById(R.id.tvTopBarTitle);
		assertEquals("掌上政务", title.getText().toString());
		click(old.findViewById(R.id.smbs_txt));
		Intent bs = next();
		assertEquals(SQ_ShiXiang_Activity.class.getName(), bs.getComponent().getClassName());
		assertEquals("市民办事", bs.getStringExtra("viewtitle"));
		// 企业办事 opens the categories on its own tab
		click(old.findViewById(R.id.qybs_txt));
		// The started intent is launched so the test can read the title the categories screen
		// actually shows.
		assertEquals("企业办事", text(launch(SQ_ShiXiang_Activity.class, next()), R.id.tvTopBarTitle));
		click(old.findViewById(R.id.ckdhLayout));
		assertEquals(ZSZW_FXZW_CKDH_Lc_Activity.class.getName(), next().getComponent().getClassName());
		click(old.getIvTopBarRight());
		assertEquals(SQ_MyMessage_Activity.class.getName(), next().getComponent().getClassName());

		// the categories part: person categories first, then the departments; a button opens its items
		click(old.findViewById(R.id.tab2_layout));
		assertEquals("市民办事", title.getText().toString());
		assertEquals("户籍办理", firstButton(old, R.id.smbslayout).getText().toString());
		// The department button swaps the person categories for departments in the same screen.
		// The first department then carries its type id ou-ga into the items list.
		click(old.findViewById(R.id.bmfwBtn));
		assertEquals("部门服务", title.getText().toString());
		Button ou = firstButton(old, R.id.bmfwlayout);
		assertEquals("公安局", ou.getText().toString());
		click(ou);
		Intent items = next();
		assertEquals(SQ_ShiXiangList_Activity.class.getName(), items.getComponent().getClassName());
		assertEquals("ou-ga", items.getStringExtra("typeid"));

		click(old.findViewById(R.id.tab3_layout));
		assertEquals("满意度", title.getText().toString());
		// Only the chosen part's layout is visible and its tab label turns red. Parts that are not
		// shown are GONE.
		assertEquals(View.VISIBLE, old.findViewById(R.id.tab3Layout).getVisibility());
		assertEquals(View.GONE, old.findViewById(R.id.tab1Layout).getVisibility());
		assertEquals(Color.RED, ((TextView) old.findViewById(R.id.tab3_txt)).getCurrentTextColor());

		// my space: logout only when logged in
		click(old.findViewById(R.id.tab5_layout));
		assertEquals("我的空间", title.getText().toString());
		assertEquals(View.GONE, old.findViewById(R.id.exitbtn).getVisibility());
		// After logging in, the test switches to another part and back so that my space is shown
		// again with the login in place.
		loggedIn("zhangsan", "张三");
		click(old.findViewById(R.id.tab4_layout));
		assertEquals("咨询投诉", title.getText().toString());
		click(old.findViewById(R.id.tab5_layout));
		assertEquals(View.VISIBLE, old.findViewById(R.id.exitbtn).getVisibility());
		// Logging out shows a toast and stores isLogin as "0".
		click(old.findViewById(R.id.exitbtn));
		assertEquals("注销成功!", toast());
		assertEquals("0", DBFrameUtil.getConfigValue("isLogin"));
	}
}
