/*
 * Fetches one page of window phone entries from the MI_GetWindowPhone web service on a background
 * thread. The service address, namespace, validation data and paging values come from the params
 * map and are wrapped in a small paras XML request, and the request and reply are both logged.
 * EpointBizTools.validateXMLWS decides success. On success the ItemList part is parsed into
 * WindowsPhoneModel objects for executeSuccess. On failure a configuration flag chooses between
 * the server's own message and a generic one.
 */
package com.quaralia.suqian.bizlogic.windowsphone;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 获得窗口电话
 */
public class Task_MI_GetWindowPhone extends EpointWSTask {

    public Task_MI_GetWindowPhone(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
        super(eab, params, TaskId, showDialog);
    }

    @SuppressWarnings("unchecked")
	@Override
    public void executeInSubThread(Map<String, Object> params) {
    	String method="MI_GetWindowPhone";
    	// Each params.get(...).toString() throws NullPointerException if the key is absent, so
    	// callers must supply every key read here.
    	String WSURL=params.get("Epoint_MobileOAWebService_URL").toString();
    	String namespace=params.get("namespace").toString();
    	String validata=params.get("validata").toString();
    	WebServiceUtilDAL webservice=new WebServiceUtilDAL(WSURL,method,namespace);
    	String CurrentPageIndex=params.get("CurrentPageIndex").toString();
    	String PageSize=params.get("PageSize").toString();
    	String xml="";
    	xml+="<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
    	xml+="<paras>";
    	// Paging values are inserted unchanged, so they must contain no XML special characters.
    	xml+="<CurrentPageIndex>"+CurrentPageIndex+"</CurrentPageIndex>";
    	xml+="<PageSize>"+PageSize+"</PageSize>";
    	xml+="<TypeID></TypeID>";
    	xml+="</paras>";
    	webservice.addProperty("ParasXml",xml);
    	webservice.addProperty("ValidateData",validata);
    	String bs=webservice.start();
    	PrintHelp.printAll(method, xml, bs);
		List<Object> list =EpointBizTools.validateXMLWS(bs);
		// Index 0 of the validation result is the success flag and index 1 the server's error
		// text; a null flag would fail on unboxing.
		boolean isSuccess=(Boolean) list.get(0);
        if(isSuccess){//如果是成功的
        	// Only the ItemList section is handed to the parser, not the whole reply.
        	String InfoListXml=StringHelp.getXMLAttOut(bs,"ItemList");
        	List<WindowsPhoneModel> listtemp=XMLUtil.DomAnalysisCommon(InfoListXml,WindowsPhoneModel.class);
        	executeSuccess(listtemp);
        }else{
			//根据配置决定显示服务端的错误描述还是统一的失败提示
			Context con=(Context)params.get("Context");
			// Only the exact value "1" shows the server's description; any other value falls back
			// to failMessage.
			if(con.getString(R.string.isshowdescription).equals("1")){
				executeFailure(list.get(1).toString());
			}else{
				executeFailure(con.getString(R.string.failMessage));
			}
        }
    	// The base method runs after the success or failure callback has been issued.
    	super.executeInSubThread(params);
    }
}
