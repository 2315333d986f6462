/*
 * Wraps a styled Dialog with a title, an editable field and two buttons, set up through chained
 * calls. builder() must run first, because it inflates the layout and creates the dialog that
 * every setter and show() use; after that, set the title, text and buttons, then call show(). Each
 * button runs its callback and then dismisses the dialog, and the positive one passes the trimmed
 * input.
 */
package com.quaralia.fenxian.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;

/**
 * 输入对话框：标题、输入框、确定与取消
 */
public class EditDialog {

	public interface EditDialogListener {
		public void submit(String msg);
	}

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private EditText et_msg;
	private Button btn_neg, btn_pos;

	public EditDialog(Context context) {
		this.context = context;
	}

	public EditDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_editdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		et_msg = (EditText) view.findViewById(R.id.et_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public EditDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public EditDialog setMsg(String msg) {
		et_msg.setText(msg);
		// Puts the cursor after the prefilled text, for example at 5 for "hello", so typing
		// appends to it.
		et_msg.setSelection(msg.length());
		return this;
	}

	public EditDialog setPositiveButton(String text, final EditDialogListener listener) {
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.submit(et_msg.getText().toString().trim());
				dialog.dismiss();
			}
		});
		return this;
	}

	public EditDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
