/*
 * Finds img addresses in homework HTML and makes them absolute using DOWNLOAD_HEAD_URL.
 * getPicUrlList returns those addresses as a list. getHomeworkUrl rewrites them in place and saves
 * the whole page as an HTML file on external storage for display. Both share the IMG_SRC pattern
 * and getFullUrl.
 */
package com.yt.function.utils;

import android.os.Environment;

import com.normevo.module.network.HttpContants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 作业内容（HTML）里图片的处理
 */
public class MyUtils {

	/** <img ... src="地址"> 里的地址 */
	private static final Pattern IMG_SRC = Pattern.compile(
			"<img[^>]*?src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

	/**
	 * 作业内容里所有图片的完整地址，按出现的顺序；没有图片时是空列表
	 */
	public static List<String> getPicUrlList(String content) {
		List<String> list = new ArrayList<String>();
		// Group 1 of IMG_SRC is the src value without quotes, ending at a quote, whitespace or >;
		// the lazy [^>]*? keeps each match inside one tag, and case is ignored, so <IMG
		// src='p/1.png'> yields p/1.png.
		Matcher matcher = IMG_SRC.matcher(content);
		while (matcher.find()) {
			list.add(getFullUrl(matcher.group(1)));
		}
		return list;
	}

	/**
	 * 把作业内容写成网页 &lt;SD卡&gt;FILE_SD_PATH/作业id.html（图片换成完整地址），返回这个文件的路径
	 */
	public static String getHomeworkUrl(String content, String homeworkId) {
		String fileName = Environment.getExternalStorageDirectory()
				+ HttpContants.FILE_SD_PATH + "/" + homeworkId + ".html";
		StringBuffer body = new StringBuffer();
		Matcher matcher = IMG_SRC.matcher(content);
		while (matcher.find()) {
			// group(0) runs from <img to the end of the address, so only that address is swapped;
			// text outside the matches is copied unchanged by appendReplacement and appendTail.
			String img = matcher.group(0).replace(matcher.group(1),
					getFullUrl(matcher.group(1)));
			// quoteReplacement stops any $ or \ in an address from being read as a group
			// reference.
			matcher.appendReplacement(body, Matcher.quoteReplacement(img));
		}
		matcher.appendTail(body);
		File file = new File(fileName);
		// Creates the FILE_SD_PATH directory on first use so the file can be opened.
		file.getParentFile().mkdirs();
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
					+ "<meta name=\"viewport\" content=\"width=device-width\"/></head><body>"
					+ body + "</body></html>");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returned whether or not the write succeeded; an IOException is only printed.
		return fileName;
	}

	/**
	 * 相对地址前面加上文件服务器地址 DOWNLOAD_HEAD_URL，如 "pic/1.png" 得到
	 * "http://file.learnsite.example/pic/1.png"
	 */
	private static String getFullUrl(String src) {
		// Absolute http and https addresses pass through unchanged.
		if (src.startsWith("http://") || src.startsWith("https://")) {
			return src;
		}
		// One leading / is dropped before joining, so "/pic/1.png" and "pic/1.png" both become
		// DOWNLOAD_HEAD_URL + "pic/1.png".
		return HttpContants.DOWNLOAD_HEAD_URL + (src.startsWith("/") ? src.substring(1) : src);
	}
}
