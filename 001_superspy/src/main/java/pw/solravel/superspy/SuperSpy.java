/*
 * Runs a Bukkit plugin that lets permitted players receive spy messages, keeping a per-player
 * on/off flag as "SuperSpyEnabled" metadata through Utils. onEnable writes default config values,
 * optionally runs the updater, opens an appending writer on log.txt, creates Utils, registers the
 * two event listeners, sets every online player's flag to false and optionally starts Metrics. The
 * /superspy or /ss command toggles the flag. messageStaff and messageStaffWithSound write each
 * message to the log with a timestamp, then deliver it to players whose flag is true. onDisable
 * turns every online player's flag off and closes the writers.
 */
package pw.solravel.superspy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import pw.solravel.superspy.events.PlayerEvent;
import pw.solravel.superspy.events.SpyEvent;

public class SuperSpy extends JavaPlugin {
	
	public Utils utils;
	/**
	 * Chat prefix for every plugin message; its RED, BOLD and RESET codes are among those
	 * removeMinecraftColorCode strips, so the log gets a plain "[SS] ".
	 */
	public String ss = "["+ChatColor.RED+ChatColor.BOLD+"SS"+ChatColor.RESET+"] ";
	private File logFile;
	private DateFormat df;
	/**
	 * One Calendar is shared by all log calls and reset to the current time before each use.
	 */
	private Calendar cal;
	private FileWriter fw;
	/**
	 * Wraps fw; every log line is written and flushed through this writer.
	 */
	private PrintWriter printWriter;
	
	public void onEnable() {
		
		File dataFolder = this.getDataFolder();
		// A new data folder gets default values at once; the config check below covers a folder
		// that exists without config.yml.
		if (!dataFolder.exists()) {
			dataFolder.mkdir();
			this.getConfig().set("use_metrics", true);
			this.getConfig().set("auto_update", false);
			this.saveConfig();
		}
		
		File configFile = new File(this.getDataFolder(), "config.yml");
		if (!configFile.exists()) {
			this.getConfig().set("use_metrics", true);
			this.getConfig().set("auto_update", false);
			this.saveConfig();
		}
		
		// A missing key reads as false, so the updater only runs when it is switched on
		// explicitly.
		boolean update = this.getConfig().getBoolean("auto_update");
		if (update) {
			this.getLogger().info("Updater started!");
			Updater updater = new Updater(this, 75131, this.getFile(), Updater.UpdateType.DEFAULT, true);
			Updater.UpdateResult result = updater.getResult();
			// Each result is only logged; none of them stops the enable.
			switch(result) {
			case SUCCESS:
				this.getLogger().info("A new version of SuperSpy is avaliable and downloaded!");
				this.getLogger().info("It will be loaded next time Bukkit start");
				break;
			case NO_UPDATE:
				this.getLogger().info("No update found!");
				break;
			case FAIL_NOVERSION:
		        this.getLogger().warning("Update failed! File name doesn't contains version info! Please report this bug!");
		        break;
		      case FAIL_BADID:
		        this.getLogger().warning("Update failed! Invalid plugin ID! Please report this bug!");
		        break;
		      case FAIL_APIKEY:
		        this.getLogger().warning("Update failed! Wrong API key! Please report this bug!");
		        break;
		      case FAIL_DOWNLOAD:
		        this.getLogger().warning("Update failed! Update found but failed to download!");
		        break;
		      case FAIL_DBO:
		        this.getLogger().warning("Update failed! Unable to connect to BukkitDev!");
		        break;
		      case UPDATE_AVAILABLE:
		    	  this.getLogger().info("Update avaliable!");
		    	  break;
			}
		} else if (!update) {
			this.getLogger().info("Auto updater disabled!");
		}
		
		logFile = new File(this.getDataFolder(), "log.txt");
		// If the log cannot be created, the plugin disables itself and returns before fw is set,
		// which onDisable checks.
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				this.getLogger().warning("An error occur when trying to create log file. " + e.getMessage());
				this.getLogger().warning("To prevent future error, SuperSpy will be disabled!");
				this.getServer().getPluginManager().disablePlugin(this);
				return;
			}
		}
		
		df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		cal = Calendar.getInstance();
		try {
			// Append mode keeps earlier entries across restarts.
			fw = new FileWriter(logFile, true);
		} catch (IOException e) {
			this.getLogger().warning("Unable to setup log file writer!");
			e.printStackTrace();
			this.getLogger().warning("To prevent future error, SuperSpy will be disabled!");
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		printWriter = new PrintWriter(fw);
		
		utils = new Utils(this);
		
		this.getServer().getPluginManager().registerEvents(new SpyEvent(this), this);
		this.getServer().getPluginManager().registerEvents(new PlayerEvent(this), this);
		
		// Players already online get the flag set to false, so hasMetadata is true for them and
		// the command toggle works from the start.
		for (Player player : this.getServer().getOnlinePlayers()) {
			this.disableSuperSpyQuietly(player);
		}
		
		boolean use = this.getConfig().getBoolean("use_metrics");
		if (use) {
			this.getLogger().info("SuperSpy is using Metrics! Starting...");
			try {
				Metrics metrics = new Metrics(this);
				metrics.start();
			} catch (IOException e) {
				this.getLogger().info("Unable to start Metrics!");
			}
		} else if (!use) {
			this.getLogger().info("Metrics disabled!");
		}
		
		this.getLogger().info("SuperSpy has been enabled!");
	} 
	
	public void onDisable() {
		// Enable stopped before the log writer was opened, so nothing was set up.
		if (fw == null) {
			return;
		}
		for (Player player : this.getServer().getOnlinePlayers()) {
			this.disableSuperSpy(player);
		}
		try {
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		printWriter.close();
		this.getLogger().info("SuperSpy has been disabled! Thanks for choosing SuperSpy!");
	}
	
	/**
	 * Non-players are rejected first, then players lacking permission. Any argument ends the
	 * command, and only "info" prints anything. With no arguments the flag flips: true leads to
	 * disableSuperSpy, false leads to enableSuperSpy.
	 */
	public boolean onCommand(CommandSender sender, Command command, String cmd, String[] args) {
		if (!utils.isSenderPlayer(sender)) {
			sender.sendMessage("You must be a player to do this!");
			return true;
		}
		if (cmd.equalsIgnoreCase("superspy") || cmd.equalsIgnoreCase("ss")) {
			Player player = (Player) sender;
			if (!utils.hasPermission(player, "superspy.allowed")) {
				player.sendMessage(ss+ChatColor.DARK_RED+"You don't have permission to do this!");
				return true;
			}
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("info")) {
					player.sendMessage("=========="+ChatColor.RED+"SuperSpy"+ChatColor.RESET+"==========");
					player.sendMessage(ChatColor.GREEN+"Author: "+ChatColor.RESET+"Sam Rivers");
					player.sendMessage(ChatColor.GREEN+"Version: "+ChatColor.RESET+"1.1");
				}
				return true;
			}
			World world = player.getWorld();
			world.playSound(player.getLocation(), Sound.LEVEL_UP, 10, 10);
			boolean isSuperSpyEnabled = true;
			if (utils.hasMetadata(player, "SuperSpyEnabled")) {
				isSuperSpyEnabled = (Boolean) utils.getMetadata(player, "SuperSpyEnabled");
				if (isSuperSpyEnabled) {
					disableSuperSpy(player);
				} else if (!isSuperSpyEnabled) {
					enableSuperSpy(player);
				}
				return true;
			}
			// With no flag present, the player is told of an error and the flag is set to false,
			// so running the command again enables it.
			player.sendMessage(ss+"Some internal error has been occured! Please try again.");
			disableSuperSpy(player);
		}
		return true;	
	}
	
	public void disableSuperSpy(Player player) {
		utils.setMetadata(player, "SuperSpyEnabled", false);
		player.sendMessage(ss+"SuperSpy has been disabled!");
	}
	
	/**
	 * The quiet variants set the same flag but send no chat message.
	 */
	public void disableSuperSpyQuietly(Player player) {
		utils.setMetadata(player, "SuperSpyEnabled", false);
	}
	
	public void enableSuperSpy(Player player) {
		utils.setMetadata(player, "SuperSpyEnabled", true);
		player.sendMessage(ss+"SuperSpy has been enabled!");
	}
	
	public void enableSuperSpyQuietly(Player player) {
		utils.setMetadata(player, "SuperSpyEnabled", true);
	}
	
	public void messageStaff(String message) {
		String msg = ss+message;
		// The message is logged once, before delivery, even when no player receives it.
		this.log(msg);
		for (Player player : this.getServer().getOnlinePlayers()) {
			// A player needs the permission (or op), a present flag and a flag value of true to
			// receive the message.
			if (utils.hasPermission(player, "superspy.allowed") && utils.hasMetadata(player, "SuperSpyEnabled")) {	
				boolean enabled = (Boolean) utils.getMetadata(player, "SuperSpyEnabled");
				if (enabled) {
					player.sendMessage(msg);
				}
			}
		}
	}
	
	public void messageStaffWithSound(String message) {
		String msg = ss+message;
		this.log(msg);
		for (Player player : this.getServer().getOnlinePlayers()) {
			if (utils.hasPermission(player, "superspy.allowed") && utils.hasMetadata(player, "SuperSpyEnabled")) {	
				boolean enabled = (Boolean) utils.getMetadata(player, "SuperSpyEnabled");
				if (enabled) {
					// The sound plays at each recipient's own location before the text arrives.
					World world = player.getWorld();
					world.playSound(player.getLocation(), Sound.LEVEL_UP, 10, 10);
					player.sendMessage(msg);
				}
			}
		}
	}
	
	private void log(String msg) {
		// refresh to the current time so each entry gets its own timestamp
		cal.setTimeInMillis(System.currentTimeMillis());
		String timestamp = df.format(cal.getTime());
		String cleanMsg = utils.removeMinecraftColorCode(msg);
		// For example, the prefixed text "[SS] hi" is written as "[yyyy/MM/dd HH:mm:ss] [SS] hi".
		String finalMsg = "["+timestamp+"] " + cleanMsg;
		printWriter.println(finalMsg);
		// Flushing after each line keeps the file current without waiting for the writer to close.
		printWriter.flush();
	}
}
