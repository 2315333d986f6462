package com.quaralia.mobileframe.view.personchoose;

/**
 * 人员选择回调
 */
public interface PersonChooseCallBack {
}
