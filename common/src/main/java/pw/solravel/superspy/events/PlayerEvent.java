package pw.solravel.superspy.events;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import pw.solravel.superspy.SuperSpy;

/**
 * A player who joins gets the flag set to false, so his first toggle finds metadata and turns
 * SuperSpy on.
 */
public class PlayerEvent implements Listener {

	private SuperSpy plugin;

	public PlayerEvent(SuperSpy plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		plugin.disableSuperSpyQuietly(event.getPlayer());
	}
}
