package com.norvefen.aichat.base;

/**
 * 常量存储位置
 *
 */
public class Constants {


    /**
     * 是否为测试版
     */
    public static boolean IS_DEBUG_MODE;

}
