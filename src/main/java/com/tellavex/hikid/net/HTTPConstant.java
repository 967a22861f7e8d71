/*
 * Holds the server base URLs, a helper that swaps the scheme, host and port of a request URL, and
 * the integer and string codes that tag asynchronous replies. Request classes build URLs from the
 * base strings, and HttpUtil passes each one through toServer before sending. Handlers switch on
 * arg1 to find the request and on arg2 for success or error.
 */
package com.tellavex.hikid.net;

/*********************************************************************** 
 *
 * 功能描述：所有http请求标志类，
 * 			 为完成异步请求返回之后在handler中使用switch标志来区分不同请求使用
 *
 *************************************************************************/
public class HTTPConstant {
	//服务器地址
	public static final String SERVER_URL = "http://203.0.113.1:8014/";
	/**
	 * Endpoint names such as "Login.ashx" are appended directly, so each base keeps its trailing
	 * slash.
	 */
	public static final String SEVER_URL_APP = "http://203.0.113.1:8014/App/";
	public static final String SEVER_URL_WEBSET = "http://203.0.113.1:8014/WebSite/";
	public static final String SEVER_URL_WEBSET_COM = "http://203.0.113.1:8014/WebSite/Com/";
	public static final String SERVER_URL_APP_DIARAY = "http://203.0.113.1:8014/app/diary/";

	/**
	 * 服务器设置：系统属性 hikid.server（如 http://127.0.0.1:8080）设置时，
	 * 请求地址的 scheme://host:port 换成它，路径和参数不变；未设置时原样返回
	 */
	public static String toServer(String url) {
		// The override is read on every call, so changing the property takes effect for the next
		// request.
		String server = System.getProperty("hikid.server");
		// A null url gives -1 and is returned unchanged.
		int host = url == null ? -1 : url.indexOf("://");
		if (server == null || server.length() == 0 || host < 0) {
			return url;
		}
		int path = url.indexOf('/', host + 3);
		return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}
	
	//异步框架错误码
	public static final int GET_MESSAGE_SUCCESS = 0 ;
	public static final int GET_MESSAGE_ERROR = -1;
	
	//请求类型
	public static final int FIRST_LOGIN_RESULT = 0;//首次登陆标识
	
	/**
	 * These arg1 codes must stay distinct within this class because handlers switch on them. 29 is
	 * unused here, and MASTER_GET_APPROVED_TEACHER is set apart at 3008.
	 */
	public static final int GET_CITY_LIST = 1;//获取城市
	public static final int GET_CITY_AREA_LIST = 2;//获取城市地区
	public static final int GET_SCHOOL_LIST = 3;//获取学校
	public static final int GET_SCHOOL_CLASS_LIST = 4;//获取教室
	public static final int GET_SCHOOL_DETAIL_INFO = 5;//获取学校详细信息
	public static final int KID_PRE_REGISTER = 6;//学生预注册
	public static final int PARENT_REGISTER = 7;//家长注册
	public static final int NON_PARENT_REGISTER = 8;//非家长注册
	public static final int TEACHER_REGISTER= 9;//教师注册
	public static final int RESET_PWD= 10;//重置密码
	public static final int PIC_GET= 11;//获取图片
	public static final int UPDATE_PIC= 12;//图片更新
	public static final int DELETE_PIC= 13;//图片删除
	public static final int NON_PARENT_ENROLL = 14; //;非家长直接入园
	public static final int PARENT_INFO_GET = 15;	//;家长信息获取：
	public static final int UPDATE_KG_NEWS_TEXT = 16;//;写幼儿园新闻
	public static final int DELETE_KG_NEWS_TEXT = 17;//;删除幼儿园新闻
	public static final int MIEN_UPDATE_PIC = 18;//;写幼儿园新闻的图片
	public static final int MIEN_NEWS_GET = 19;//;获取今天的幼儿园新闻
	public static final int MIEN_PIC_GET = 20;//;获取园内展示的多张图片信息（全部）
	public static final int MIEN_PIC_DELETE = 21;//;图片删除
	public static final int GET_CLASS_ROOM_LIST = 22;//;获取教室列表
	public static final int GET_CLASS_ROOM_TEMPERATURE = 23;//;获取教室环境温度
	public static final int GET_CLASS_ROOM_PIC_LIST = 24;//;获取教室图片列表
	public static final int HEAD_TEACHER_ROOM_ADD_NOTICE = 25;//;教室添加通知
	public static final int GET_HEAD_TEACHER_NOTICE_LIST = 26;//;获取通知列表
	public static final int HEAD_TEACHER_APPROVE_PARENT = 27;//;审批家长入班
	public static final int HEAD_TEACHER_SETTING_CAMERA = 28;
	
	
	public static final int HEAD_TEACHER_ROOM_DELETE_NOTICE = 38;	
	
	public static final int HEAD_TEACHER_GET_WAIT_PARENT = 39;// 获取待审批的家长
	
	public static final int GET_ACCOUNT_INFO = 40;	//设置页面 获取账号信息
	
	public static final int GET_BAIDU_TEMPERATURE = 41;	//百度环境温度
	
	public static final int USER_AGREEMENT = 43;	//设置页面 用户协议

	public static final int USER_FEED_BACK = 44;	//用户反馈

	public static final int ABOUT_INFO = 45;	//关于信息
	
	public static final int UPDATE_CHECK = 46;	// 检查更新
	
	public static final int TEACHER_DEL_PARENT = 47;	// 老师删除家长
	
	public static final int UPDATE_AVATAR_PIC= 48;//头像更新
	
	//园主
	public static final int MASTER_GET_PRIN_CLOUMNS = 33;	//园主获取幼儿园栏目信息
	
	public static final int MASTER_UPDATE_COLUMN = 34;	//园主更新栏目评语

	public static final int MASTER_DELETE_COLUMN = 35;	//园主删除栏目评语
	
	public static final int MASTER_GET_WAITING_TEACHER = 36;	//园主获取老师申请加入幼儿园列表

	public static final int MASTER_APPROVE_TEACHER = 37;	//园主审批老师加入幼儿园列表

	public static final int SETTING_SET_NICK = 30;	//设置界面 设置昵称
	
	public static final int SETTING_SET_MOBILE = 31;	//设置界面 设置手机号码
	
	public static final int SETTING_DELETE_ACCOUNT = 32;	
	
	public static final int MASTER_GET_APPROVED_TEACHER = 3008;//园主获取已申请加入本园的老师列表
	public static final int MASTER_DEL_TEACHER = 42; // 园主删除老师
	
	
	
	//获取验证码的类型
	public static final String SMS_TYPE_RIGESTER = "0";//注册
	/**
	 * The SMS code type is a string, "0" for registration and "1" for password recovery.
	 */
	public static final String SMS_TYPE_FORGET_PWD = "1";//找回密码
	
	
	//获取和更新幼儿园家园联系册的图片类型
	public static int PIC_TYPE_KG_NEWS = 1;			//(幼儿园新闻图片类型）
	/**
	 * Picture type codes run from 1 to 5.
	 */
	public static int PIC_TYPE_CLAS_PIC = 2;		//(班级新闻图像类型）
	public static int PIC_TYPE_KG_LOGO = 3;			// (幼儿园LOGO图像类型）
	public static int PIC_TYPE_KG_ADVERT = 4;		//(幼儿园广告图像类型）
	public static int PIC_TYPE_USER_PORTRAIT = 5;	//(用户头像图像类型）


}
