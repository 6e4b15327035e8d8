/*
 * Starts the web app in embedded Jetty, scrapes the desktop id, listbox uuid and ITEM4 row uuid
 * from the first page, then posts one onClick twice, expecting removal once.
 */
package com.melvevo.zk.bug;

import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

public class ListboxComposerTest {

	@Test
	public void clickRemovesSelectedItem4Once() throws Exception {
		// Port 0 lets the system pick a free port, which getURI reports.
		final Server server = new Server(new InetSocketAddress("localhost", 0));
		final WebAppContext context = new WebAppContext("src/main/webapp", "/");
		// Only jars matching this pattern are scanned for web fragments.
		context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*zkwebfragment.*");
		server.setHandler(context);
		server.start();
		try {
			final URI uri = server.getURI();
			// The cookie manager keeps the session, so the click reaches the same desktop.
			final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
			// Groups capture the desktop id, the listbox uuid and the uuid of the selected ITEM4
			// item following a selected ITEM3.
			final Matcher page = Pattern.compile("(?s)dt:'(.+?)'.+Listbox','(\\w+).+\\{selected:true[^}]+'ITEM3'.+'(\\w+)',\\{selected:true[^}]+'ITEM4'")
					.matcher(client.send(HttpRequest.newBuilder(uri).build(), BodyHandlers.ofString()).body());
			assertTrue(page.find());
			final HttpRequest click = HttpRequest.newBuilder(uri.resolve("zkau?cmd_0=onClick&dtid=" + page.group(1).replace("\\", "")
					+ "&uuid_0=" + page.group(2))).POST(HttpRequest.BodyPublishers.noBody()).build();
			assertTrue(client.send(click, BodyHandlers.ofString()).body().startsWith("{\"rs\":[[\"rm\",[\"" + page.group(3) + "\"]]"));
			// The repeated click must yield an empty response list.
			assertTrue(client.send(click, BodyHandlers.ofString()).body().startsWith("{\"rs\":[]"));
		} finally {
			server.stop();
		}
	}

}
