/*
 * Keeps the server endpoint addresses as string constants that request code reads, for example
 * KG_NEWS_TEXT_UPDATE or PARENTS_GET in TeacherManagerLogic. All but one are absolute http
 * addresses that share the same host and port and end in an .ashx handler, grouped under App,
 * WebSite, WebSite/Com and app/diary paths. CLAS_HX_GROUP_ID_REP holds only a file name, with no
 * scheme or host.
 */
package com.tellavex.hikid.net;

/**
 * Every field is a static final String set from a literal, so Java inlines each value into the
 * classes that use it. Changing an address therefore needs those callers recompiled, not just this
 * class. The host and port are repeated in each absolute entry rather than shared, so moving to
 * another server means editing every one of them.
 */
public class URLConstants {

	// 获取图片验证码
	public static final String IMG_V_CODE_GET = "http://203.0.113.10:8014/WebSite/Com/ImgVcodeGet.ashx";
	// 发送短信
	public static final String SEND_SMS = "http://203.0.113.10:8014/App/SendSms.ashx";
	// 修改昵称
	public static final String SET_NICK = "http://203.0.113.10:8014/App/SetNick.ashx";
	// 修改手机号码
	public static final String SET_MOBILE_NO = "http://203.0.113.10:8014/App/SetMobileNo.ashx";
	// 注册
	public static final String REG = "http://203.0.113.10:8014/App/Reg.ashx";
	// 环信群组id回传
	public static final String CLAS_HX_GROUP_ID_REP = "ClasHxGroupIdRep.ashx";
	// 修改密码
	public static final String PASSRST = "http://203.0.113.10:8014/App/passrst.ashx";
	// 用户反馈
	public static final String USER_FEED_BACK = "http://203.0.113.10:8014/App/UserFeedBack.ashx";
	// 用户举报
	public static final String USER_REPORT_KG = "http://203.0.113.10:8014/App/UserReportKg.ashx";
	// 班级图文获取
	public static final String PIC_TEXTS_GET = "http://203.0.113.10:8014/app/diary/PicTextsGet.ashx";
	// 班级热门图文获取
	public static final String PIC_TEXTS_GET_HOT = "http://203.0.113.10:8014/app/diary/PicTextsGetHot.ashx";
	// 图文点赞
	public static final String PIC_TEXT_RAISE = "http://203.0.113.10:8014/app/diary/PicTextRaise.ashx";
	// 添加评论
	public static final String PIC_TEXT_REMARK = "http://203.0.113.10:8014/app/diary/PicTextRemark.ashx";
	// 获取评论
	public static final String PIC_TEXT_REMARKS_GET = "http://203.0.113.10:8014/app/diary/PicTextRemarksGet.ashx";
	// 删除班级图文
	public static final String PIC_TEXT_DELETE = "http://203.0.113.10:8014/app/diary/PicTextDelete.ashx";
	// 删除评论
	public static final String PIC_TEXT_REMARK_DELETE = "http://203.0.113.10:8014/app/diary/PicTextRemarkDelete.ashx";
	// 获取各城市
	public static final String CITYS_GET = "http://203.0.113.10:8014/WebSite/CitysGet.ashx";
	// 获取城市各区
	public static final String CITY_AREAS_GET = "http://203.0.113.10:8014/WebSite/CityAreasGet.ashx";
	// 获取园所
	public static final String KGS_GET = "http://203.0.113.10:8014/WebSite/KgsGet.ashx";
	// 获取关于信息
	public static final String ABOUT_GET = "http://203.0.113.10:8014/App/AboutGet.ashx";
	// 获取协议信息
	public static final String PROT_GET = "http://203.0.113.10:8014/App/ProtGet.ashx";
	// 登录
	public static final String LOGIN = "http://203.0.113.10:8014/App/Login.ashx";
	// 用户个人信息获取
	public static final String ACCOUNT_INFO_GET = "http://203.0.113.10:8014/App/AccountInfoGet.ashx";
	// 删除账号
	public static final String ACCOUNT_DEL = "http://203.0.113.10:8014/App/AccountDel.ashx";
	// 家长注册第二次交互
	public static final String REG2_PARENT = "http://203.0.113.10:8014/App/Reg2Parent.ashx";
	// 非家长用户报名
	public static final String NON_PARENT_ENROLL = "http://203.0.113.10:8014/App/NonParentEnroll.ashx";
	// 版本检测
	public static final String CHECK_UPDATE = "http://203.0.113.10:8014/App/CheckUpdate.ashx";
	// 获取园所信息
	public static final String KG_INFO_GET = "http://203.0.113.10:8014/WebSite/KgInfoGet.ashx";
	// 家长注册
	public static final String PARENT_REG = "http://203.0.113.10:8014/App/ParentReg.ashx";
	// 获取家长信息
	public static final String PARENT_INFO_GET = "http://203.0.113.10:8014/App/ParentInfoGet.ashx";
	// 教师注册
	public static final String TEACHER_REG = "http://203.0.113.10:8014/App/TeacherReg.ashx";
	// 教师注册第二次交互
	public static final String REG2_TEACHER = "http://203.0.113.10:8014/App/Reg2Teacher.ashx";
	// 孩子预注册
	public static final String KID_PRE_REG = "http://203.0.113.10:8014/App/KidPreReg.ashx";
	// 获取教师列表
	public static final String TEACHERS_GET = "http://203.0.113.10:8014/App/TeachersGet.ashx";
	// 获取班级列表
	public static final String CLAS_LIST_GET = "http://203.0.113.10:8014/WebSite/ClasListGet.ashx";
	// 获取学校新闻
	public static final String KG_NEWS_GET = "http://203.0.113.10:8014/WebSite/KgNewsGet.ashx";
	// 获取学校形象照片
	public static final String PICS_GET = "http://203.0.113.10:8014/WebSite/Com/PicsGet.ashx";
	// 获取园所下的班级列表
	public static final String CLAS_ROOMS_GET = "http://203.0.113.10:8014/WebSite/ClasRoomsGet.ashx";
	// 获取班级下的照片
	public static final String CLAS_PICS_GET = "http://203.0.113.10:8014/App/ClasPicsGet.ashx";
	// 修改图文
	public static final String KG_NEWS_TEXT_UPDATE = "http://203.0.113.10:8014/WebSite/KgNewsTextUpdate.ashx";
	// 删除图文
	public static final String KG_NEWS_TEXT_DELETE = "http://203.0.113.10:8014/WebSite/KgNewsTextDelete.ashx";
	// 删除园所形象照片
	public static final String PIC_DELETE = "http://203.0.113.10:8014/WebSite/Com/PicDelete.ashx";
	// 添加公告
	public static final String HTEACHER_NOTICE_ADD = "http://203.0.113.10:8014/App/HteacherNoticeAdd.ashx";
	// 删除公告
	public static final String HTEACHER_NOTICE_DELETE = "http://203.0.113.10:8014/App/HteacherNoticeDelete.ashx";
	// 获取公告
	public static final String HTEACHER_NOTICES_GET = "http://203.0.113.10:8014/App/HteacherNoticesGet.ashx";
	// 教师获取本班待审批的孩子家长
	public static final String PARENTS_GET = "http://203.0.113.10:8014/App/ParentsGet.ashx";
	// 教师审核家长（同意，不同意）
	public static final String PARENT_APPROVE = "http://203.0.113.10:8014/App/ParentApprove.ashx";
	// 教师审核教师（同意，不同意）
	public static final String TEARCHER_APPROVE = "http://203.0.113.10:8014/App/TeacherApprove.ashx";
	// 上传照片
	public static final String PIC_UPLOAD = "http://203.0.113.10:8014/WebSite/Com/PicUpload.ashx";
	// 教师设置班级录像间隔和时长
	public static final String CLAS_SET = "http://203.0.113.10:8014/App/ClasSet.ashx";
	// 教师删除家长
	public static final String ACCOUNT_DEL_PARENT = "http://203.0.113.10:8014/App/AccountDelParent.ashx";
	// 教师删除老师
	public static final String ACCOUNT_DEL_TEACHER = "http://203.0.113.10:8014/App/AccountDelTeacher.ashx";
	// 检查设备更新文件
	public static final String DEVICE_UPTODATES_GET = "http://203.0.113.10:8014/App/DeviceUptodatesGet.ashx";
	// 获取群组成员
	public static final String HX_GROUP_MEMBERS_GET = "http://203.0.113.10:8014/App/HxGroupMembersGet.ashx";

	// 获取可编辑校园概况栏目
	public static final String PRIN_CLOUMNS_GET = "http://203.0.113.10:8014/WebSite/PrinCloumnsGet.ashx";
	// 更新校园概况内容
	public static final String PRIN_COLUMN_UPDATE = "http://203.0.113.10:8014/WebSite/PrinColumnUpdate.ashx";
	// 删除校园概况
	public static final String PRIN_CLOUMN_DELETE = "http://203.0.113.10:8014/WebSite/PrinCloumnDelete.ashx";

	// 非家长用户注册
	public static final String NON_PARENT_REG = "http://203.0.113.10:8014/App/NonParentReg.ashx";

}
