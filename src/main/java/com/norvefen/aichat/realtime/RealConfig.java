/*
 * Constants for the speech client's app id and key pair, read by RealTencentUtil.
 */
package com.norvefen.aichat.realtime;

public class RealConfig {
    //腾讯云实时语音密钥对
    public static final String apppId = "0";
    public static final String secretId = "YOUR_SECRET_ID";
    public static final String secretKey = "YOUR_SECRET_KEY";

}
