/*
 * Holds app-wide constants and mutable static state: folder names under one app folder, preference
 * key names, request URLs built by appending query strings to SERVER_URL, page sizes, image ratios
 * and location fields. Non-final fields such as IMEI, screen size, location and CLIENT_ID start
 * empty or zero and are shared by the whole process, so the last code to assign one wins.
 */
package com.renlabex.wisdomguardian;

/*
 * 全局变量类
 */
public class GlobalVar {
		//项目根地址
		public static final String SERVER_URL=System.getProperty("school.server.url", "https://www.school-api.example/");
		//本软件存储的文件夹名称
		public static final String APP_FLODER = "智慧小卫士";
		//headimg用户头像存储路径
		public static final String APP_IMAGE_FLODER = APP_FLODER + "/images";
		//更新程序时，下载的文件存放路径
		public static final String APP_INSTALL_FLODER = APP_FLODER + "/install";
		public static final String ACCOUNT_STATUS = "ACCOUNT_STATUS";//登录之后，返回的用户信息
		//登录用的key
		public static final String USER_TOKEN = "USER_TOKEN";
		public static final String USER_PWD= "USER_PWD";
		public static final String USER_TYPE="USER_TYPE";
		public static final String USER_NAME="USER_NAME";
		public static final String EDITOR_LOGIN_ACCOUNT = "public static final String";
		public static final String USERNAME_KEY = "username_key";
		//本软件日志存放位置
		public final static String APP_LOG_FLODER	= APP_FLODER + "/logs";
		public static final String API_METHOD_NEW_VESION = "SystemVersion";
		public static final String API_METHOD_SETTING = "Setting";
		public static String IMEI;

		// 信息菜单列表 每页的显示条数
		public static final int INFOLIST_PAGE_SIZE = 10;
		// 周推荐列表 每页的显示条数
		public static final int RECOMMEND_PAGE_SIZE = 10;
		// 控制台版本
		public static String version;
		//设备号
		public static String device;
		//在线人数
		public static String OnlineNumber="";
		// 当前天气
		public static String Weather = "";
		//是否检查过更新
		public static boolean isCheckUpdate = false;
		/**
		 * Endpoint URLs are fixed from SERVER_URL at class load, so changing the property
		 * afterwards has no effect on them.
		 */
		public static final String USER_INFO = SERVER_URL+"index.php?m=Api&c=User&a=user_info";
		public static final String USER_LOGIN = SERVER_URL+"index.php?m=Api&c=User&a=login";
		public static final String USER_UPLOAD_IMG =SERVER_URL+"index.php?m=Api&c=User&a=head_upload";
		//推送的token地址
		public static final String UP_CLIENT_ID=SERVER_URL+"index.php?m=Api&c=User&a=client_id";
		public static final String SCHOOL_IMG=SERVER_URL+"index.php?m=Api&c=Campus&a=campus_brief";	
		public static String PHONE ="";
		public static int screenWidth;
		
		/**
		 * 手机屏幕高度
		 */
		public static int screenHeight;
		/**
		 * 首页广告图比例
		 */
		public static double ADscale = 0.44375;
		/**
		 * 相册图比例
		 */
		public static double ALBUMscale = 182.0 / 256;
		public static String POS_LAT="";//纬度
		public static String POS_LNG="";//经度
		public static String AREA_NAME="";//区县
		public static String CITY_NAME="";//城市
		public static String PROVINCE="";//省
		public static String CITY_ID="";//城市id
		//---------城市的位置
		public static final int CITY_INDEX_P = 19;//位置城市
		public static final int CITY_INDEX_C = 9;//城市
		//----------百度地圖
		public static int LOCATION_SCAN_SPAN = 5000;
		public static String COOR_TYPE = "bd09ll";
		public static String CLIENT_ID="";
}
