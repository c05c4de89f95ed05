/*
 * Small helpers used by the plugin class: permission checks that let ops pass, a player check for
 * command senders, per-player metadata stored as FixedMetadataValue owned by the given plugin, and
 * removal of chat color codes before logging. hasMetadata is built on getMetadata, so a stored
 * value counts as present only when it is non-null.
 */
package pw.solravel.superspy;

import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Utils {

	private Plugin plugin;
	
	public Utils(Plugin plugin) {
		this.plugin = plugin;
	}
	
	public boolean hasPermission(Player player, String permission) {
		if (player.isOp()) {
			return true;
		}
		if (player.hasPermission(permission)) {
			return true;
		}
		return false;
	}
	
	public boolean isSenderPlayer(CommandSender sender) {
		if (sender instanceof Player) {
			return true;
		}
		return false;
	}
	
	public void setMetadata(Player player, String key, Object value) {
		player.setMetadata(key, new FixedMetadataValue(plugin, value));
	}
	
	/**
	 * Returns the first value in the list, whichever plugin set it, or null when the key has no
	 * values.
	 */
	public Object getMetadata(Player player, String key) {
		List<MetadataValue> values = player.getMetadata(key);
		Iterator<MetadataValue> iterator = values.iterator();
		if (iterator.hasNext()) {
			MetadataValue value = iterator.next();
			return value.value();
		}
		return null;
	}
	
	public boolean hasMetadata(Player player, String key) {
		if (getMetadata(player, key) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only these eight color codes are removed; any other formatting code stays in the text.
	 */
	public String removeMinecraftColorCode(String line) {
		return line.replace(ChatColor.RED+"", "")
				.replace(ChatColor.RESET+"", "")
				.replace(ChatColor.DARK_GREEN+"", "")
				.replace(ChatColor.DARK_RED+"", "")
				.replace(ChatColor.GOLD+"", "")
				.replace(ChatColor.BOLD+"", "")
				.replace(ChatColor.YELLOW+"", "")
				.replace(ChatColor.GRAY+"", "");
	}
	
	/**
	 * Only the command is lowercased, so match must already be lowercase; as a prefix test, "ssx"
	 * matches "ss".
	 */
	public boolean commandEquals(String command, String match) {
		return command.toLowerCase().startsWith(match);
	}
}
