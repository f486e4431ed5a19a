/*
 * Holds three display settings: a navigation color, a navigation text and a logo resource ID.
 * Instances come either from the plain constructor plus setters, which starts at 0, null and 0, or
 * from Builder, which starts from its own defaults.
 */
package com.norvefen.aichat.utils;

import com.norvefen.aichat.R;

public class CustomUIConfig {

    private int navColor;
    private String navText;
    private int logoRes; // 可替换 LOGO 的资源 ID

    // getters & setters

    public int getNavColor() {
        return navColor;
    }

    public void setNavColor(int navColor) {
        this.navColor = navColor;
    }

    public String getNavText() {
        return navText;
    }

    public void setNavText(String navText) {
        this.navText = navText;
    }

    public int getLogoRes() {
        return logoRes;
    }

    public void setLogoRes(int logoRes) {
        this.logoRes = logoRes;
    }

    /**
     * --- 构建者模式 Builder ---
     */
    public static class Builder {
        /**
         * These are the values build() uses when a setter is not called; the color is an ARGB int
         * for fully opaque white.
         */
        private int navColor = 0xFFFFFFFF;
        private String navText = "一键登录";
        private int logoRes = R.mipmap.received_head;

        public Builder setNavColor(int color) {
            this.navColor = color;
            return this;
        }

        public Builder setNavText(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder setLogoImgRes(int res) {
            this.logoRes = res;
            return this;
        }

        /**
         * Copies the builder's current values into a new config, so the builder can be changed and
         * built again without touching configs it already produced.
         */
        public CustomUIConfig build() {
            CustomUIConfig config = new CustomUIConfig();
            config.navColor = navColor;
            config.navText = navText;
            config.logoRes = logoRes;
            return config;
        }
    }
}
