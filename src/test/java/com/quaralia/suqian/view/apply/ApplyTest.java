/*
 * Covers online applications for a service item. Opening 在线申报 from the item guide prefills
 * applicant data from config. Materials get attachments through the upload screen, from a file
 * browser or the camera. Submitting checks the address, stores a project and its attachments on
 * the stub server, and finishes. The 我的办件 list asks for a login, pages by twenty, retries a failed
 * page, puts newer applications on top, and opens a detail with a folding section. Helpers read
 * row texts from adapters, write files of a given size, and answer the media scan call made when a
 * file Uri is passed to another app.
 */
package com.quaralia.suqian.view.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.filesystem.EAD_FileChoose_Activity;
import com.quaralia.mobileframe.view.upload.EAD_Upload_Main_Activity;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.view.manyidu.SQ_MYD_Activity;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiangDetail_Activity;
import com.quaralia.suqian.view.user.SQ_Login_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Soap;
import stubserver.StubServer;

public class ApplyTest extends AppTestCase {

	/** Each row's texts of the given views, joined by "|". */
	private static List<String> rows(ListView lv, int... ids) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			String s = "";
			for (int id : ids) {
				s += (s.isEmpty() ? "" : "|") + text(row, id);
			}
			rows.add(s);
		}
		return rows;
	}

	/**
	 * A negative size copies the bundled png, so the file decodes as an image, which the photo
	 * viewer check needs. Otherwise it writes that many zero bytes. For example, 2048 bytes later
	 * show as "2.00K" and are stored as Length 2048.
	 */
	private static File file(File f, int size) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(f);
		if (size < 0) {
			InputStream is = StubServer.class.getResourceAsStream("images/rmfw1.png");
			os.write(is.readAllBytes());
		} else {
			os.write(new byte[size]);
		}
		os.close();
		return f;
	}

	/** The media provider's scan_file call, which startActivity makes for a file Uri extra. */
	public static class MediaScan extends ContentProvider {
		/**
		 * Ignores `method` and `extras` and answers with a file Uri for `arg`, the path. The other
		 * overrides return null or 0, since nothing queries or writes through this provider in
		 * these tests.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	/** zhangsan, logged in, opens 在线申报 from the item's guide. */
	private static SQ_Apply_Activity openApply() throws Exception {
		loggedIn("zhangsan", "张三");
		// `applyertype` "20" shows as 个人 and keeps the legal person block hidden. Phone and ID
		// number are prefilled from the next two values.
		DBFrameUtil.setConfigValue(SQConfigKey.applyertype, "20");
		DBFrameUtil.setConfigValue(SQConfigKey.phone, "13800001234");
		DBFrameUtil.setConfigValue(SQConfigKey.sfz, "11010519491231002X");
		Intent i = new Intent();
		i.putExtra("TaskGuid", "t-hjqr");
		SQ_ShiXiangDetail_Activity guide = launch(SQ_ShiXiangDetail_Activity.class, i);
		// Tapping the guide's online-apply layout starts the form, which `follow` returns.
		click(guide.findViewById(R.id.zxsbLayout));
		return (SQ_Apply_Activity) follow(guide);
	}

	private static View takePhotoButton(SQ_Apply_Activity apply, int row) {
		// Builds the material row anew and takes its attach button, so any row can be reached
		// whether or not it is on screen.
		return apply.lv_material_list.getAdapter().getView(row, null, apply.lv_material_list).findViewById(R.id.takephotobtn);
	}

	@Test
	public void applyStoresTheProjectThenUploadsItsFiles() throws Exception {
		SQ_Apply_Activity apply = openApply();
		assertEquals("在线申报", text(apply.getWindow().getDecorView(), R.id.tvTopBarTitle));
		assertEquals("户口迁入|个人|张三|11010519491231002X|13800001234", apply.taskname_txt.getText() + "|"
				+ apply.applytype_txt.getText() + "|" + apply.applyname_txt.getText() + "|" + apply.idnum_txt.getText()
				+ "|" + apply.contactmobile_txt.getText());
		assertEquals(View.GONE, apply.legalpersonLayout.getVisibility());
		assertEquals(List.of("居民户口簿|0个附件", "房屋产权证明|0个附件"),
				rows(apply.lv_material_list, R.id.matericalnametxt, R.id.matericalnum));

		// the chooser's answer for the first material
		click(takePhotoButton(apply, 0));
		Intent choose = shadowOf(apply).getNextStartedActivity();
		assertEquals(EAD_Upload_Main_Activity.class.getName(), choose.getComponent().getClassName());
		HashMap<String, Object> f = new HashMap<String, Object>();
		// The name contains a space to check that the stored `AttachName` keeps it unchanged.
		File doc = file(new File(apply.getCacheDir(), "户口 簿.pdf"), 2048);
		f.put("name", doc.getName());
		f.put("path", doc.getPath());
		// "2.00K" matches 2048 bytes divided by 1024.
		f.put("length", "2.00K");
		ArrayList<HashMap<String, Object>> files = new ArrayList<HashMap<String, Object>>(List.of(f));
		shadowOf(apply).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("Files", files));
		assertEquals("居民户口簿|1个附件", rows(apply.lv_material_list, R.id.matericalnametxt, R.id.matericalnum).get(0));

		// The new project is expected at index `before`, whatever seed rows already exist.
		int before = StubServer.store.rows("projects").size();
		click(apply.commitBtn);
		// The address is required: the refusal stores no project.
		assertEquals("请填写地址", toast());
		assertEquals(before, StubServer.store.rows("projects").size());

		apply.address_txt.setText("人民路1号");
		click(apply.btn_moreandhidden);
		apply.email_txt.setText("zhangsan@example.com");
		// A remark with "%" checks that the text is stored unchanged.
		apply.remark_txt.setText("复印件100%清晰");
		click(apply.commitBtn);
		Map<String, String> p = StubServer.store.rows("projects").get(before);
		// The success toast carries the `Flowsn` the server assigned to the stored project.
		assertEquals("申报成功!受理号:" + p.get("Flowsn"), toast());
		assertTrue(apply.isFinishing());
		assertEquals("t-hjqr|zhangsan|张三|身份证|人民路1号|zhangsan@example.com|复印件100%清晰|已申报", p.get("TaskGuid") + "|"
				+ p.get("LoginID") + "|" + p.get("APPLYERNAME") + "|" + p.get("CERTTYPE") + "|" + p.get("ADDRESS") + "|"
				+ p.get("CONTACTEMAIL") + "|" + p.get("REMARK") + "|" + p.get("Status"));
		List<Map<String, String>> stored = StubServer.store.rows("attachfiles");
		assertEquals(1, stored.size());
		// One attachment row, linked to the new project and to material m-hjqr-1, with the file's
		// name and byte length.
		assertEquals(p.get("ProjectGuid") + "|m-hjqr-1|户口 簿.pdf|2048", stored.get(0).get("ProjectGuid") + "|"
				+ stored.get(0).get("MaterialGuid") + "|" + stored.get(0).get("AttachName") + "|" + stored.get(0).get("Length"));

		// 我的办件: newest first
		SQ_ApplyList_Activity list = launch(SQ_ApplyList_Activity.class, null);
		// The list is newest first, so the project just stored is row 0.
		assertEquals("户口迁入|已申报", rows(list.lv, R.id.tvTitle, R.id.tvStatus).get(0));
	}

	@Test
	public void attachmentsComeFromTheFileBrowserAndTheCamera() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "材料");
		// Three files in 材料: a 3072-byte pdf, a 10-byte text file and a real png.
		file(new File(dir, "证明.pdf"), 3072);
		file(new File(dir, "说明.txt"), 10);
		file(new File(dir, "附图.png"), -1);
		SQ_Apply_Activity apply = openApply();
		// Row 1 is 房屋产权证明, the material that ends with two attachments.
		click(takePhotoButton(apply, 1));
		Intent req = shadowOf(apply).getNextStartedActivity();
		EAD_Upload_Main_Activity up = launch(EAD_Upload_Main_Activity.class, req);
		assertEquals("上传附件", up.getTvTopBarTitle().getText().toString());
		ListView sources = (ListView) up.findViewById(R.id.lv);
		assertEquals(List.of("本地文件", "拍照"), rows(sources, R.id.tvInfo));

		// 本地文件: into the folder, tick a file, confirm
		sources.performItemClick(null, 0, 0);
		Intent browse = shadowOf(up).getNextStartedActivity();
		assertEquals(EAD_FileChoose_Activity.class.getName(), browse.getComponent().getClassName());
		EAD_FileChoose_Activity fc = launch(EAD_FileChoose_Activity.class, browse);
		ListView lv = (ListView) fc.findViewById(R.id.lv);
		List<String> names = rows(lv, R.id.tv_title);
		// Entry 0 is 返回 for going up, so the folder is found by its name.
		assertEquals("返回", names.get(0));
		lv.performItemClick(null, names.indexOf("材料"), 0);
		assertEquals(List.of("返回", "证明.pdf", "说明.txt", "附图.png"), rows(lv, R.id.tv_title));
		// the picture's row, reused for a text file, leaves neither its tag nor its tap on the icon
		View picture = lv.getAdapter().getView(3, null, lv);
		ImageView icon = (ImageView) lv.getAdapter().getView(2, picture, lv).findViewById(R.id.iv_icon);
		// Waits so any image load still pending for the reused view finishes before the tag and
		// click state are checked.
		waitForTasks();
		assertNull(icon.getTag());
		assertFalse(icon.isClickable());
		// Position 1 ticks 证明.pdf, and the top-right button confirms. The test then forwards the
		// browser's result to the upload screen by hand.
		lv.performItemClick(null, 1, 0);
		click(fc.findViewById(R.id.tvTopBarRight));
		assertEquals(Activity.RESULT_OK, shadowOf(fc).getResultCode());
		shadowOf(up).receiveResult(browse, Activity.RESULT_OK, shadowOf(fc).getResultIntent());

		// 拍照: the camera writes the photo where it was asked to (the system scans the file Uri first)
		Robolectric.buildContentProvider(MediaScan.class).create("media");
		sources.performItemClick(null, 1, 1);
		Intent camera = shadowOf(up).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a real image at the path given in `EXTRA_OUTPUT`, doing the camera's part. The
		// result then comes back with no data intent.
		File photo = file(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), -1);
		shadowOf(up).receiveResult(camera, Activity.RESULT_OK, null);

		click(up.findViewById(R.id.btn_selectedfiles));
		// 3072 bytes give "3.00K". The photo's length is compared against the upload screen's own
		// formatting.
		assertEquals(List.of("证明.pdf|3.00K", photo.getName() + "|" + up.GetFileLength(photo.getPath())),
				rows(sources, R.id.tvInfo, R.id.tvFileLength));
		// the photo opens in the viewer
		sources.performItemClick(null, 1, 1);
		// Tapping the photo row shows a menu, and item 1 opens the viewer.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity viewer = follow(up);
		assertTrue(viewer instanceof SQ_ViewPhoto_Activity);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		// The page's view is tagged with the photo path, and it has a drawable only because the
		// file holds real png bytes.
		assertNotNull(((ImageView) pager.findViewWithTag(photo.getPath())).getDrawable());

		// 完成: the form shows both files under the material
		click(up.getTvTopBarRight());
		// Forwards the upload screen's result to the form, which then counts two attachments for
		// row 1.
		shadowOf(apply).receiveResult(req, Activity.RESULT_OK, shadowOf(up).getResultIntent());
		assertEquals("房屋产权证明|2个附件", rows(apply.lv_material_list, R.id.matericalnametxt, R.id.matericalnum).get(1));
	}

	@Test
	public void myApplicationsPageByTwentyAndTheDetailFolds() throws Exception {
		// 我的办件 asks for a login first
		SQ_MYD_Activity myd = launch(SQ_MYD_Activity.class, null);
		click(myd.findViewById(R.id.myd1Layout));
		Intent next = shadowOf(myd).getNextStartedActivity();
		assertEquals(SQ_Login_Activity.class.getName(), next.getComponent().getClassName());
		// The `nextview` extra names the list class, so the login can continue there.
		assertEquals(SQ_ApplyList_Activity.class.getName(), next.getStringExtra("nextview"));

		// 22 finished projects dated 2026-09-01 to 2026-09-22. `%02d` pads the day, so for example
		// day 5 becomes "2026-09-05 08:00".
		for (int i = 1; i <= 22; i++) {
			StubServer.store.insert("projects", Soap.row("ProjectGuid", "p-old" + i, "TaskGuid", "t-sbjf", "LoginID", "zhangsan",
					"ApplyDate", String.format("2026-09-%02d 08:00", i), "Status", "已办结", "BANJIEDATE", "2026-09-30"));
		}
		loggedIn("zhangsan", "张三");
		click(myd.findViewById(R.id.myd1Layout));
		SQ_ApplyList_Activity list = (SQ_ApplyList_Activity) follow(myd);
		assertEquals("我的办件", list.getTvTopBarTitle().getText().toString());
		List<String> rows = rows(list.lv, R.id.tvTitle, R.id.tvStatus, R.id.tvPhone);
		assertEquals(20, rows.size());
		// The third view shows the apply date.
		assertEquals("户口迁入|审核中|2026-11-01 09:30", rows.get(0));
		assertEquals("城乡居民养老保险参保登记|已办结|2026-10-15 10:00", rows.get(1));

		// Thirty scrolls of 100 px bring the list to its end, so the following pull asks for the
		// next page.
		for (int i = 0; i < 30; i++) {
			list.lv.scrollListBy(100);
		}
		// a page that fails is asked for again by the next pull
		serverDown(true);
		pull(list.findViewById(R.id.pullToRefreshListView), false);
		assertEquals(20, rows(list.lv, R.id.tvTitle).size());
		serverDown(false);
		pull(list.findViewById(R.id.pullToRefreshListView), false);
		// 24 is the 22 inserted projects plus the 2 shown at the top of the first page. After the
		// failed pull, the second page adds the remaining 4.
		assertEquals(24, rows(list.lv, R.id.tvTitle).size());

		// a newer one comes on top with a pull down
		StubServer.store.insert("projects", Soap.row("ProjectGuid", "p-new", "TaskGuid", "t-bdc", "LoginID", "zhangsan",
				"ApplyDate", "2026-12-01 08:00", "Status", "已申报", "BANJIEDATE", ""));
		for (int i = 0; i < 30; i++) {
			// Scrolls back to the top so the pull asks for newer items.
			list.lv.scrollListBy(-100);
		}
		pull(list.findViewById(R.id.pullToRefreshListView), true);
		rows = rows(list.lv, R.id.tvTitle);
		// 25 is the 24 already loaded plus p-new.
		assertEquals(25, rows.size());
		assertEquals(List.of("不动产首次登记", "户口迁入"), rows.subList(0, 2));

		// Position 1 is 户口迁入, now second below the new item.
		list.lv.performItemClick(null, 1, 1);
		SQ_ApplyList_Detail_Activity detail = (SQ_ApplyList_Detail_Activity) follow(list);
		View d = detail.getWindow().getDecorView();
		assertEquals("办件详情|户口迁入|审核中|张三|13800001234|人民路1号", text(d, R.id.tvTopBarTitle) + "|"
				+ text(d, R.id.tv_apply_detail_taskname) + "|" + text(d, R.id.tv_apply_detail_jd) + "|"
				+ text(d, R.id.tv_apply_detail_person) + "|" + text(d, R.id.tv_apply_detail_phone) + "|"
				+ text(d, R.id.tv_apply_detail_address));
		assertEquals("承诺件|公安局|个人|11010519491231002X|2026-11-01 09:30", text(d, R.id.tv_apply_detail_tasktype) + "|"
				+ text(d, R.id.tv_apply_detail_ouname) + "|" + text(d, R.id.tv_apply_detail_applyertype) + "|"
				+ text(d, R.id.tv_apply_detail_certnum) + "|" + text(d, R.id.tv_apply_detail_applydate));
		// The extra detail section starts folded, and each tap on `rel_detail` switches it.
		assertEquals(View.GONE, detail.lin_detail.getVisibility());
		click(detail.rel_detail);
		assertEquals(View.VISIBLE, detail.lin_detail.getVisibility());
		click(detail.rel_detail);
		assertEquals(View.GONE, detail.lin_detail.getVisibility());

		// a second application for the item on top is new too
		StubServer.store.insert("projects", Soap.row("ProjectGuid", "p-new2", "TaskGuid", "t-bdc", "LoginID", "zhangsan",
				"ApplyDate", "2026-12-02 08:00", "Status", "已申报", "BANJIEDATE", ""));
		pull(list.findViewById(R.id.pullToRefreshListView), true);
		rows = rows(list.lv, R.id.tvTitle);
		assertEquals(26, rows.size());
		// The list holds 26 rows, and two 不动产首次登记 entries stay on top. Repeats are told apart by
		// project, not by item.
		assertEquals(List.of("不动产首次登记", "不动产首次登记", "户口迁入"), rows.subList(0, 3));
	}

	@Test
	public void aNewApplicationOnTopIsNotRepeatedByTheNextPage() throws Exception {
		// Minutes 10 to 34 always have two digits, so no padding is needed. That gives 25 projects
		// for lisi.
		for (int i = 10; i < 35; i++) {
			StubServer.store.insert("projects", Soap.row("ProjectGuid", "p-ls" + i, "TaskGuid", "t-sbjf", "LoginID", "lisi",
					"ApplyDate", "2026-09-01 08:" + i, "Status", "已办结", "BANJIEDATE", "2026-09-30"));
		}
		loggedIn("lisi", "李四");
		SQ_ApplyList_Activity list = launch(SQ_ApplyList_Activity.class, null);
		StubServer.store.insert("projects", Soap.row("ProjectGuid", "p-ls-new", "TaskGuid", "t-bdc", "LoginID", "lisi",
				"ApplyDate", "2026-12-01 08:00", "Status", "已申报", "BANJIEDATE", ""));
		pull(list.findViewById(R.id.pullToRefreshListView), true);
		// 21 is the first page of 20 plus the new project pulled on top.
		assertEquals(21, rows(list.lv, R.id.tvTitle).size());
		list.lv.setSelection(20);
		waitForTasks();
		pull(list.findViewById(R.id.pullToRefreshListView), false);
		// 26 is 21 plus the 5 older projects left (25 minus 20). The item already on top is not
		// repeated.
		assertEquals(26, rows(list.lv, R.id.tvTitle).size());
	}
}
