/*
 * Serves a Calculator through a Hessian skeleton on a loopback HttpServer, then calls
 * ServiceFactory.currentServiceFactory().getService under three values of the
 * smartclient.service.url property. With no property, or with a URL that lacks a scheme, the call
 * must fail with a ServiceNotFoundException whose message names the interface. With the server's
 * base URL, the returned proxy must carry add and greet calls through to the served object.
 */
package com.pellerix.smartclient.hessiansupport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class RemoteServiceFactoryTest {

	public interface Calculator {
		int add(int a, int b);

		String greet(String name);
	}

	@Test
	public void remoteServiceAnswersThroughTheSettingsServer() throws Exception {
		final HessianSkeleton skeleton = new HessianSkeleton(new Calculator() {
			public int add(int a, int b) {
				return a + b;
			}

			public String greet(String name) {
				return "hello " + name;
			}
		}, Calculator.class);
		// Port 0 lets the system pick a free port, which is read back through getAddress when the
		// URL is built below.
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/services/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				try {
					// A response length of 0 sends the body chunked, so the skeleton can write a
					// reply of any size before the stream is closed.
					exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
					exchange.sendResponseHeaders(200, 0);
					OutputStream out = exchange.getResponseBody();
					skeleton.invoke(exchange.getRequestBody(), out);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		try {
			// null stands for clearing the property, and the second value has no scheme, so
			// neither can give a usable endpoint.
			for (String url : new String[] { null, "no-scheme/services/" }) {
				if (url == null) {
					System.clearProperty("smartclient.service.url");
				} else {
					System.setProperty("smartclient.service.url", url);
				}
				try {
					ServiceFactory.currentServiceFactory().getService(Calculator.class);
					fail("no service for the setting " + url);
				} catch (ServiceNotFoundException expected) {
					assertTrue(expected.getMessage().contains(Calculator.class.getName()));
				}
			}

			// The context above catches every path that starts with /services/, whatever follows
			// it.
			System.setProperty("smartclient.service.url", "http://localhost:"
					+ server.getAddress().getPort() + "/services/");
			Calculator calculator = ServiceFactory.currentServiceFactory()
					.getService(Calculator.class);
			assertEquals(42, calculator.add(40, 2));
			assertEquals("hello smartclient", calculator.greet("smartclient"));
		} finally {
			// Clearing the property in finally keeps later tests from seeing this server's URL.
			System.clearProperty("smartclient.service.url");
			server.stop(0);
		}
	}
}
