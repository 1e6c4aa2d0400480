/*
 * Fixed network settings: the web service address with the action namespace and method name sent
 * with each call, the update-check and APK download locations, and folder and file paths for
 * storage.
 */
package com.normevo.module.network;

public class HttpContants {

	//WebService服务器地址
	public static final String HTTP_HEAD_URL = "http://www.learnsite.example";
	public final static String DOWNLOAD_HEAD_URL = "http://file.learnsite.example/";
	public static final String WEBSERVICE_ACTION="http://entry.ws.css.com/";
	public static final String WEBSERVICE_METHOD="call";
	/**
	 * Not final, unlike the fields above, so code can reassign it at runtime.
	 */
	public static String WEBSERVICE_URL = "http://www.learnsite.example/LearnWs/EntryPort";

	public static String UPDATE_CHECK_PATH_URL = "http://download.learnsite.example/system/download/version.txt";
	public static String DOWNLOAD_NEW_APK_URL = "http://download.learnsite.example/system/download/app.apk";
	public static String DOWNLOAD_SD_PATH = "/ustudy/download";
	public static String FILE_SD_PATH = "/ustudy/file";
	public static String DOWNLOAD_APK_NAME = "/Ustudy.apk";
}
