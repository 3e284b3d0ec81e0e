/*
 * Carries one page of comments: a list of comment items plus counters for the total, the page
 * number and the wonderful, good and bad counts. Setters and getters store and return values with
 * no conversion or checks, so the counts stay as text and unset ones stay null.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;
import java.util.ArrayList;

public class WonderfulComment implements Serializable, IPageList {

    private static final long serialVersionUID = 1L;

    private String num;
    private String pagenum;
    /**
     * The setter keeps the given list itself and the getter hands back that same list, so changing
     * it from outside changes this page's content.
     */
    private ArrayList<WonderfulCommentItem> content;
    private String wonderful_num;
    private String good_num;
    private String bad_num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPagenum() {
        return pagenum;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

    public ArrayList<WonderfulCommentItem> getContent() {
        return content;
    }

    public void setContent(ArrayList<WonderfulCommentItem> content) {
        this.content = content;
    }

    public void setWonderfulNum(String wonderful_num) {
        this.wonderful_num = wonderful_num;
    }

    public String getWonderfulNum() {
        return wonderful_num;
    }

    public void setGoodNum(String good_num) {
        this.good_num = good_num;
    }

    public String getGoodNum() {
        return good_num;
    }

    public void setBadNum(String bad_num) {
        this.bad_num = bad_num;
    }

    public String getBadNum() {
        return bad_num;
    }
}
