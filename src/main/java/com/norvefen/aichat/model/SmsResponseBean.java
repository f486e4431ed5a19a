package com.norvefen.aichat.model;

/**
 * One event of the chat answer stream (the JSON after "data:"). event is workflow_started,
 * node_started, message, message_end, error...; answer is the text delta of a message event.
 */
public class SmsResponseBean {
    private String event;
    private String answer;
    private String conversation_id;
    private String message_id;
    private String task_id;

    public String getEvent() {
        return event;
    }

    public String getAnswer() {
        return answer;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getTask_id() {
        return task_id;
    }

    @Override
    public String toString() {
        return "SmsResponseBean{" +
                "event='" + event + '\'' +
                ", answer='" + answer + '\'' +
                ", conversation_id='" + conversation_id + '\'' +
                ", message_id='" + message_id + '\'' +
                ", task_id='" + task_id + '\'' +
                '}';
    }
}
