package com.norvefen.aichat.model;

/**
 * Answer of adding a family member: callers read only code and msg.
 */
public class NewFamilyBean extends ResponseBaseBean {
}
