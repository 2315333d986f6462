package com.quaralia.suqian.view.apply;

import com.quaralia.mobileframe.view.EpointPhoneActivity5;

// 在线申报：界面见申报的issue
public class SQ_Apply_Activity extends EpointPhoneActivity5 {
}
