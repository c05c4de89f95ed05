package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's JavaPlugin: the base of a plug-in, set up by the stand-in server. Its
 * logger prints to the server's console, and its config is config.yml in the data folder.
 */
public abstract class JavaPlugin implements Plugin {

	private Server server;
	private PluginDescriptionFile description;
	private File file;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;

	public void init(Server server, PluginDescriptionFile description, File file, File dataFolder) {
		this.server = server;
		this.description = description;
		this.file = file;
		this.dataFolder = dataFolder;
		logger = new Logger(description.getName(), null) {
			public void log(LogRecord record) {
				server.out.println("[" + record.getLevel() + "] [" + getName() + "] " + record.getMessage());
			}
		};
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public File getFile() {
		return file;
	}

	public Logger getLogger() {
		return logger;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public void saveConfig() {
		getConfig().save();
	}
}
