/*
 * Fetches the subcategories of the category number passed in the "catenum" extra and lays them out
 * as a grid of buttons, three per row. onCreate starts Task_GetSubCategory with task id 1. Its
 * result arrives in refreshMain, which copies names and numbers into the static typeName and
 * typeId arrays and hands them to addButton. Each visible button carries its category number as a
 * tag, and LisnerButton opens ZSZW_InfoList_Activity with that number and the button text.
 */
package com.quaralia.suqian.view.policiesregulations;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.policieregulations.CateModel;
import com.quaralia.suqian.bizlogic.policieregulations.Task_GetSubCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZSZW_FXZW_BM_List_Activity extends EpointPhoneActivity5
{
    LinearLayout bmfwlayout;
    List<CateModel> catelist=new ArrayList<CateModel>();
    /**
     * Static, so the last loaded names, ids and count are shared by every instance of this screen;
     * they are reassigned only when a non-empty result arrives.
     */
    public static String[] typeName;
    public static int typecount;
    public static String[] typeId;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.zszw_fxzw_bm_list_activity);
        bmfwlayout=(LinearLayout) findViewById(R.id.bmfwlayout);
        HashMap<String, Object> params = getTaskParams();
        // The incoming extra key is lowercase "catenum"; task id 1 is the id refreshMain checks
        // for.
        params.put("catenum",getIntent().getStringExtra("catenum"));
        new Task_GetSubCategory(this,params,1, true);
        
    }
    @Override
    public void refreshMain(int taskId, Object obj)
    {
        super.refreshMain(taskId, obj);
        if(taskId == 1){
            if(checkTaskMsg(obj))
            {
                catelist=(List<CateModel>) getTaskData(obj);
                // An empty or null result leaves the earlier buttons and static arrays as they
                // were.
                if(catelist!=null&&catelist.size()>0){
                    typecount=catelist.size();
                    typeName=new String[catelist.size()];
                    typeId=new String[catelist.size()];
                    for (int i=0;i<catelist.size();i++)
                    {
                        typeName[i]=catelist.get(i).CateName;
                        typeId[i]=catelist.get(i).CateNum;
                    }
                    addButton(bmfwlayout, catelist.size(),typeName,typeId);
                }
            }
        }
    }

    
//实现一个按钮的监听器
class LisnerButton implements View.OnClickListener
{
    public LisnerButton()
    {
    }
    public void onClick(View v)
    {
        // Only visible buttons receive clicks, and only those have a tag, so getTag returns the
        // category number here.
        Button btn=(Button) v;
        Intent intent = new Intent(ZSZW_FXZW_BM_List_Activity.this, ZSZW_InfoList_Activity.class);
        intent.putExtra("CateNum",btn.getTag().toString());
        intent.putExtra("viewtitle",btn.getText().toString());
        startActivity(intent);
    }
}

/**
 * Rebuilds the layout from scratch: it clears old rows, then fills horizontal rows of three
 * buttons with width 0 and weight 1, so each row splits its width evenly.
 */
public void addButton(LinearLayout layout, int realcount,String[] typeName,String[] typeId)
{
    if (layout.getChildCount() > 0)
    {
        layout.removeAllViews();
    }
  //每行显示三个按钮，不足的用不可见按钮补齐
    LinearLayout buttonlayout = new LinearLayout(this);
    buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
    buttonlayout.setGravity(Gravity.CENTER);
    // count is realcount rounded up to a multiple of three, e.g. 4 becomes 6 and 5 becomes 6, so
    // the last row is padded out.
    int count = realcount;
    if (realcount % 3 == 1){
        count = realcount + 2;
    }
    if (realcount % 3 == 2){
        count = realcount + 1;
    }
    int i = 1;
    for(;i <= count;i++)
    {
        Button button = new Button(this);
        // Ids run from 1 to count within this layout.
        button.setId(i);
        button.setLines(1);
        if(i <= realcount) {
            button.setText(typeName[i-1]);
            button.setTag(typeId[i-1]);
            if (i >= 10) {
            }else if (i >= 1) {
                button.setText(typeName[i-1]);
                button.setTag(typeId[i-1]);
            }
        }else
            button.setText("测试按钮");
        button.setTextSize(16);
        button.setOnClickListener(new LisnerButton());
        // Padding buttons stay in the row to hold their share of the width but are hidden and take
        // no clicks.
        if(i > realcount)button.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(1, 1, 1, 1);
        buttonlayout.addView(button, params);
        
        //设置按钮的文本颜色
        XmlResourceParser xrp = getResources().getXml(R.color.sq_shixiang_categorybutton_text);
        try {
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
            button.setTextColor(csl);
        } catch (Exception e) {
              e.printStackTrace();
        } finally {
            xrp.close();// 用完即关闭解析器
        }
        
        //设置交替按钮背景
        if(layout.getChildCount()%2 == 0){
            button.setBackgroundResource(R.drawable.sq_shixiang_categorybtn1_selector);
        }else{
            button.setBackgroundResource(R.drawable.sq_shixiang_categorybtn2_selector);
        }
        
        // After every third button the finished row is attached and a fresh one started; because
        // count is a multiple of three, the last row is attached here as well.
        if(i % 3 == 0 || ((count == i) && (count % 3 != 0))) {
            layout.addView(buttonlayout);
            buttonlayout = new LinearLayout(this);
            buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonlayout.setGravity(Gravity.CENTER);
        }
    }
}

    
}
