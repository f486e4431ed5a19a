package com.norvefen.aichat.model;

import java.util.List;

/**
 * Request body of business/chatMessageAppDetail/save: one question and its answer in a chat
 * record, with the files sent along. Without id the server creates the message and returns its
 * id; with id it updates that message.
 */
public class ChatMessageDetailSaveParamsBean {
    private String id;
    private String chatRecordId;
    private String platformType;
    private String conversationId;
    private String question;
    private String answer;
    private String thought;
    private String answerStop;
    private List<FileUrls> fileUrls;

    public void setId(String id) {
        this.id = id;
    }

    public void setChatRecordId(String chatRecordId) {
        this.chatRecordId = chatRecordId;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setThought(String thought) {
        this.thought = thought;
    }

    public void setAnswerStop(String answerStop) {
        this.answerStop = answerStop;
    }

    public void setFileUrls(List<FileUrls> fileUrls) {
        this.fileUrls = fileUrls;
    }

    public class FileUrls {
        private String url;
        private String name;
        private String size;
        private String type;
        /**
         * Length of a voice note.
         */
        private String times;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTimes(String times) {
            this.times = times;
        }
    }
}
