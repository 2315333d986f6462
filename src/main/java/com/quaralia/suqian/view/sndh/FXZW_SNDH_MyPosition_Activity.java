/*
 * Shows the floor plan and nearby reference points for one lobby, chosen on the main screen and
 * received as the LobbyID and LobbyName extras. onCreate fills the labels, sets up FinalBitmap and
 * requests the plan through Task_GetImageUrlByLobby. refreshMain loads the returned Url into the
 * image and fills the wheel with the reference positions. Submitting returns RESULT_OK with
 * position set to the lobby id, and detail set to the chosen reference point, or to the lobby name
 * when none was chosen.
 */
package com.quaralia.suqian.view.sndh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.sndh.Task_GetImageUrlByLobby;
import com.quaralia.suqian.widget.wheel.AbstractWheel;
import com.quaralia.suqian.widget.wheel.OnWheelChangedListener;
import com.quaralia.suqian.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

/***************************************
 * 关联模块：宿迁室内导航
 * 功能描述：我的位置。点击楼层之后
 */
public class FXZW_SNDH_MyPosition_Activity extends EpointPhoneActivity5 {

    private TextView tvlc;//楼层
    private TextView tvname;//名字
    private Button btnsubmit;//提交

    private String lobbyid;
    private String lobbyname;
    /**
     * Stays "" until a reference point is set; onClick takes "" to mean that none was chosen.
     */
    private String near="";

    private TextView tvmyposition;//位置图那里的名字

    private ImageView iv;
    private FinalBitmap fb;
    private static int TaskId_GetUrl=1;

    private ImageView ivse;
    private AbstractWheel nearby;
    private ArrayWheelAdapter<String> nearbyAdapter;
    private LinearLayout lln;
    /**
     * Reference points from the response; the wheel index is used directly as an index into this
     * array.
     */
    private String[] nears;

    private TextView tvnear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.fxzw_sndh_myposition_activity);

        this.setTopbarTitle("我的位置");

        lobbyid=getIntent().getStringExtra("LobbyID");
        lobbyname=getIntent().getStringExtra("LobbyName");

        tvlc= (TextView) findViewById(R.id.sndh_build);
        tvname= (TextView) findViewById(R.id.sndh_position);
        tvmyposition= (TextView) findViewById(R.id.sndh_myposition);
        tvnear= (TextView) findViewById(R.id.sndh_near);
        btnsubmit=(Button)findViewById(R.id.sndh_mpsubmit);
        btnsubmit.setOnClickListener(this);

        tvlc.setText(lobbyid);
        tvname.setText(lobbyid+lobbyname);
        tvmyposition.setText(lobbyid+lobbyname);

        fb=FinalBitmap.create(this);
        // On success the bitmap goes into the target ImageView; on failure only a warning toast is
        // shown.
        fb.configDisplayer(new Displayer() {
            @Override
            public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig) {
                ((ImageView)view).setImageBitmap(bitmap);
            }

            @Override
            public void loadFailDisplay(View view, Bitmap bitmap) {
                ToastUtil.toastWorning(FXZW_SNDH_MyPosition_Activity.this, "获取失败");
            }
        });

        iv = (ImageView) findViewById(R.id.ivloucen);
        // The request is sent before the wheel is set up; its answer arrives later through
        // refreshMain.
        getUrl();
        lln= (LinearLayout) findViewById(R.id.lln);
        ivse= (ImageView) findViewById(R.id.ivse);
        nearby= (AbstractWheel) findViewById(R.id.nearby);
        // Starts with an empty adapter until the response arrives; refreshMain then swaps in one
        // built from nears.
        nearbyAdapter = new ArrayWheelAdapter<String>(this, new String[0]);
        nearbyAdapter.setItemResource(R.layout.wheel_text_centered);
        nearbyAdapter.setItemTextResource(R.id.text);
        nearby.setViewAdapter(nearbyAdapter);
        nearby.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // newValue indexes nears, so the adapter and nears must be built from the same
                // array, as refreshMain does.
                near=nears[newValue];
                tvnear.setText(near);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==btnsubmit){
            Intent intent=new Intent();
            intent.putExtra("position",lobbyid);
            // With no reference point chosen, the lobby name is sent as the detail.
            if(near.equals("")){
                intent.putExtra("detail",lobbyname);
            }else{
                intent.putExtra("detail",near);
            }

            this.setResult(RESULT_OK,intent);
            finish();
        }
    }



    @Override
    public void refreshMain(int taskId, Object obj) {
        super.refreshMain(taskId, obj);
        if (taskId == TaskId_GetUrl && checkTaskMsg(obj)) {
            String res=getTaskData(obj).toString();
            String url=StringHelp.getXMLAtt(res,"Url");
            // Turns the tagged list into commas:
            // "<ReferencePosition>X</ReferencePosition><ReferencePosition>Y</ReferencePosition>"
            // becomes "X,Y".
            String ckd=StringHelp.getXMLAtt(res,"RP").replace("</ReferencePosition><ReferencePosition>", ",").replace("</ReferencePosition>", "").replace("<ReferencePosition>", "");
            fb.display(iv,url);
            // With no reference points, the wheel, its icon and its row are hidden, and near stays
            // "", so submitting returns the lobby name.
            if(ckd.trim().equals("")){
                ivse.setVisibility(View.GONE);
                nearby.setVisibility(View.GONE);
                lln.setVisibility(View.GONE);
            }else{
                nears=ckd.split(",");
                // The first point is preselected, so submitting without scrolling returns it.
                near=nears[0];
                tvnear.setText(near);
                nearbyAdapter = new ArrayWheelAdapter<String>(this, nears);
                nearbyAdapter.setItemResource(R.layout.wheel_text_centered);
                nearbyAdapter.setItemTextResource(R.id.text);
                nearby.setViewAdapter(nearbyAdapter);
            }
        }
    }

    private void getUrl(){
        HashMap<String, Object> params = getTaskParams();
        // The lobby id is sent under the key "lobbyname".
        params.put("lobbyname",lobbyid);
        new Task_GetImageUrlByLobby(FXZW_SNDH_MyPosition_Activity.this, params, TaskId_GetUrl, true);
    }
}
