/*
 * Submits a consultation or complaint to the MI_ApplyConsult web service on a background thread.
 * Seven user-entered values are read from params and escaped with escapeXml before going into the
 * paras request, so that text such as "a<b" cannot break the document. The request is sent with
 * the validation data, and the request and reply are logged. On success the raw reply string goes
 * to executeSuccess. On failure the server's text is always reported, with no configuration check.
 */
package com.quaralia.suqian.bizlogic.zixuntousu;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 提交咨询投诉申请
 */
public class Task_MI_ApplyConsult extends EpointWSTask {

    public Task_MI_ApplyConsult(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params) {
    	String method="MI_ApplyConsult";
    	String WSURL=params.get("Epoint_MobileOAWebService_URL").toString();
    	String namespace=params.get("namespace").toString();
    	String validata=params.get("validata").toString();
    	WebServiceUtilDAL webservice=new WebServiceUtilDAL(WSURL,method,namespace);
    	// The params key and the element are both spelled soruce, so callers must use that exact
    	// key; a missing key throws NullPointerException before escaping.
    	String soruce=escapeXml(params.get("soruce").toString());
    	String consulttype=escapeXml(params.get("consulttype").toString());
    	String askerloginid=escapeXml(params.get("askerloginid").toString());
    	String askdate=escapeXml(params.get("askdate").toString());
    	String consulttitle=escapeXml(params.get("consulttitle").toString());
    	String question=escapeXml(params.get("question").toString());
    	String tousudx=escapeXml(params.get("tousudx").toString());
    	String xml="";
    	xml+="<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
    	xml+="<paras>";
    	xml+="<soruce>"+soruce+"</soruce>";
    	xml+="<consulttype>"+consulttype+"</consulttype>";
    	xml+="<askerloginid>"+askerloginid+"</askerloginid>";
    	xml+="<askdate>"+askdate+"</askdate>";
    	xml+="<consulttitle>"+consulttitle+"</consulttitle>";
    	xml+="<question>"+question+"</question>";
    	xml+="<tousudx>"+tousudx+"</tousudx>";
    	xml+="</paras>";
    	webservice.addProperty("ParasXml",xml);
    	webservice.addProperty("ValidateData",validata);
    	String bs=webservice.start();
    	PrintHelp.printAll(method, xml, bs);
		List<Object> list =EpointBizTools.validateXMLWS(bs);
		boolean isSuccess=(Boolean) list.get(0);
        if(isSuccess){//如果是成功的
        	// The reply is passed unparsed, so the caller reads any returned fields itself.
        	executeSuccess(bs);
        }else{
        	// Index 1 of the validation result holds the server's error description.
        	executeFailure(list.get(1).toString());
        }
    	// The base method is called only after the result has been reported.
    	super.executeInSubThread(params);
    }

    //转义用户输入中的XML特殊字符，避免破坏请求报文
    private static String escapeXml(String value) {
    	// The & is replaced first so the & inside the later &lt; and &gt; is not escaped again.
    	// For example, a<b&c becomes a&lt;b&amp;c.
    	return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
    }
}
