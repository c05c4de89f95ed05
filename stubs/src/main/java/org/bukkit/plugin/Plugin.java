package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's Plugin: what the stand-in server and the plug-ins' helpers ask of a plug-in.
 */
public interface Plugin {

	PluginDescriptionFile getDescription();

	File getDataFolder();

	Logger getLogger();

	void onEnable();

	void onDisable();

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
