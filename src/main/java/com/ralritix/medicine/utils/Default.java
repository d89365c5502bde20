/*
 * Holds app-wide configuration as static fields: a base host, relative request paths that each
 * begin with a slash, and mutable runtime values such as screen metrics, size, user id and version
 * strings that other code assigns and reads. The share and icon links are built from ips when the
 * class initializes, so changing ips changes every one of them.
 */
package com.ralritix.medicine.utils;

import android.util.DisplayMetrics;

/**
 * 基本的配置
 *
 */
public class Default {
	//服务器Ip
	// 外网ip
	public static final String ip = "";
	    /**
	     * Base host that the share and icon links below are concatenated onto.
	     */
	    public static final String ips = "http://tzj.example";
	public static boolean showLog = true;
	public static final String PIC_PATH = "/tiezhenjiudata/";
	/**
	 * Stays null until some caller assigns it; nothing in this class fills it in.
	 */
	public static DisplayMetrics dm;

	//接口的请求 以后的都是这样
	public static final String init = "/init.json";
	public static final String index = "/index.json";
	public static final String product = "/productList.json";
	public static final String culture = "/cultureList.json";

	//中部 按类型查看 风湿 关节病
	public static final String typeInfo = "/index/typeInfo.json";
	public static final String type_jqya ="/index/typeInfoForJieqi.json";

	//1
	public static final String tabDetail = "/index/tabDetail.json";
	//2
	public static final String illnessDetail = "/index/illnessDetail.json";
	//3
	public static final String productDetail = "/productDetail.json";


	//图片路径
	public static final String bannerPic = "/initAdds.json";

	//请求图片的路径
	public static final String ima = "http://192.168.199.125:8080/picShowFile.do?fileName=";


	//搜索框
	public static final String searchAll = "/searchAll.json";
	public static final String searchAllResult = "/searchAllResult.json";
	public static final String searchPartResult = "/searchPartResult.json";

	// 登录接口
	public static final String login = "/member/Mobilecommon/actlogin";



	public static int langType;

	/**
	 * Empty until set at runtime, like the other non-final fields here.
	 */
	public static String OS_VERSION = "";
	public static String PHONE_MODEL = "";

	public static int tabId;

	//分享文案  ip 变了 这个地址也需要变化
	public static String share_tie_title = ips+"/culture/share.html";
	/**
	 * All three share fields resolve to the same page address.
	 */
	public static String share_tie_site = ips+"/culture/share.html";
	public static String share_tie_set = ips+"/culture/share.html";

	//首页跳转到详情页面 图文-- 域名 里面的
	public static String ima_url = ips+"//culture/images/icon.jpg";

	public static long userId = 0;


	public static String curVersion = "50";



	public static int height;
	public static int width;



	public static String apkUrl = "";

	public static String update = "";


}
