package com.quaralia.fenxian.view.bm;

/**
 * 智能问答网页：同网页界面，页面中要输入，键盘弹出时内容上移（见清单的windowSoftInputMode）
 */
public class ZSZW_FXZW_ZNWDBMDetail_Activity extends ZSZW_FXZW_BMDetail_Activity {
}
