/*
 * Passes each command line a player types to the staff, prefixed with the player's name. /msg,
 * /tell, /whisper and /reply go out in yellow with a sound, and all other commands in gray.
 */
package pw.solravel.superspy.events;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import pw.solravel.superspy.SuperSpy;
import pw.solravel.superspy.Utils;

/**
 * Every command a player types goes to the staff before it runs. Private messages come with a
 * sound.
 */
public class SpyEvent implements Listener {

	private SuperSpy plugin;

	public SpyEvent(SuperSpy plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		String command = event.getMessage();
		String name = ChatColor.DARK_GREEN + event.getPlayer().getName() + ChatColor.GOLD + ": ";
		Utils utils = plugin.utils;
		// The whole typed line, arguments included, goes into the message, as in the "[SS] Bob:
		// /msg Carol hi" that SuperSpyIT expects.
		if (utils.commandEquals(command, "/msg") || utils.commandEquals(command, "/tell") || utils.commandEquals(command, "/whisper") || utils.commandEquals(command, "/reply")) {
			plugin.messageStaffWithSound(name + ChatColor.YELLOW + command);
		} else {
			plugin.messageStaff(name + ChatColor.GRAY + command);
		}
	}
}
