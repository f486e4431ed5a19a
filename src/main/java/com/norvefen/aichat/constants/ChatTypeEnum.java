/*
 * Codes for the kinds of chat input: plain text, image or file uploads, and speech recognition
 * sent as text or voice, optionally with an image or file; codes run "1" to "9".
 */
package com.norvefen.aichat.constants;

/*
* 对话类型
*/
public enum ChatTypeEnum {

    CHAT_1("1","纯输入文本"),
    CHAT_2("2","图片上传（可带输入文本）"),
    CHAT_3("3","文件上传（可带输入文本）"),
    CHAT_4("4","语言识别 文本发送"),
    CHAT_5("5","语言识别 语言发送"),
    CHAT_6("6","语言识别 文本发送(带图片)"),
    CHAT_7("7","语言识别 文本发送(带文件)"),
    CHAT_8("8","语言识别 语言发送(带图片)"),
    CHAT_9("9","语言识别 语言发送(带文件)");

    private String value;
    private String desc;

    ChatTypeEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }
}
