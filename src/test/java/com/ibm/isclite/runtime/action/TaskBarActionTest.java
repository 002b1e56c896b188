/*
 * Starts the console web application from src/main/webapp on an embedded Jetty server at a free
 * port, once for the class. Its home is a temporary copy of the shipped navigation.xml with one
 * extra orders.list node. Each test instance has its own HttpClient with a CookieManager, so a
 * session cookie carries across the requests of one test; most tests first request "" to open that
 * session. Results are read from the returned HTML: span pulls the text of the element with a
 * given id, and openPages flattens the open-pages list.
 */
package com.ibm.isclite.runtime.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console on Jetty, configured as the pom's jetty:run, over HTTP with a session cookie.
 */
public class TaskBarActionTest {
	/**
	 * Unique ids take the form pageId;moduleRef, which load splits into the two query parameters.
	 */
	private static final String MANAGE = "com.ibm.isclite.portlet.manageopenpages.page;com.ibm.isclite.ISCAdminPortlets";

	private static final String ORDERS = "orders.list;com.example.orders";

	private static Server server;

	private static String base;

	private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.build();

	@BeforeClass
	public static void start() throws Exception {
		// The temporary directory becomes the home, and the navigation file goes in its repository
		// subdirectory.
		Path repository = Files.createDirectories(Files.createTempDirectory("home").resolve("repository"));
		String navigation = new String(Files.readAllBytes(Paths.get("src/main/home/repository/navigation.xml")));
		// Inserting the node just before the closing tag gives the console an orders.list page
		// that the shipped file lacks.
		Files.write(repository.resolve("navigation.xml"), navigation.replace("</navigation>",
				"<node component=\"com.example.orders\" context=\"orders\" hidden=\"false\" id=\"orders.list\""
						+ " taskType=\"0\" uniqueName=\"com.example.orders.list\"/>\n</navigation>").getBytes());
		// Set before the server starts, so the web application sees this home when it reads
		// navigation.
		System.setProperty("com.ibm.isclite.home", repository.getParent().toString());
		// Port 0 lets the system pick a free port; the real port is read back once the server has
		// started.
		server = new Server(0);
		WebAppContext console = new WebAppContext("src/main/webapp", "/");
		// Adds annotation scanning to the descriptor-based configurations, so annotated classes in
		// the web application are picked up as well.
		console.setConfigurationClasses(new String[] {
				"org.eclipse.jetty.webapp.WebInfConfiguration",
				"org.eclipse.jetty.webapp.WebXmlConfiguration",
				"org.eclipse.jetty.webapp.MetaInfConfiguration",
				"org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration",
				"org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
		server.setHandler(console);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void requestsWithoutSessionOrWithMarkupAreRefused() throws Exception {
		// With no cookie yet, there is no session, and the console answers with the
		// session-invalid element.
		assertTrue(request("TaskBarAction.do").body().contains("id=\"sessioninvalid\""));
		// Opens a session, so the following requests reach the check on parameter markup.
		request("");
		assertEquals("XSS_FAILURE", show("TaskBarAction.do?a=%3Cb", "error"));
		// Every value of a repeated parameter is checked: the first a=ok passes, but the second
		// decodes to "b>".
		assertEquals("XSS_FAILURE", show("TaskBarAction.do?a=ok&a=b%3E", "error"));
	}

	@Test
	public void firstRequestShowsTheHomePage() throws Exception {
		assertEquals("com.ibm.isclite.welcome", show("", "uniqueName"));
	}

	@Test
	public void pagesLoadByPageIdAndModuleRef() throws Exception {
		request("");
		assertEquals(MANAGE, show(load(MANAGE), "uniqueID"));
		String orders = request(load(ORDERS)).body();
		assertEquals("com.example.orders.list", span(orders, "uniqueName"));
		assertEquals("orders", span(orders, "contextRoot"));
		// An unknown pageId with a known moduleRef is expected to show the orders page.
		assertEquals(ORDERS, show(load("unknown;com.example.orders"), "uniqueID"));
		assertEquals(MANAGE + ", " + ORDERS, openPages("ISC.taskbarRefresh=1"));
	}

	@Test
	public void newPageOpensATransientCopy() throws Exception {
		request("");
		request(load(ORDERS));
		assertEquals(ORDERS + ";1", show("TaskBarAction.do?ISC.newPage=" + ORDERS, "uniqueID"));
	}

	@Test
	public void closePageShowsTheCurrentPageAfterTheClose() throws Exception {
		request("");
		request(load(MANAGE));
		request(load(ORDERS));
		request(load(MANAGE));
		// MANAGE was the current page, so closing it leaves ORDERS, the other open page, showing;
		// the last close leaves no pages and falls back to the welcome page.
		assertEquals(ORDERS, show("TaskBarAction.do?ISC.closePage=" + MANAGE, "uniqueID"));
		request(load(MANAGE));
		assertEquals(MANAGE, show("TaskBarAction.do?ISC.closePage=" + ORDERS, "uniqueID"));
		assertEquals("com.ibm.isclite.welcome", show("TaskBarAction.do?ISC.closePage=" + MANAGE,
				"uniqueName"));
	}

	@Test
	public void taskbarShowsTheOpenPagesFromTheTab() throws Exception {
		request("");
		request(load(MANAGE));
		request(load(ORDERS));
		assertEquals(MANAGE + ", " + ORDERS, openPages("ISC.taskbarRefresh=1"));
		// Given a tab, the list holds only that tab's page instead of every open page.
		assertEquals(ORDERS, openPages("ISC.pgTab=" + ORDERS));
	}

	@Test
	public void pageActionRedirectsOnlyToRelativeLocations() throws Exception {
		request("");
		HttpResponse<String> relative = request("TaskBarAction.do?PageAction=TaskBarAction.do");
		assertEquals(302, relative.statusCode());
		// The relative PageAction value comes back resolved against the console base.
		assertEquals(base + "TaskBarAction.do", relative.headers().firstValue("Location").get());
		assertFalse(request("TaskBarAction.do?PageAction=http://example.org/").headers().firstValue(
				"Location").isPresent());
		// %250d%250a decodes once to the literal text %0d%0a, an encoded CR LF, which must not
		// yield a Location header either.
		assertFalse(request("TaskBarAction.do?PageAction=a%250d%250ab").headers().firstValue(
				"Location").isPresent());
	}

	@Test
	public void openPageDynamicUIOpensATransientPageWithTheRequestAsProperties() throws Exception {
		request("");
		HttpResponse<String> opened = request(
				"TaskBarAction.do?ISC.openPageDynamicUI=1&pageID=com.example.orders.list&x=1");
		assertEquals(302, opened.statusCode());
		// HttpClient does not follow redirects by default, so the Location is requested by hand
		// with the same cookies.
		String page = browser.send(HttpRequest.newBuilder(URI.create(opened.headers().firstValue(
				"Location").get())).build(), HttpResponse.BodyHandlers.ofString()).body();
		assertEquals(ORDERS + ";1", span(page, "uniqueID"));
		assertEquals("{ISC.openPageDynamicUI=1, pageID=com.example.orders.list, x=1}", span(page,
				"properties"));
		assertEquals("PORTLET_INVOCATION_FAILURE", show(
				"TaskBarAction.do?ISC.openPageDynamicUI=1&pageID=unknown", "error"));
	}

	private static String load(String uniqueID) {
		String[] ids = uniqueID.split(";");
		return "TaskBarAction.do?pageID=" + ids[0] + "&moduleRef=" + ids[1];
	}

	private String openPages(String query) throws Exception {
		// (?s) lets .* span lines; the list contents are captured, and the items joined, so
		// "<li>A</li>\n<li>B</li>" becomes "A, B".
		return request("TaskBarAction.do?" + query).body().replaceAll("(?s).*<ul id=\"openPages\">\\s*(.*?)\\s*</ul>.*",
				"$1").replaceAll("</li>\\s*<li>", ", ").replaceAll("</?li>", "");
	}

	private String show(String query, String id) throws Exception {
		return span(request(query).body(), id);
	}

	private static String span(String body, String id) {
		Matcher value = Pattern.compile("id=\"" + id + "\">([^<]*)<").matcher(body);
		// Returns the whole body when the id is absent, so a failing assertEquals shows the page
		// that came back.
		return value.find() ? value.group(1) : body;
	}

	private HttpResponse<String> request(String path) throws Exception {
		// Redirects are not followed, so callers see 302 responses and their Location headers.
		return browser.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
				HttpResponse.BodyHandlers.ofString());
	}
}
