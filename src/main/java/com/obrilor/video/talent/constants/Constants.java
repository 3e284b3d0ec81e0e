package com.obrilor.video.talent.constants;

/**
 * 常量
 * 
 * 
 */
public class Constants {

	/**
	 * TRUE="true"
	 */
	public static final String TRUE = "true";
	/**
	 * FALSE="false"
	 */
	public static final String FALSE = "false";
	/**
	 * NULL="null"
	 */
	public static final String NULL = "null";

	/**
	 * FEMALE="0"
	 */
	public static final String FEMALE = "0";
	/**
	 * Several constants here share a value: RT_NEG_THREE and FB_NEG_THREE are both -3,
	 * RT_NEG_SEVEN and FB_NEG_SEVEN are both -7, and the two 200 * 1024 sizes are both 204800
	 * bytes. A switch that uses more than one constant from a shared value won't compile, so keep
	 * each family in its own check.
	 */
	public static final int TENCENT_MICROBLOG = 100;

	/**
	 * PRIVATE_MESSAGE_UPDATE_INTERVAL=30
	 */
	public static final int PRIVATE_MESSAGE_UPDATE_INTERVAL = 30;
	/**
	 * 发水帖时，上传图片最大值200K
	 */
	public static final int POST_PICTURE_MAX_COMPRESS_SIZE = 200 * 1024;
	/**
	 *UPDATE_INTERVAL=10
	 */
	public static final int UPDATE_INTERVAL = 10;
	/**
	 * RECENTLY_VIEWED_MAX_COUNT=50
	 */
	public static final int RECENTLY_VIEWED_MAX_COUNT = 50;
	/**
	 * TYPE_NET_WORK_DISABLED
	 */
	public static final int TYPE_NET_WORK_DISABLED = 0;
	/**
	 * TYPE_MNO_CM = 1
	 */
	public static final int TYPE_MNO_CM = 1;
	/**
	 * TYPE_MNO_CU = 2
	 */
	public static final int TYPE_MNO_CU = 2;
	/**
	 * TYPE_MNO_CT = 3
	 */
	public static final int TYPE_MNO_CT = 3;
	/**
	 * TYPE_CM_CU_WAP = 4
	 */
	public static final int TYPE_CM_CU_WAP = 4;
	/**
	 * TYPE_CT_WAP=5
	 */
	public static final int TYPE_CT_WAP = 5;
	/**
	 * TYPE_OTHER_NET=6
	 */
	public static final int TYPE_OTHER_NET = 6;
	/**
	 * ctnet 电信net接入点
	 */
	public static final String CTNET = "ctnet";
	/**
	 * ctwap 电信wap接入点
	 */
	public static final String CTWAP = "ctwap";
	/**
	 * cmwap 移动wap接入点
	 */
	public static final String CMWAP = "cmwap";
	/**
	 * uniwap 联通wap接入点
	 */
	public static final String UNIWAP = "uniwap";
	/**
	 * 3gwap 联通wap接入点
	 */
	public static final String WAP_3G = "3gwap";

	/**
	 * 添加纪录发送限制
	 */
	public static final int ADD_RECORD_SEND_DATA_LIMIT = 10;
	/**
	 * IMAGE_SIZE_COMPRESS = 200 * 1024;图片压缩大小大于200K
	 */
	public static final int IMAGE_SIZE_COMPRESS = 200 * 1024;
	/**
	 * IMAGE_COMPRESS_HEIGHT=480px图片压缩的高度
	 */
	public static final int IMAGE_COMPRESS_HEIGHT = 480;
	/**
	 * IMAGE_COMPRESS_WIDTH=640px图片压缩的宽度
	 */
	public static final int IMAGE_COMPRESS_WIDTH = 640;
	/**
	 * 3秒之内不能连续点击事件（只能点击第一次）
	 */
	public final static int CLICK_EVENTS_INTERVAL_TIMES = 3000;

	/**
	 * 标签推荐 滴戏
	 */
	public static final int RECOMMEND_TYPE_DX = 1;
	/**
	 * 标签推荐 滴酒店
	 */
	public static final int RECOMMEND_TYPE_HOTEL = 0;
	/**
	 * 
	 * 
	 * -3 类型错误 
	 * 
	 */
	public static final int RT_NEG_THREE = -3;
	/**
	 * 
	 * 
	 * -7 对酒店已评价
	 * 
	 */
	public static final int RT_NEG_SEVEN = -7;
	/**
	 * 
	 * 酒店评价 
	 * -3=null -7=已评价对象
	 */
	public static final int FB_NEG_THREE = -3;
	/**
	 * 酒店评价 
	 * -3=null -7=已评价对象
	 */
	public static final int FB_NEG_SEVEN = -7;
	/**
	 * 酒店评价 
	 * -15=参数错误
	 */
	public static final int FB_NEG_FIFTEEN = -15;
	/**
	 * 酒店评价 
	 * -16=店名和用户名为空-17=星级为空-18=评论为空
	 */
	public static final int FB_NEG_SIXTEEN = -16;
	/**
	 * 酒店评价 
	 * -16=店名和用户名为空-17=星级为空-18=评论为空
	 */
	public static final int FB_NEG_SEVENTEEN = -17;
	/**
	 * 酒店评价 
	 * -16=店名和用户名为空-17=星级为空-18=评论为空
	 */
	public static final int FB_NEG_EIGHTEEN = -18;
	/**
	 * 酒店评价
	 * -19=仅登录用户才能评论
	 */
	public static final int FB_NEG_NIGHTEEN = -19;
	/**
	 * 酒店评价
	 * -20=评价内容已存在
	 */
	public static final int FB_NEG_TWENTY = -20;
	
	
	/**
	 * 类型：1=“本店待定，可预约未来7天”;2=“当前可入住，可预约未来7天”  
	 */
	public static final int TYPE_RESERVATION_7DAY = 1;
	
	
	/**
	 *1= hotel ;2 place
	 */
	public static final int TYPE_HOTEL = 1;
	/**
	 * TYPE_HOTEL and TYPE_PLACE reuse 1 and 2, the same numbers as RECOMMEND_TYPE_DX,
	 * TYPE_RESERVATION_7DAY and the network types, so an int alone does not say which family it
	 * came from.
	 */
	public static final int TYPE_PLACE = 2;

	/**
	 * 应用内广播的权限 (signature level, declared in the manifest and held by the app): the app's own
	 * receivers take only broadcasts from a sender that holds it
	 */
	public static final String BROADCAST_PERMISSION = "com.obrilor.video.talent.permission.BROADCAST";
}
