/*
 * Shows one information item in a WebView. onCreate reads the item id from the "InfoID" extra, and
 * getDetailData starts Task_GetInfoDetail under TaskId_getDetailData. refreshMain routes that
 * result to dealDetailData before calling the base class. dealDetailData pulls the title, date,
 * content and web address out of the returned XML text. It then loads one HTML string built from
 * the css block, an encoded title, a publish-date line from dealDate and the raw content.
 */
package com.quaralia.suqian.view.policiesregulations;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.policieregulations.Task_GetInfoDetail;

import java.util.HashMap;

public class ZSZW_InfoDetail_Activity extends EpointPhoneActivity5
{
    String InfoID;
    String CateNum;
    String IsNeedUrl;
    /**
     * Inline stylesheet prepended to every page; its #news_title, #news_outline and #content rules
     * match the div ids built in dealDetailData and dealDate.
     */
    String css="<style>img{max-width:100%;display:block;margin-bottom: 10px;}td p{color:#121212;font-size:14px;}#content{line-height:150%;}#news_outline {font-family:System;color: #9a9a9a;font-size:14px;text-align:left;padding-bottom:16px;padding-top:4px;}" +
            "p,P{-webkit-box-sizing:border-box;box-sizing:border-box; width:100%; padding:0 10px; letter-spacing:1px;color:#121212;font-size:17px;line-height:150%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-align:justify;text-justify:inter-ideograph;padding-left:2px;font-family:System;}" +
            "#news_title {margin-bottom: 8px;margin-top: 16px;font-weight:bold;text-align:left;-webkit-box-sizing:border-box;box-sizing:border-box; width:100%;letter-spacing:0.1px;color:#121212;font-size:20px;line-height:120%; overflow: hidden;word-wrap:break-word; word-break: bre-all;height:auto;zoom:1;text-justify:inter-ideograph;font-family:System;padding-right:6px};</style>";
    String weburl="";
    
    WebView mWebView;
    
    final int TaskId_getDetailData = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.zszw_infodetail_activity);
        setTopbarTitle("详情");
        
        Intent intent = getIntent();
        InfoID = intent.getStringExtra("InfoID");
        CateNum = intent.getStringExtra("CateNum");
        IsNeedUrl = intent.getStringExtra("IsNeedUrl");
        
        mWebView = (WebView) this.findViewById(R.id.content);
        
        // 支持JavaScript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        //添加以下语句可以是webview支持页面放大缩小功能
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 优先使用缓存，无缓存时再从网络加载
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getDetailData();
    }
    
    @Override
    public void refreshMain(int taskId, Object obj)
    {
        switch (taskId)
        {
        // Only the detail task is handled here; other ids go straight on to the base class.
        case TaskId_getDetailData:
            dealDetailData(obj);
            break;
        
        default:
            break;
        }
        super.refreshMain(taskId, obj);
    }
    
    /*----- 运行联网 -----*/
    /* 获取详情 */
    protected void getDetailData()
    {
        HashMap<String,Object> params = getTaskParams();
        params.put("InfoID", getIntent().getStringExtra("InfoID"));
        new Task_GetInfoDetail(this, params, TaskId_getDetailData, true);
    }
    
    /*----- 联网回调 -----*/
    /* 处理详情 */
    private void dealDetailData(Object obj)
    {
        if (checkTaskMsg(obj))
        {
            String bs = getTaskData(obj).toString();
            // CDATA markers are stripped first, so the element text extracted below no longer
            // carries the CDATA wrapper.
            String temp = bs.replace("<![CDATA[", "");
            temp = temp.replace("]]>", "");
            
            String _title = StringHelp.getXMLAtt(temp, "title");
            String InfoDate  = StringHelp.getXMLAtt(temp, "infodate");
            String InfoContent = StringHelp.getXMLAtt(temp, "infocontent");
            weburl = StringHelp.getXMLAtt(temp, "weburl");
            // The title is HTML-encoded, and String.valueOf turns a null title into the text
            // "null"; the content below is inserted unencoded so its own markup renders.
            String titlehtml="<div id='news_title'>"+TextUtils.htmlEncode(String.valueOf(_title))+"</div>";
            
            
            String loadStr=css+titlehtml+dealDate(InfoDate)+"<div id='content'>"+InfoContent+"</div>";
            // With a null base URL, relative links and images inside the content have no base
            // address to resolve against.
            mWebView.loadDataWithBaseURL(null, loadStr, "text/html", "utf-8",null);
        }
    }
    
    /**
     * Builds the publish-date line and expects a non-null date. When the date contains a slash or
     * hyphen, only the text before the first space is kept, which drops a trailing time part;
     * otherwise the whole value is shown. Both branches encode the result.
     */
    private String dealDate(String date){
        if(date.contains("/")||date.contains("-")){
            return "<div id='news_outline'>"+"发布时间: "+TextUtils.htmlEncode(date.split(" ")[0])+"</div>";
        }else{
            return "<div id='news_outline'>"+"发布时间: "+TextUtils.htmlEncode(date)+"</div>";
        }
    }

}
