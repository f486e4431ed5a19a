/*
 * One no-argument callback, success(), to signal that a save has finished.
 */
package com.norvefen.aichat.listener;

/**
 * 功能卡片数据保存成功
 */
public interface CardDataSaveSuccessListener {
    void success();
}
