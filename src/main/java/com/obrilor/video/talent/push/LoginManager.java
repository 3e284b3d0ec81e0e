package com.obrilor.video.talent.push;

/**
 * lsv_server管理类,包括start/stop等功能
 */
public class LoginManager {
	private long clientnative;
	private LoginClient mloginclient;
	private static String ServerLibName = "lsv";
	static {
		System.loadLibrary(ServerLibName);
	}
	/**
	 * 初始化loginmanager,获取client句柄
	 * @param loginclientobj  loginclient为回调函数,值对象,必须先于lsv启动
	 */
	public LoginManager(LoginClient loginclientobj) {
		mloginclient = loginclientobj;
		clientnative = loginclientobj.getNativeContext();
	}
	/**
	 * 登录初始化
	 */
	public void Initialize() {
		Lsv_initialize(clientnative, (char)8080);
	}
	/**
	 * 开始登录
	 */
	public void Start() {
		Lsv_start();
	}
	/**
	 * 停止登录
	 */
	public void Stop() {
		Lsv_stop();
	}
	/**
	 * 释放lsvobject
	 */
	public void Release() {
		release_lsv_obj();
	}
	/**
	 * 命令应答,通知lsv服务器消息是否收到
	 * @param type 命令类型
	 * @param ack  应答结果
	 * @return 总是0
	 */
	public int updateAckCmd(int type,int ack) {
		Lsv_update_ack_cmd(type, ack);
		return 0;
	}
	/**
	 * 上报定位流程信息到服务器
	 * @param type 定位类型
	 * @param info 定位日志信息,流程中的信息
	 * @param counter 上报类型计数
	 * @param downflux 下载流量
	 * @return 总是0
	 */
	public int reportInfo(int type,String info,int counter,int downflux) {
		Lsv_report_info(type,info,counter,downflux);
		return 0;
	}
	private native void Lsv_initialize(long callback,char port);
	private native int Lsv_update_ack_cmd(int type,int ack);
	private native void Lsv_start();
	private native void Lsv_stop();
	private native void release_lsv_obj();
	private native int Lsv_report_info(int type,String info,int counter,int downflux);
}
