package com.norvefen.aichat.model;

/**
 * Answer of business/householdMember/randomName. The suggested nickname comes in msg.
 */
public class RandomNicknameBean extends ResponseBaseBean {
}
