/*
 * Three stop states for a chat reply, each holding a display value that getValue returns
 * unchanged.
 */
package com.norvefen.aichat.constants;

/*
* 对话是否停止
*/
public enum ChatStopStatus {
    STOP("是"),
    CANCEL("取消"),
    NO_STOP("否");

    // 构造函数
    ChatStopStatus(String value) {
        this.value = value;
    }

    // 定义一个实例变量来存储枚举的值
    private String value;

    // 提供获取枚举值的方法
    public String getValue() {
        return value;
    }
}
