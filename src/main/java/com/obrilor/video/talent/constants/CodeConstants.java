package com.obrilor.video.talent.constants;

/**
 * 
 * 接口请求常量code
 * 
 */
public class CodeConstants {

	/**
	 * 200 Succeed
	 */
	public static final String CODE_HTTP_SUCCEED = "200";
	/**
	 * 服务器间歇异常登录失败重新连接
	 * 
	 */	
	public static final String CODE_HTTPS_RECONNECT = "002";
	/**
	 * -1 Http request fail
	 */
	public static final String CODE_HTTP_FAIL = "-1";
	/**
	 * -2 Http fail hint
	 */
	public static final String CODE_HTTP_FAIL_HINT = "-2";
	/**
	 * 0 Error right
	 */
	public static final String CODE_ERROR_RIGHT = "0";
	/**
	 * 200 http status code success
	 */
	public static final int CODE_HTTP_CODE_SUCCEED = 200;
	/**
	 * 300 http status code location
	 */
	public static final int CODE_HTTP_CODE_LOCATION = 300;
	/**
	 * 2000 session expired
	 */
	public static final String CODE_SESSION_EXPIRED = "2000";
	/**
	 * 10000 server not responding
	 */
	public static final String CODE_SERVER_NOT_RESPONDING = "10000";
	/**
	 * 404 page not found
	 */
	public static final String CODE_PAGE_NOT_FOUND = "404";
	/**
	 * 5000 stop server
	 */
	public static final String CODE_STOP_SERVER = "5000";
}
