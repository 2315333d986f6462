/*
 * Uploads every attachment of every material for a project and reports one overall result. For
 * each file a fresh GUID is made, and a URL to the attachment page is built from the web service
 * URL, carrying the attachment, material and project guids and the encoded file name. The local
 * file is then posted. Any reply lacking "True" marks the whole batch failed, but the remaining
 * files are still sent.
 */
package com.quaralia.suqian.bizlogic.apply;

import android.util.Log;

import com.quaralia.androidmobile.core.net.HttpUtil;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Task_UploadAttach extends EpointWSTask
{

	public Task_UploadAttach(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog)
	{
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params)
	{
		super.executeInSubThread(params);

		
		URLEncoder.encode((String)params.get("validata"));
		String ProjectGuid = params.get("ProjectGuid").toString();
		List<MatericalDetailModel>  attches= (List<MatericalDetailModel>)params.get("attchs");
		String state = "True";
		for(MatericalDetailModel materialDetail : attches){
			String MatericalGuid = materialDetail.MaterialGuid;
			for (HashMap<String, Object> attach : materialDetail.attachList)
			{
				// POST 服务地址（把webservice地址替换成处理附件的aspx页面）
				String uploadUrl = params.get("Epoint_MobileOAWebService_URL").toString().replace("APPService.asmx", "UpdateAttachFile.aspx");
				// 附件本地路径 
				String FilePath = attach.get("path").toString();
				
				String FileName = attach.get("name").toString();
				String attachid = UUID.randomUUID().toString();
				// uploadUrl is rebuilt from params on every pass, so this query string is appended
				// to a clean base each time instead of piling up.
				uploadUrl += "?AttachGuid=%s&MatericalGuid=%s&ProjectGuid=%s&AttachName=%s";
				uploadUrl = String.format(uploadUrl, attachid, MatericalGuid, ProjectGuid, URLEncoder.encode(FileName));
				Log.i("url", uploadUrl);
				// 用HttpUtil的PostFileToService方法上传文件 
				String resultinfo = HttpUtil.PostFileToService(FilePath, uploadUrl);

				if (!resultinfo.contains("True"))
				{
					state="False";
				}
			}
		}
		// With no materials or no attachments nothing is posted and success is reported.
		if(state.equals("True")){
			executeSuccess("附件全部上传完成!");
		}
		else{
			executeFailure("附件上传失败!");
		}
	}

}
