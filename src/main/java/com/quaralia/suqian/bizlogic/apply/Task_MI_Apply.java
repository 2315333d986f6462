/*
 * Submits an application to the "MI_Apply" web service from a worker thread. executeInSubThread
 * reads URL, namespace, check code and applicant fields from the params map, XML-escapes each one
 * through escapeXml and sends the result as ParasXml with ValidateData. The reply is validated
 * with EpointBizTools: success passes the raw reply to executeSuccess, and failure passes the
 * reply's Description attribute to executeFailure. encodeBase64File turns a file on disk into
 * Base64 text.
 */
package com.quaralia.suqian.bizlogic.apply;

import android.util.Base64;
import android.util.Log;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

public class Task_MI_Apply extends EpointWSTask {
	public Task_MI_Apply(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		// 请求调用的接口
		String method = "MI_Apply";
		// 调用接口的地址
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		// 命名空间，需要和接口一致
		String namespace = params.get("namespace").toString();
		// 参数校验码
		String validata = params.get("validata").toString();
		//MatericalAttach
		List<MatericalAttachModel> mamList = (List<MatericalAttachModel>)params.get("MatericalAttach");
		// Every key read from params here must be present: toString() or size() on a missing value
		// throws before any request is sent.
		Log.i("mamList", mamList.size()+"");
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		String TaskGuid = params.get("TaskGuid").toString();
		// 项目GUID
		String PROJECTGUID = params.get("ProjectGuid").toString();
		// 登录id
		String LOGINID = params.get("LOGINID").toString();
		//申请者类型
		String APPLYERTYPE=params.get("APPLYERTYPE").toString();
		//证件类型
		String CERTTYPE=params.get("CERTTYPE").toString();
		//证件号码
		String CERTNUM=params.get("CERTNUM").toString();
		//申请者名称
		String APPLYERNAME=params.get("APPLYERNAME").toString();
		//申请人地址
		String ADDRESS=params.get("ADDRESS").toString();
		//法定代表人
		String LEGAL=params.get("LEGAL").toString();
		//联系人
		String CONTACTPERSON=params.get("CONTACTPERSON").toString();
		//联系人电话
		String CONTACTPHONE=params.get("CONTACTPHONE").toString();
		//手机
		String CONTACTMOBILE=params.get("CONTACTMOBILE").toString();
		//传真
		String CONTACTFAX=params.get("CONTACTFAX").toString();
		//邮编
		String CONTACTPOSTCODE=params.get("CONTACTPOSTCODE").toString();
		//邮箱
		String CONTACTEMAIL=params.get("CONTACTEMAIL").toString();
		//备注
		String REMARK=params.get("REMARK").toString();
		// 接口参数
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<TaskGuid>" + escapeXml(TaskGuid) + "</TaskGuid>";
		xml += "<PROJECTGUID>" + escapeXml(PROJECTGUID) + "</PROJECTGUID>";
		xml += "<APPLYERTYPE>" + escapeXml(APPLYERTYPE) + "</APPLYERTYPE>";
		xml += "<CERTTYPE>" + escapeXml(CERTTYPE) + "</CERTTYPE>";
		xml += "<CERTNUM>" + escapeXml(CERTNUM) + "</CERTNUM>";
		xml += "<LOGINID>" + escapeXml(LOGINID) + "</LOGINID>";
		xml += "<APPLYERNAME>" + escapeXml(APPLYERNAME) + "</APPLYERNAME>";	
		xml += "<ADDRESS>" + escapeXml(ADDRESS) + "</ADDRESS>";	
		xml += "<LEGAL>" + escapeXml(LEGAL) + "</LEGAL>";	
		xml += "<CONTACTPERSON>" + escapeXml(CONTACTPERSON) + "</CONTACTPERSON>";	
		xml += "<CONTACTPHONE>" + escapeXml(CONTACTPHONE) + "</CONTACTPHONE>";	
		xml += "<CONTACTMOBILE>" + escapeXml(CONTACTMOBILE) + "</CONTACTMOBILE>";	
		xml += "<CONTACTFAX>" + escapeXml(CONTACTFAX) + "</CONTACTFAX>";	
		xml += "<CONTACTPOSTCODE>" + escapeXml(CONTACTPOSTCODE) + "</CONTACTPOSTCODE>";	
		xml += "<CONTACTEMAIL>" + escapeXml(CONTACTEMAIL) + "</CONTACTEMAIL>";	
		xml += "<REMARK>" + escapeXml(REMARK) + "</REMARK>";	
		// This placeholder is filled below with the material list markup.
		xml += "%s";
		xml += "</paras>";
		StringBuilder matericalAttachXML=new StringBuilder();
		matericalAttachXML.append("<MatericalList>");
		matericalAttachXML.append("</MatericalList>");
		// Matching "%s</paras>" rather than "%s" alone means only the slot placed just before the
		// closing tag is filled; a "%s" typed into an escaped field such as REMARK sits before its
		// own closing tag and is left as is.
		xml=xml.replace("%s</paras>", matericalAttachXML + "</paras>");
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		// 发起接口请求
		String bs = webservice.start();
		// The CDATA filter runs only on a non-null reply; a null reply still goes on to
		// validation.
		if (bs != null) {
			bs = StringHelp.filterCDATA(bs);
		}
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// The first element of the validation result is the success flag.
		if ((Boolean) list.get(0)) {
			executeSuccess(bs);
		} else {
			executeFailure(StringHelp.getXMLAtt(bs, "Description"));
		}
		// Runs on both the success and failure paths, after the outcome has been passed on.
		super.executeInSubThread(params);
	}

	// 转义XML特殊字符，避免输入内容破坏请求报文
	private static String escapeXml(String value) {
		// Null passes through unchanged rather than becoming an empty string.
		if (value == null) {
			return null;
		}
		// "&" is replaced first so the entities added after it are not escaped twice: "<" becomes
		// "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Reads the whole file into an array sized to its length and encodes it with Base64.DEFAULT,
	 * which wraps the output into lines; a missing file throws when the stream is opened.
	 */
	public String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }
}
