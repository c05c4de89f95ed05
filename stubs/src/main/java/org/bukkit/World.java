package org.bukkit;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's World: the stand-in server's one world, where a sound is heard by the
 * players who stand at its location.
 */
public class World {

	private final Server server;

	public World(Server server) {
		this.server = server;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		for (Player player : server.getOnlinePlayers()) {
			if (player.getLocation() == location) {
				server.out.println(player.getName() + " hears " + sound);
			}
		}
	}
}
