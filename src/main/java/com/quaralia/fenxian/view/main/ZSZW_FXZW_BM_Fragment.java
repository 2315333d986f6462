/*
 * Shows a grid of fifteen convenience-service tiles and, on a tap, opens the shared web-detail
 * activity for that service. onActivityCreated adds the layout, hides the top bar, finds each tile
 * through the host activity and makes the fragment their click listener. onClick maps the tapped
 * tile to a fixed BianMinModel constant from FXZWConfigKey and passes its viewtitle and Url as the
 * "viewtitle" and "url" extras. The tile fields hold views only after onActivityCreated has run.
 */
package com.quaralia.fenxian.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.fenxian.view.BianMinModel;
import com.quaralia.fenxian.view.FXZWConfigKey;
import com.quaralia.fenxian.view.bm.ZSZW_FXZW_BMDetail_Activity;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointSuperFragment;
import com.quaralia.mobileframe.view.application.EpointAndroidApplication;

//便民Fragment
public class ZSZW_FXZW_BM_Fragment extends EpointSuperFragment {
	/**
	 * Compared by reference in onClick; each tile maps to exactly one FXZWConfigKey entry.
	 */
	private LinearLayout llcrjbs, llylbxcx, llgjjcx, llylbx, llswfw, llflyz,
			lljtkyecx, lldzwf, lljzwf, llshtq, llkqzl, llkxpj, llwhdb, llsqxx,
			llmrcj;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each new instance adds itself to the application's static fragmentList, so every time
		// this tab is built again one more entry is added.
		EpointAndroidApplication.fragmentList.add(this);

		addSubContentView(R.layout.zszw_fxzw_bm_fragment);
		getLlTopBar().setVisibility(View.GONE);

		// Tiles are found through the host activity's view tree, so these lookups have to come
		// after addSubContentView has added the layout.
		llcrjbs = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_crjbs);
		llylbxcx = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_ylbxcx);
		llgjjcx = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_gjjcx);
		llylbx = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_ylbx);
		llswfw = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_swfw);
		llflyz = (LinearLayout) getActivity().findViewById(R.id.fxzw_main_flyz);
		lljtkyecx = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_jtkye);
		lldzwf = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_dzwf);
		lljzwf = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_jzwf);
		llshtq = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_shtq);
		llkqzl = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_kqzl);
		llkxpj = (LinearLayout) getActivity().findViewById(R.id.fxzw_main_kxpj);
		llwhdb = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_whdb);
		llsqxx = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_sqxx);
		llmrcj = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_mrcj);

		// The fragment itself is the listener for every tile, which is why onClick tells them
		// apart by identity.
		llcrjbs.setOnClickListener(this);
		llylbxcx.setOnClickListener(this);
		llgjjcx.setOnClickListener(this);
		llylbx.setOnClickListener(this);
		llswfw.setOnClickListener(this);
		llflyz.setOnClickListener(this);
		lljtkyecx.setOnClickListener(this);
		lldzwf.setOnClickListener(this);
		lljzwf.setOnClickListener(this);
		llshtq.setOnClickListener(this);
		llkqzl.setOnClickListener(this);
		llkxpj.setOnClickListener(this);
		llwhdb.setOnClickListener(this);
		llsqxx.setOnClickListener(this);
		llmrcj.setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent(getActivity(), ZSZW_FXZW_BMDetail_Activity.class);
		BianMinModel m= null;
		// A view that matches no tile returns in the final else branch before the intent is used,
		// so m is never read while still null.
		if (v == llcrjbs) {
			m = FXZWConfigKey.CRJBS;
		} else if (v == llylbxcx) {
			m = FXZWConfigKey.YLBXCX;
		} else if (v == llgjjcx) {
			m = FXZWConfigKey.GJJCX;
		} else if (v == llylbx) {
			m = FXZWConfigKey.YLBX;
		} else if (v == llswfw) {
			m = FXZWConfigKey.SWFW;
		} else if (v == llflyz) {
			m = FXZWConfigKey.FLYZ;
		} else if (v == lljtkyecx) {
			m = FXZWConfigKey.JTKYECX;
		} else if (v == lldzwf) {
			m = FXZWConfigKey.DZWF;
		} else if (v == lljzwf) {
			m = FXZWConfigKey.JZWF;
		} else if (v == llshtq) {
			m = FXZWConfigKey.SHTQ;
		} else if (v == llkqzl) {
			m = FXZWConfigKey.KQZL;
		} else if (v == llkxpj) {
			m = FXZWConfigKey.KXPJ;
		} else if (v == llwhdb) {
			m = FXZWConfigKey.WHDB;
		} else if (v == llsqxx) {
			m = FXZWConfigKey.SQXX;
		} else if (v == llmrcj) {
			m = FXZWConfigKey.MRCJ;
		} else {
			return;
		}
		
		// Title and address come straight from the constant, so changing what a tile opens means
		// editing FXZWConfigKey, not this class.
		intent.putExtra("viewtitle", m.viewtitle);
		intent.putExtra("url", m.Url);
		startActivity(intent);
	}


}
