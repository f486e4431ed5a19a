package com.norvefen.aichat.model;

/**
 * Answer of system/user/profile/updateAvatar: callers read only code and msg.
 */
public class SetAvatarBean extends ResponseBaseBean {
}
