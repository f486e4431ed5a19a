package com.norvefen.aichat.model;

/**
 * 删除家庭成员结果. Callers read only code and msg.
 */
public class DeleteFamilyMemberBean extends ResponseBaseBean {
}
