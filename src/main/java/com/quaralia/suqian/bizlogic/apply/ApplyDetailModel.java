package com.quaralia.suqian.bizlogic.apply;

/**
 * Detail of one project, built by Task_MI_GetProjectDetail. Every field is a string, including
 * dates, the promise limit and the flags.
 */
public class ApplyDetailModel {
    public String ApplyDate;
    public String ProjectGuid;//项目GUID
    public String PviGuid;//服务实时id
    public String TaskName;//主题名称
    public String Item_ID;//项目id
    public String CERTNUM;//申请者证件号码
    public String CERTTYPE;//申请者证件类型
    public String APPLYERNAME;//申请者名称
    public String OUNAME;        //申报组织机构
    public String Task_Type;//任务类型 
    public String CONTACTPERSON;//联系人 
    public String CONTACTPHONE;//联系人电话
    public String CONTACTMOBILE;//联系人手机
    public String CONTACTPOSTCODE;//联系人邮编
    public String CONTACTEMAIL;//联系人电子邮件
    public String CONTACTFAX;//联系人传真
    public String ADDRESS;//地址
    public String BANJIEDATE;//办结日期
    public String PROMISE_DAY;//承诺期限
    public String APPLYERTYPE;//用户类型
    public String CONDITION;//申报条件
    public String REMARK;//备注
    public String Flowsn;
    public String Status;
    public String CHARGE_FLAG;//收费标志
    public String IS_CERTIFICATE;//是否颁发证照
}
