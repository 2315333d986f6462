/*
 * Online application screen. onCreate fills the form from stored login config and asks
 * Task_MI_InitProject for the item's materials. The user attaches files to each material through
 * EAD_Upload_Main_Activity. commit checks the required fields and sends Task_MI_Apply. When that
 * succeeds, refreshMain starts Task_UploadAttach with the same ProjectGuid; when the upload
 * succeeds, it shows the Flowsn and closes. applyType "10" means company; any other value is
 * handled as an individual, which changes which fields show, are required and are sent.
 */
package com.quaralia.suqian.view.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.upload.EAD_Upload_Main_Activity;
import com.quaralia.suqian.bizlogic.apply.AttachInfoModel;
import com.quaralia.suqian.bizlogic.apply.MatericalAttachModel;
import com.quaralia.suqian.bizlogic.apply.MatericalDetailModel;
import com.quaralia.suqian.bizlogic.apply.Task_MI_Apply;
import com.quaralia.suqian.bizlogic.apply.Task_MI_InitProject;
import com.quaralia.suqian.bizlogic.apply.Task_UploadAttach;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 在线申报：填写申请人信息，为各材料选择附件，提交后逐个上传附件
 *
 */
public class SQ_Apply_Activity extends EpointPhoneActivity5 {
	TextView taskname_txt, applytype_txt;
	EditText applyname_txt, contactperson_txt, legalperson_txt, idnum_txt,
			contactphone_txt, contactmobile_txt, fax_txt, postcode_txt,
			email_txt, address_txt, remark_txt;
	Spinner idtype_spinner;
	LinearLayout contactpersonLayout, legalpersonLayout, ll_unnecessary;
	Button btn_moreandhidden, commitBtn;
	ListView lv_material_list;
	/**
	 * MaterialAdapter reads the materials field on every call, so assigning a new list only needs
	 * notifyDataSetChanged.
	 */
	MaterialAdapter adapter = new MaterialAdapter();
	// 事项的材料，attachList为所选附件
	List<MatericalDetailModel> materials = new ArrayList<MatericalDetailModel>();
	/**
	 * TaskGuid and bs come from the launching intent. ProjectGuid is created by commit and reused
	 * for the upload. Flowsn comes from the apply answer and is shown in the final toast.
	 */
	String TaskGuid, bs, ProjectGuid, Flowsn;
	// 企业("10")或个人("20")
	String applyType;
	// 正在选择附件的材料
	int currentMaterial;

	/**
	 * The label text chosen here is sent as CERTTYPE as it stands, for example "身份证".
	 */
	String[] personIdTypes = { "身份证", "护照" };
	String[] companyIdTypes = { "统一社会信用代码", "组织机构代码" };

	/**
	 * Each task passes its id back to refreshMain, which uses it to decide the next step.
	 */
	public static final int TaskId_InitProject = 1;
	public static final int TaskId_Apply = 2;
	public static final int TaskId_Upload = 3;
	/**
	 * Request code for the file picker, matched in onActivityResult.
	 */
	final int CHOOSEFILE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_apply_activity);
		TaskGuid = getIntent().getStringExtra("TaskGuid");
		bs = getIntent().getStringExtra("bs");
		// Only the exact value "10" selects the company form below.
		applyType = DBFrameUtil.getConfigValue(SQConfigKey.applyertype);

		taskname_txt = (TextView) findViewById(R.id.taskname_txt);
		applytype_txt = (TextView) findViewById(R.id.applytype_txt);
		applyname_txt = (EditText) findViewById(R.id.applyname_txt);
		contactpersonLayout = (LinearLayout) findViewById(R.id.contactpersonLayout);
		contactperson_txt = (EditText) findViewById(R.id.contactperson_txt);
		legalpersonLayout = (LinearLayout) findViewById(R.id.legalpersonLayout);
		legalperson_txt = (EditText) findViewById(R.id.legalperson_txt);
		idtype_spinner = (Spinner) findViewById(R.id.idtype_spinner);
		idnum_txt = (EditText) findViewById(R.id.idnum_txt);
		contactphone_txt = (EditText) findViewById(R.id.contactphone_txt);
		contactmobile_txt = (EditText) findViewById(R.id.contactmobile_txt);
		ll_unnecessary = (LinearLayout) findViewById(R.id.ll_unnecessary);
		fax_txt = (EditText) findViewById(R.id.fax_txt);
		postcode_txt = (EditText) findViewById(R.id.postcode_txt);
		email_txt = (EditText) findViewById(R.id.email_txt);
		address_txt = (EditText) findViewById(R.id.address_txt);
		remark_txt = (EditText) findViewById(R.id.remark_txt);
		btn_moreandhidden = (Button) findViewById(R.id.btn_moreandhidden);
		// The activity is the click listener, and onClick tells the two buttons apart by identity.
		btn_moreandhidden.setOnClickListener(this);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(this);
		lv_material_list = (ListView) findViewById(R.id.lv_material_list);
		lv_material_list.setAdapter(adapter);

		// 登录时保存的用户信息
		taskname_txt.setText(StringHelp.getXMLAtt(bs, "TaskName"));
		applyname_txt.setText(DBFrameUtil.getConfigValue("displayname"));
		contactmobile_txt.setText(DBFrameUtil.getConfigValue(SQConfigKey.phone));
		String[] idTypes;
		if (applyType.equals("10")) {
			applytype_txt.setText("企业");
			idTypes = companyIdTypes;
		} else {
			// 个人：联系人即申请人，没有法定代表人
			applytype_txt.setText("个人");
			contactpersonLayout.setVisibility(View.GONE);
			legalpersonLayout.setVisibility(View.GONE);
			// For individuals, the ID number is prefilled from the stored sfz value.
			idnum_txt.setText(DBFrameUtil.getConfigValue(SQConfigKey.sfz));
			idTypes = personIdTypes;
		}
		idtype_spinner.setAdapter(new ArrayAdapter<String>(this,
				R.layout.sq_apply_idtype_item, R.id.idtype_item_txt, idTypes));
		// Optional fields start hidden, and btn_moreandhidden toggles them.
		ll_unnecessary.setVisibility(View.GONE);

		HashMap<String, Object> params = getTaskParams();
		params.put("TaskGuid", TaskGuid);
		// The materials arrive in refreshMain under TaskId_InitProject.
		new Task_MI_InitProject(this, params, TaskId_InitProject, true);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so the base activity still handles its own views.
		super.onClick(v);
		if (v == btn_moreandhidden) {
			// 展开或收起选填项
			if (ll_unnecessary.getVisibility() == View.GONE) {
				ll_unnecessary.setVisibility(View.VISIBLE);
				btn_moreandhidden.setText("收起");
			} else {
				ll_unnecessary.setVisibility(View.GONE);
				btn_moreandhidden.setText("更多");
			}
		} else if (v == commitBtn) {
			commit();
		}
	}

	// 必填项为空时提示，返回true
	private boolean isEmpty(EditText et, String msg) {
		// Input made only of whitespace counts as empty.
		if (et.getText().toString().trim().length() == 0) {
			ToastUtil.toastWorning(this, msg);
			return true;
		}
		return false;
	}

	private String text(EditText et) {
		return et.getText().toString().trim();
	}

	public void commit() {
		// The || chain stops at the first empty field, so only one warning appears. Legal person
		// and contact person are required only when applyType is "10". For example, an individual
		// with an empty address gets "请填写地址". Fax, phone, postcode, email and remark are optional.
		if (isEmpty(applyname_txt, "请填写申请人名称")
				|| (applyType.equals("10") && isEmpty(legalperson_txt, "请填写法定代表人"))
				|| (applyType.equals("10") && isEmpty(contactperson_txt, "请填写联系人"))
				|| isEmpty(idnum_txt, "请填写证件号码")
				|| isEmpty(contactmobile_txt, "请填写手机号码")
				|| isEmpty(address_txt, "请填写地址")) {
			return;
		}
		// 各材料的附件
		List<MatericalAttachModel> mamList = new ArrayList<MatericalAttachModel>();
		// Each material gets an entry even with no files chosen. If the init task failed,
		// materials is empty and so is mamList.
		for (MatericalDetailModel m : materials) {
			MatericalAttachModel mam = new MatericalAttachModel();
			mam.MaterialGuid = m.MaterialGuid;
			for (HashMap<String, Object> file : m.attachList) {
				AttachInfoModel a = new AttachInfoModel();
				// The name and path keys come from the maps returned by the file picker.
				a.FileName = file.get("name").toString();
				a.path = file.get("path").toString();
				mam.Attach.add(a);
			}
			mamList.add(mam);
		}
		// Each commit makes a new ProjectGuid. refreshMain sends it again with the upload, so the
		// upload refers to the project created by the latest apply.
		ProjectGuid = UUID.randomUUID().toString();
		HashMap<String, Object> params = getTaskParams();
		params.put("MatericalAttach", mamList);
		params.put("TaskGuid", TaskGuid);
		params.put("ProjectGuid", ProjectGuid);
		params.put("LOGINID", DBFrameUtil.getConfigValue("loginid"));
		params.put("APPLYERTYPE", applyType);
		params.put("CERTTYPE", idtype_spinner.getSelectedItem().toString());
		params.put("CERTNUM", text(idnum_txt));
		params.put("APPLYERNAME", text(applyname_txt));
		params.put("ADDRESS", text(address_txt));
		// For individuals, LEGAL is sent empty and the applicant name doubles as CONTACTPERSON.
		params.put("LEGAL", applyType.equals("10") ? text(legalperson_txt) : "");
		params.put("CONTACTPERSON", applyType.equals("10") ? text(contactperson_txt)
				: text(applyname_txt));
		params.put("CONTACTPHONE", text(contactphone_txt));
		params.put("CONTACTMOBILE", text(contactmobile_txt));
		params.put("CONTACTFAX", text(fax_txt));
		params.put("CONTACTPOSTCODE", text(postcode_txt));
		params.put("CONTACTEMAIL", text(email_txt));
		params.put("REMARK", text(remark_txt));
		new Task_MI_Apply(this, params, TaskId_Apply, true);
	}

	/**
	 * Each step runs only if checkTaskMsg accepts the previous answer, so a failed step ends the
	 * chain and the screen stays open.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_InitProject) {
			if (checkTaskMsg(obj)) {
				// The list is replaced, not merged, and any attachments chosen earlier are dropped
				// with it.
				materials = (List<MatericalDetailModel>) getTaskData(obj);
				adapter.notifyDataSetChanged();
			}
		} else if (taskId == TaskId_Apply) {
			// Flowsn is read from the apply answer string before the upload starts, because only
			// the final toast uses it.
			if (checkTaskMsg(obj)) {
				// 申报成功后上传附件
				Flowsn = StringHelp.getXMLAtt((String) getTaskData(obj), "Flowsn");
				HashMap<String, Object> params = getTaskParams();
				params.put("ProjectGuid", ProjectGuid);
				// The upload receives the materials list itself, whose attachList maps carry the
				// file paths, rather than mamList.
				params.put("attchs", materials);
				new Task_UploadAttach(this, params, TaskId_Upload, true);
			}
		} else if (taskId == TaskId_Upload) {
			if (checkTaskMsg(obj)) {
				ToastUtil.toastShort(this, "申报成功!受理号:" + Flowsn);
				// The screen closes only after the upload also succeeds.
				finish();
			}
		}
	}

	/**
	 * currentMaterial is set just before the picker starts, so the returned Files list replaces
	 * that material's attachList. A cancelled pick changes nothing.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSEFILE && resultCode == RESULT_OK) {
			materials.get(currentMaterial).attachList = (List<HashMap<String, Object>>) data
					.getSerializableExtra("Files");
			adapter.notifyDataSetChanged();
		}
	}

	// 材料列表
	class MaterialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return materials.size();
		}

		@Override
		public Object getItem(int position) {
			return materials.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SQ_Apply_Activity.this).inflate(
						R.layout.sq_apply_adapter, null);
			}
			MatericalDetailModel m = materials.get(position);
			// 必需的材料标记
			convertView.findViewById(R.id.markiv).setVisibility(
					"1".equals(m.NECESSITY) ? View.VISIBLE : View.INVISIBLE);
			((TextView) convertView.findViewById(R.id.matericalnametxt))
					.setText(m.MatericalName);
			((TextView) convertView.findViewById(R.id.matericalnum))
					.setText(m.attachList.size() + "个附件");
			// A new listener is set on every bind, so a recycled row opens the picker for its
			// current position, not an earlier one.
			convertView.findViewById(R.id.takephotobtn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentMaterial = position;
							Intent intent = new Intent(SQ_Apply_Activity.this,
									EAD_Upload_Main_Activity.class);
							// The current files go in as SelectedFiles so the picker starts with
							// what is already chosen.
							intent.putExtra("SelectedFiles",
									(Serializable) materials.get(position).attachList);
							startActivityForResult(intent, CHOOSEFILE);
						}
					});
			return convertView;
		}
	}
}
