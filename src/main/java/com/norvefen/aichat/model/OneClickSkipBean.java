package com.norvefen.aichat.model;

/**
 * Answer of skipping the profile steps: callers read only code and msg.
 */
public class OneClickSkipBean extends ResponseBaseBean {
}
