/*
 * Holds the site, biz and app values given at construction; RbacClient sends them as x-site, x-biz
 * and x-app headers.
 */
package cn.com.pc.aaa.model;

public class From {
    String site;
    String biz;
    String app;

    public From(String site, String biz, String app) {
        this.site = site;
        this.biz = biz;
        this.app = app;
    }

    public String getSite() {
        return site;
    }

    public String getBiz() {
        return biz;
    }

    public String getApp() {
        return app;
    }
}
