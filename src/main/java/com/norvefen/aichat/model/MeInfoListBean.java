package com.norvefen.aichat.model;

/**
 * Answer of system/user/profile: callers read only code and msg.
 */
public class MeInfoListBean extends ResponseBaseBean {
}
