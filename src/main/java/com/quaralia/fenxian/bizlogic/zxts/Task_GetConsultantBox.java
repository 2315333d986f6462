/*
 * Fetches the list of mailbox types from the web service and hands them to the task framework as
 * BMYXModel objects. The background-thread method builds a fixed request naming one box group,
 * sends it with the caller's validation data and checks the reply. On success it extracts the
 * BoxList element and parses it into models for executeSuccess. On failure it reports either the
 * server's description or a generic message, chosen by a resource flag. The params map must carry
 * namespace and validata, and a Context for the failure path.
 */
package com.quaralia.fenxian.bizlogic.zxts;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.fenxian.bizlogic.zxts.model.BMYXModel;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

public class Task_GetConsultantBox extends EpointWSTask {
    public Task_GetConsultantBox(EpointActivityBase5 eab, Map<String, Object> params, int TaskId,
            boolean showDialog) {
        super(eab, params, TaskId, showDialog);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void executeInSubThread(Map<String, Object> params) {
        super.executeInSubThread(params);
        String method = "GetConsultantBox";
        // The endpoint comes from a string resource, so the activity passed in as eab must also be
        // a Context.
        String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileService);
        String namespace = params.get("namespace").toString();
        String validata = params.get("validata").toString();
        String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><BoxGroup>aae9bfde-d81d-4844-bcc4-85c9e62c67a1</"
                + "BoxGroup></paras>";
        WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
        webservice.addProperty("ValidateData", validata);
        webservice.addProperty("ParasXml", ParasXml);
        String bs = webservice.start();
        List list = EpointBizTools.validateXMLWS(bs);
        // validateXMLWS returns a list whose first element is the success flag and whose second is
        // the server's error description, used in the failure branch.
        boolean isSuccess = (Boolean) list.get(0);
        if (isSuccess) {
            // CDATA wrappers are stripped from the whole reply before the BoxList element is cut
            // out and parsed into one BMYXModel per entry.
            String InfoListXml = StringHelp.getXMLAttOut(StringHelp.filterCDATA(bs), "BoxList");
            List<BMYXModel> mailboxes = XMLUtil.DomAnalysisCommon(InfoListXml,
                    BMYXModel.class);
            executeSuccess(mailboxes);
        }
        else {
            Context con = (Context) params.get("Context");
            // A resource value of "1" shows the server's own error text; any other value shows the
            // generic failure message instead.
            if (con.getString(R.string.isshowdescription).equals("1")) {
                executeFailure(list.get(1).toString());
            }
            else {
                executeFailure(con.getString(R.string.failMessage));
            }
        }
    }
}
