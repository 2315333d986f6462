/*
 * Covers the main screen reached from the splash and leaving it through a confirm dialog. It also
 * covers the service tab's hot services and server links, a convenience tile, the guide tab that
 * finds the user by the connected Wi-Fi access point, and the top-bar menu with its update check
 * and about page. main launches ZSZW_FXZW_MainNew_Activity directly, without the splash. menuItem
 * opens the popup from the top bar's right icon and clicks one of its entries by index.
 */
package com.quaralia.fenxian.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.view.FXZWConfigKey;
import com.quaralia.fenxian.view.bm.ZSZW_FXZW_BMDetail_Activity;
import com.quaralia.fenxian.view.bm.ZSZW_FXZW_ZNWDBMDetail_Activity;
import com.quaralia.mobileframe.service.EAD_Main_Service;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.about.EAD_About_Activity;
import com.quaralia.suqian.view.init.SQ_Init_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import stubserver.StubServer;

public class MainScreenTest extends AppTestCase {

	private ZSZW_FXZW_MainNew_Activity main() throws InterruptedException {
		return launch(ZSZW_FXZW_MainNew_Activity.class, null);
	}

	@Test
	public void splashOpensMainScreenAndBackAsksBeforeClosing() throws Exception {
		DBFrameUtil.setConfigValue("ShowViewPager", "1"); // the guide was seen on the first start
		SQ_Init_Activity init = launch(SQ_Init_Activity.class, null);
		assertNotNull(((android.widget.ImageView) init.findViewById(R.id.ivInitBg)).getDrawable());
		// the push service's alarm starts it at once and every half hour
		AlarmManager am = (AlarmManager) init.getSystemService(Context.ALARM_SERVICE);
		// The scheduled alarm's PendingIntent is unwrapped with shadowOf to reach the Intent it
		// was built from, whose component must be EAD_Main_Service.
		assertEquals(EAD_Main_Service.class.getName(),
				shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After two seconds of looper time the splash has finished itself and started the main
		// screen.
		assertTrue(init.isFinishing());
		Activity main = follow(init);
		assertTrue(main instanceof ZSZW_FXZW_MainNew_Activity);
		assertEquals("政务服务移动平台", text(main, R.id.tvTopBarTitle));

		((ZSZW_FXZW_MainNew_Activity) main).topbar_backAction();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void serviceTabShowsHotServicesAndLinksFromTheServer() throws Exception {
		ZSZW_FXZW_MainNew_Activity main = main();
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.ViewFlipper);
		// five hot services: a page of four and a page of one
		assertEquals(2, flipper.getChildCount());
		View page2 = flipper.getChildAt(1);
		assertEquals("营业执照", text(page2, R.id.rmfw_tv1));
		// On the page holding a single service, the second slot is hidden with INVISIBLE.
		assertEquals(View.INVISIBLE, page2.findViewById(R.id.rmfw_l2).getVisibility());
		assertNotNull(((android.widget.ImageView) flipper.getChildAt(0).findViewById(R.id.rmfw_iv1)).getDrawable());

		// A hot-service tile opens a web page titled with the service name, at the address given
		// for that service.
		click(flipper.getChildAt(0).findViewById(R.id.rmfw_ll2));
		Activity web = follow(main);
		assertEquals("社保缴费", text(web, R.id.tvTopBarTitle));
		assertEquals("http://127.0.0.1:8095/pages/sbjf.html",
				shadowOf((WebView) web.findViewById(R.id.wvWebInfo)).getLastLoadedUrl());

		// The personal entry and the policy entry open different web activity classes, so each is
		// checked for its class as well as the loaded URL.
		click(main.findViewById(R.id.fxzw_main_gr));
		web = follow(main);
		assertTrue(web instanceof ZSZW_FXZW_BMDetail_Activity);
		assertEquals("http://127.0.0.1:8095/pages/geren.html",
				shadowOf((WebView) web.findViewById(R.id.wvWebInfo)).getLastLoadedUrl());

		click(main.findViewById(R.id.fxzw_main_zcfg));
		web = follow(main);
		assertTrue(web instanceof ZSZW_FXZW_ZNWDBMDetail_Activity);
		assertEquals("智能问答", text(web, R.id.tvTopBarTitle));
		assertEquals("http://127.0.0.1:8095/pages/znwd.html",
				shadowOf((WebView) web.findViewById(R.id.wvWebInfo)).getLastLoadedUrl());
	}

	@Test
	public void convenienceTabOpensEachTilesPage() throws Exception {
		ZSZW_FXZW_MainNew_Activity main = main();
		click(main.findViewById(R.id.fxzw_main_bm));
		click(main.findViewById(R.id.fxzw_main_gjjcx));
		Activity web = follow(main);
		// Both the expected title and the expected URL are read from FXZWConfigKey.GJJCX, so this
		// follows that entry rather than fixed strings.
		assertEquals(FXZWConfigKey.GJJCX.viewtitle, text(web, R.id.tvTopBarTitle));
		assertEquals(FXZWConfigKey.GJJCX.Url, shadowOf((WebView) web.findViewById(R.id.wvWebInfo)).getLastLoadedUrl());
	}

	@Test
	public void guideTabLocatesTheUserOrShowsTheReminder() throws Exception {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
		// The guide tab matches the connected access point's MAC address to a hall; this one
		// places the user at A1.
		shadowOf(info).setMacAddress("3c:2e:ff:10:20:30");
		shadowOf(wm).setConnectionInfo(info);
		ZSZW_FXZW_MainNew_Activity main = main();
		click(main.findViewById(R.id.fxzw_main_yd));
		assertEquals("A1", text(main, R.id.sndh_myposition));

		// With an unknown MAC there is no position. Switching to another tab and back makes the
		// guide tab look it up again, and it then shows the reminder dialog.
		shadowOf(info).setMacAddress("00:11:22:33:44:55");
		shadowOf(wm).setConnectionInfo(info);
		click(main.findViewById(R.id.fxzw_main_bs));
		click(main.findViewById(R.id.fxzw_main_yd));
		assertEquals("", text(main, R.id.sndh_myposition));
		assertEquals("未能确定您的位置，请连接大厅的无线网络后重试",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private void menuItem(Activity main, int index) throws InterruptedException {
		click(main.findViewById(R.id.ivTopBarRight));
		// The menu is the application's latest PopupWindow; its entries are the children of the
		// tracks layout in order, 0 for the update check and 1 for about.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(((LinearLayout) menu.getContentView().findViewById(R.id.tracks)).getChildAt(index));
	}

	@Test
	public void menuChecksForUpdatesAndOpensAbout() throws Exception {
		ZSZW_FXZW_MainNew_Activity main = main();
		// the server offers 1.1 while the app is 1.0
		menuItem(main, 0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		assertEquals("1. 新增办事进度查询\n2. 修复已知问题", shadowOf(offer).getMessage().toString());
		// acceptUpdate deals with the offer dialog. Setting the served version to 1.0, equal to
		// the app's, makes the next check only toast.
		acceptUpdate(main);

		StubServer.store.rows("update").get(0).put("version", "1.0");
		menuItem(main, 0);
		assertEquals("已经是最新版本！", toast());

		menuItem(main, 1);
		Activity about = follow(main);
		assertTrue(about instanceof EAD_About_Activity);
		// The about screen shows the app name followed by its version.
		assertEquals("政务服务 V1.0", text(about, R.id.tvName));
	}
}
