package com.norvefen.aichat.model;

/**
 * 短信验证码发送结果 (smsCaptcha). Callers read only code and msg.
 */
public class CodeBean extends ResponseBaseBean {
}
