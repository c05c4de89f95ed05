package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;

/**
 * Stand-in for Bukkit's Player: a name, permissions ("op" among them makes him op), metadata and a
 * place of his own in the stand-in server's world.
 */
public class Player implements CommandSender {

	private final Server server;
	private final String name;
	private final Set<String> permissions;
	private final Location location = new Location();
	private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();

	public Player(Server server, String name, Set<String> permissions) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return permissions.contains("op");
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public World getWorld() {
		return server.world;
	}

	public Location getLocation() {
		return location;
	}

	public void sendMessage(String message) {
		server.tell(name, message);
	}

	/**
	 * A later value from the same plug-in replaces its earlier one.
	 */
	public void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> values = getMetadata(key);
		for (MetadataValue old : new ArrayList<MetadataValue>(values)) {
			if (old.getOwningPlugin() == value.getOwningPlugin()) {
				values.remove(old);
			}
		}
		values.add(value);
	}

	public List<MetadataValue> getMetadata(String key) {
		if (!metadata.containsKey(key)) {
			metadata.put(key, new ArrayList<MetadataValue>());
		}
		return metadata.get(key);
	}
}
