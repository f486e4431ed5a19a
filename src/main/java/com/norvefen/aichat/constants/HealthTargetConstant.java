/*
 * Holds the lower and upper bounds for health readings: weight, blood oxygen, heart rate,
 * diastolic and systolic blood pressure, uric acid, blood glucose, body temperature, height, AHI
 * and hemoglobin. Each reading has a MIN and a MAX constant. Only the temperature and hemoglobin
 * comments give units. The class has no instance state, so the values are read only as static
 * constants.
 */
package com.norvefen.aichat.constants;

public class HealthTargetConstant {

    public static final int WEIGHT_VALUE_MIN = 3;
    public static final int WEIGHT_VALUE_MAX = 250;
    public static final int SPO_VALUE_MIN = 70;
    public static final int SPO_VALUE_MAX = 100;
    public static final int HEART_VALUE_MIN = 0;
    public static final int HEART_VALUE_MAX = 180;
    public static final int ARTERIOTONY_LOW_MIN = 40;//舒张压最低值
    public static final int ARTERIOTONY_LOW_MAX = 160; //舒张压最高值
    public static final int ARTERIOTONY_HIGH_MIN = 60;//收缩压最低值
    public static final int ARTERIOTONY_HIGH_MAX = 300;//收缩压最高值
    public static final int URINE_VALUE_MIN = 1;//尿酸值
    public static final int URINE_VALUE_MAX = 9000;
    public static final int GLUCOSE_VALUE_MIN = 0;//血糖值
    public static final int GLUCOSE_VALUE_MAX = 35;
    public static final int BODY_TEMP_VALUE_MIN = 0;//体温最低0℃，体温最高42℃
    public static final int BODY_TEMP_VALUE_MAX = 42;
    public static final int HEIGHT_VALUE_MIN = 50;//身高
    public static final int HEIGHT_VALUE_MAX = 260;
    public static final int AHI_VALUE_MIN = 0;
    public static final int AHI_VALUE_MAX = 80;
    public static final int HEMOGLOBIN_VALUE_MIN = 50;//血红蛋白最低50g/l，血红蛋白最高300g/l
    public static final int HEMOGLOBIN_VALUE_MAX = 300;
}
