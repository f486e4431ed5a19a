/*
 * Names eight dialog variants as plain constants with no fields or behavior.
 */
package com.norvefen.aichat.dialog;

public enum  DialogType {
    ONE_BUTTON,
    TWO_BUTTON,
    THREE_BUTTON,
    DELETE_DYNAMIC_BUTTON, // 删除动态
    DELETE_BUTTON,
    EQUIPMENT_DIALOG,
    HEALTH_DIALOG,
    DELETE_HISTORY_BUTTON
}
