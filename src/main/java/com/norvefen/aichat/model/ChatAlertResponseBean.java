package com.norvefen.aichat.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * 问诊卡片 (chatApp/chatAlert): the health values the server found in a question, one card entry
 * per item, each tied to the household member it is to be recorded for. With a fast save
 * (isShorthand) the server records them itself and itemResult lists the saved health actions.
 * selfDefindItemCode and cardImageAndPdfInfoBean are set by the app on the card it builds and are
 * not part of the answer.
 */
public class ChatAlertResponseBean extends ResponseBaseBean {
    private Data data;
    private transient String selfDefindItemCode;
    private transient CardImageAndPdfInfoBean cardImageAndPdfInfoBean;

    public Data getData() {
        return data;
    }

    public String getSelfDefindItemCode() {
        return selfDefindItemCode;
    }

    public void setSelfDefindItemCode(String selfDefindItemCode) {
        this.selfDefindItemCode = selfDefindItemCode;
    }

    public CardImageAndPdfInfoBean getCardImageAndPdfInfoBean() {
        return cardImageAndPdfInfoBean;
    }

    public void setCardImageAndPdfInfoBean(CardImageAndPdfInfoBean cardImageAndPdfInfoBean) {
        this.cardImageAndPdfInfoBean = cardImageAndPdfInfoBean;
    }

    public static class Data {
        /**
         * false: the answer needs no card.
         */
        private boolean show;
        private List<CardBean> list;
        private List<ItemBean> itemResult;

        public boolean isShow() {
            return show;
        }

        public List<CardBean> getList() {
            return list;
        }

        public List<ItemBean> getItemResult() {
            return itemResult;
        }

        public static class CardBean {
            /**
             * Card type, e.g. glucose, arteriotony, uricacid, food, sport, report.
             */
            private String itemCode;
            private String itemName;
            /**
             * Value found in the question; blood pressure as "high/low".
             */
            private String value;
            private HouseholdMemberBean householdMember;
            private List<String> timeOption;
            private String timeMean;
            private List<FoodBean> foodList;
            private List<FoodBean> sportList;
            /**
             * Meal of a food card, e.g. 早餐.
             */
            private String recordPoint;

            public String getItemCode() {
                return itemCode;
            }

            public String getItemName() {
                return itemName;
            }

            public String getValue() {
                return value;
            }

            public HouseholdMemberBean getHouseholdMember() {
                return householdMember;
            }

            public List<String> getTimeOption() {
                return timeOption;
            }

            public String getTimeMean() {
                return timeMean;
            }

            public List<FoodBean> getFoodList() {
                return foodList;
            }

            public List<FoodBean> getSportList() {
                return sportList;
            }

            public String getRecordPoint() {
                return recordPoint;
            }

            public static class HouseholdMemberBean {
                private String id;
                private String relationshipCode;

                public String getId() {
                    return id;
                }

                public String getRelationshipCode() {
                    return relationshipCode;
                }
            }

            /**
             * One food or sport entry. ratio (calories per unit of recordValue) is worked out by
             * the card, not sent by the server.
             */
            public static class FoodBean {
                private String recordName;
                private String recordValue;
                private String calorieValue;
                private String pictureUrl;
                private String userPictureUrl;
                private transient BigDecimal ratio;

                public String getRecordName() {
                    return recordName;
                }

                public String getRecordValue() {
                    return recordValue;
                }

                public void setRecordValue(String recordValue) {
                    this.recordValue = recordValue;
                }

                public String getCalorieValue() {
                    return calorieValue;
                }

                public void setCalorieValue(String calorieValue) {
                    this.calorieValue = calorieValue;
                }

                public String getPictureUrl() {
                    return pictureUrl;
                }

                public String getUserPictureUrl() {
                    return userPictureUrl;
                }

                public BigDecimal getRatio() {
                    return ratio;
                }

                public void setRatio(BigDecimal ratio) {
                    this.ratio = ratio;
                }
            }
        }

        public static class ItemBean {
            private String itemCode;
            private String healthActionId;

            public String getItemCode() {
                return itemCode;
            }

            public String getHealthActionId() {
                return healthActionId;
            }
        }
    }
}
