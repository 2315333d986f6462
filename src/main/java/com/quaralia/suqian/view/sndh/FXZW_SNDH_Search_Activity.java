/*
 * Holds the user's position and destination, collects each one from another screen by request
 * code, and opens the route page once both are set. At start, Task_GetApIpByMacIP asks the server
 * for the current location. refreshMain takes it from the Lc attribute when GetLc is "1" and
 * otherwise shows the Reminder text. Tapping the map image opens the main screen in detail mode
 * only for browsing, with no result expected.
 */
package com.quaralia.suqian.view.sndh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.AlertUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.sndh.Task_GetApIpByMacIP;

import java.util.HashMap;

/***************************************
 * 关联模块：宿迁室内导航
 * 功能描述：主页功能按钮
 */
public class FXZW_SNDH_Search_Activity extends EpointPhoneActivity5 {

    private Button btn_search;//查询按钮
    private TextView tv_myPosition;//我的位置框
    private TextView tv_destination;//目的地框
    private ImageView iv_dh;//导航图片

    /**
     * The two request codes tell the position result apart from the destination result in
     * onActivityResult.
     */
    private static int mypositionCode=10;
    private static int destinationCode=11;
    //我的位置
    private String myPosition="";
    //目的地
    private String destination="";

    private static int TaskId_GetInfo=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.fxzw_sndh_search_activity);

        this.setTopbarTitle("我的位置");

        iv_dh= (ImageView) findViewById(R.id.iv_dh);
        iv_dh.setImageBitmap(getImageBitMap());
        iv_dh.setOnClickListener(this);
        tv_myPosition= (TextView) findViewById(R.id.sndh_myposition);
        tv_myPosition.setOnClickListener(this);
        tv_destination= (TextView) findViewById(R.id.sndh_destination);
        tv_destination.setOnClickListener(this);
        btn_search= (Button) findViewById(R.id.sndh_search);
        btn_search.setOnClickListener(this);

        getInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==tv_myPosition){
            // The main screen passes on the result of the position screen, so this receives the
            // position and detail extras from there.
            startActivityForResult(new Intent(this,FXZW_SNDH_Main_Activity.class),mypositionCode);
        }else if(v==tv_destination){
            startActivityForResult(new Intent(this,FXZW_SNDH_Destination_Activity.class),destinationCode);
        }else if(v==iv_dh){
            Intent intent=new Intent(this,FXZW_SNDH_Main_Activity.class);
            // The main screen checks only that this extra is present; it makes tapped entries open
            // the floor detail screen.
            intent.putExtra("detail","detail");
            startActivity(intent);
        }else if(v==btn_search){
            //跳路线搜素页面
            if(myPosition.equals("")){
                   ToastUtil.toastWorning(FXZW_SNDH_Search_Activity.this, "请选择我的位置");
            }else if(destination.equals("")){
                ToastUtil.toastWorning(FXZW_SNDH_Search_Activity.this, "请选择目标位置");
            }else{
                // Reached only when both strings are non-empty, position being checked first; they
                // are passed as "my" and "de".
                Intent intent=new Intent(this,FXZW_SNDH_LuXianDetail_Activity.class);
                intent.putExtra("my",myPosition);
                intent.putExtra("de",destination);
                startActivity(intent);
            }

        }
    }

    @Override
    public void refreshMain(int taskId, Object obj) {
        super.refreshMain(taskId, obj);
        if (taskId == TaskId_GetInfo && checkTaskMsg(obj)) {
            String bs=getTaskData(obj).toString();
            // Only a GetLc value of "1" takes Lc as the position; any other value shows the
            // Reminder text in an alert and leaves the position unchanged.
            if(StringHelp.getXMLAtt(bs,"GetLc").equals("1")){
                myPosition= StringHelp.getXMLAtt(bs,"Lc");
                tv_myPosition.setText(myPosition);
            }else{
                AlertUtil.showMesRemind(FXZW_SNDH_Search_Activity.this,
                        "提醒",  StringHelp.getXMLAtt(bs,"Reminder"), "确定");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==mypositionCode&&resultCode== RESULT_OK){
            // The label puts a space between the parts, but the stored value joins them without
            // one: position "A" and detail "X" show as "A X" and are sent as "AX". The destination
            // keeps only its position.
            tv_myPosition.setText(data.getStringExtra("position")+" "+data.getStringExtra("detail"));
            myPosition=data.getStringExtra("position")+data.getStringExtra("detail");
        }
        if(requestCode==destinationCode&&resultCode==RESULT_OK){
            tv_destination.setText(data.getStringExtra("position")+" "+data.getStringExtra("detail"));
            destination = data.getStringExtra("position");
        }
    }

    public Bitmap getImageBitMap(){
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        // Same scaling as on the main screen: the width matches the screen and the height keeps
        // the image's aspect ratio.
        Bitmap b= BitmapFactory.decodeResource(getContext().getResources(), R.drawable.img_fxzw_sndh_main);
        int dw = b.getWidth();
        int dh = b.getHeight();
        int sw = currentDisplay.getWidth();
        int sh = currentDisplay.getWidth()*dh/dw;

        float scaleWidth = ((float) sw)/dw;
        float scaleHeight = ((float) sh)/dh;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap bmp=Bitmap.createBitmap(b, 0, 0,dw,dh,matrix,true);
        return bmp;
    }

    private void getInfo(){
        HashMap<String, Object> params = getTaskParams();
        // Sends only the base task parameters, with nothing added.
        new Task_GetApIpByMacIP(this, params, TaskId_GetInfo, true);
    }
}
