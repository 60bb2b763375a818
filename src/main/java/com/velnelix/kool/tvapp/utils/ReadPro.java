/*
 * Looks up one value from the request.properties asset, reopening and reparsing the file on every
 * call.
 */
package com.velnelix.kool.tvapp.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class ReadPro {

	/**
	 * 读取 assets/request.properties 属性文件中的值
	 * 
	 * @param context
	 * @param propertyName
	 * @return
	 */
	public static String getProperty(Context context, String propertyName) {
		String response = "";
		try {
			Properties properties = new Properties();
			InputStream in = context.getAssets().open("request.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}

			// A missing key gives null, while any read failure gives the empty string.
			response = properties.getProperty(propertyName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
}
