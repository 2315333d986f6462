/*
 * Loads an item by the InfoGuid extra with task id 1. On a good result it builds HTML from an
 * escaped title heading and date line followed by the CDATA content, shows it in the WebView and
 * sets RESULT_OK for the caller.
 */
package com.quaralia.mobileframe.view.webinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.v5.webinfo.WebInfo_GetDetail_Task;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

import java.util.HashMap;

/**
 * 信息详情：按InfoGuid取信息，在网页控件中显示；看过后列表刷新
 */
public class EAD_WebInfoDetail_Activity extends EpointPhoneActivity5 {
	WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_webinfodetail_activity);
		wv = (WebView) findViewById(R.id.wvWebInfo);
		HashMap<String, Object> params = getTaskParams();
		params.put("InfoGuid", getIntent().getStringExtra("InfoGuid"));
		new WebInfo_GetDetail_Task(this, params, 1, true);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == 1 && checkTaskMsg(obj)) {
			String bs = getTaskData(obj).toString();
			// Title and date are plain text and are escaped, while the content is already HTML and
			// is kept as it is.
			String html = "<h3>"
					+ TextUtils.htmlEncode(StringHelp.getXMLAtt(bs, "txtTitle"))
					+ "</h3><p>"
					+ TextUtils.htmlEncode(StringHelp.getXMLAtt(bs, "PostDate"))
					+ "</p>"
					+ StringHelp.getXMLInFilterCData(bs, "InfoContent");
			wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			// 已读，返回后列表刷新
			setResult(RESULT_OK);
		}
	}
}
