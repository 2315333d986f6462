/*
 * Downloads the main-screen module configuration XML and stores it locally when it differs from
 * the stored copy, then refreshes the caller with the phone icon list. Static helpers rebuild
 * model lists from that stored XML, so the task and the helpers share one stored config value.
 * getList cuts out the modules node and maps it to models, and the two filters then select entries
 * by their isDefault and platform fields.
 */
package com.quaralia.androidmobile.v5.main;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.HttpUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.task.EpointTask5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.main.model.EpointMainConfigModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主界面配置的处理
 */
public class LoadMainConfigTask extends EpointTask5 {

	public LoadMainConfigTask(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId) {
		super(eab, params, TaskId);
	}

	// 子线程中需要执行的功能
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String url = params.get("configurl").toString();
		String bs = HttpUtil.getHttpBackOrigion(url);
		if (bs != null) {
			List<EpointMainConfigModel> lst = getList(bs);
			// A reply with no parsable modules leaves the stored config untouched.
			if (lst != null && lst.size() > 0) {
				// 与本地储存的配置比较，判断是否为新的数据
				String bsstore = DBFrameUtil.getConfigValue("Epoint_User_MainConfig");
				// The new reply goes to a scratch key and is read back, so both compared values
				// are in the form the config store returns.
				DBFrameUtil.setConfigValue("newConfigMain", bs);
				String bsnew = DBFrameUtil.getConfigValue("newConfigMain");
				// Only a changed config is saved and refreshes the caller; an identical reply
				// posts nothing.
				if(!bsstore.equals(bsnew)){
					//证明是新程序存好，并更新好
					DBFrameUtil.setConfigValue("Epoint_User_MainConfig", bs);
					postRefresh(getPhoneArrByStore());
				}
			}
		}

	}

	/**
	 * 将主界面展示的图标获取出来
	 * 
	 * @return
	 */
	public static List<EpointMainConfigModel> getPhoneArrByStore() {
		List<EpointMainConfigModel> list = null;
		// 获取本地储存的信息
		String bs = DBFrameUtil.getConfigValue("Epoint_User_MainConfig");
		// An empty stored value yields null rather than an empty list.
		if (!bs.equals("")) {
			List<EpointMainConfigModel> lst = getList(bs);
			if (lst != null) {
				// 将配置的主界面展示图标拿到
				list = getPhoneMainIcon(lst);
			}
		}
		return list;
	}

	/**
	 * 将拓展应用拿出来
	 * 
	 * @return
	 */
	public static List<EpointMainConfigModel> getExtendAppByStore() {
		List<EpointMainConfigModel> list = null;
		// 获取本地储存的信息
		String bs = DBFrameUtil.getConfigValue("Epoint_User_MainConfig");
		if (!bs.equals("")) {
			List<EpointMainConfigModel> lst = getList(bs);
			if (lst != null) {
				// 将配置的拓展应用图标拿到
				list = getExtendIcon(lst);
			}
		}
		return list;
	}

	public static List<EpointMainConfigModel> getExtendIcon(
			List<EpointMainConfigModel> list) {
		// Keeps models whose isDefault is "2"; the result is never null but may be empty.
		List<EpointMainConfigModel> plist = new ArrayList<EpointMainConfigModel>();
		for (EpointMainConfigModel e : list) {
			if (e.isDefault.equals("2")) {
				plist.add(e);
			}
		}
		return plist;
	}

	public static List<EpointMainConfigModel> getPhoneMainIcon(
			List<EpointMainConfigModel> list) {
		List<EpointMainConfigModel> plist = new ArrayList<EpointMainConfigModel>();
		for (EpointMainConfigModel e : list) {
			// 表示是主页面展示图标
			if (e.isDefault.equals("1")) {
				// A main-screen icon needs isDefault "1" and platform "1" or "3"; an entry with
				// isDefault "1" and platform "2" is dropped.
				if (e.platform.equals("1") || e.platform.equals("3")) {
					plist.add(e);
				}
			}
		}
		return plist;
	}

	public static List<EpointMainConfigModel> getList(String bs) {
		// 获取他的modules数据节点内容
		bs = StringHelp.getXMLAttOut(bs, "modules");
		List<EpointMainConfigModel> list = XMLUtil.DomAnalysis(bs,
				EpointMainConfigModel.class);
		return list;
	}
}
