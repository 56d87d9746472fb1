package cn.com.pc.aaa;

import cn.com.pc.aaa.model.From;

/**
 * Holds the app key sent as x-token and the From whose site, biz and app are sent as headers.
 */
public class AaaClient {
    String appKey;
    // OkHttp refuses a null header value, so the From starts empty.
    From from = new From("", "", "");

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGlobalToken() {
        return appKey;
    }

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }
}
