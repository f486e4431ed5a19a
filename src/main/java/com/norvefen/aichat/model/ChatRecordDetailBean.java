/*
 * Read-only tree of one chat record. Each level is a nested static class, so a caller reaches a
 * file by getData().getRows().get(i).getFileUrls(), and any level left out of the reply is null.
 */
package com.norvefen.aichat.model;

import java.util.List;

/**
 * 聊天记录详情 (business/chatMessageAppDetail/list?chatRecordId=): the messages of one chat record
 * in order, each with its files and the health cards recorded from it.
 */
public class ChatRecordDetailBean extends ResponseBaseBean {
    /**
     * Null until the reply fills it; check it before calling getRows.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ChatHistoryDetailBean> rows;

        public List<ChatHistoryDetailBean> getRows() {
            return rows;
        }

        public static class ChatHistoryDetailBean {
            /**
             * Matches the id of ChatMessageDetailSaveParamsBean, where sending it updates this
             * message instead of creating a new one.
             */
            private String id;
            /**
             * The same for every row of one reply, since the list is fetched by a single
             * chatRecordId.
             */
            private String chatRecordId;
            private String conversationId;
            private String question;
            private String answer;
            /**
             * ChatStopStatus value: 是 / 否 / 取消.
             */
            private String answerStop;
            /**
             * The like or unlike text the app sent with updateCommentOrEvaluate, empty when not rated.
             */
            private String evaluate;
            /**
             * Holds the url, name and type of each file; the size and times sent with the save
             * request are not read back here.
             */
            private List<FileBean> fileUrls;
            private List<ItemResultBean> itemResult;

            public String getId() {
                return id;
            }

            public String getChatRecordId() {
                return chatRecordId;
            }

            public String getConversationId() {
                return conversationId;
            }

            public String getQuestion() {
                return question;
            }

            public String getAnswer() {
                return answer;
            }

            public String getAnswerStop() {
                return answerStop;
            }

            public String getEvaluate() {
                return evaluate;
            }

            public List<FileBean> getFileUrls() {
                return fileUrls;
            }

            public List<ItemResultBean> getItemResult() {
                return itemResult;
            }

            public static class FileBean {
                private String url;
                private String name;
                /**
                 * A file extension (pdf, docx, jpg ...) or a ChatTypeEnum code.
                 */
                private String type;

                public String getUrl() {
                    return url;
                }

                public String getName() {
                    return name;
                }

                /**
                 * Callers must handle both kinds of value, because an extension and a ChatTypeEnum
                 * code share this one field.
                 */
                public String getType() {
                    return type;
                }
            }

            /**
             * Like ChatAlertResponseBean's ItemBean with itemName added, so the card's name is
             * available from this entry alone.
             */
            public static class ItemResultBean {
                private String itemCode;
                private String itemName;
                private String healthActionId;

                public String getItemCode() {
                    return itemCode;
                }

                public String getItemName() {
                    return itemName;
                }

                public String getHealthActionId() {
                    return healthActionId;
                }
            }
        }
    }
}
