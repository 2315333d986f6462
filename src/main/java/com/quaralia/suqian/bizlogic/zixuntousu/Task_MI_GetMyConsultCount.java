/*
 * Asks the MI_GetMyConsultCount web service for the number of consultations belonging to one login
 * id, on a background thread. The loginid goes into a one-field paras request sent with the
 * validation data, and the request and reply are logged. EpointBizTools validates the reply. On
 * success the raw reply goes to executeSuccess. On failure a string resource decides whether the
 * server's message or a generic one is reported.
 */
package com.quaralia.suqian.bizlogic.zixuntousu;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 获取我的咨询数量
 */
public class Task_MI_GetMyConsultCount extends EpointWSTask {

    public Task_MI_GetMyConsultCount(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params) {
    	String method="MI_GetMyConsultCount";
    	String WSURL=params.get("Epoint_MobileOAWebService_URL").toString();
    	String namespace=params.get("namespace").toString();
    	String validata=params.get("validata").toString();
    	WebServiceUtilDAL webservice=new WebServiceUtilDAL(WSURL,method,namespace);
    	// loginid is inserted as given, without escaping, so it must be plain text.
    	String loginid=params.get("loginid").toString();
    	String xml="";
    	xml+="<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
    	xml+="<paras>";
    	xml+="<loginid>"+loginid+"</loginid>";
    	xml+="</paras>";
    	webservice.addProperty("ParasXml",xml);
    	webservice.addProperty("ValidateData",validata);
    	String bs=webservice.start();
    	PrintHelp.printAll(method, xml, bs);
		List<Object> list =EpointBizTools.validateXMLWS(bs);
		boolean isSuccess=(Boolean) list.get(0);
        if(isSuccess){//如果是成功的
        	// The count is not extracted here; the caller receives the whole reply string.
        	executeSuccess(bs);
        }else{
			//根据配置决定显示服务端的错误描述还是统一的失败提示
			Context con=(Context)params.get("Context");
			// The value "1" selects the server description; other values select failMessage.
			if(con.getString(R.string.isshowdescription).equals("1")){
				executeFailure(list.get(1).toString());
			}else{
				executeFailure(con.getString(R.string.failMessage));
			}
        }
    	super.executeInSubThread(params);
    }

}
