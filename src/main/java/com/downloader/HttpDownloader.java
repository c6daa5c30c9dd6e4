/*
 * Fetches a URL over HTTP and returns its body decoded as UTF-8 text, or null if opening or
 * reading throws.
 */
package com.downloader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {

	/**
	 * 下载文本文件（如服务器输出的 XML），返回其内容；读取失败时返回 null。
	 */
	public String download(String urlStr) {
		StringBuilder sb = new StringBuilder();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = buffer.readLine()) != null) {
				// readLine drops line breaks, so each line gets a newline back; a one-line reply
				// "5" comes back as "5\n".
				sb.append(line).append('\n');
			}
			buffer.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}
}
