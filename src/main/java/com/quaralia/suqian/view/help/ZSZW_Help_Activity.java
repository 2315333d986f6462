package com.quaralia.suqian.view.help;

import com.quaralia.mobileframe.view.EpointPhoneActivity5;

// 帮助引导：界面见首页的issue
public class ZSZW_Help_Activity extends EpointPhoneActivity5 {
}
