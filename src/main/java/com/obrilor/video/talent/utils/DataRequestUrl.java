package com.obrilor.video.talent.utils;

/**
 * 功能简述:数据请求接口封装类 
 */
public class DataRequestUrl {

	/**
	 * 功能简述:基础url
	 */
	public static final String BAST_URL = "http://api.example-video.example/";

	/**
	 * 功能简述:获取大画面流数据链接
	 */
	public static final String GET_GALLERY_FLOW_URL = BAST_URL
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&src=focus";

	/**
	 * 功能简述:获取大画面内容推广flow url
	 */
	public static final String GET_SPREAD_GALLERY_FLOW_URL = BAST_URL
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&src=promote";

	/**
	 * 功能简述:获取游戏软件下载url
	 */
	public static final String GET_HOTAPP_URL = BAST_URL
			+ "aconf/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION;

	/**
	 * 功能简述:获取精彩推介内容链接
	 */
	public static final String GET_FEATURED_CONTENT_URL = BAST_URL
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&src=media";
	/**
	 * 功能简述:获取媒资详情数据链接
	 */
	public static final String GET_MEDIA_DATA_URL = BAST_URL
			+ "media/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&mid=";

	/**
	 * 功能简述:获取直播详情数据链接
	 */
	public static final String GET_PROGRRAM_DETAIL_URL = BAST_URL
			+ "liveshow/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&src=detail&programid=";

	/**
	 * 功能简述:获取非直播媒资分类链接
	 */
	public static final String GET_MEDIA_INDEX_DATA_URL = BAST_URL
			+ "list/tags"
			+ "?" 
			+ "cli=aphone" 
			+ "&ver=" 
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID 
			+ "&type=";
	/**
	 * 功能简述:长视频获取列表数据链接
	 */
	public static String longMediaUrl = BAST_URL
			+ "list/"
			+ "?" 
			+ "cli=aphone" 
			+ "&ver=" 
			+ Utils.APP_VERSION
			+ "&sid=" 
			+ SIDConstant.SID 
			+ "&pagesize=16&page=1&type=";
	/**
	 * 功能简述:短视频获取列表数据链接
	 */
	public static String shortMediaUrl = BAST_URL
			+ "video/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&pagesize=20&page=1&videotype=";
	/**
	 * 功能简述:直播获取列表数据链接
	 */
	public static String liveMediaUrl = BAST_URL
			+ "liveshow/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&src=index&type=program&page=1&pagesize=10";
	/**
	 * 功能简述:按类型获取列表数据链接
	 */
	public static String GET_CONTENT_DATA_URL = BAST_URL
			+ "list/"
			+ "?" 
			+ "cli=aphone"
			+ "&ver=" 
			+ Utils.APP_VERSION
			+ "&sid=" 
			+ SIDConstant.SID 
			+ "&type=";
	/**
	 * 功能简述:获取娱乐页面数据url
	 */
	public static final String GET_ENTERTAINMENT_DATA_URL = BAST_URL
			+ "video/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID;

	/**
	 * 功能简述:获取娱乐所有影音分类url
	 */
	public static final String GET_ENTERTAINMENT_INDEX_DATA_URL = BAST_URL
			+ "video/tags"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID;

	/**
	 * 功能简述:投票接口URL
	 */
	public static final String GET_MEDIA_COMMENT_DATA_URL = BAST_URL
			+ "vote/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&votetype=mediawonder";

	/**
	 * 功能简述:全局搜索接口URL
	 */
	public static final String GET_SEARCH_CONTENT_URL = BAST_URL
			+ "search/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&type=all"
			+ "&key=";

	/**
	 * 功能简述:获取搜索的类型接口URL
	 */
	public static final String GET_SEARCH_KEY_URL = BAST_URL
			+ "search/tip"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&key=";

	/**
	 * 功能简述:获取排行榜接口URL
	 */
	public static final String GET_RANK_DATA_URL = BAST_URL
			+ "rank/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&mtype=$1"
			+ "&rank=$2";

	/**
	 * 功能简述:获取高清图片列表接口URL
	 */
	public static final String GET_MEDIA_PICTURES_DATA_URL = BAST_URL
			+ "picture/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&pictype=still";

	/**
	 * 功能简述:获取焦点 及热点切换的数据
	 */
	public static final String GET_PROGRAM_WATCH_FOCUSTAG_URL = BAST_URL
			+ "liveshow/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&src=focustag&programid=";

	/**
	 * 功能简述: 获取播放界面焦点数据推荐的接口 URL
	 */
	public static final String GET_PROGRAM_WATCH_FOCUS_URL = BAST_URL
			+ "liveshow/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&src=focus&programid=";

	/**
	 * 功能简述:直播选台历史频道
	 */
	public static final String GET_PRGRAM_PAGE_URL = BAST_URL
			+ "liveshow/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&src=program";

	/**
	 * 功能简述:直播选台热门频道
	 */
	public static final String GET_PRGRAM_URL = BAST_URL
			+ "liveshow/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&src=index"
			+ "&type=program"
			+ "&";

	/**
	 * 功能简述:直播卫视
	 */
	public static final String GET_TV_URL = BAST_URL
			+ "liveshow/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID
			+ "&src=index&type=tvstation&page=1&pagesize=50";

	/**
	 * 功能简述:直播页面评论
	 */
	public static final String GET_USER_COMMENT_URL = BAST_URL
			+ "liveshow/"
			+ "?"
			+ "cli=aphone"
			+ "&ver="
			+ Utils.APP_VERSION
			+ "&sid="
			+ SIDConstant.SID + "&src=comment&";

	/**
	 * 功能简述: 获取切换大画面流数据链接
	 */
	public static final String GET_BUSSINISS_GALLERY_FLOW_URL = BAST_URL
			+ "?" + "cli=aphone" + "&ver=" + Utils.APP_VERSION + "&sid="
			+ SIDConstant.SID + "&src=promote";
}
