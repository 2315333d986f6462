/*
 * Fetches one page of the logged-in user's applications from the "MI_GetMyApplyList" web service.
 * executeInSubThread builds ParasXml from FlowSN, Status, LoginID and the paging values in params,
 * then sends it with the ValidateData check code. On a valid reply, the ItemList section is parsed
 * into MyApplyModel objects and passed to executeSuccess. On failure, the message passed to
 * executeFailure depends on a string resource switch.
 */
package com.quaralia.suqian.bizlogic.apply;

import android.content.Context;
import android.text.TextUtils;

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

public class Task_MI_GetMyApplyList extends EpointWSTask {
    public Task_MI_GetMyApplyList(EpointActivityBase5 eab,
                                  Map<String, Object> params, int TaskId, boolean showDialog) {
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params) {
        // 请求调用的接口
        String method = "MI_GetMyApplyList";
        // 调用接口的地址
        String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
        // 命名空间，需要和接口一致
        String namespace = params.get("namespace").toString();
        // 参数校验码
        String validata = params.get("validata").toString();
        WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
                namespace);

        String LoginID = params.get("LoginID").toString();
        // Paging values arrive in params already as objects whose toString() is sent as is.
        String CurrentPageIndex = params.get("CurrentPageIndex").toString();
        String PageSize = params.get("PageSize").toString();
        String FlowSN = params.get("FlowSN").toString();
        String Status = params.get("Status").toString();
        // 接口参数
        String xml = "";
        xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
        xml += "<paras>";
        // FlowSN and LoginID go through TextUtils.htmlEncode, so characters such as "<" and "&"
        // become entities and cannot break the request XML.
        xml += "<FlowSN>" + TextUtils.htmlEncode(FlowSN) + "</FlowSN>";
        xml += "<Status>" + Status + "</Status>";
        xml += "<LoginID>" + TextUtils.htmlEncode(LoginID) + "</LoginID>";
        xml += "<CurrentPageIndex>" + CurrentPageIndex + "</CurrentPageIndex>";
        xml += "<PageSize>" + PageSize + "</PageSize>";
        xml += "</paras>";

        webservice.addProperty("ParasXml", xml);
        webservice.addProperty("ValidateData", validata);

        // 发起接口请求
        String bs = webservice.start();
        PrintHelp.printAll(method, xml, bs);
        List<?> list = EpointBizTools.validateXMLWS(bs);
        if ((Boolean) list.get(0)) {
            // Takes the ItemList section of the reply and maps each element onto a MyApplyModel by
            // XMLUtil.DomAnalysisCommon.
            String InfoListXml = StringHelp.getXMLAttOut(bs, "ItemList");
            List<MyApplyModel> listtemp = XMLUtil.DomAnalysisCommon(
                    InfoListXml, MyApplyModel.class);
            executeSuccess(listtemp);
        } else {
            // The params map must hold a Context under "Context"; when the isshowdescription
            // resource is "1", the server's message (second element of the validation result) is
            // shown, otherwise the generic failMessage resource is used.
            Context con = (Context) params.get("Context");
            if (con.getString(R.string.isshowdescription).equals("1")) {
                executeFailure(list.get(1).toString());
            } else {
                executeFailure(con.getString(R.string.failMessage));
            }
        }
        super.executeInSubThread(params);
    }


}
