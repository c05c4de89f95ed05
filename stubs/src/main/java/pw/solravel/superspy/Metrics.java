package pw.solravel.superspy;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the plug-in statistics client that plug-ins copy in: the service can't be reached
 * here, so nothing is sent and start() only logs what would be reported.
 */
public class Metrics {

	private final Plugin plugin;

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public void start() {
		plugin.getLogger().info("Metrics stand-in: would report " + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion() + ", sends nothing");
	}
}
