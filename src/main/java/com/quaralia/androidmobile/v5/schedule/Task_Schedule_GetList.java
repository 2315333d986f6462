/*
 * Fetches a user's schedule entries for a date range from the Schedule_GetList web method and
 * indexes them by day. The request XML is built from params with escaped values, and validateXMLWS
 * checks the reply. Each entry is filed under every day it covers within the searched month. Two
 * instance maps, a per-day count and a per-day entry list, are reset on each run and filled by
 * updateKeyValueData. They are then passed to executeSuccess under "DateCount" and "DateObject";
 * on failure the message goes to executeFailure.
 */
package com.quaralia.androidmobile.v5.schedule;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.androidmobile.v5.schedule.model.ServerRcModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 日程列表
public class Task_Schedule_GetList extends EpointWSTask {
	/**
	 * 用于记录每个日期有几个日程安排。
	 */
	private HashMap<String, Integer> dateKeyAndCountValue = new HashMap<String, Integer>();
	/**
	 * 用于记录日程安排，因为日程安排是与日期关联的，如果包含多天，则关联几天
	 */
	private HashMap<String, Object> dateKeyAndObjectValue = new HashMap<String, Object>();

	public Task_Schedule_GetList(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	// 子线程中需要执行的功能
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		// 将需要的参数取出
		String url = DBFrameUtil.getConfigValue("Epoint_MobileOAWebService_URL");
		String validata = (String) params.get("validata");
		String namespace = (String) params.get("namespace");

		String FromDateTime = params.get("FromDateTime").toString();
		String ToDateTime = params.get("ToDateTime").toString();
		String KeyWord = params.get("KeyWord").toString();
		String UserGuid = params.get("userguid").toString();
		// The four placeholders are filled in order with UserGuid, KeyWord, FromDateTime and
		// ToDateTime, each escaped so that text such as "<" cannot break the request.
		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><UserGuid>%s</UserGuid><KeyWord>%s</KeyWord><FromDateTime>%s</FromDateTime><ToDateTime>%s</ToDateTime></paras>";
		ParasXml = String.format(ParasXml, escapeXml(UserGuid),
				escapeXml(KeyWord), escapeXml(FromDateTime),
				escapeXml(ToDateTime));
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,
				"Schedule_GetList", namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bsDnet = webservice.start();
		List list = EpointBizTools.validateXMLWS(bsDnet);

		// Element 0 of the validation list is the success flag; element 1 is the failure message.
		if ((Boolean) list.get(0)) {
			String ScheduleListXml = StringHelp.getXMLAttOut(bsDnet,
					"ScheduleList");
			List<ServerRcModel> listtemp = XMLUtil.DomAnalysisCommon(
					ScheduleListXml, ServerRcModel.class);
			// 设置代表该日期有日程信息
			if (dateKeyAndCountValue != null) {
				// The maps are reset on each run so counts from an earlier query do not add up.
				dateKeyAndCountValue.clear();
			} else {
				dateKeyAndCountValue = new HashMap<String, Integer>();
			}
			if (dateKeyAndObjectValue != null) {
				dateKeyAndObjectValue.clear();
			} else {
				dateKeyAndObjectValue = new HashMap<String, Object>();
			}
			for (int i = 0; i < listtemp.size(); i++) {
				ServerRcModel rc = listtemp.get(i);
				if (rc.FromDateTime.equals(rc.ToDateTime)) {
					// A one-day entry is keyed by its raw FromDateTime string, without
					// reformatting.
					updateKeyValueData(rc.FromDateTime, rc);
				} else {
					// 如果日程安排只是某一时间段的
					Date searchDate = DateUtil.convertString2Date(FromDateTime,
							"yyyy-MM-dd");// 被查询的日期
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(searchDate);
					int searchMonth = calendar.get(Calendar.MONTH) + 1;
					int searchYear = calendar.get(Calendar.YEAR);
					// Year*12+month gives one ordinal for comparing months across years: December
					// of year Y gives 12Y+12, and the next January gives 12Y+13.
					int searchYM = searchYear * 12 + searchMonth;// 年月一起比较，日程可跨年
					// 1.获得起始日期的起始日（日）和起始月份（月）
					Date checkFromDate = DateUtil.convertString2Date(
							rc.FromDateTime, "yyyy-MM-dd");// 起始日
					calendar.setTime(checkFromDate);
					int formMonth = calendar.get(Calendar.MONTH) + 1;// 起始月
					int formYM = calendar.get(Calendar.YEAR) * 12 + formMonth;
					int formDate = calendar.get(Calendar.DAY_OF_MONTH);// 起始日
					// 2.获得结束日期的结束日（日）和结束月份（月）
					Date checkToDate = DateUtil.convertString2Date(
							rc.ToDateTime, "yyyy-MM-dd");// 结束日
					calendar.setTime(checkToDate);
					int toMonth = calendar.get(Calendar.MONTH) + 1;// 结束月
					int toYM = calendar.get(Calendar.YEAR) * 12 + toMonth;
					int toDate = calendar.get(Calendar.DAY_OF_MONTH);// 结束日

					// 情况1：如果起始月和结束月一时间是同一个月。
					if (formYM == toYM) {
						String monthStr = DateUtil.convertDate(checkFromDate,
								"yyyy-MM");
						// Same-month span: each day from the start day to the end day inclusive,
						// zero-padded, so days 3..5 give "-03", "-04", "-05".
						for (int j = formDate; j <= toDate; j++) {
							String dateString = monthStr
									+ "-"
									+ (j < 10 ? ("0" + j) : j);
							updateKeyValueData(dateString, rc);
						}
					} else {
						// 情况2：如果起始月和结束月一时间不是同一个月
						String monthStr = DateUtil.convertDate(searchDate,
								"yyyy-MM");
						// Cross-month span: only days inside the searched month are filled. The
						// range starts at day 1 if the entry began earlier, or at its own start
						// day if it begins this month. It ends at the month's length if the entry
						// runs on, or at its end day if it ends this month.
						int start = 0;
						int end = 0;
						if (formYM < searchYM) {
							start = 1;
						} else if (formYM == searchYM) {
							start = formDate;
						}

						if (toYM > searchYM) {
							// Month length comes from DateUtil for the searched year and month, so
							// February and 31-day months are covered fully.
							end = DateUtil.getDaysOfYM(searchYear, searchMonth);
						} else if (toYM == searchYM) {
							end = toDate;
						}
						for (int j = start; j <= end; j++) {
							String dateString = monthStr
									+ "-"
									+ (j < 10 ? ("0" + j) : j);
							updateKeyValueData(dateString, rc);
						}
					}

				}
			}
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("DateCount", dateKeyAndCountValue);
			m.put("DateObject", dateKeyAndObjectValue);
			executeSuccess(m);

		} else {
			executeFailure(list.get(1).toString());
		}
	}

	/**
	 * 转义XML特殊字符，避免参数破坏请求XML的结构
	 */
	private static String escapeXml(String value) {
		// Null passes through unchanged; "&" is replaced first so that entities made by later
		// replacements are not escaped again.
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * 往日期计数及日程列表中添加数据
	 * 
	 * @param date
	 *            yyyy-MM-dd的格式
	 */
	private void updateKeyValueData(String date, ServerRcModel rc) {
		// A missing key counts as 0, so the first entry for a day stores 1. The day's list is
		// created on first use, and a multi-day entry lands in the list of every day it covers.
		int i = dateKeyAndCountValue.get(date) == null ? 0
				: dateKeyAndCountValue.get(date);
		dateKeyAndCountValue.put(date, i + 1);
		ArrayList<ServerRcModel> dateList = (ArrayList<ServerRcModel>) dateKeyAndObjectValue
				.get(date);
		if (dateList == null) {
			dateList = new ArrayList<ServerRcModel>();
			dateKeyAndObjectValue.put(date, dateList);
		}
		dateList.add(rc);
	}
}
