/*
 * Lists the file extensions accepted for chat images and documents, each paired with a readable
 * description; both getters return an empty string rather than null.
 */
package com.norvefen.aichat.constants;

/*
* 文件类型
*/
public enum ChatFileImageTypeEnum {

    FILE_TYPE_1("jpg","jpg图片"),
    FILE_TYPE_2("jpeg","jpeg图片"),
    CHAT_3("png","png图片"),
    CHAT_4("pdf","pdf文件"),
    CHAT_5("doc","doc文件"),
    CHAT_6("docx","docx文件"),
    CHAT_7("xlsx","xlsx文件"),
    CHAT_8("xls","xls文件)");

    private String value;
    private String desc;

    ChatFileImageTypeEnum(String value, String desc) {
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
