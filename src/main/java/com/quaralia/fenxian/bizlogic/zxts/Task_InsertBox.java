/*
 * Submits one mailbox letter to the web service and reports the reply through the task framework.
 * The background-thread method reads the sender's name, sex, address, phone, email, title, content
 * and target box GUID from params. It escapes each value into an XML request and posts it together
 * with the validation data. A successful reply is passed on with CDATA wrappers removed. A failed
 * one yields either the server's description or a generic message, chosen by a resource flag.
 */
package com.quaralia.fenxian.bizlogic.zxts;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

public class Task_InsertBox extends EpointWSTask {

    public Task_InsertBox(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
        super(eab, params, TaskId, showDialog);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void executeInSubThread(Map<String, Object> params) {
        super.executeInSubThread(params);
        String method = "InsertBox";
        String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileService);
        String namespace = params.get("namespace").toString();
        String validata = params.get("validata").toString();
        // Each field is read with toString(), so a missing key makes get return null and throws
        // NullPointerException; callers must supply all eight fields.
        String Name = params.get("Name").toString();
        String Sex = params.get("Sex").toString();
        String Address = params.get("Address").toString();
        String Tel = params.get("Tel").toString();
        String Email = params.get("Email").toString();
        String Title = params.get("Title").toString();
        String Content = params.get("Content").toString();
        String Boxguid = params.get("Boxguid").toString();
        String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><Name>%s</Name><Sex>%s</Sex><Address>%s</"
                + "Address><Tel>%s</Tel><Email>%s</Email><Title>%s</Title><Content>%s</Content><Boxguid>%s</Boxguid></paras>";
        // Every value is escaped before formatting, so user text such as "a<b" arrives as "a&lt;b"
        // and cannot add or close elements.
        ParasXml = String.format(ParasXml, escapeXml(Name), escapeXml(Sex), escapeXml(Address), escapeXml(Tel),
                escapeXml(Email), escapeXml(Title), escapeXml(Content), escapeXml(Boxguid));
        WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
        webservice.addProperty("ValidateData", validata);
        webservice.addProperty("ParasXml", ParasXml);
        String bs = webservice.start();
        List list = EpointBizTools.validateXMLWS(bs);
        // Index 0 of the validation result is the success flag, and index 1 holds the server's
        // error description used in the failure branch.
        boolean isSuccess = (Boolean) list.get(0);
        if (isSuccess) {
            bs = StringHelp.filterCDATA(bs);
            // The caller receives the whole reply string with CDATA removed, not a parsed model.
            executeSuccess(bs);
        }
        else {
            // The Context is taken from params rather than from eab, so the failure path needs a
            // "Context" entry in the map.
            Context con = (Context) params.get("Context");
            // A resource value of "1" exposes the server's own error text; anything else falls
            // back to the generic failure message.
            if (con.getString(R.string.isshowdescription).equals("1")) {
                executeFailure(list.get(1).toString());
            }
            else {
                executeFailure(con.getString(R.string.failMessage));
            }
        }
    }

    /**
     * 转义用户输入中的XML特殊字符
     */
    private static String escapeXml(String value) {
        // "&" must be replaced first. Otherwise the "&" produced by "&lt;" would turn into
        // "&amp;lt;". A null value throws NullPointerException.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
