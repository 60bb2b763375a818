/*
 * Starts a local HttpServer on a free port before each test and stops it after. The handler
 * records each request as "method path body" and answers by path: a 302 redirect, a deflated body,
 * a 200 page, or 404 for any other path. The tests check that getHttpContent posts the query as a
 * form body, inflates, follows redirects and gives "" on failure, and that exists gives the
 * status, or 500 when it cannot connect.
 */
package com.velnelix.kool.tvapp.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 对本机回环地址上测试自己启动的服务器发请求 */
public class HttpClientUtilTest {

	private HttpServer server;
	private String base;
	/**
	 * Filled on the server's thread and read by the test after each call; an empty body leaves a
	 * trailing space.
	 */
	private final List<String> received = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			received.add(exchange.getRequestMethod() + " " + path + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = "内容".getBytes(StandardCharsets.UTF_8);
			if (path.equals("/moved")) {
				exchange.getResponseHeaders().add("Location", "/ccbn/page.jsp");
				// Length -1 sends no body.
				exchange.sendResponseHeaders(302, -1);
			} else if (path.equals("/deflate")) {
				exchange.getResponseHeaders().add("Content-Encoding", "deflate");
				// Length 0 sends the body chunked, as the compressed size is not known in advance.
				exchange.sendResponseHeaders(200, 0);
				// Closing the deflater finishes the compressed data and closes the response body.
				try (DeflaterOutputStream out = new DeflaterOutputStream(exchange.getResponseBody())) {
					out.write(body);
				}
			} else if (path.equals("/ccbn/page.jsp")) {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static String closedPortUrl() throws Exception {
		// Binds port 0 and closes it on return, so the URL names a loopback port where nothing is
		// listening.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	@Test
	public void postsTheQueryAsBodyParametersAndGivesTheBody() {
		// The query a=1&b=2 goes into the POST body, and the server sees the path without it.
		assertEquals("内容", HttpClientUtil.getHttpContent(base + "/ccbn/page.jsp?a=1&b=2", 3000));
		assertEquals(List.of("POST /ccbn/page.jsp a=1&b=2"), received);
	}

	@Test
	public void keepsTheCaseOfPathAndQueryWithoutSchemeAndPostsFlagsAndValuesWithEquals() {
		// Without a scheme the request still goes out with path and query case kept; "flag" with
		// no value is sent as "flag=", and the "=" inside the value x=y is encoded as %3D.
		HttpClientUtil.getHttpContent("127.0.0.1:" + server.getAddress().getPort() + "/CCBN/Page.jsp?a=B", 3000);
		assertEquals("内容", HttpClientUtil.getHttpContent(base + "/ccbn/page.jsp?flag&c=x=y", 3000));
		assertEquals(List.of("POST /CCBN/Page.jsp a=B", "POST /ccbn/page.jsp flag=&c=x%3Dy"), received);
	}

	@Test
	public void inflatesADeflatedBody() {
		assertEquals("内容", HttpClientUtil.getHttpContent(base + "/deflate", 3000));
	}

	@Test
	public void followsARelativeRedirectOnTheSamePort() {
		assertEquals("内容", HttpClientUtil.getHttpContent(base + "/moved", 3000));
		// Two POSTs, first to /moved and then to the Location path, both with empty bodies.
		assertEquals(List.of("POST /moved ", "POST /ccbn/page.jsp "), received);
	}

	@Test
	public void blankUrlOrFailedRequestGivesEmpty() throws Exception {
		// A blank URL, a 404 and a refused connection each give "".
		assertEquals("", HttpClientUtil.getHttpContent(" ", 3000));
		assertEquals("", HttpClientUtil.getHttpContent(base + "/missing", 3000));
		assertEquals("", HttpClientUtil.getHttpContent(closedPortUrl(), 3000));
	}

	@Test
	public void existsGivesTheStatusOr500WhenItCannotConnect() throws Exception {
		assertEquals(Integer.valueOf(200), HttpClientUtil.exists(base + "/ccbn/page.jsp", 3000));
		assertEquals(Integer.valueOf(404), HttpClientUtil.exists(base + "/missing", 3000));
		// A refused connection gives 500 instead of an exception.
		assertEquals(Integer.valueOf(500), HttpClientUtil.exists(closedPortUrl(), 3000));
	}
}
