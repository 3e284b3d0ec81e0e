/*
 * Calls DataMode fetch methods from an Android instrumentation test, each with a fresh DataMode
 * built from the test context, empty result containers, and null URLs and handlers. No method
 * asserts anything, so each one passes as long as its call does not throw.
 */
package com.obrilor.video.talent.http;

import android.test.AndroidTestCase;

import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.domain.FeaturedTagItem;
import com.obrilor.video.talent.domain.HasNum;
import com.obrilor.video.talent.domain.MainIndex;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;

import java.util.ArrayList;

public class TestHttpMode extends AndroidTestCase {
    public void getGalleryFlow() throws Exception {
        
    }
    
    public void getFeatureContentData()throws Exception{
        DataMode dataMode =new DataMode(getContext());
        ArrayList<IPageList> mNetworkPremiereItems = new ArrayList<IPageList>();
        ArrayList<IPageList> mMovieItems = new ArrayList<IPageList>();
        ArrayList<IPageList> mTvItems = new ArrayList<IPageList>();
        ArrayList<IPageList> mAnimationItems = new ArrayList<IPageList>();
        ArrayList<IPageList> mVarietyItems = new ArrayList<IPageList>();
        
        ArrayList<Object> list =new ArrayList<Object>();
        list.add(0, mNetworkPremiereItems);
        list.add(1, mMovieItems);
        list.add(2, mTvItems);
        list.add(3, mAnimationItems);
        list.add(4, mVarietyItems);
        
        ArrayList<FeaturedTagItem> tagItems = new ArrayList<FeaturedTagItem>();
        
        // The five category lists sit at positions 0 to 4, in the same order NetWorkTask builds
        // for its featured-content request.
        dataMode.getFeatureContentData(null, list,tagItems, null);
    }
    
    public void getContentData()throws Exception{
        DataMode dataMode =new DataMode(getContext());
        ArrayList<IPageList> mNetworkPremiereItems = new ArrayList<IPageList>();
        HasNum hasNext =new HasNum();

        // Page argument 0 is the value NetWorkTask passes when the URL does not carry &page=1.
        dataMode.getContentData(null, mNetworkPremiereItems, hasNext, null,0);
    }
    
    public void getSearchContentData()throws Exception{
        DataMode dataMode =new DataMode(getContext());
        ArrayList<IPageList> mNetworkPremiereItems = new ArrayList<IPageList>();
        HasNum searchTagItem =new HasNum();
        dataMode.getSearchContentData(null, mNetworkPremiereItems, searchTagItem, null);
    }
    
    public void getSearchKeyData()throws Exception{
        // Only builds a DataMode; no search-key request is made.
        new DataMode(getContext());
    }
    
    public void getMediaData()throws Exception{
        DataMode dataMode =new DataMode(getContext());
        Media media =new Media();

        // Uses a null context, as in NetWorkTask's tag-32 request, together with a null URL.
        dataMode.getMediaData(null, null, media, null);
    }
    
    public void getMediaIndexData()throws Exception{
        DataMode dataMode =new DataMode(getContext());
        MainIndex media =new MainIndex();
        // A null URL and handler with an empty MainIndex, in the same argument order as
        // NetWorkTask's tag-24 request.
        dataMode.getMediaIndexData(null, media, null);
    }
    
    public void getPlayListData()throws Exception{
        DataMode dataMode =new DataMode(getContext());
        MediaItem media =new MediaItem();
        dataMode.getPlayListData(null, media, null);
    }
}
