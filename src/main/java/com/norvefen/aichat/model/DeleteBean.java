package com.norvefen.aichat.model;

/**
 * 删除结果 (chat records, health actions, equipment). Callers read only code and msg.
 */
public class DeleteBean extends ResponseBaseBean {
}
