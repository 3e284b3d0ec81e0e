/*
 * Fetches JSON from the app's HTTP endpoints through HttpAgent and copies the parsed fields into
 * caller-supplied domain objects and lists. Nearly every public getX method follows one path. It
 * issues a GET through httpAgent.getNetDataByGet and checks the status code with
 * comparisonNetworkStatus. On failure it retries once, changing only the fourth argument from 0 to
 * 1. It then hands the body to a private analysisX parser, which requires "return" to equal "succ"
 * before filling the target. Errors travel as Handler messages (what 4 with an "errorMessage"
 * Bundle, or an empty what 8), falling back to the static BaseActivity.mHandler, while shared
 * static state such as Utils.isTipFilter, Utils.setHTTPCODE and BroadcastsItem's counters is
 * written along the way.
 */
package com.obrilor.video.talent.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obrilor.video.talent.BaseActivity;
import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.BroadcastsItem;
import com.obrilor.video.talent.domain.BussinissFlowItem;
import com.obrilor.video.talent.domain.DRdata;
import com.obrilor.video.talent.domain.DownloadInfo;
import com.obrilor.video.talent.domain.FeaturedTagItem;
import com.obrilor.video.talent.domain.FlowItem;
import com.obrilor.video.talent.domain.Fsps;
import com.obrilor.video.talent.domain.HasNum;
import com.obrilor.video.talent.domain.HotApp;
import com.obrilor.video.talent.domain.Item;
import com.obrilor.video.talent.domain.ItemRank;
import com.obrilor.video.talent.domain.MainIndex;
import com.obrilor.video.talent.domain.MainIndexContent;
import com.obrilor.video.talent.domain.MainIndexItem;
import com.obrilor.video.talent.domain.Media;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.domain.Pinfos;
import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.ProgramPage;
import com.obrilor.video.talent.domain.ProgramWatchFocus;
import com.obrilor.video.talent.domain.ProgramWatchFocusItem;
import com.obrilor.video.talent.domain.ProgramWatchFocusTag;
import com.obrilor.video.talent.domain.ProgramWatchFocusTagItem;
import com.obrilor.video.talent.domain.PushInfo;
import com.obrilor.video.talent.domain.SearchItem;
import com.obrilor.video.talent.domain.SearchKey;
import com.obrilor.video.talent.domain.StillPicture;
import com.obrilor.video.talent.domain.StillPicturesItem;
import com.obrilor.video.talent.domain.TvItem;
import com.obrilor.video.talent.domain.Upgrade;
import com.obrilor.video.talent.domain.WonderfulComment;
import com.obrilor.video.talent.domain.WonderfulCommentItem;
import com.obrilor.video.talent.report.UploadUtils;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMode {

    private static final String TAG = "DataMode";
    /**
     * Built once from the constructor's Context and used for every request here. Each call returns
     * an array whose [0] is read as the status code and [1] as the body on success or the error
     * text on failure.
     */
    private HttpAgent httpAgent;

    public DataMode(Context context) {
        // The Context goes only to HttpAgent. Methods that need a Context or the local MAC address
        // take it from their parameters or from the static BaseActivity.mBaseActivity.
        httpAgent = new HttpAgent(context);
    }

    private String RDdtata = "{\"return\":\"succ\",\"client\":{\"ip\":\"192.168.11\", \"sp\":\"1111dsphehe\",\"loc\":\"1111location\"}," +
            "\"playlist\":[{\"bits\":\"200\",\"tname\":\"200hyper\",\"size\":\"20\", \"urls\":[\"http://loacat/query/hehe\",\"http://loacat/query/hehe\"]},{\"bits\":\"300\",\"tname\":\"300hyper\",\"size\":\"30\",\"urls\":[\"http://$server_ip:$port/play/$infohash/playlist.json\",\"http://media.example/play/v1/mp4/8ab568373dfe22ebd6530fcee5dfd85c.mp4?bits=153600\"]}]}";

    private String testData="{\"return\":\"succ\",\"data\":{\"name\":\"zhongguohaoshengyin\", \"pic\":\"1111dsphehe\",\"flowernum\":\"1111334\",\"eggnum\":\"89934\",\"focusnum\":\"645\",\"servertime\":\"23434324\",\"starttime\":\"erereer\",\"endtime\":\"000008888888\"}}";

    String tempData="{\"return\":\"succ\",\"attr\":{\"title\":\"新变形金刚\",\"content\":\"新变形金刚\",\"picture\":\"新变形金刚\",\"flag\":\"yes\",\"type\":\"live\",\"url\":\"新变形金刚\"}}";


    /**
     * @param mContext 上下文
     * @param request  请求路径
     */
    public boolean getMediaData(Context mContext, String request, Media item, Handler handler) {

        // Queries the /media base. Only when the first status is neither 200 nor 2000 is the retry
        // sent, and only when the retry also fails is its [1] text posted as the error. The result
        // is true once analysisMediaData has filled item, false on any network, server or JSON
        // failure.
        String[] responsesFirst = httpAgent.getNetDataByGet("http://192.168.133.193/media", request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisMediaData(mContext, responsesFirst[1], item, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet("http://192.168.133.193/media", request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisMediaData(mContext, responses[1], item, handler);
            } else {
                showErrorMessage(handler, responses[1]);
            }
        }

        return false;
    }

    /**
     * Fills item from a media-detail reply. Common fields and string arrays are set for every
     * mtype, then playable entries are built per mtype. "movie" gives one MediaItem taken from the
     * pinfos object, "tv" and "cartoon" give per-language lists keyed by pinfos.sort, and
     * "variety" gives one list from pinfos.fsps. Any other mtype keeps the common fields only and
     * still returns true.
     */
    private boolean analysisMediaData(Context context, String content, Media item, Handler handler) {

        boolean isSuccess = false;
        // An empty body or the literal text "null" skips parsing entirely and returns false
        // without posting any message.
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {

            try {
                JSONObject mContent = new JSONObject(content);
                // optString yields "" when "return" is absent, so a reply without it takes the
                // error branch, just like an explicit failure value.
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONObject mediaData = mContent.optJSONObject("data");
                    String mid = mediaData.optString("mid");
                    item.setMid(mid);
                    String mtype = mediaData.optString("mtype");
                    item.setMtype(mtype);
                    String name = mediaData.optString("name");
                    item.setName(name);
                    String picture = mediaData.optString("picture");
                    item.setPicture(picture);
                    String karma = mediaData.optString("karma");
                    item.setKarma(karma);
                    String shareUrl = mediaData.optString("shareurl");
                    item.setShareUrl(shareUrl);
                    String votenum = mediaData.optString("votenum");
                    item.setVotenum(votenum);
                    String behind = mediaData.optString("behind");
                    item.setBehind(behind);
                    // Each array is copied element by element into a new String[] only when it is
                    // present and non-empty. An absent or empty array never calls the setter, so
                    // item keeps whatever it held before. The compere, name_ot, director and cates
                    // blocks below follow the same rule.
                    JSONArray lactorArray = mediaData.optJSONArray("lactor");
                    if (lactorArray != null && lactorArray.length() > 0) {
                        String[] str = new String[lactorArray.length()];
                        for (int j = 0; j < lactorArray.length(); j++) {
                            String json = lactorArray.optString(j);
                            str[j] = json;
                        }
                        item.setLactor(str);
                    }
                    JSONArray compereArray = mediaData.optJSONArray("compere");
                    if(compereArray != null && compereArray.length() > 0) {
                        String[] str = new String[compereArray.length()];
                        for(int j = 0; j < compereArray.length(); j++) {
                            String json = compereArray.optString(j);
                            str[j] = json;
                        }
                        item.setCompere(str);
                    }
                    JSONArray name_ot = mediaData.optJSONArray("name_ot");
                    if (name_ot != null && name_ot.length() > 0) {
                        String[] name_ot_str = new String[name_ot.length()];
                        for (int m = 0; m < name_ot.length(); m++) {
                            String name_ot_item = name_ot.optString(m);
                            name_ot_str[m] = name_ot_item;
                        }
                        item.setName_ot(name_ot_str);
                    }
                    JSONArray directorArray = mediaData.optJSONArray("director");
                    if (directorArray != null && directorArray.length() > 0) {
                        String[] str = new String[directorArray.length()];
                        for (int k = 0; k < directorArray.length(); k++) {
                            String json = directorArray.optString(k);
                            str[k] = json;
                        }
                        item.setDirector(str);
                    }
                    JSONArray catesArray = mediaData.optJSONArray("cates");
                    if(catesArray != null && catesArray.length() > 0) {
                        String[] str = new String[catesArray.length()];
                        for (int k = 0; k < catesArray.length(); k++) {
                            String json = catesArray.optString(k);
                            str[k] = json;
                        }
                        item.setCates(str);
                    }
                    String rinfo = mediaData.optString("rinfo");
                    item.setRinfo(rinfo);
                    String plots = mediaData.optString("plots");
                    item.setPlots(plots);
                    String stars = mediaData.optString("stars");
                    item.setStars(stars);
                    // The single pinfos object becomes one MediaItem whose play list holds one
                    // PlayData pointing at purl. That item is stored as the only element of
                    // gylang.
                    if ("movie".equals(mtype)) {
                        //电影
                        ArrayList<PlayData> playList = new ArrayList<PlayData>();
                        PlayData playData = new PlayData();
                        JSONObject pinfos = mediaData.optJSONObject("pinfos");
                        ArrayList<MediaItem> gylang = new ArrayList<MediaItem>();
                        MediaItem mediaItem = new MediaItem();
                        String mediaItemmid = pinfos.optString("mid");
                        mediaItem.setMid(mediaItemmid);
                        String mediaItemmedianame = pinfos.optString("medianame");
                        mediaItem.setMedianame(mediaItemmedianame);
                        String mediaItemhashid = pinfos.optString("hashid");
                        mediaItem.setHashid(mediaItemhashid);
                        String mediaItemtaskname = pinfos.optString("taskname");
                        mediaItem.setTaskname(mediaItemtaskname);
                        String mediaItemfsp = pinfos.optString("fsp");
                        mediaItem.setFsp(mediaItemfsp);
                        // The MediaItem goes into gylang before purl, mpurl, durl and its play
                        // list are set. The list holds the same reference, so the later setters
                        // still show up in gylang.
                        gylang.add(mediaItem);
                        String mediaItempurl = pinfos.optString("purl");
                        mediaItem.setPurl(mediaItempurl);
                        playData.setUrl(mediaItempurl);
                        String mediaIteMmpurl = pinfos.optString("mpurl");
                        mediaItem.setMpurl(mediaIteMmpurl);
                        String mediaItemdurl = pinfos.optString("durl");
                        mediaItem.setDurl(mediaItemdurl);
                        playList.add(playData);
                        mediaItem.setPlayList(playList);
                        item.setGylang(gylang);
                    }
                    // pinfos.sort lists language keys in order, and pinfos.content maps each key
                    // to an object carrying uinfo and an fsps array.
                    if ("tv".equals(mtype) || "cartoon".equals(mtype)) {
                        //电视剧
                        JSONObject pinfos = mediaData.optJSONObject("pinfos");
                        JSONObject contentData = pinfos.optJSONObject("content");
                        JSONArray sort = pinfos.optJSONArray("sort");
                        if (sort != null && sort.length() > 0) {
                            String[] str = new String[sort.length()];
                            for (int k = 0; k < sort.length(); k++) {
                                String json = sort.optString(k);
                                str[k] = json;
                            }
                            item.setYuYanSort(str);
                        }
                        // Only the keys gylang, yylang and yslang are stored. An entry under any
                        // other key is parsed and then dropped, and a key missing from content is
                        // skipped. Example: sort ["yylang","gylang"] fills the yy uinfo and list
                        // first, then the gy ones.
                        if (sort != null && sort.length() > 0) {
                            for (int k = 0; k < sort.length(); k++) {
                                String yuyan = sort.optString(k);
                                JSONObject gylangJSONObject = contentData.optJSONObject(yuyan);
                                if (gylangJSONObject != null) {
                                    if ("gylang".equals(yuyan)) {
                                        String gylangUinfo = gylangJSONObject.optString("uinfo");
                                        item.setGyUinfo(gylangUinfo);
                                    }
                                    if ("yylang".equals(yuyan)) {
                                        String gylangUinfo = gylangJSONObject.optString("uinfo");
                                        item.setYyUinfo(gylangUinfo);
                                    }
                                    if ("yslang".equals(yuyan)) {
                                        String gylangUinfo = gylangJSONObject.optString("uinfo");
                                        item.setYsUinfo(gylangUinfo);
                                    }
                                    JSONArray arrayFsps = gylangJSONObject.optJSONArray("fsps");
                                    if (arrayFsps != null) {
                                        int size = arrayFsps.length();
                                        ArrayList<MediaItem> yuYanlang = new ArrayList<MediaItem>();
                                        // Each fsps entry gets its own MediaItem and its own
                                        // one-element play list with its purl, so no list is
                                        // shared between episodes.
                                        for (int i = 0; i < size; i++) {
                                            ArrayList<PlayData> playList = new ArrayList<PlayData>();
                                            PlayData playData = new PlayData();
                                            // getJSONObject throws when an fsps element is not an
                                            // object. That sends the whole parse to the catch
                                            // block, which posts the what-8 message and returns
                                            // false even though some fields were already set on
                                            // item.
                                            JSONObject data = arrayFsps.getJSONObject(i);
                                            MediaItem mediaItem = new MediaItem();
                                            String midFs = data.optString("mid");
                                            mediaItem.setMid(midFs);
                                            String medianameFs = data.optString("medianame");
                                            mediaItem.setMedianame(medianameFs);
                                            String hashidFs = data.optString("hashid");
                                            mediaItem.setHashid(hashidFs);
                                            String tasknameFs = data.optString("taskname");
                                            mediaItem.setTaskname(tasknameFs);
                                            String fspFs = data.optString("fsp");
                                            mediaItem.setFsp(fspFs);
                                            String purlFs = data.optString("purl");
                                            mediaItem.setPurl(purlFs);
                                            playData.setUrl(purlFs);
                                            String mediaIteMmpurl = data.optString("mpurl");
                                            mediaItem.setMpurl(mediaIteMmpurl);
                                            String durlFs = data.optString("durl");
                                            mediaItem.setDurl(durlFs);
                                            playList.add(playData);
                                            mediaItem.setPlayList(playList);
                                            yuYanlang.add(mediaItem);
                                        }
                                        if ("gylang".equals(yuyan)) {
                                            item.setGylang(yuYanlang);
                                        }
                                        if ("yylang".equals(yuyan)) {
                                            item.setYylang(yuYanlang);
                                        }
                                        if ("yslang".equals(yuyan)) {
                                            item.setYslang(yuYanlang);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // uinfo goes to item.setUinfo and every fsps entry into a fresh gylang list. A
                    // missing pinfos or fsps leaves those untouched and the parse still succeeds.
                    if ("variety".equals(mtype)) {
                        //综艺
                        JSONObject pinfos = mediaData.optJSONObject("pinfos");
                        if (pinfos != null) {
                            String uinfo = pinfos.optString("uinfo");
                            item.setUinfo(uinfo);
                            JSONArray arrayFsps = pinfos.optJSONArray("fsps");
                            if (arrayFsps != null) {
                                int size = arrayFsps.length();
                                ArrayList<MediaItem> gylang = new ArrayList<MediaItem>();
                                for (int i = 0; i < size; i++) {
                                    ArrayList<PlayData> playList = new ArrayList<PlayData>();
                                    PlayData playData = new PlayData();
                                    JSONObject data = arrayFsps.getJSONObject(i);
                                    MediaItem mediaItem = new MediaItem();
                                    String midFs = data.optString("mid");
                                    mediaItem.setMid(midFs);
                                    String medianameFs = data.optString("medianame");
                                    mediaItem.setMedianame(medianameFs);
                                    String hashidFs = data.optString("hashid");
                                    mediaItem.setHashid(hashidFs);
                                    String tasknameFs = data.optString("taskname");
                                    mediaItem.setTaskname(tasknameFs);
                                    String fspFs = data.optString("fsp");
                                    mediaItem.setFsp(fspFs);
                                    String purlFs = data.optString("purl");
                                    mediaItem.setPurl(purlFs);
                                    playData.setUrl(purlFs);
                                    String mediaIteMmpurl = data.optString("mpurl");
                                    mediaItem.setMpurl(mediaIteMmpurl);
                                    String durlFs = data.optString("durl");
                                    mediaItem.setDurl(durlFs);
                                    playList.add(playData);
                                    mediaItem.setPlayList(playList);
                                    gylang.add(mediaItem);
                                }
                                item.setGylang(gylang);
                            }
                        }
                    }
                    isSuccess = true;
                } else {

                    // The server's errinfo, or the base_reddata_error resource when errinfo is
                    // absent, is only written to the log. The user is notified only through the
                    // empty what-8 message from showErrorMessageToast, never with this text.
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    Log.e(TAG, "errMessage = " + errMessage);
                    showErrorMessageToast(handler);
                    isSuccess = false;
                }

            } catch (JSONException e) {
                //异常表示json有问题, 服务器主导结构, 所以提示为服务器异常
                Looper.getMainLooper();
                // Malformed JSON also sends the what-8 message instead of a text error.
                showErrorMessageToast(handler);
                isSuccess = false;
            }
        }

        return isSuccess;

    }

    /**
     * Asks for the segment play list of mediaItem at its fsp URL. On success it returns the same
     * mediaItem, whose play list is replaced when the reply carries entries. It returns null after
     * two failed requests or after a non-succ reply.
     */
    public MediaItem getPlayListData(String request, MediaItem mediaItem, Handler handler) {

        String url = null;
        String mFsp = mediaItem.getFsp();
        // When fsp is null no URL is built, and url stays null for both requests.
        if (mFsp != null) {
            // The parameters are joined with "&" onto fsp as given. mac and uid both carry the
            // local MAC address read through BaseActivity.mBaseActivity, so that static must be
            // set before this call. Example: fsp "p?id=7" becomes "p?id=7&cli=aphone&ver=" +
            // APP_VERSION + "&mac=" + mac + "&uid=" + mac.
            url = mFsp +
                    "&cli=" + "aphone" + "&ver=" + Utils.APP_VERSION
                    + "&mac=" + Utils.getLocalMacAddress(BaseActivity.mBaseActivity) + "&uid=" + Utils.getLocalMacAddress(BaseActivity.mBaseActivity);
        }
        String[] responsesFirst = httpAgent.getNetDataByGet(null, url, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisPlayListData(responsesFirst[1], mediaItem, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet(null, url, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisPlayListData(responses[1], mediaItem, handler);
            } else {
                // Unlike the other fetchers, a double failure goes through checkWlanCode, which
                // may swap the message text before posting it.
                checkWlanCode(handler, responses);
                return null;
            }
        }
    }

    /**
     * Posts the failed response's [1] as an error. For status "404" that text is first overwritten
     * with the requestfail resource, and this writes into the caller's array in place.
     */
    private void checkWlanCode(Handler handler, String[] responses) {
        if ("404".equals(responses[0])) {
            responses[1] = Utils.getString(R.string.requestfail);
        }
        showErrorMessage(handler, responses[1]);
    }

    /**
     * Has three outcomes. A succ reply with a non-empty data array replaces mediaItem's play list
     * and returns mediaItem. A non-succ reply returns null. An empty body, the literal "null", a
     * missing or empty data array, or malformed JSON all return mediaItem unchanged, so a non-null
     * return alone does not prove new data arrived.
     */
    private MediaItem analysisPlayListData(String content, MediaItem mediaItem, Handler handler) {

        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONArray sortData = mContent.optJSONArray("data");
                    if (sortData != null && sortData.length() > 0) {
                        //playList
                        ArrayList<PlayData> playList = new ArrayList<PlayData>();

                        // Each object in data becomes a PlayData with url, size and name, in
                        // server order. Non-object elements are skipped, so the list can be
                        // shorter than data.
                        for (int j = 0; j < sortData.length(); j++) {
                            JSONObject gylangJSONObject = sortData.optJSONObject(j);
                            if (gylangJSONObject != null) {
                                PlayData playData = new PlayData();
                                String url = gylangJSONObject.optString("url");
                                playData.setUrl(url);
                                String size = gylangJSONObject.optString("size");
                                playData.setSize(size);
                                String name = gylangJSONObject.optString("name");
                                playData.setName(name);
                                playList.add(playData);
                            }
                        }
                        mediaItem.setPlayList(playList);
                        return mediaItem;
                    }
                } else {
                    // errinfo, or play_uri_null when it is absent, is posted unless the text
                    // contains "html". Such messages are dropped silently, but null is still
                    // returned.
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.play_uri_null));
                    if (errMessage != null && !errMessage.contains("html")) {
                        showErrorMessage(handler, errMessage);
                    }
                    return null;
                }
            } catch (JSONException e) {
                // After reporting play_uri_null the method falls through and returns mediaItem
                // unchanged, not null.
                e.printStackTrace();
                showErrorMessage(handler, Utils.getString(R.string.play_uri_null));
            }
        }
        return mediaItem;
    }

    /**
     * Takes the full request URL directly and appends the same cli, ver, mac and uid parameters as
     * getPlayListData. On two failures it posts [1] as is, without the 404 substitution that
     * checkWlanCode applies.
     */
    public MediaItem getHistoryPlayListData(String rul, MediaItem mediaItem, Handler handler) {
        String urls = rul + "&cli=" + "aphone" + "&ver=" + Utils.APP_VERSION
                + "&mac=" + Utils.getLocalMacAddress(BaseActivity.mBaseActivity) + "&uid=" + Utils.getLocalMacAddress(BaseActivity.mBaseActivity);
        String[] responsesFirst = httpAgent.getNetDataByGet(null, urls, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisHistoryPlayListData(responsesFirst[1], mediaItem, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet(null, urls, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisHistoryPlayListData(responses[1], mediaItem, handler);
            } else {
                showErrorMessage(handler, responses[1]);
                return null;
            }
        }
    }

    /**
     * Parses exactly like analysisPlayListData, with the same three outcomes: replaced play list,
     * null on a non-succ reply, or mediaItem unchanged.
     */
    private MediaItem analysisHistoryPlayListData(String content, MediaItem mediaItem, Handler handler) {

        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONArray sortData = mContent.optJSONArray("data");
                    if (sortData != null && sortData.length() > 0) {
                        //playList
                        ArrayList<PlayData> playList = new ArrayList<PlayData>();

                        for (int j = 0; j < sortData.length(); j++) {
                            JSONObject gylangJSONObject = sortData.optJSONObject(j);
                            if (gylangJSONObject != null) {
                                PlayData playData = new PlayData();
                                String url = gylangJSONObject.optString("url");
                                playData.setUrl(url);
                                String size = gylangJSONObject.optString("size");
                                playData.setSize(size);
                                String name = gylangJSONObject.optString("name");
                                playData.setName(name);
                                playList.add(playData);
                            }
                        }
                        mediaItem.setPlayList(playList);
                        return mediaItem;
                    }
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.play_uri_null));
                    if (errMessage != null && !errMessage.contains("html")) {
                        showErrorMessage(handler, errMessage);

                    }
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorMessage(handler, Utils.getString(R.string.play_uri_null));
            }
        }
        return mediaItem;
    }

    /**
     * Decorates the URL like getHistoryPlayListData. Unlike the play-list calls, a double network
     * failure returns null without posting any message.
     */
    public DRdata getDRdataData(String rul, DRdata drData, Handler handler) {

        String urls = rul + "&cli=" + "aphone" + "&ver=" + Utils.APP_VERSION
                + "&mac=" + Utils.getLocalMacAddress(BaseActivity.mBaseActivity) + "&uid=" + Utils.getLocalMacAddress(BaseActivity.mBaseActivity);

        String[] responsesFirst = httpAgent.getNetDataByGet(null, urls, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisDRdataData(responsesFirst[1], drData, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet(null, urls, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisDRdataData(responses[1], drData, handler);
            } else {
                return null;
            }
        }
    }

    /**
     * Copies the client block (ip, sp, loc) and the playlist of variants (bits, tname, size, urls)
     * into drData. It returns null only for a non-succ reply. An empty body, malformed JSON or a
     * missing or empty playlist return drData, possibly with only the client fields updated.
     */
    private DRdata analysisDRdataData(String content, DRdata drData, Handler handler) {

        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONObject jsonObject = mContent.optJSONObject("client");
                    if (jsonObject != null) {
                        String ip = jsonObject.optString("ip");
                        drData.setIp(ip);
                        String sp = jsonObject.optString("sp");
                        drData.setSp(sp);
                        String loc = jsonObject.optString("loc");
                        drData.setLoc(loc);
                    }
                    // A non-empty playlist replaces drData's whole playlist. A missing or empty
                    // one skips setPlaylist and leaves the previous list in place.
                    JSONArray sortData = mContent.optJSONArray("playlist");
                    if (sortData != null && sortData.length() > 0) {
                        ArrayList<DRdata.DRdataPlayList> playList = new ArrayList<DRdata.DRdataPlayList>();

                        for (int j = 0; j < sortData.length(); j++) {
                            JSONObject gylangJSONObject = sortData.optJSONObject(j);
                            if (gylangJSONObject != null) {
                                // DRdataPlayList is an inner class, so each entry is created
                                // through, and bound to, this drData.
                                DRdata.DRdataPlayList rdataPlayList = drData.new DRdataPlayList();
                                String bits = gylangJSONObject.optString("bits");
                                rdataPlayList.setBits(bits);
                                String tname = gylangJSONObject.optString("tname");
                                rdataPlayList.setTname(tname);
                                String size = gylangJSONObject.optString("size");
                                rdataPlayList.setSize(size);
                                // setUrls is called only when the urls array is present and
                                // non-empty, so such an entry never gets its url list set here.
                                JSONArray jsonArray = gylangJSONObject.optJSONArray("urls");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ArrayList<String> list = new ArrayList<String>();
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        String mStr = jsonArray.optString(k);
                                        list.add(mStr);
                                    }
                                    rdataPlayList.setUrls(list);
                                }
                                playList.add(rdataPlayList);
                            }
                        }
                        drData.setPlaylist(playList);
                        return drData;
                    }
                } else {
                    // This endpoint's error text is read from "errorinfo", not "errinfo". It is
                    // posted unless it is empty or exactly "request failure".
                    String errMessage = mContent.optString("errorinfo", Utils.getString(R.string.play_uri_null));
                    if (!"".equals(errMessage) && errMessage != null && !"request failure".equals(errMessage)) {
                        showErrorMessage(handler, errMessage);
                    }
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorMessage(handler, Utils.getString(R.string.play_uri_null));
            }
        }
        return drData;
    }

    /**
     * The first request goes out with no base URL and the retry with the /list/tags/ base. After
     * two failures the error is posted only while both Utils.isTipFilter and Utils.isGetData are
     * true; otherwise the failure is silent.
     */
    public boolean getWonderfulComment(String request, ArrayList<WonderfulComment> items, Handler handler) {
        String[] responsesFirst = httpAgent.getNetDataByGet(null, request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisWonderfulComment(responsesFirst[1], items, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet("http://192.168.133.193/list/tags/", request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisWonderfulComment(responses[1], items, handler);
            } else {
                if (Utils.isTipFilter && Utils.isGetData) {
                    showErrorMessage(handler, responses[1]);
                }
            }
        }
        return false;
    }

    /**
     * Appends exactly one WonderfulComment per successful call. It holds data.num, data.pagenum
     * and every comment object in data.content, so repeated calls add one entry each. getJSONArray
     * throws when content is missing, and that path returns false without a message. Non-succ
     * replies are only logged.
     */
    public boolean analysisWonderfulComment(String content, ArrayList<WonderfulComment> items, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    WonderfulComment item = new WonderfulComment();
                    JSONObject commentData = mContent.optJSONObject("data");
                    String num = commentData.optString("num");
                    String pagenum = commentData.optString("pagenum");
                    JSONArray contentJsonArray = commentData.getJSONArray("content");
                    item.setNum(num);
                    item.setPagenum(pagenum);

                    ArrayList<WonderfulCommentItem> contentArrayList = new ArrayList<WonderfulCommentItem>();
                    WonderfulCommentItem mWonderfulCommentItem = null;
                    if (contentJsonArray != null && contentJsonArray.length() > 0) {
                        // Each comment copies uhpic, uname, score, ctime, content and stars. The
                        // element is cast to JSONObject, and a JSON null element is skipped by the
                        // null check.
                        for (int i = 0; i < contentJsonArray.length(); i++) {
                            mWonderfulCommentItem = new WonderfulCommentItem();
                            JSONObject contentJson = (JSONObject) contentJsonArray.get(i);
                            if (contentJson != null) {
                                String uhpic = contentJson.optString("uhpic");
                                String uname = contentJson.optString("uname");
                                String score = contentJson.optString("score");
                                String ctime = contentJson.optString("ctime");
                                String contents = contentJson.optString("content");
                                String stars = contentJson.optString("stars");
                                mWonderfulCommentItem.setContent(contents);
                                mWonderfulCommentItem.setCtime(ctime);
                                mWonderfulCommentItem.setScore(score);
                                mWonderfulCommentItem.setStars(stars);
                                mWonderfulCommentItem.setUhpic(uhpic);
                                mWonderfulCommentItem.setUname(uname);
                                contentArrayList.add(mWonderfulCommentItem);
                            }
                        }
                    }
                    item.setContent(contentArrayList);
                    items.add(item);
                    return true;
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    LogUtil.e(TAG, errMessage);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Both attempts use the /list/tags/ base. A double failure posts the retry's text and returns
     * false.
     */
    public boolean getMediaIndexData(String request, final MainIndex item, Handler handler) {
        String[] responsesFirst = httpAgent.getNetDataByGet("http://192.168.133.193/list/tags/", request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisMediaIndexData(responsesFirst[1], item, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet("http://192.168.133.193/list/tags/", request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisMediaIndexData(responses[1], item, handler);
            } else {
                showErrorMessage(handler, responses[1]);
            }
        }
        return false;
    }

    /**
     * data.sort names the index sections, and data.content maps each name to a type_title and a
     * list of key/title pairs. Both the stored sort array and the built content cover only the
     * first sort.length()-1 names. Example: sort ["a","b","c"] gives setSort(["a","b"]) and
     * content for a and b; a one-element sort gives an empty array and an empty content list.
     */
    private boolean analysisMediaIndexData(String content, MainIndex item, Handler handler) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONObject mediaData = mContent.optJSONObject("data");
                    //sort
                    JSONArray sortData = mediaData.optJSONArray("sort");
                    if (sortData != null && sortData.length() > 0) {
                        // The array is sized one shorter than sort, matching the loop bound below.
                        // The two must change together or the array index overruns.
                        String[] str = new String[sortData.length() - 1];
                        for (int j = 0; j < sortData.length() - 1; j++) {
                            String json = sortData.optString(j);
                            str[j] = json;
                        }
                        item.setSort(str);
                    }
                    //content
                    JSONObject contentData = mediaData.optJSONObject("content");
                    if (sortData != null && sortData.length() > 0) {
                        ArrayList<MainIndexContent> mainIndexContent = new ArrayList<MainIndexContent>();
                        for (int j = 0; j < sortData.length() - 1; j++) {
                            String sort = sortData.optString(j);
                            // A name missing from content adds no MainIndexContent, so the content
                            // list can be shorter than the sort array. Positions in the two need
                            // not line up.
                            JSONObject gylangJSONObject = contentData.optJSONObject(sort);
                            MainIndexContent mainIndexItem = new MainIndexContent();
                            if (gylangJSONObject != null) {
                                String gylangUinfo = gylangJSONObject.optString("type_title");
                                mainIndexItem.setTypetile(gylangUinfo);
                                //list
                                JSONArray arrayFsps = gylangJSONObject.optJSONArray("list");
                                ArrayList<MainIndexItem> indexItems = new ArrayList<MainIndexItem>();
                                // Without a list array the section is still added with its
                                // type_title, but setList is never called on it.
                                if (arrayFsps != null) {
                                    int size = arrayFsps.length();
                                    for (int i = 0; i < size; i++) {
                                        JSONObject data = arrayFsps.getJSONObject(i);
                                        MainIndexItem indexItem = new MainIndexItem();
                                        String key = data.optString("key");
                                        indexItem.setKey(key);
                                        String title = data.optString("title");
                                        indexItem.setTitle(title);
                                        indexItems.add(indexItem);
                                    }
                                    mainIndexItem.setList(indexItems);
                                }
                                mainIndexContent.add(mainIndexItem);
                            }
                        }
                        item.setContentList(mainIndexContent);
                    }
                    // Success means a succ reply was parsed. An absent sort array leaves both sort
                    // and content untouched yet still returns true.
                    isSuccess = true;
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    if (errMessage != null && !errMessage.contains("html")) {
                        showErrorMessage(handler, errMessage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorMessage(handler, Utils.getString(R.string.base_reddata_error));
            }
        }
        return isSuccess;
    }

    /**
     * A double network failure returns false silently. Search suggestions never post an error.
     */
    public boolean getSearchKeyData(String request, ArrayList<SearchKey> mSearchKeys, Handler handler) {
        String[] responsesFirst = httpAgent.getNetDataByGet(null, request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisSearchKeyData(responsesFirst[1], mSearchKeys, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet(null, request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisSearchKeyData(responses[1], mSearchKeys, handler);
            } else {
                return false;
            }
        }
    }

    /**
     * Every element of data is turned into a SearchKey with optString, whatever its JSON type, and
     * appended to mSearchKeys without clearing it first. A succ reply with an empty or missing
     * array returns true and adds nothing.
     */
    private boolean analysisSearchKeyData(String content, ArrayList<SearchKey> mSearchKeys, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONArray array = mContent.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            SearchKey mSearchKey = new SearchKey();
                            String json = array.optString(i);
                            mSearchKey.setKey(json);
                            mSearchKeys.add(mSearchKey);
                        }
                    }
                    return true;
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    LogUtil.e(TAG, errMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * watch_num, mediaid and trend are converted with Integer.parseInt, so each must be present as
     * a decimal integer string. optString gives "" for a missing field, and the resulting
     * NumberFormatException is not a JSONException and is not caught by this method.
     */
    private boolean analysisRankData(String content, ArrayList<IPageList> items, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONArray array = mContent.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject arrayJson = array.optJSONObject(i);
                            ItemRank rankItem = new ItemRank();
                            if (arrayJson != null) {
                                String mName = arrayJson.optString("name");
                                rankItem.setName(mName);
                                String program_type = arrayJson.optString("program_type");
                                rankItem.setProgram_type(program_type);
                                String mWatch_num = arrayJson.optString("watch_num");
                                rankItem.setWatch_num(Integer.parseInt(mWatch_num));
                                String mMediaid = arrayJson.optString("mediaid");
                                rankItem.setMediaid(Integer.parseInt(mMediaid));
                                String trend = arrayJson.optString("trend");
                                rankItem.setStrend(Integer.parseInt(trend));
                                items.add(rankItem);
                            }
                        }
                    }
                    return true;
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    if (errMessage != null && !errMessage.contains("html")) {
                        showErrorMessage(handler, errMessage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorMessage(handler, Utils.getString(R.string.base_reddata_error));
            }
        }
        return false;
    }

    /**
     * Search results use no base URL. After two failures the retry's text is posted and false
     * returned.
     */
    public boolean getSearchContentData(String request, ArrayList<IPageList> items, HasNum hasNum, Handler handler) {
        String[] responsesFirst = httpAgent.getNetDataByGet(null, request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisSearchContentData(responsesFirst[1], items, hasNum, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet(null, request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisSearchContentData(responses[1], items, hasNum, handler);
            } else {
                showErrorMessage(handler, responses[1]);
            }
        }
        return false;
    }

    /**
     * num and pagenum go into hasNum first, defaulting to "0" and converted with Integer.valueOf,
     * so non-numeric values throw NumberFormatException out of this method. Each lists entry then
     * becomes a SearchItem appended to items. The oname, director, lactor, compere and cates
     * arrays are copied only when non-empty.
     */
    private boolean analysisSearchContentData(String content, ArrayList<IPageList> items, HasNum hasNum, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONObject array = mContent.optJSONObject("data");
                    String pagenum = array.optString("pagenum", "0");
                    hasNum.setPagenum(Integer.valueOf(pagenum));

                    String num = array.optString("num", "0");
                    hasNum.setNum(Integer.valueOf(num));

                    JSONArray arrayJson = array.optJSONArray("lists");
                    if (arrayJson != null) {
                        int size = arrayJson.length();
                        for (int i = 0; i < size; i++) {
                            // getJSONObject throws on a non-object element. That aborts the loop
                            // with the earlier SearchItems already in items and returns false
                            // after posting base_reddata_error.
                            JSONObject data = arrayJson.getJSONObject(i);
                            SearchItem searchItem = new SearchItem();
                            String mid = data.optString("mid");
                            searchItem.setMid(mid);
                            String mtype = data.optString("mtype");
                            searchItem.setMtype(mtype);
                            String cname = data.optString("cname");
                            searchItem.setCname(cname);
                            String ename = data.optString("ename");
                            searchItem.setEname(ename);
                            String program_type = data.optString("program_type");
                            searchItem.setProgram_type(program_type);
                            JSONArray onameArray = data.optJSONArray("oname");
                            if (onameArray != null && onameArray.length() > 0) {
                                String[] str = new String[onameArray.length()];
                                for (int j = 0; j < onameArray.length(); j++) {
                                    String json = onameArray.optString(j);
                                    str[j] = json;
                                }
                                searchItem.setOname(str);
                            }

                            String picture = data.optString("picture");
                            searchItem.setPicture(picture);
                            String year = data.optString("year");
                            searchItem.setYear(year);
                            String karma = data.optString("karma");
                            searchItem.setKarma(karma);
                            String vinf = data.optString("vinf");
                            searchItem.setVinf(vinf);
                            JSONArray directorArray = data.optJSONArray("director");
                            if (directorArray != null && directorArray.length() > 0) {
                                String[] str = new String[directorArray.length()];
                                for (int j = 0; j < directorArray.length(); j++) {
                                    String json = directorArray.optString(j);
                                    str[j] = json;
                                }
                                searchItem.setDirector(str);
                            }
                            JSONArray lactorArray = data.optJSONArray("lactor");
                            if (lactorArray != null && lactorArray.length() > 0) {
                                String[] str = new String[lactorArray.length()];
                                for (int j = 0; j < lactorArray.length(); j++) {
                                    String json = lactorArray.optString(j);
                                    str[j] = json;
                                }
                                searchItem.setLactor(str);
                            }
                            JSONArray compereArray = data.optJSONArray("compere");
                            if(compereArray != null && compereArray.length() > 0) {
                                String[] str = new String[compereArray.length()];
                                for(int j = 0; j < compereArray.length(); j++) {
                                    String json = compereArray.optString(j);
                                    str[j] = json;
                                }
                                searchItem.setCompere(str);
                            }
                            String country = data.optString("country");
                            searchItem.setCountry(country);
                            String plots = data.optString("plots");
                            searchItem.setPlots(plots);
                            String poster = data.optString("poster");
                            searchItem.setPoster(poster);
                            String votenum = data.optString("votenum");
                            searchItem.setVotenum(votenum);
                            String totalplaynum = data.optString("totalplaynum");
                            searchItem.setTotalplaynum(totalplaynum);
                            String rtime = data.optString("rtime");
                            searchItem.setRtime(rtime);

                            JSONArray catesArray = data.optJSONArray("cates");
                            if (catesArray != null && catesArray.length() > 0) {
                                String[] str = new String[catesArray.length()];
                                for (int j = 0; j < catesArray.length(); j++) {
                                    String json = catesArray.optString(j);
                                    str[j] = json;
                                }
                                searchItem.setCates(str);
                            }
                            // items is appended to and never cleared, so successive pages
                            // accumulate in the caller's list.
                            items.add(searchItem);
                        }
                    }
                    return true;
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    if (errMessage != null && !errMessage.contains("html")) {
                        showErrorMessage(handler, errMessage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorMessage(handler, Utils.getString(R.string.base_reddata_error));
            }
        }
        return false;
    }

    /**
     * 获取轮播数据, 也就是首页上部分数据
     */
    public boolean getGalleryFlow(String request, ArrayList<IPageList> items, Handler handler) {
        // Both attempts go to the focus-source base. A double failure returns false without any
        // message, unlike getRanks.
        String[] responsesFirst = httpAgent.getNetDataByGet("http://192.168.133.193?src=focus", request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisGalleryFlow(responsesFirst[1], items, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet("http://192.168.133.193?src=focus", request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisGalleryFlow(responses[1], items, handler);
            } else {
                return false;
            }
        }
    }

    /**
     * Uses the /media base, and the parsed rows go to analysisRankData as ItemRank entries.
     */
    public boolean getRanks(String request, ArrayList<IPageList> items, Handler handler) {
        String[] responsesFirst = httpAgent.getNetDataByGet("http://192.168.133.193/media", request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisRankData(responsesFirst[1], items, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet("http://192.168.133.193/media", request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisRankData(responses[1], items, handler);
            } else {
                showErrorMessage(handler, responses[1]);
            }
        }
        return false;
    }

    /**
     * Appends a FlowItem with mid, program_type and image for each object in data. Non-object
     * elements are skipped. A succ reply without a data array still returns true with nothing
     * added.
     */
    private boolean analysisGalleryFlow(String content, ArrayList<IPageList> items, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mGallerFlow = new JSONObject(content);
                String succ = mGallerFlow.optString("return");
                if ("succ".equals(succ)) {
                    JSONArray array = mGallerFlow.optJSONArray("data");
                    if (array != null) {
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject arrayJson = array.optJSONObject(i);
                            FlowItem flowItem = new FlowItem();
                            if (arrayJson != null) {
                                String mId = arrayJson.optString("mid");
                                flowItem.setMid(mId);
                                String program_type = arrayJson.optString("program_type");
                                flowItem.setProgram_type(program_type);
                                String image = arrayJson.optString("image");
                                flowItem.setImage(image);
                                items.add(flowItem);
                            }
                        }
                    }
                    return true;
                } else {
                    String errMessage = mGallerFlow.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    LogUtil.e(TAG, errMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取Item列表数据, 反回false表示请求服务器数据失败, true为成功
     */
    public boolean getContentData(String request, ArrayList<IPageList> items, HasNum hasNum, Handler handler, int page) {
        // Whichever attempt succeeds, its status code is recorded with Utils.setHTTPCODE and
        // Utils.isTipFilter is cleared before parsing. page goes on to the parser so that failures
        // on page 1 are not posted from there.
        String[] responsesFrist = httpAgent.getNetDataByGet("http://192.168.133.193/list/", request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFrist, handler)) {
            Utils.setHTTPCODE(responsesFrist[0]);
            Utils.isTipFilter = false;
            return analysisContentData(responsesFrist[1], items, hasNum, handler, page);
        } else {
            String[] responses = httpAgent.getNetDataByGet("http://192.168.133.193/list/", request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                Utils.setHTTPCODE(responses[0]);
                Utils.isTipFilter = false;
                return analysisContentData(responses[1], items, hasNum, handler, page);
            } else {
                // On a double failure the first attempt's code, not the retry's, is recorded. The
                // retry's text is posted when page is not 1, and posted again when the first code
                // was "10000", so page 2 with a first code of 10000 sends two messages.
                Utils.isTipFilter = false;
                Utils.setHTTPCODE(responsesFrist[0]);
                if (page != 1) {
                    showErrorMessage(handler, responses[1]);
                }

                if (responsesFrist[0].equals("10000")) {
                    showErrorMessage(handler, responses[1]);
                }
                return false;
            }
        }
    }

    /**
     * Fills hasNum with num and pagenum (default "0", through Integer.valueOf) before reading
     * lists. Each lists entry becomes an Item with mid, name, pic, program_type, tinf, vinf, purl
     * and mpurl, appended to items. Server and JSON errors are posted only for pages other than 1;
     * for page 1 the method just returns false.
     */
    private boolean analysisContentData(String content, ArrayList<IPageList> items, HasNum hasNum, Handler handler, int page) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONObject array = mContent.optJSONObject("data");
                    String num = array.optString("num", "0");
                    String pagenum = array.optString("pagenum", "0");
                    hasNum.setNum(Integer.valueOf(num));
                    hasNum.setPagenum(Integer.valueOf(pagenum));

                    JSONArray arrayJson = array.optJSONArray("lists");
                    if (arrayJson != null) {
                        int size = arrayJson.length();
                        for (int i = 0; i < size; i++) {
                            // A non-object element throws here, leaving the Items parsed so far in
                            // items while the method returns false.
                            JSONObject data = arrayJson.getJSONObject(i);
                            Item contentItem = new Item();
                            String mid = data.optString("mid");
                            contentItem.setMid(mid);
                            String name = data.optString("name");
                            contentItem.setName(name);
                            String pic = data.optString("pic");
                            contentItem.setPic(pic);
                            String program_type = data.optString("program_type");
                            contentItem.setProgram_type(program_type);
                            String tinf = data.optString("tinf");
                            contentItem.setTinf(tinf);
                            String vinf = data.optString("vinf");
                            contentItem.setVinf(vinf);
                            String purl = data.optString("purl");
                            contentItem.setPurl(purl);
                            String mpurl = data.optString("mpurl");
                            contentItem.setMpurl(mpurl);
                            //加入到items 链表中
                            items.add(contentItem);
                        }
                    }
                    isSuccess = true;
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    if (page != 1) {
                        showErrorMessage(handler, errMessage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (page != 1) {
                    showErrorMessage(handler, Utils.getString(R.string.base_reddata_error));
                }
            }
        }
        return isSuccess;
    }

    public boolean getFeatureContentData(String request, ArrayList<Object> Objectlists,
                                         ArrayList<FeaturedTagItem> tagItems, Handler handler) {
        // Uses the bare host as base. A double failure posts the retry's text.
        String[] responsesFirst = httpAgent.getNetDataByGet("http://192.168.133.193", request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisFeatureContentData(responsesFirst[1], Objectlists, tagItems, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet("http://192.168.133.193", request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisFeatureContentData(responses[1], Objectlists, tagItems, handler);
            } else {
                showErrorMessage(handler, responses[1]);
            }
        }
        return false;
    }

    /**
     * Objectlists must already hold one ArrayList<IPageList> per section, in the order of the data
     * array, because section i is appended into Objectlists.get(i). A reply with more sections
     * than Objectlists has entries makes get(i) throw IndexOutOfBoundsException. A null or empty
     * Objectlists returns false without parsing.
     */
    private boolean analysisFeatureContentData(String content, ArrayList<Object> Objectlists,
                                               ArrayList<FeaturedTagItem> tagItems, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content) && Objectlists != null) {
            try {
                if (Objectlists.size() > 0) {
                    JSONObject mContent = new JSONObject(content);
                    String succ = mContent.optString("return");
                    if ("succ".equals(succ)) {
                        JSONArray array = mContent.optJSONArray("data");
                        if (array != null) {
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject arrayJson = array.optJSONObject(i);
                                // The element is cast unchecked to a list of IPageList. A null
                                // slot skips the whole section, including its FeaturedTagItem.
                                ArrayList<IPageList> item = (ArrayList<IPageList>) Objectlists.get(i);
                                if (arrayJson != null && item != null) {
                                    String type_title = arrayJson.optString("type_title");
                                    FeaturedTagItem mediaTagItem = new FeaturedTagItem();
                                    mediaTagItem.setMediaTag(type_title);
                                    // tagItems gets one FeaturedTagItem per section whose JSON
                                    // object and target list are both non-null. It lines up with
                                    // Objectlists only while no section is skipped.
                                    tagItems.add(mediaTagItem);
                                    JSONArray arrayData = arrayJson.optJSONArray("media_list");
                                    if (arrayData != null) {
                                        int sizeData = arrayData.length();
                                        for (int j = 0; j < sizeData; j++) {
                                            Item featureItem = new Item();
                                            JSONObject data = arrayData.optJSONObject(j);
                                            String mid = data.optString("mid");
                                            featureItem.setMid(mid);
                                            String name = data.optString("name");
                                            featureItem.setName(name);
                                            String program_type = data.optString("program_type");
                                            featureItem.setProgram_type(program_type);
                                            String pic = data.optString("pic");
                                            featureItem.setPic(pic);
                                            String tinf = data.optString("tinf");
                                            featureItem.setTinf(tinf);
                                            String vinf = data.optString("vinf");
                                            featureItem.setVinf(vinf);
                                            String karma = data.optString("karma");
                                            if (karma != null) {
                                                featureItem.setKarma(karma);
                                            }
                                            //加入到items 链表中
                                            item.add(featureItem);
                                        }
                                    }
                                }

                            }
                        }
                        return true;
                    } else {
                        String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                        if (errMessage != null && !errMessage.contains("html")) {
                            showErrorMessage(handler, errMessage);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorMessage(handler, Utils.getString(R.string.base_reddata_error));
            }
        }
        return false;
    }

    /**
     * No base URL is used, and a double failure returns false silently.
     */
    public boolean getUpgradeData(String request, Upgrade upgrade, Handler handler) {
        String[] responsesFirst = httpAgent.getNetDataByGet(null, request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisUpgradeData(responsesFirst[1], upgrade, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet(null, request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisUpgradeData(responses[1], upgrade, handler);
            } else {
                return false;
            }
        }
    }

    /**
     * Unlike the other parsers there is no "return" check. Any body that parses as a JSON object
     * returns true, with each absent field set to "" by optString. A true result therefore only
     * means the body was valid JSON.
     */
    private boolean analysisUpgradeData(String content, Upgrade upgrade, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String flag = mContent.optString("flag");
                upgrade.setFlag(flag);
                String version = mContent.optString("version");
                upgrade.setVersion(version);
                String name = mContent.optString("name");
                upgrade.setName(name);
                String filesize = mContent.optString("filesize");
                upgrade.setFilesize(filesize);
                String url = mContent.optString("url");
                upgrade.setUrl(url);
                String md5 = mContent.optString("md5");
                upgrade.setMd5(md5);
                String info = mContent.optString("info");
                upgrade.setInfo(info);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public DownloadInfo getDownloadData(String request, DownloadInfo downloadInfo, Handler handler) {
        String[] responsesFirst = httpAgent.getNetDataByGet(null, request, "sessionId", 0, 0);
        // The first response's [1] is logged under tag "down" before its status is checked, so
        // error texts are logged too.
        LogUtil.i("down", responsesFirst[1]);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisDownloadData(responsesFirst[1], downloadInfo, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet(null, request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisDownloadData(responses[1], downloadInfo, handler);
            } else {
                return null;
            }
        }
    }

    /**
     * Accepts the reply only when attr.size is a positive int and urls[0] is non-empty; otherwise
     * it returns null. The first URL is then probed directly. A positive Content-Length that
     * differs from attr.size replaces the file length, a length of 0 or less (getContentLength
     * gives -1 when unknown) yields null, and any exception during the probe yields null. Example:
     * size 1000 with header 1200 stores 1200, and a missing header gives null.
     */
    private DownloadInfo analysisDownloadData(String content, DownloadInfo downloadInfo, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONObject attr = mContent.getJSONObject("attr");
                    // getJSONObject and getInt throw when attr or size is missing or non-numeric.
                    // The outer catch then logs and returns null.
                    final int fileSize = attr.getInt("size");

                    JSONArray array = mContent.optJSONArray("urls");
                    String url = (String) array.get(0);
                    if (Utils.isEmpty(url) || fileSize <= 0) {
                        return null;
                    } else {
                        downloadInfo.setFileLength(fileSize);
                        downloadInfo.setUrl(url);

                        HttpURLConnection conn = null;
                        // The probe opens a real connection on the calling thread, with a 5000 ms
                        // connect timeout. The finally block disconnects it on every path,
                        // including when the constructor or openConnection fails.
                        try {
                            URL u = new URL(url);
                            conn = (HttpURLConnection) u.openConnection();
                            conn.setConnectTimeout(5000);
                            int length = conn.getContentLength();
                            if(fileSize != length && length > 0) {
                                downloadInfo.setFileLength(length);
                            } else if (length <= 0) {
                                downloadInfo = null;
                            }
                        } catch (Exception e) {
                            downloadInfo = null;
                            e.printStackTrace();
                        } finally {
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                } else {
                    // A non-succ reply also ends as null but still reaches the log line below.
                    downloadInfo = null;
                }
                LogUtil.i("down", "测试是否执行到了...");
                return downloadInfo;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("down", "catch到错误");
            }
        }
        return null;
    }


    /**
     * 上报消息给服务端, 只要返回头码表示成功则认为上报成功
     */
    public boolean reportedMessage(String request, Handler handler) {
        // Makes one attempt with no retry. Success depends on the status code alone (200 or 2000),
        // and the body is ignored.
        String[] responses = httpAgent.getNetDataByGet(null, request, "sessionId", 0, 0);
        return comparisonNetworkStatus(responses, handler);
    }

    public boolean reportedExitPlayerMessage(Context context, String request, Handler handler) {
        // Both attempts use identical arguments, 0 and 4 for the last two parameters. If neither
        // returns 200 or 2000, the request text is handed to UploadUtils.saveStuckDada with the
        // Context and false is returned.
        String[] responses_first = httpAgent.getNetDataByGet(null, request, "sessionId", 0, 4);
        if(comparisonNetworkStatus(responses_first, handler)){
            return true;
        }else{
            String[] responses_two = httpAgent.getNetDataByGet(null, request, "sessionId", 0, 4);
            if (comparisonNetworkStatus(responses_two, handler)) {
                return true;
            } else{
                UploadUtils.saveStuckDada(context, request);
            }
            return false;
        }
    }

    /**
     * Makes a single attempt with the same arguments as the Context overload. A failure here is
     * not passed to UploadUtils.
     */
    public boolean reportedExitPlayerMessage(String request, Handler handler) {
        String[] responses_first = httpAgent.getNetDataByGet(null, request, "sessionId", 0, 4);
        return comparisonNetworkStatus(responses_first, handler);
    }

    public String reportedFeedback(String request, String cli, String problemType, String askDescription, String email, String qq, String phone) {
        // Sends the seven feedback fields by POST. With a null handler, a network failure is
        // posted through BaseActivity.mHandler.
        String[] responses = httpAgent.requestMessageByPost(request, cli, problemType, askDescription, email, qq, phone);
        if (comparisonNetworkStatus(responses, null)) {
            return analysisReportedFeedbackData(responses[1]);
        } else {
            showErrorMessage(null, responses[1]);
        }
        return null;
    }

    /**
     * Reads "status" rather than "return". "succ" maps to the feedback_message resource and "fail"
     * to the server's msg. Any other status, an empty body or malformed JSON gives null, which the
     * caller receives just like a network failure.
     */
    private String analysisReportedFeedbackData(String content) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String flag = mContent.optString("status");
                if ("succ".equals(flag)) {
                    return Utils.getString(R.string.feedback_message);
                } else if ("fail".equals(flag)) {
                    return mContent.optString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Decides from responses[0] alone. Every other code, including other 2xx values such as "201",
     * fails. The body is never checked, so a 2000 reply goes straight to the analysis step like a
     * normal 200.
     */
    private boolean comparisonNetworkStatus(String[] responses, final Handler handler) {

        boolean isSuccess = true;
        final String code = responses[0];
        LogUtil.v("CODE_HTTP " + code);
        // 只有 200 和 session 过期码 2000 视为成功
        if (!"200".equals(code)) {
            if ("2000".equals(code)) {
                LogUtil.e(TAG, "----Session expires, re-request session");
            } else {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * Posts a Message with what 4 whose Bundle carries "errorMessage" and the isFeatured flag.
     * Without a handler it falls back to the static BaseActivity.mHandler, which is not
     * null-checked here, unlike in showErrorMessageToast.
     */
    public void showErrorMessage(boolean isFeatured, Handler handler, String errMessage) {
        LogUtil.e(TAG, "errMessage :" + errMessage);
        Bundle bundle = new Bundle();
        bundle.putString("errorMessage", errMessage);
        bundle.putBoolean("isFeatured", isFeatured);
        Message msg = new Message();
        msg.what = 4;
        msg.setData(bundle);
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            BaseActivity.mHandler.sendMessage(msg);
        }
    }

    /**
     * Same message as the overload above but without the isFeatured entry. Every error post in
     * this class goes through this form.
     */
    public void showErrorMessage(Handler handler, String errMessage) {
        LogUtil.e(TAG, "errMessage :" + errMessage);
        Bundle bundle = new Bundle();
        bundle.putString("errorMessage", errMessage);
        Message msg = new Message();
        msg.what = 4;
        msg.setData(bundle);
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            BaseActivity.mHandler.sendMessage(msg);
        }
    }

    public boolean getStillPictureData(Handler mHanlder, String url, StillPicture sitllPicture) {
        boolean success = true;
        // The success flag is overwritten on every branch, so its initial true never reaches the
        // caller.
        String reponsesFirst[] = httpAgent.getNetDataByGet(null, url, "sessionId", 0, 0);
        if (comparisonNetworkStatus(reponsesFirst, mHanlder)) {
            success = analysisMediaStillPicture(sitllPicture, reponsesFirst[1], mHanlder);
        } else {
            String[] reponsesTwo = httpAgent.getNetDataByGet(null, url, "sessionId", 1, 0);
            if (comparisonNetworkStatus(reponsesTwo, mHanlder)) {
                success = analysisMediaStillPicture(sitllPicture, reponsesTwo[1], mHanlder);
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * Sets num and pagenum (optInt, 0 when absent) and appends one StillPicturesItem per content
     * object to the list sitllPicture already holds, so successive pages accumulate. A new list is
     * made only when none exists, and it is stored back only when content had at least one entry.
     * A succ reply without data falls through and returns false.
     */
    private boolean analysisMediaStillPicture(StillPicture sitllPicture, String content, Handler mHandler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String state = mContent.optString("return");
                if ("succ".equals(state)) {
                    JSONObject data = mContent.optJSONObject("data");
                    if (data != null) {
                        sitllPicture.setNum(data.optInt("num"));
                        sitllPicture.setPagenum(data.optInt("pagenum"));
                        JSONArray jsonArray = data.optJSONArray("content");
                        if (jsonArray != null) {
                            int length = jsonArray.length();
                            List<StillPicturesItem> pictureItemLists = sitllPicture.getPictureItems();
                            if (pictureItemLists == null) {
                                pictureItemLists = new ArrayList<StillPicturesItem>();
                            }
                            if (length > 0) {
                                for (int i = 0; i < length; i++) {
                                    StillPicturesItem pictureItem = new StillPicturesItem();
                                    JSONObject itemJson = jsonArray.optJSONObject(i);
                                    if (itemJson != null) {
                                        pictureItem.setCut_pic(itemJson.optString("cut_pic"));
                                        pictureItem.setSmall_pic(itemJson.optString("small_pic"));
                                        pictureItem.setMiddle_pic(itemJson.optString("middle_pic"));
                                        pictureItem.setLarge_pic(itemJson.optString("large_pic"));
                                        pictureItemLists.add(pictureItem);
                                    }
                                }
                                sitllPicture.setPictureItems(pictureItemLists);
                            }
                        }
                        return true;
                    }
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    LogUtil.e(TAG, errMessage);
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the /media base like getMediaData, but fills only the fields analysisProgramDetail
     * copies.
     */
    public boolean getProgramDetailData(Context mContext, String request, Media item, Handler handler) {
        String[] responsesFirst = httpAgent.getNetDataByGet("http://192.168.133.193/media", request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisProgramDetail(mContext, responsesFirst[1], item, handler);
        } else {
            String[] responses = httpAgent.getNetDataByGet("http://192.168.133.193/media", request, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responses, handler)) {
                return analysisProgramDetail(mContext, responses[1], item, handler);
            } else {
                showErrorMessage(handler, responses[1]);
            }
        }
        return false;
    }

    /**
     * Copies name, rinfo, plots, behind and extinfo, the compere and cates arrays (only when
     * non-empty) and the picture array into item's pdPics. Pictures follow the still-picture rule:
     * they are appended to any existing list, and the list is stored back only when at least one
     * entry was present. Server and JSON errors send the empty what-8 message and return false.
     */
    private boolean analysisProgramDetail(Context context, String content, Media item, Handler handler) {


        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {

            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONObject mediaData = mContent.optJSONObject("data");
                    String name = mediaData.optString("name");
                    item.setName(name);
                    String rinfo = mediaData.optString("rinfo");
                    item.setRinfo(rinfo);
                    String plots = mediaData.optString("plots");
                    item.setPlots(plots);
                    String behind = mediaData.optString("behind");
                    item.setBehind(behind);

                    String extinfo = mediaData.optString("extinfo");
                    item.setExtinfo(extinfo);


                    JSONArray compereArray = mediaData.optJSONArray("compere");
                    if(compereArray != null && compereArray.length() > 0) {
                        String[] str = new String[compereArray.length()];
                        for(int j = 0; j < compereArray.length(); j++) {
                            String json = compereArray.optString(j);
                            str[j] = json;
                        }
                        item.setCompere(str);
                    }

                    JSONArray catesArray = mediaData.optJSONArray("cates");
                    if(catesArray != null && catesArray.length() > 0) {
                        String[] str = new String[catesArray.length()];
                        for (int k = 0; k < catesArray.length(); k++) {
                            String json = catesArray.optString(k);
                            str[k] = json;
                        }
                        item.setCates(str);
                    }

                    //picture
                    JSONArray jsonArray = mediaData.optJSONArray("picture");
                    if(jsonArray != null) {
                        int length = jsonArray.length();
                        List<StillPicturesItem> pictureItemLists = item.getPdPics();
                        if (pictureItemLists == null) {
                            pictureItemLists = new ArrayList<StillPicturesItem>();
                        }
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                StillPicturesItem pictureItem = new StillPicturesItem();
                                JSONObject itemJson = jsonArray.optJSONObject(i);
                                if (itemJson != null) {
                                    pictureItem.setCut_pic(itemJson.optString("cut_pic"));
                                    pictureItem.setSmall_pic(itemJson.optString("small_pic"));
                                    pictureItem.setMiddle_pic(itemJson.optString("middle_pic"));
                                    pictureItem.setLarge_pic(itemJson.optString("large_pic"));
                                    pictureItemLists.add(pictureItem);
                                }
                            }
                            item.setPdPics(pictureItemLists);
                        }
                    }
                    return true;
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    Log.e(TAG, "errMessage =" + errMessage);
                    showErrorMessageToast(handler);
                    return false;
                }

            } catch (JSONException e) {
                //异常表示json有问题, 服务器主导结构, 所以提示为服务器异常
                showErrorMessageToast(handler);
            }
        }
        return false;

    }


    /**
     * Starts from "0" and keeps it when both requests fail. Otherwise it returns whatever
     * analysisControlLogData derives from the reply.
     */
    public String getControlData(Handler mHanlder, String url) {
        String controlLog = "0";
        String reponsesFirst[] = httpAgent.getNetDataByGet(null, url, "sessionId", 0, 0);
        if (comparisonNetworkStatus(reponsesFirst, mHanlder)) {
            controlLog = analysisControlLogData(reponsesFirst[1], mHanlder);
        } else {
            String[] reponsesTwo = httpAgent.getNetDataByGet(null, url, "sessionId", 1, 0);
            if (comparisonNetworkStatus(reponsesTwo, mHanlder)) {
                controlLog = analysisControlLogData(reponsesTwo[1], mHanlder);
            }
        }
        return controlLog;
    }

    /**
     * Returns the "flag" value, normalised to "1" whenever it ends in "1". Example: "01" and "1"
     * give "1", "10" stays "10", and a missing flag gives "". An empty body or malformed JSON
     * gives "0".
     */
    private String analysisControlLogData(String content, Handler mHandler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String controlLog = mContent.optString("flag");
                if (controlLog != null && controlLog.endsWith("1")) {
                    controlLog = "1";
                }
                return controlLog;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "0";
    }

    /**
     * No base URL is used. A double failure returns false without a message.
     */
    public boolean getProgramWatchTagData(Handler mHanlder, String url, ProgramWatchFocusTag watchFocusTag) {
        boolean success = true;
        String reponsesFirst[] = httpAgent.getNetDataByGet(null, url, "sessionId", 0, 0);
        if (comparisonNetworkStatus(reponsesFirst, mHanlder)) {
            success = analysisProgramWatchTagData(watchFocusTag, reponsesFirst[1], mHanlder);
        } else {
            String[] reponsesTwo = httpAgent.getNetDataByGet(null, url, "sessionId", 1, 0);
            if (comparisonNetworkStatus(reponsesTwo, mHanlder)) {
                success = analysisProgramWatchTagData(watchFocusTag, reponsesTwo[1], mHanlder);
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * When data is present, setTagLists is always called, so even a reply with no list leaves a
     * non-null, possibly empty, list. New tags with tid, name, tagpic and mediaid are appended
     * after any existing ones, and num and pagenum come from optInt with 0 as default.
     */
    private boolean analysisProgramWatchTagData(ProgramWatchFocusTag watchFocusTag, String content, Handler mHandler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String state = mContent.optString("return");
                if ("succ".equals(state)) {
                    JSONObject data = mContent.optJSONObject("data");
                    if (data != null) {
                        watchFocusTag.setNum(data.optInt("num"));
                        watchFocusTag.setPagenum(data.optInt("pagenum"));

                        JSONArray listArray = data.optJSONArray("list");
                        List<ProgramWatchFocusTagItem> watchFocusTagLists = watchFocusTag.getTagLists();
                        if (watchFocusTagLists == null) {
                            watchFocusTagLists = new ArrayList<ProgramWatchFocusTagItem>();
                        }
                        if (listArray != null) {
                            int length = listArray.length();
                            if (length > 0) {
                                for (int i = 0; i < length; i++) {
                                    ProgramWatchFocusTagItem watchFocusTagItem = new ProgramWatchFocusTagItem();
                                    JSONObject itemJson = listArray.optJSONObject(i);
                                    watchFocusTagItem.setTid(itemJson.optString("tid"));
                                    watchFocusTagItem.setName(itemJson.optString("name"));
                                    watchFocusTagItem.setTagpic(itemJson.optString("tagpic"));

                                    watchFocusTagItem.setMediaid(itemJson.optString("mediaid"));
                                    watchFocusTagLists.add(watchFocusTagItem);
                                }
                            }
                        }
                        watchFocusTag.setTagLists(watchFocusTagLists);
                        return true;
                    }
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    LogUtil.e(TAG, errMessage);
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * No base URL is used. A double failure returns false without a message.
     */
    public boolean getProgramWatchFocusData(Handler mHanlder, String url, ProgramWatchFocus programWatchFocus) {
        boolean success = true;
        String reponsesFirst[] = httpAgent.getNetDataByGet(null, url, "sessionId", 0, 0);
        if (comparisonNetworkStatus(reponsesFirst, mHanlder)) {
            success = analysisProgramWatchFocusData(programWatchFocus, reponsesFirst[1], mHanlder);
        } else {
            String[] reponsesTwo = httpAgent.getNetDataByGet(null, url, "sessionId", 1, 0);
            if (comparisonNetworkStatus(reponsesTwo, mHanlder)) {
                success = analysisProgramWatchFocusData(programWatchFocus, reponsesTwo[1], mHanlder);
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * Mirrors analysisProgramWatchTagData. When data is present the list is always set back, and
     * each entry copies videoid, title, purl, murl, mpurl, pic, desc and comments, appended to any
     * list already held.
     */
    private boolean analysisProgramWatchFocusData(ProgramWatchFocus programWatchFocus, String content, Handler mHandler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String state = mContent.optString("return");
                if ("succ".equals(state)) {
                    JSONObject data = mContent.optJSONObject("data");
                    if (data != null) {
                        programWatchFocus.setNum(data.optInt("num"));
                        programWatchFocus.setPagenum(data.optInt("pagenum"));

                        JSONArray listArray = data.optJSONArray("list");
                        List<ProgramWatchFocusItem> watchFocusLists = programWatchFocus.getWatchFocousLists();
                        if (watchFocusLists == null) {
                            watchFocusLists = new ArrayList<ProgramWatchFocusItem>();
                        }
                        if (listArray != null) {
                            int length = listArray.length();
                            if (length > 0) {
                                for (int i = 0; i < length; i++) {
                                    ProgramWatchFocusItem programWatchFocusItem = new ProgramWatchFocusItem();
                                    JSONObject itemJson = listArray.optJSONObject(i);

                                    programWatchFocusItem.setVideoid(itemJson.optString("videoid"));
                                    programWatchFocusItem.setTitle(itemJson.optString("title"));
                                    programWatchFocusItem.setPurl(itemJson.optString("purl"));
                                    programWatchFocusItem.setMurl(itemJson.optString("murl"));
                                    programWatchFocusItem.setMpurl(itemJson.optString("mpurl"));
                                    programWatchFocusItem.setPic(itemJson.optString("pic"));
                                    programWatchFocusItem.setDesc(itemJson.optString("desc"));
                                    programWatchFocusItem.setComments(itemJson.optString("comments"));

                                    watchFocusLists.add(programWatchFocusItem);
                                }
                            }
                        }
                        programWatchFocus.setWatchFocousLists(watchFocusLists);
                        return true;
                    }
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    LogUtil.e(TAG, errMessage);
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * No base URL is used. When both requests fail, false is returned without any message.
     */
    public boolean getProgramPage(String requestUrl, ProgramPage programPage, Handler handler) {
        String[] responseFirst = httpAgent.getNetDataByGet(null, requestUrl, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responseFirst, handler)) {
            return analysisProgramPage(responseFirst[1], programPage, handler);
        } else {
            String[] responseSecond = httpAgent.getNetDataByGet(null, requestUrl, "sessionId", 1, 0);
            if (comparisonNetworkStatus(responseSecond, handler)) {
                return analysisProgramPage(responseSecond[1], programPage, handler);
            }
        }
        return false;
    }

    /**
     * A succ reply with data returns true whether or not pinfos exists. pinfos, holding uinfo and
     * every fsps entry, is attached to program only when its fsps array is present; otherwise
     * program keeps its earlier pinfos. A succ reply without data, an "error" reply, any other
     * value or malformed JSON all return false without posting anything.
     */
    public boolean analysisProgramPage(String content, ProgramPage program, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String flag = jsonObject.optString("return");
                if ("succ".equals(flag)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        //setprogram
                        program.setProgramid(data.optString("programid"));
                        program.setName(data.optString("name"));
                        program.setPic(data.optString("pic"));
                        program.setFlowernum(data.optString("flowernum"));
                        program.setEggnum(data.optString("eggnum"));
                        program.setFoucusnum(data.optString("focusnum"));
                        program.setServertime(data.optString("servertime"));
                        program.setShareurl(data.optString("shareurl"));
                        program.setInfohash(data.optString("infohash"));
                        program.setStarttime(data.optString("starttime"));
                        program.setEndtime(data.optString("endtime"));
                        //pinfos
                        Pinfos pinfos = new Pinfos();
                        JSONObject pinfosObj = data.optJSONObject("pinfos");
                        if (pinfosObj != null) {
                            pinfos.setUinfos(pinfosObj.optString("uinfo"));
                            //fsps
                            ArrayList<Fsps> fsps = new ArrayList<Fsps>();
                            JSONArray jsonArray = pinfosObj.optJSONArray("fsps");
                            if (jsonArray != null) {
                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    Fsps fspsObj = new Fsps();
                                    JSONObject fspsItem = jsonArray.optJSONObject(i);
                                    fspsObj.setMid(fspsItem.optString("mid"));
                                    fspsObj.setMedianame(fspsItem.optString("medianame"));
                                    fspsObj.setHashid(fspsItem.optString("hashid"));
                                    fspsObj.setPicurl(fspsItem.optString("picurl"));
                                    fspsObj.setPlots(fspsItem.optString("plots"));
                                    fspsObj.setTaskname(fspsItem.optString("taskname"));
                                    fspsObj.setFsp(fspsItem.optString("fsp"));
                                    fspsObj.setMpurl(fspsItem.optString("mpurl"));
                                    fspsObj.setPurl(fspsItem.optString("purl"));
                                    fspsObj.setDurl(fspsItem.optString("durl"));
                                    fsps.add(fspsObj);
                                }
                                pinfos.setFsps(fsps);
                                program.setPinfos(pinfos);
                                return true;
                            }
                        }
                        return true;
                    }
                } else if ("error".equals(flag)) {
                    // 服务器返回error时不弹出错误提示
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;

    }

    /**
     * No base URL is used, and a double failure returns false silently.
     */
    public boolean getTvData(Handler mHanlder, String url, ArrayList<IPageList> items) {
        boolean success = true;
        String reponsesFirst[] = httpAgent.getNetDataByGet(null, url, "sessionId", 0, 0);
        if (comparisonNetworkStatus(reponsesFirst, mHanlder)) {
            success = analysisTvData(items, reponsesFirst[1], mHanlder);
        } else {
            String[] reponsesTwo = httpAgent.getNetDataByGet(null, url, "sessionId", 1, 0);
            if (comparisonNetworkStatus(reponsesTwo, mHanlder)) {
                success = analysisTvData(items, reponsesTwo[1], mHanlder);
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * getInt makes num and pagenum mandatory, so if either is missing the catch returns false
     * before any item is added. list is read as text and parsed again as a JSONArray. tv_name,
     * tv_pic and program_name are required per entry, so a missing one stops the loop with earlier
     * TvItems already in items; url is optional.
     */
    private boolean analysisTvData(ArrayList<IPageList> items, String content, Handler mHandler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String state = mContent.optString("return");
                if ("succ".equals(state)) {
                    JSONObject data = mContent.optJSONObject("data");
                    if (data != null) {
                        int num = data.getInt("num");
                        int pagenum = data.getInt("pagenum");
                        String list = data.getString("list");
                        JSONArray ary = new JSONArray(list);
                        for (int i = 0; i < ary.length(); i++) {
                            TvItem item = new TvItem();
                            JSONObject listobj = ary.getJSONObject(i);
                            item.setTvName(listobj.getString("tv_name"));
                            item.setTvIcon(listobj.getString("tv_pic"));
                            item.setLiveProgram(listobj.getString("program_name"));
                            String url = listobj.optString("url");
                            item.setUrl(url);
                            items.add(item);
                        }
                        return true;
                    }
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    LogUtil.e(TAG, errMessage);
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * No base URL is used. Live and upcoming entries are sorted into the two lists by
     * analysisBroadcastsData.
     */
    public boolean getBroadcastsData(Handler mHanlder, String url, ArrayList<IPageList> ingitems,
                                     ArrayList<IPageList> preitems) {
        boolean success = true;
        String reponsesFirst[] = httpAgent.getNetDataByGet(null, url, "sessionId", 0, 0);
        if (comparisonNetworkStatus(reponsesFirst, mHanlder)) {
            success = analysisBroadcastsData(ingitems, preitems, reponsesFirst[1], mHanlder);
        } else {
            String[] reponsesTwo = httpAgent.getNetDataByGet(null, url, "sessionId", 1, 0);
            if (comparisonNetworkStatus(reponsesTwo, mHanlder)) {
                success = analysisBroadcastsData(ingitems, preitems, reponsesTwo[1], mHanlder);
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * Stores num and pagenum in static fields of BroadcastsItem, so they are shared across every
     * caller and overwritten by each successful parse. Each list entry requires type, mid, name,
     * programid, bigpic and smallpic. A missing field stops the loop with earlier entries already
     * added, and the method returns false.
     */
    private boolean analysisBroadcastsData(ArrayList<IPageList> ingitems, ArrayList<IPageList> preitems,
                                           String content, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String state = mContent.optString("return");
                if ("succ".equals(state)) {
                    JSONObject data = mContent.optJSONObject("data");
                    if (data != null) {
                        BroadcastsItem.mNum = data.getInt("num");
                        BroadcastsItem.mPageNum = data.getInt("pagenum");

                        String list = data.getString("list");
                        JSONArray ary = new JSONArray(list);
                        for (int i = 0; i < ary.length(); i++) {
                            BroadcastsItem item = new BroadcastsItem();
                            JSONObject listobj = ary.getJSONObject(i);
                            String type = listobj.getString("type");
                            item.setId(listobj.getString("mid"));
                            item.setType(type);
                            item.setName(listobj.getString("name"));
                            item.setProgramId(listobj.getString("programid"));
                            item.setBigpic(listobj.getString("bigpic"));
                            item.setSmallpic(listobj.getString("smallpic"));
                            // Entries with type "live_ing" go to ingitems and "live_pre" to
                            // preitems. Any other type is parsed and then dropped.
                            if (type.equals("live_ing")) {
                                ingitems.add(item);
                            } else if (type.equals("live_pre")) {
                                preitems.add(item);
                            }
                        }
                        return true;
                    }
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    LogUtil.e(TAG, errMessage);
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * No base URL is used, and a double failure returns false without a message.
     */
    public boolean getUserCommentData(Handler handler, String url, ArrayList<WonderfulComment> items) {
        boolean success = true;
        String reponsesFirst[] = httpAgent.getNetDataByGet(null, url, "sessionId", 0, 0);
        if (comparisonNetworkStatus(reponsesFirst, handler)) {
            success = analysisUserCommentData(reponsesFirst[1], items, handler);
        } else {
            String[] reponsesTwo = httpAgent.getNetDataByGet(null, url, "sessionId", 1, 0);
            if (comparisonNetworkStatus(reponsesTwo, handler)) {
                success = analysisUserCommentData(reponsesTwo[1], items, handler);
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * Has the same shape as analysisWonderfulComment: one WonderfulComment per call with num,
     * pagenum and the comment list. Each comment here keeps only content, ctime, uhpic and uname.
     * A missing content array returns false, and a non-succ reply returns false without logging or
     * posting.
     */
    public boolean analysisUserCommentData(String content, ArrayList<WonderfulComment> items, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    WonderfulComment item = new WonderfulComment();
                    JSONObject commentData = mContent.optJSONObject("data");
                    String num = commentData.optString("num");
                    String pagenum = commentData.optString("pagenum");
                    String wonderful_num = commentData.optString("wonderful_num");
                    String good_num = commentData.optString("good_num");
                    String bad_num = commentData.optString("bad_num");
                    JSONArray contentJsonArray = commentData.getJSONArray("content");
                    item.setNum(num);
                    item.setPagenum(pagenum);

                    ArrayList<WonderfulCommentItem> contentArrayList = new ArrayList<WonderfulCommentItem>();
                    WonderfulCommentItem mWonderfulCommentItem = null;
                    if (contentJsonArray != null && contentJsonArray.length() > 0) {
                        for (int i = 0; i < contentJsonArray.length(); i++) {
                            mWonderfulCommentItem = new WonderfulCommentItem();
                            JSONObject contentJson = (JSONObject) contentJsonArray.get(i);
                            if (contentJson != null) {
                                String userid = contentJson.optString("userid");
                                String uhpic = contentJson.optString("uhpic");
                                String uname = contentJson.optString("uname");
                                String ctime = contentJson.optString("ctime");
                                String contents = contentJson.optString("content");
                                mWonderfulCommentItem.setContent(contents);
                                mWonderfulCommentItem.setCtime(ctime);
                                mWonderfulCommentItem.setUhpic(uhpic);
                                mWonderfulCommentItem.setUname(uname);
                                contentArrayList.add(mWonderfulCommentItem);
                            }
                        }
                    }
                    item.setContent(contentArrayList);
                    items.add(item);
                    return true;
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * No base URL is used. A double failure returns false silently.
     */
    public boolean getHotAppData(Handler handler, String url, HotApp hotApp) {
        boolean success = true;
        String reponsesFirst[] = httpAgent.getNetDataByGet(null, url, "sessionId", 0, 0);
        if (comparisonNetworkStatus(reponsesFirst, handler)) {
            success = analysisHotAppData(reponsesFirst[1], hotApp, handler);
        } else {
            String[] reponsesTwo = httpAgent.getNetDataByGet(null, url, "sessionId", 1, 0);
            if (comparisonNetworkStatus(reponsesTwo, handler)) {
                success = analysisHotAppData(reponsesTwo[1], hotApp, handler);
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * Follows data.channels.hotapp directly. getJSONArray throws when hotapp is missing, which
     * returns false. Element 0 is cast to String as the state, and element 1, when present, is the
     * URL; otherwise the URL is "". Example: ["1"] gives state "1" and URL "". An empty array or a
     * null hotApp still returns true without setting anything.
     */
    public boolean analysisHotAppData(String content, HotApp hotApp, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String succ = mContent.optString("return");
                if ("succ".equals(succ)) {
                    JSONArray hotappArray = mContent.optJSONObject("data").optJSONObject("channels").getJSONArray("hotapp");
                    if (hotappArray != null && hotappArray.length() != 0) {
                        String state = (String) hotappArray.get(0);
                        String hotAppUrl = "";
                        if (hotappArray.length() > 1) {
                            hotAppUrl = hotappArray.getString(1);
                        }
                        if (hotApp != null) {
                            hotApp.setState(state);
                            hotApp.setHotAppUrl(hotAppUrl);
                        }
                    }
                    return true;
                } else {
                    String errMessage = mContent.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    LogUtil.e(TAG, errMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取轮播数据, 也就是首页上部分数据
     */
    public Object getBussinissGalleryFlow(String request, ArrayList<IPageList> items, Handler handler) {
        // Declared to return Object, but the value is always a Boolean: the parser's true or
        // false, or false on a failed status. Unlike getGalleryFlow there is no retry.
        String[] responsesFirst = httpAgent.getNetDataByGet("http://192.168.133.193?src=focus", request, "sessionId", 0, 0);
        if (comparisonNetworkStatus(responsesFirst, handler)) {
            return analysisBussinissGalleryFlow(responsesFirst[1], items, handler);
        } else {
            return false;
        }
    }

    /**
     * Like analysisGalleryFlow, but each BussinissFlowItem also takes type, purl, mpurl and durl,
     * and its image comes from "picurl" instead of "image". Non-object elements are skipped, and a
     * succ reply without data still returns true.
     */
    private Object analysisBussinissGalleryFlow(String content, ArrayList<IPageList> items, Handler handler) {
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mGallerFlow = new JSONObject(content);
                String succ = mGallerFlow.optString("return");
                if ("succ".equals(succ)) {
                    JSONArray array = mGallerFlow.optJSONArray("data");
                    if (array != null) {
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject arrayJson = array.optJSONObject(i);
                            BussinissFlowItem flowItem = new BussinissFlowItem();
                            if (arrayJson != null) {
                                String mId = arrayJson.optString("mid");
                                flowItem.setMid(mId);
                                String type = arrayJson.optString("type");
                                flowItem.setType(type);
                                String programType = arrayJson.optString("program_type");
                                flowItem.setProgram_type(programType);
                                String picUrl = arrayJson.optString("picurl");
                                flowItem.setImage(picUrl);
                                String pUrl = arrayJson.optString("purl");
                                flowItem.setpUrl(pUrl);
                                String mPurl = arrayJson.optString("mpurl");
                                flowItem.setmPurl(mPurl);
                                String dUrl = arrayJson.optString("durl");
                                flowItem.setdUrl(dUrl);
                                items.add(flowItem);
                            }
                        }
                    }
                    return true;
                } else {
                    String errMessage = mGallerFlow.optString("errinfo", Utils.getString(R.string.base_reddata_error));
                    LogUtil.e(TAG, errMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sends an empty what-8 message. When both the given handler and BaseActivity.mHandler are
     * null, the notice is dropped silently.
     */
    private void showErrorMessageToast(Handler handler) {
        if (handler != null)
            handler.sendEmptyMessage(8);
        else if (BaseActivity.mHandler != null)
            BaseActivity.mHandler.sendEmptyMessage(8);
    }

    /**
     * Passes a null handler throughout and never posts errors. success stays false unless a reply
     * is parsed with an attr block.
     */
    public boolean getPushNotificationData(String url, ArrayList<PushInfo> pushInfos) {
        boolean success = false;
        String reponsesFirst[] = httpAgent.getNetDataByGet(null, url, "sessionId", 0, 0);
        if (comparisonNetworkStatus(reponsesFirst, null)) {
            success = analysisPushNotificationData(pushInfos, reponsesFirst[1]);
        } else {
            String[] reponsesTwo = httpAgent.getNetDataByGet(null, url, "sessionId", 1, 0);
            if (comparisonNetworkStatus(reponsesTwo, null)) {
                success = analysisPushNotificationData(pushInfos, reponsesTwo[1]);
            }
        }
        return success;
    }

    /**
     * Reads a single push from "attr", not "data", and appends one PushInfo only when attr is
     * present. A succ reply without attr returns false. Failures log "errorinfo" rather than
     * "errinfo".
     */
    private boolean analysisPushNotificationData(ArrayList<PushInfo> pushInfos, String content) {
        boolean success = false;
        if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
            try {
                JSONObject mContent = new JSONObject(content);
                String state = mContent.optString("return");
                if ("succ".equals(state)) {
                    PushInfo pushItem = new PushInfo();
                    JSONObject data = mContent.optJSONObject("attr");
                    if(data != null) {
                        pushItem.setTitle(data.optString("title"));
                        pushItem.setContent(data.optString("content"));
                        pushItem.setPicture(data.optString("picture"));
                        pushItem.setFlag(data.optString("flag"));
                        pushItem.setType(data.optString("type"));
                        pushItem.setUrl(data.optString("url"));
                        pushInfos.add(pushItem);
                        success = true;
                    }
                } else {
                    String errMessage = mContent.optString("errorinfo", Utils.getString(R.string.base_reddata_error));
                    LogUtil.e(TAG, errMessage);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }
}
