package com.norvefen.aichat.model;

/**
 * Answer of system/user/profile/convertAvatar: callers read only code and msg.
 */
public class GetCartoonAvatarBean extends ResponseBaseBean {
}
