package com.norvefen.aichat.model;

/**
 * Answer of changing the password: callers read only code and msg.
 */
public class UpPassWordBean extends ResponseBaseBean {
}
