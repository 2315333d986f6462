/*
 * Loads the detail of one project from the "MI_GetProjectDetail" web service. executeInSubThread
 * sends the projectguid from params inside ParasXml together with the ValidateData check code. On
 * a valid reply, the Item section is parsed into ApplyDetailModel objects and passed to
 * executeSuccess. On failure, either the server's message or a generic resource message goes to
 * executeFailure, chosen the same way as in Task_MI_GetMyApplyList.
 */
package com.quaralia.suqian.bizlogic.apply;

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

public class Task_MI_GetProjectDetail extends EpointWSTask {
    public Task_MI_GetProjectDetail(EpointActivityBase5 eab,
                                    Map<String, Object> params, int TaskId, boolean showDialog) {
        super(eab, params, TaskId, showDialog);
    }

    @Override
    public void executeInSubThread(Map<String, Object> params) {
        // 请求调用的接口
        String method = "MI_GetProjectDetail";
        // 调用接口的地址
        String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
        // 命名空间，需要和接口一致
        String namespace = params.get("namespace").toString();
        // 参数校验码
        String validata = params.get("validata").toString();
        // A plain cast, unlike the toString() calls above, so a missing projectguid does not throw
        // here.
        String projectguid = (String) params.get("projectguid");
        WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
                namespace);
        // 接口参数
        String xml = "";
        xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
        xml += "<paras>";
        xml += "<projectguid>" + projectguid + "</projectguid>";
        xml += "</paras>";

        webservice.addProperty("ParasXml", xml);
        webservice.addProperty("ValidateData", validata);

        // 发起接口请求
        String bs = webservice.start();
        PrintHelp.printAll(method, xml, bs);
        List<?> list = EpointBizTools.validateXMLWS(bs);
        boolean isSuccess = (Boolean) list.get(0);
        if (isSuccess) {
            String statevalue = StringHelp.getXMLAttOut(bs, "Item");
            // Wrapping the Item section in a list element lets the same list parser used for
            // multi-row replies produce a List from the single item.
            String itemvalue = "<list>" + statevalue + "</list>";
            List<ApplyDetailModel> temp = XMLUtil.DomAnalysisCommon(itemvalue,
                    ApplyDetailModel.class);
            executeSuccess(temp);
        } else {
            // The Context under "Context" is only needed on this failure path, to read the
            // isshowdescription switch and the fallback failMessage.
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
