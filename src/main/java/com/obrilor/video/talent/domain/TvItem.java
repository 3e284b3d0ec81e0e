/*
 * Holds one TV channel entry as four mutable strings (name, icon, current program and URL), each
 * set and read through a plain setter and getter with no checks, so any unset value is null.
 */
package com.obrilor.video.talent.domain;

import com.obrilor.video.talent.IPageList;

import java.io.Serializable;

public class TvItem implements Serializable,IPageList {

    /**
     * A fixed version id stops Java from deriving one from the class shape, so saved copies stay
     * readable after small edits.
     */
    private static final long serialVersionUID = 1L;
    private String mTvName;
    private String mTvIcon;
    private String mLiveProgram;
    private String mUrl;
    
    public void setTvName(String tvName){
        mTvName = tvName;
    }
    
    public String getTvName(){
        return mTvName;
    }
    
    public void setTvIcon(String tvIcon){
        mTvIcon = tvIcon;
    }
    
    public String getTvIcon(){
        return mTvIcon;
    }
    
    public void setLiveProgram(String liveProgram){
        mLiveProgram = liveProgram;
    }
    
    public String getLiveProgram(){
        return mLiveProgram;
    }
    
    public void setUrl(String url){
        mUrl = url;
    }
    
    public String getUrl(){
        return mUrl;
    }
}
