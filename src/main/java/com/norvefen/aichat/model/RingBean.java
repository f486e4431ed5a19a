/*
 * Wraps a health summary response. On top of ResponseBaseBean, a nested DataDTO holds the newest
 * and average values for heart rate, blood oxygen, pressure and respiratory rate, plus sleep
 * totals and steps. data is null until set, so callers must check it before reading any value.
 * Every reading is a String, which leaves parsing and formatting to whoever displays it.
 */
package com.norvefen.aichat.model;

public class RingBean extends ResponseBaseBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without a RingBean instance. It has no
     * constructor, so each field stays null until its setter is called.
     */
    public static class DataDTO {

        /**
         * Readings come in newest/average pairs for four measures. Each pair is independent, so a
         * newest value may be present while its average is null, or the other way round.
         */
        private String newestHeartRate;
        private String averageHeartRate;
        private String newestBloodOxygen;
        private String averageBloodOxygen;
        private String newestPressure;
        private String averagePressure;
        private String newestRespiratoryRate;
        private String averageRespiratoryRate;
        /**
         * Sleep is split into two strings for hours and minutes, and nothing here combines them. A
         * caller wanting total minutes parses both and computes hours × 60 + minutes; for example,
         * "7" and "30" give 450.
         */
        private String sleepTotalHours;
        private String sleepTotalMinutes;
        /**
         * Kept as a String like the other readings, so it must be parsed before any arithmetic,
         * and parsing may fail on non-numeric text.
         */
        private String steps;



        public String getNewestHeartRate() {
            return newestHeartRate;
        }

        public void setNewestHeartRate(String newestHeartRate) {
            this.newestHeartRate = newestHeartRate;
        }

        public String getAverageHeartRate() {
            return averageHeartRate;
        }

        public void setAverageHeartRate(String averageHeartRate) {
            this.averageHeartRate = averageHeartRate;
        }

        public String getNewestBloodOxygen() {
            return newestBloodOxygen;
        }

        public void setNewestBloodOxygen(String newestBloodOxygen) {
            this.newestBloodOxygen = newestBloodOxygen;
        }

        public String getAverageBloodOxygen() {
            return averageBloodOxygen;
        }

        public void setAverageBloodOxygen(String averageBloodOxygen) {
            this.averageBloodOxygen = averageBloodOxygen;
        }

        public String getNewestPressure() {
            return newestPressure;
        }

        public void setNewestPressure(String newestPressure) {
            this.newestPressure = newestPressure;
        }

        public String getAveragePressure() {
            return averagePressure;
        }

        public void setAveragePressure(String averagePressure) {
            this.averagePressure = averagePressure;
        }

        public String getNewestRespiratoryRate() {
            return newestRespiratoryRate;
        }

        public void setNewestRespiratoryRate(String newestRespiratoryRate) {
            this.newestRespiratoryRate = newestRespiratoryRate;
        }

        public String getAverageRespiratoryRate() {
            return averageRespiratoryRate;
        }

        public void setAverageRespiratoryRate(String averageRespiratoryRate) {
            this.averageRespiratoryRate = averageRespiratoryRate;
        }

        public String getSleepTotalHours() {
            return sleepTotalHours;
        }

        public void setSleepTotalHours(String sleepTotalHours) {
            this.sleepTotalHours = sleepTotalHours;
        }

        public String getSleepTotalMinutes() {
            return sleepTotalMinutes;
        }

        public void setSleepTotalMinutes(String sleepTotalMinutes) {
            this.sleepTotalMinutes = sleepTotalMinutes;
        }

        public String getSteps() {
            return steps;
        }

        public void setSteps(String steps) {
            this.steps = steps;
        }
    }
}
