package com.norvefen.aichat.model;

/**
 * 删除标签结果 (business/labelRecord/{ids}). Callers read only code and msg.
 */
public class DeleteTagItemListBean extends ResponseBaseBean {
}
