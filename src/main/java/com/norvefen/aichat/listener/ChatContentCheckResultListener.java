package com.norvefen.aichat.listener;

/**
 * 功能    聊天内容检测结果回调
 */
public interface ChatContentCheckResultListener {

    /**
     * 内容合法
     */
    void checkLegal();

    /**
     * 内容不合法
     */
    void checkIllegality();

    /**
     * 检测失败
     */
    void checkFail();
}
