package com.norvefen.aichat.model;

/**
 * 编辑家庭成员结果 (PUT business/householdMember). Callers read only code and msg.
 */
public class EditFamilyMemberDataBean extends ResponseBaseBean {
}
