package com.norvefen.aichat.model;

/**
 * Answer of cancelling the account: callers read only code and msg.
 */
public class OffUserBean extends ResponseBaseBean {
}
