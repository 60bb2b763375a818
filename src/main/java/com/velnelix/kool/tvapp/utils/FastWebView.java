/*
 * WebView subclass that defines only the context constructor.
 */
package com.velnelix.kool.tvapp.utils;

import android.content.Context;
import android.webkit.WebView;

/**
 * 主页面使用的WebView
 */
public class FastWebView extends WebView {

	public FastWebView(Context context) {
		super(context);
	}
}
