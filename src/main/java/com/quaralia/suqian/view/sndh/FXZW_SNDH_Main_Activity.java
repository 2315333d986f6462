/*
 * Shows a scaled building picture and three building tabs (A, B, C), and fills each tab on its
 * first selection with a two-column grid of lobby entries fetched by Task_GetLobbyList. Selecting
 * a tab sets currentBuild, shows that tab's layout and calls getList only while that layout is
 * still empty. getList encodes the building in the task id, so refreshMain can send the returned
 * list to the matching layout. Tapping an entry opens the floor detail screen when the launching
 * intent carried a "detail" extra. Otherwise it opens the position screen for a result, which
 * onActivityResult hands back to this activity's caller before finishing.
 */
package com.quaralia.suqian.view.sndh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.sndh.LobbyModel;
import com.quaralia.suqian.bizlogic.sndh.Task_GetLobbyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***************************************
 * 关联模块：宿迁室内导航
 * 功能描述：主页。功能入口
 */
public class FXZW_SNDH_Main_Activity extends EpointPhoneActivity5 {

    private ImageView iv_dh;//导航图片
/**
 * Request code used when opening the position screen; onActivityResult forwards a result only when
 * it comes back with this code.
 */
private static int request=10;
    //楼层
    private LinearLayout layoutA;
    private LinearLayout layoutB;
    private LinearLayout layoutC;
    private Button btnA;
    private Button btnB;
    private Button btnC;

    /**
     * Base task id: buildings A, B and C use ids 1, 2 and 3, which is why refreshMain accepts
     * exactly that range.
     */
    private static int TaskId_GetList = 1;
    /**
     * Holds only the latest received list; each response replaces it, while the entries already
     * built stay in their own layouts.
     */
    private List<LobbyModel> lobbyList=new ArrayList<LobbyModel>();

    /**
     * Letter of the selected building; getList sends it as LobbyId and uses its position in "ABC"
     * for the task id, so it must stay one of those three letters.
     */
    private String currentBuild="A";

    /**
     * Set when the intent has any "detail" extra; it decides which screen a tapped entry opens.
     */
    private Boolean detailFlag=false;//判断点击事件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.fxzw_sndh_main_activity);

        this.setTopbarTitle("我的位置");

        if(getIntent().hasExtra("detail")){
            detailFlag=true;
        }

        iv_dh = (ImageView) findViewById(R.id.iv_dh);
        iv_dh.setImageBitmap(getImageBitMap());

        btnA = (Button) findViewById(R.id.sndha);
        btnB = (Button) findViewById(R.id.sndhb);
        btnC = (Button) findViewById(R.id.sndhc);
        layoutA = (LinearLayout) findViewById(R.id.layoutA);
        layoutB = (LinearLayout) findViewById(R.id.layoutB);
        layoutC = (LinearLayout) findViewById(R.id.layoutC);

        btnA.setOnClickListener(this);
        btnB.setOnClickListener(this);
        btnC.setOnClickListener(this);
        // Building A is selected at start, which also sends the first list request.
        settab1();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == btnA){
            settab1();
        }
        if(v == btnB){
            settab2();
        }
        if(v == btnC){
            settab3();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed choice is passed on, with the same position and detail extras, to
        // whoever started this screen; a cancelled choice leaves this screen open.
        if(requestCode==request&&resultCode== RESULT_OK){
            this.setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    public void refreshMain(int taskId, Object obj) {
        super.refreshMain(taskId, obj);
        if (taskId >= TaskId_GetList && taskId <= TaskId_GetList + 2 && checkTaskMsg(obj)) {
            // The cast assumes the task data of these ids is a List of LobbyModel.
            lobbyList=(List<LobbyModel>) getTaskData(obj);
            // The list goes into the layout of the building it was requested for: the task id is
            // TaskId_GetList plus the building's index (A 0, B 1, C 2).
            if(taskId == TaskId_GetList){
                addButton(layoutA,lobbyList);
            }else if(taskId == TaskId_GetList + 1){
                addButton(layoutB,lobbyList);
            }else if(taskId == TaskId_GetList + 2){
                addButton(layoutC,lobbyList);
            }

        }
    }

    private void settab3() {
        currentBuild="C";
        // Disabling the selected tab's button marks it as current and ignores repeated taps on it;
        // the other two are re-enabled.
        btnC.setEnabled(false);
        btnA.setEnabled(true);
        btnB.setEnabled(true);

        layoutA.setVisibility(View.GONE);
        layoutB.setVisibility(View.GONE);
        layoutC.setVisibility(View.VISIBLE);

        // A layout that already has children is reused without a new request; an empty response
        // leaves it empty, so the next selection asks again.
        if(layoutC.getChildCount()==0){
            getList();
        }
    }

    private void settab2() {
        currentBuild="B";
        btnB.setEnabled(false);
        btnA.setEnabled(true);
        btnC.setEnabled(true);

        layoutA.setVisibility(View.GONE);
        layoutB.setVisibility(View.VISIBLE);
        layoutC.setVisibility(View.GONE);
        if(layoutB.getChildCount()==0){
            getList();
        }
    }
    private void settab1() {
        currentBuild="A";
        btnA.setEnabled(false);
        btnB.setEnabled(true);
        btnC.setEnabled(true);

        layoutA.setVisibility(View.VISIBLE);
        layoutB.setVisibility(View.GONE);
        layoutC.setVisibility(View.GONE);
        if (layoutA.getChildCount() == 0) {
            getList();
        }
    }

    public Bitmap getImageBitMap() {
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        // Scales the drawable to the screen width, with a height that keeps its aspect ratio: an
        // 800x600 image on a 1080 px wide screen gives sh = 1080*600/800 = 810, so both scales are
        // 1.35; the integer division truncates sh.
        Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_fxzw_sndh_main);
        int dw = b.getWidth();
        int dh = b.getHeight();
        int sw = currentDisplay.getWidth();
        int sh = currentDisplay.getWidth() * dh / dw;

        float scaleWidth = ((float) sw) / dw;
        float scaleHeight = ((float) sh) / dh;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap bmp = Bitmap.createBitmap(b, 0, 0, dw, dh, matrix, true);
        return bmp;
    }

    private void getList(){
        HashMap<String, Object> taskParams = getTaskParams();
        taskParams.put("LobbyId",currentBuild);
        // currentBuild must be set before this call: building C gives id 1 + 2 = 3, which
        // refreshMain routes to layoutC.
        new Task_GetLobbyList(this, taskParams, TaskId_GetList + "ABC".indexOf(currentBuild), true);
    }


    /**
     * 动态加载控件
     */
    public void addButton(final LinearLayout layout,final List<LobbyModel> list){
        // Clearing first makes a repeated response replace the entries instead of appending to
        // them.
        if(layout.getChildCount()>0){
            layout.removeAllViews();
        }
        // Entries go two to a horizontal row; each gets zero width with weight 1, so the two share
        // the row width equally.
        LinearLayout buttonlayout=new LinearLayout(this);
        buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonlayout.setGravity(Gravity.CENTER);
        for(int i=0;i<list.size();i++){
            LinearLayout btn= (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fxzw_sndh_main_btn, null);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's tag is the LobbyModel set below, so each entry carries its own
                    // lobby id and name.
                    if(detailFlag){
                        Intent intent=new Intent(FXZW_SNDH_Main_Activity.this,FXZW_SNDH_LouCenDetail_Activity.class);
                        intent.putExtra("LobbyID",((LobbyModel)v.getTag()).LobbyID);
                        intent.putExtra("viewtitle",((LobbyModel)v.getTag()).LobbyID+((LobbyModel)v.getTag()).LobbyName);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(FXZW_SNDH_Main_Activity.this,FXZW_SNDH_MyPosition_Activity.class);
                        intent.putExtra("LobbyID",((LobbyModel)v.getTag()).LobbyID);
                        intent.putExtra("LobbyName",((LobbyModel)v.getTag()).LobbyName);
                        startActivityForResult(intent,request);
                    }
                }
            });
            TextView tvid = (TextView) btn.findViewById(R.id.lobbyid);
            TextView tvdetail = (TextView) btn.findViewById(R.id.lobbydetail);
            btn.setId(i);
            tvid.setText(list.get(i).LobbyID);
            tvdetail.setText(list.get(i).LobbyName);
            btn.setTag(list.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,   LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
            params.setMargins(10, 10, 10, 10);
            buttonlayout.addView(btn,params );
            // With an odd count, an empty filler with the same weight follows the last entry, so
            // it keeps half the width instead of stretching across the row.
            if((list.size()+2)%2==1){
                if(i==list.size()-1){
                    buttonlayout.addView(new LinearLayout(this),params);
                }
            }
            // A row is added after every second entry, and after the last one when the count is
            // odd; with 3 entries, rows close at i=1 and at i=2, the second holding one entry plus
            // the filler. An empty list adds nothing.
            if((i+1)%2==0||(i==list.size()-1&&(i+1)%2!=0)){
                layout.addView(buttonlayout);
                buttonlayout=new LinearLayout(this);
                buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
                buttonlayout.setGravity(Gravity.CENTER);
            }

        }
    }

}
