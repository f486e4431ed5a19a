package com.norvefen.aichat.model;

/**
 * Answer of saving the user's own profile fields: callers read only code and msg.
 */
public class SaveUserInfoBean extends ResponseBaseBean {
}
