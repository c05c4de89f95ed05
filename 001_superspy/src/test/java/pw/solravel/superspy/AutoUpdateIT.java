package pw.solravel.superspy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class AutoUpdateIT {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void firstStartWritesDefaultConfig() throws Exception {
		// With no config.yml yet, the plug-in writes its defaults, and "stop" ends the run at
		// once.
		String out = SuperSpyIT.run(folder.getRoot(), "stop");
		assertEquals("use_metrics: true\nauto_update: false\n", read("plugins/SuperSpy/config.yml"));
		assertTrue(out, out.contains("Metrics stand-in: would report SuperSpy 1.1"));
		assertTrue(out, out.contains("Auto updater disabled!"));
	}

	@Test
	public void downloadsANewerVersion() throws Exception {
		String out = startWithListing("SuperSpy v1.2");
		assertTrue(out, out.contains("A new version of SuperSpy is avaliable and downloaded!"));
		assertTrue(out, out.contains("Metrics disabled!"));
		// The listed " v1.2" differs from the jar's 1.1, so the served body is saved under the
		// jar's own file name.
		assertEquals("new jar", read("plugins/update/001_superspy-1.1.jar"));
	}

	@Test
	public void findsNoUpdateInItsOwnVersion() throws Exception {
		String out = startWithListing("SuperSpy v1.1");
		assertTrue(out, out.contains("No update found!"));
		// The update folder is made only when a download is attempted, so a matching version
		// leaves none.
		assertTrue(!new File(folder.getRoot(), "plugins/update").exists());
	}

	@Test
	public void disablesItselfWhenTheLogCannotBeOpened() throws Exception {
		// A directory at the log's path can't be opened as a file, and once the plug-in is
		// disabled the server no longer hands /ss to it.
		new File(folder.getRoot(), "plugins/SuperSpy/log.txt").mkdirs();
		String out = SuperSpyIT.run(folder.getRoot(), "join Admin op", "Admin /ss", "stop");
		assertTrue(out, out.contains("SuperSpy will be disabled!\nTo Admin: Unknown command.\n"));
	}

	/**
	 * Starts SuperSpy with auto_update on and the update service at 127.0.0.1 listing one file.
	 */
	private String startWithListing(String name) throws Exception {
		// Port 0 lets the system pick a free port, which the next line reads back.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String host = "http://127.0.0.1:" + http.getAddress().getPort();
		serve(http, "/servermods/files", "[{\"name\": \"" + name + "\", \"downloadUrl\": \"" + host + "/new.jar\"}]");
		serve(http, "/new.jar", "new jar");
		http.start();
		System.setProperty("updater.host", host);
		File config = new File(folder.getRoot(), "plugins/SuperSpy/config.yml");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "use_metrics: false\nauto_update: true\n".getBytes());
		try {
			return SuperSpyIT.run(folder.getRoot(), "stop");
		} finally {
			http.stop(0);
		}
	}

	private void serve(HttpServer http, String path, String body) {
		http.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), path).toPath()));
	}
}
