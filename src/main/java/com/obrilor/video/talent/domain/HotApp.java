/*
 * Holds a state code and the address of a hot-app page for the TV client, as plain serializable
 * accessors.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;

/**
 * TV端热销应用实体类
 */
public class HotApp implements Serializable, IPageList {

    private static final long serialVersionUID = 1L;
    // 状态码
    private String state;
    // 热销应用地址
    private String hotAppUrl;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHotAppUrl() {
        return hotAppUrl;
    }

    public void setHotAppUrl(String hotAppUrl) {
        this.hotAppUrl = hotAppUrl;
    }

    @Override
    public String toString() {
        // Formats both fields into one line for logging, printing null for any field that was
        // never set.
        return "HotApp [" +
                "state=" + state +
                "hotAppUrl=" + hotAppUrl + "]";
    }

}
