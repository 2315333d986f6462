/*
 * Shows a queue reminder with the queue number from the "no" extra. When the "num" extra is "0",
 * the window-number row is filled from "windowno"; any other value shows the count row with num.
 */
package com.quaralia.fenxian.view.bsrs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

public class ZSZW_FXZW_BSRS_Remind_Activity extends EpointPhoneActivity5 {
	private TextView tvno,tvNum,tvWindowNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addSubContentView(R.layout.fxzw_bsrs_line_remind_activity);
		setTopbarTitle("排队提醒");
		
		tvno = (TextView) findViewById(R.id.pdno);
		tvNum = (TextView) findViewById(R.id.pdnum);
		tvWindowNo = (TextView) findViewById(R.id.windowno);
		
		
		
		String no =getIntent().getStringExtra("no");
		String num = getIntent().getStringExtra("num");
		
		tvno.setText(no);
		
		// Only the exact string "0" selects the window row; every other value, including "00",
		// shows the count.
		if (num.equals("0")) {
			findViewById(R.id.ll_windowno).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_num).setVisibility(View.GONE);
			tvWindowNo.setText(getIntent().getStringExtra("windowno"));
		}else {
			findViewById(R.id.ll_windowno).setVisibility(View.GONE);
			findViewById(R.id.ll_num).setVisibility(View.VISIBLE);
			tvNum.setText(num);
		}

	}

}
