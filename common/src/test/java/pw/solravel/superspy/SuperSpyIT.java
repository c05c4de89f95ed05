package pw.solravel.superspy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each plug-in module runs these on its own packaged jar, loaded by the stand-in server through
 * its plugin.yml.
 */
public class SuperSpyIT {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Starts the server in the folder, types the console lines, and returns what it printed.
	 */
	public static String run(File folder, String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Server server = new Server(new File(folder, "plugins"), new PrintStream(out, true));
		server.load(new File(SuperSpy.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString();
	}

	@Test
	public void joinedStaffTogglesSpyAndIsToldOnStop() throws Exception {
		// The first /ss enables spying with a sound and the second disables it; the disable at
		// stop then tells Admin a second time.
		String out = run(folder.getRoot(), "join Admin op", "Admin /ss", "Admin /ss", "stop");
		assertTrue(out, out.contains("Admin hears LEVEL_UP\nTo Admin: [SS] SuperSpy has been enabled!\nTo Admin: [SS] Admin: /ss\n"
				+ "Admin hears LEVEL_UP\nTo Admin: [SS] SuperSpy has been disabled!\nTo Admin: [SS] SuperSpy has been disabled!\n"));
		assertTrue(new File(folder.getRoot(), "plugins/SuperSpy/log.txt").exists());
	}

	@Test
	public void answersInfoAndRefusesOthers() throws Exception {
		// The last line has no player name, so it runs as the console's command and is refused;
		// with no "stop", the end of input ends the run.
		String out = run(folder.getRoot(), "join Admin op", "join Bob", "Admin /ss info", "Bob /superspy", "ss");
		// The version is read from the jar's own plugin.yml, so a new release needs no change to
		// this test.
		String version = new PluginDescriptionFile(SuperSpy.class.getResourceAsStream("/plugin.yml")).getVersion();
		assertTrue(out, out.matches("(?s).*To Admin: ==========SuperSpy==========\nTo Admin: Author: \\w+ \\w+\nTo Admin: Version: " + version + "\n.*"));
		assertTrue(out, out.contains("To Bob: [SS] You don't have permission to do this!\nTo console: You must be a player to do this!\n"));
	}

	@Test
	public void relaysCommandsToSpyingStaffAndLogsThemPlain() throws Exception {
		// This first run shows that commands are logged even with no one spying, and that the next
		// start appends to the same log.
		run(folder.getRoot(), "join Bob", "Bob /spawn");
		String out = run(folder.getRoot(), "join Admin op", "Admin /ss", "join Bob", "join Carol op", "Bob /msg Carol hi", "Bob /home");
		assertTrue(out, out.contains("Admin hears LEVEL_UP\nTo Admin: [SS] Bob: /msg Carol hi\nTo Bob: Unknown command.\nTo Admin: [SS] Bob: /home\n"));
		// Splitting gives one piece more than there are matches, so this means two sounds: one for
		// enabling and one for /msg.
		assertEquals(3, out.split("Admin hears").length);
		assertEquals(1, out.split("To Carol").length - 1);
		String log = new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/SuperSpy/log.txt").toPath()));
		assertEquals("[SS] Bob: /spawn\n[SS] Admin: /ss\n[SS] Bob: /msg Carol hi\n[SS] Bob: /home\n", log.replaceAll("\\[\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\] ", ""));
	}
}
