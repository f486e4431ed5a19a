package com.norvefen.aichat.model;

/**
 * 头像上传 (system/user/profile/avatar). Callers read only code and msg.
 */
public class AvatarUploadBean extends ResponseBaseBean {
}
