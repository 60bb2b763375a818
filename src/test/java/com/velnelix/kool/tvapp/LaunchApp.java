package com.velnelix.kool.tvapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动入口（README 的启动命令）：按启动 Intent 在 Robolectric 中启动应用，等它载入页面后
 * 打印 WebView 载入的地址。类名不以 Test 结尾，不在默认测试中运行。
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		WebViewActivity activity = Portal.start();
		System.out.println("started " + activity.getComponentName().getClassName());
		System.out.println("WebView loads " + Portal.lastUrl(activity));
	}
}
