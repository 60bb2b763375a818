package com.velnelix.kool.tvapp.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpClientUtil {

	private static transient Log log = LogFactory.getLog(HttpClientUtil.class);

	private HttpClientUtil() {
	}

	/**
	 * 打开远程URL并将请求内容抓回本地。
	 * 
	 * @param URL 请求目标URL
	 * @param timeOut 请求超时时间
	 * @return 请求内容
	 */
	public static String getHttpContent(String URL, int timeOut) {
		// A blank or null URL is logged and yields this empty string without any request being
		// made.
		String content = "";
		log.info(" getHttpContent URL=" + URL);
		if (StringUtils.isBlank(URL)) {
			log.error("request URL error!");
		} else {
			if (URL.toLowerCase().indexOf("http") == -1) {
				// 只把主机部分转为小写，路径和参数保持原样
				int hostEnd = StringUtils.indexOfAny(URL, "/?#");
				if (hostEnd == -1) {
					hostEnd = URL.length();
				}
				URL = "http://" + URL.substring(0, hostEnd).toLowerCase() + URL.substring(hostEnd);
			}
			String paramStr;
			String[] pa;
			NameValuePair[] nvp = null;
			if (URL.indexOf("?") != -1) {

				// The query is removed from the URL and sent as the POST body instead. For
				// example, "a=1&b=x=y&c" gives the pairs (a,1), (b,x=y) and (c,"").
				paramStr = URL.substring(URL.indexOf('?') + 1, URL.length());
				URL = URL.substring(0, URL.indexOf('?'));
				pa = paramStr.split("&");
				nvp = new NameValuePair[pa.length];
				for (int i = 0; i < pa.length; i++) {
					// 只按第一个等号拆分；没有等号的参数值为空
					String[] val = pa[i].split("=", 2);
					nvp[i] = new NameValuePair(val[0], val.length == 2 ? val[1] : "");
				}
			}
			content = fireFoxPost(URL, nvp, timeOut);
		}
		return content;
	}

	/**
	 * Fire Fox POST
	 * 
	 * @param url
	 * @param inParamData
	 * @param timeout
	 * @return
	 */
	public static String fireFoxPost(String url, NameValuePair[] inParamData, int timeout) {
		String htmlContent = "";
		// A new manager is made on every call and shut down in the finally block, so connections
		// are never reused across calls.
		MultiThreadedHttpConnectionManager connManager = new MultiThreadedHttpConnectionManager();
		HttpConnectionManagerParams connParams = connManager.getParams();
		// The same millisecond value limits both connecting and waiting for data.
		connParams.setConnectionTimeout(timeout);
		connParams.setSoTimeout(timeout);
		connParams.setDefaultMaxConnectionsPerHost(32);
		connParams.setMaxTotalConnections(256);
		connParams.setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler());

		HttpClient httpClient = new HttpClient(connManager);
		PostMethod postMethod = new PostMethod(url);

		String encode = "UTF-8";
		httpClient.getParams().setContentCharset(encode);
		postMethod.getParams().setParameter("http.protocol.element-charset", encode);
		postMethod.getParams().setParameter("http.protocol.content-charset", encode);
		System.out.println(encode);
		postMethod.setRequestHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		postMethod.setRequestHeader("Accept-Encoding", "deflate");
		postMethod.setRequestHeader("Accept-Language", "zh-cn,zh;q=0.5");
		postMethod.setRequestHeader("Connection", "keep-alive");

		postMethod.setRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:10.0a2) Gecko/20111201 Firefox/10.0a2");
		if (inParamData != null) {
			postMethod.setRequestBody(inParamData);
		}
		try {

			int statusCode = httpClient.executeMethod(postMethod);
			log.info("statusCode>" + statusCode);

			// Any status not listed here leaves htmlContent as the empty string.
			switch (statusCode) {
			case HttpStatus.SC_OK:
				log.info("postMethod->ResponseCharSet is: " + postMethod.getResponseCharSet());
				// The body is always decoded as UTF-8, whatever charset the response declares. A body sent
				// with the advertised deflate encoding is inflated first.
				InputStream body = postMethod.getResponseBodyAsStream();
				Header encoding = postMethod.getResponseHeader("Content-Encoding");
				if (encoding != null && "deflate".equalsIgnoreCase(encoding.getValue())) {
					body = new InflaterInputStream(body);
				}
				htmlContent = IOUtils.toString(body, "utf-8");
				break;
			case HttpStatus.SC_CREATED:
			case HttpStatus.SC_MOVED_PERMANENTLY:
			case HttpStatus.SC_MOVED_TEMPORARILY:
			case HttpStatus.SC_SEE_OTHER:
			case HttpStatus.SC_TEMPORARY_REDIRECT:
				Header locationHeader = postMethod.getResponseHeader("location");
				if (locationHeader == null) {
					log.error("[getHttpContentByPost]:Location field value is null.");
					break;
				}
				String location = locationHeader.getValue();
				// A relative Location is resolved against the URI of the request that was just
				// sent.
				if (!location.startsWith("http")) {
					location = new URI(postMethod.getURI(), location, true).toString();
				}
				log.info("The page was redirected to:" + location);
				// The redirect is requested again as a POST without the original parameters.
				htmlContent = fireFoxPost(location, null, timeout);
				break;
			}

		} catch (HttpException e) {
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		} finally {
			// Returns the connection to its manager even when the request throws, then closes the
			// manager that this call made.
			postMethod.releaseConnection();
			connManager.shutdown();
		}
		return htmlContent;
	}

	/**
	 * 判断文件是否存在
	 * @param url
	 * @param timeout
	 * @return
	 */
	public static Integer exists(String url, Integer timeout) {
		HttpClient httpClient = new HttpClient();
		HttpConnectionManagerParams hparam = httpClient.getHttpConnectionManager().getParams();
		// The connect timeout is fixed at 690 ms, and only the read timeout comes from the
		// argument. Because that argument is unboxed, it must not be null.
		hparam.setConnectionTimeout(690);
		hparam.setSoTimeout(timeout);
		// This 500 value is returned only when the request throws an IOException. Otherwise the
		// server's actual status is returned.
		Integer status = HttpStatus.SC_INTERNAL_SERVER_ERROR;
		GetMethod method = new GetMethod(url);
		try {
			status = httpClient.executeMethod(method);

		} catch (IOException e) {
			log.error("exists err>" + e.toString());
		} finally {
			method.releaseConnection();
		}
		return status;
	}
}
