package com.norvefen.aichat.model;

/**
 * Answer of resetting the password: callers read only code and msg.
 */
public class ResetPassWordBean extends ResponseBaseBean {
}
