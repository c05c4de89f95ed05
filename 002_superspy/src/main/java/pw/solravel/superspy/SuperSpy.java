/*
 * Bukkit plugin main class that keeps a per-player on/off flag in the "SuperSpyEnabled" metadata
 * key through Utils. The superspy/ss command flips that flag. The messageStaff methods deliver
 * prefixed messages only to permitted players whose flag is true, and append each message to
 * log.txt with a timestamp. onEnable must run first, because it sets utils and logFile, which
 * every other method relies on.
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

public class SuperSpy extends JavaPlugin{
	
	/**
	 * Assigned in onEnable; command handling and staff messaging dereference it.
	 */
	public Utils utils;
	public String ss = "[" + ChatColor.RED + ChatColor.BOLD + "SS" + ChatColor.RESET + "] ";
	/**
	 * Points at log.txt in the plugin's data folder; log() appends to it on every staff message.
	 */
	public File logFile;
	
	// Plugin enable
	public void onEnable(){
		// Initialize
		utils = new Utils(this);
		// Register Events
		getServer().getPluginManager().registerEvents(new SpyEvent(this), this);
		getServer().getPluginManager().registerEvents(new PlayerEvent(this), this);
		// Disable SuperSpy for players after the plugin is enabled
		for (Player p : getServer().getOnlinePlayers()){
			// Players already online get the flag set to false with no chat message, so the toggle
			// in onCommand finds the metadata present.
			disableSuperSpyQuietly(p);
		}
		// Make a directory for log.txt
		File f = getDataFolder();
		// The data folder is created when absent so log.txt can be placed inside it.
		if (!f.exists()){
			f.mkdir();
		}
		// Place log.txt in the folder
		logFile = new File(getDataFolder(), "log.txt");
		// Create log.txt if it doesn't exist
		if (!logFile.exists()){
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				getLogger().warning("An error occur when trying to create log file. " + e.getMessage());
				// Disable the plugin
				getLogger().warning("To prevent future error, I will disabled SuperSpy");
				// Disabling here does not stop this method, so the enabled message below is still
				// logged.
				getServer().getPluginManager().disablePlugin(this);
			}
		}
		getLogger().info("SuperSpy has been enabled!");
	}
	
	// Plugin disable
	public void onDisable(){
		// Disable SuperSpy of all the players
		for (Player p : getServer().getOnlinePlayers()){
			// Unlike the quiet variant, each player is told SuperSpy was disabled.
			disableSuperSpy(p);
		}
		getLogger().info("SuperSpy has been disabled!");
	}
	
	public boolean onCommand(CommandSender sender, Command command, String cmd, String[] args){
		// The player check runs before the command name is examined, so a console sender gets this
		// reply for any command routed here.
		if (!utils.isSenderPlayer(sender)) {
			sender.sendMessage("You must be a player to do this!");
			return true;
		}
		if (cmd.equalsIgnoreCase("superspy") || cmd.equalsIgnoreCase("ss")) {
			Player player = (Player) sender;
			if (!utils.hasPermission(player, "superspy.allowed")) {
				player.sendMessage(ss + ChatColor.DARK_RED + "You don't have permission to do this!");
				return true;
			}
			// Any argument other than "info" is accepted silently and does nothing.
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("info")) {
					player.sendMessage("==========" + ChatColor.RED +"SuperSpy" + ChatColor.RESET + "==========");
					player.sendMessage(ChatColor.GREEN + "Author: " + ChatColor.RESET + "Alex Morgan");
					player.sendMessage(ChatColor.GREEN + "Version: " + ChatColor.RESET + "1.0");
					return true;
				}
				return true;
			} else{
				// Toggle SuperSpy
				World world = player.getWorld();
				// The sound plays before the flag is read, even when the error branch follows.
				world.playSound(player.getLocation(), Sound.LEVEL_UP, 10, 10);
				// Set Default value to true
				boolean isSuperSpyEnabled = true;
				// Check if the player has the metadata SuperSpyEnabled
				if (utils.hasMetadata(player, "SuperSpyEnabled")){
					// When the key is missing, the else branch writes false, so the next
					// invocation of the command flips the flag to true.
					isSuperSpyEnabled = (Boolean)utils.getMetadata(player, "SuperSpyEnabled");
				}else{
					player.sendMessage(ss + "Some internal error has been occured! Please try again.");
					disableSuperSpy(player);
					return true;
				}
				// Worked case: a stored true leads to disableSuperSpy, and a stored false leads to
				// enableSuperSpy.
				if (isSuperSpyEnabled){
					disableSuperSpy(player);
				}else if (!isSuperSpyEnabled){
					enableSuperSpy(player);
				}
				return true;
			}
		}
		// Returning true in every path means Bukkit never prints the command's usage text.
		return true;
	}
	
	public void disableSuperSpy(Player p){
		utils.setMetadata(p, "SuperSpyEnabled", false);
		p.sendMessage(ss + "SuperSpy has been disabled!");
	}
	
	public void disableSuperSpyQuietly(Player p){
		utils.setMetadata(p, "SuperSpyEnabled", false);
	}
	
	public void enableSuperSpy(Player p){
		utils.setMetadata(p, "SuperSpyEnabled", true);
		p.sendMessage(ss + "SuperSpy has been enabled!");
	}
	
	public void enableSuperSpyQuietly(Player p){
		utils.setMetadata(p, "SuperSpyEnabled", true);
	}
	
	/**
	 * The message is logged before delivery, whether or not any player receives it.
	 */
	public void messageStaff(String message){
		String msg = ss + message;
		log(msg);
		for (Player p : getServer().getOnlinePlayers()){
			if (utils.hasPermission(p, "superspy.allowed")){
				// Players with permission but no metadata are skipped.
				if (utils.hasMetadata(p, "SuperSpyEnabled")){
					boolean enabled = (Boolean)utils.getMetadata(p, "SuperSpyEnabled");
					if (enabled == true){
						p.sendMessage(msg);
					}
				}
			}
		}
	}
	
	/**
	 * Same filtering as messageStaff, plus a level-up sound at each recipient's location.
	 */
	public void messageStaffWithSound(String message){
		String msg = ss + message;
		log(msg);
		for (Player p : getServer().getOnlinePlayers()){
			if (utils.hasPermission(p, "superspy.allowed")){
				if (utils.hasMetadata(p, "SuperSpyEnabled")){
					boolean enabled = (Boolean)utils.getMetadata(p, "SuperSpyEnabled");
					if (enabled == true){
						World world = p.getWorld();
						world.playSound(p.getLocation(), Sound.LEVEL_UP, 10, 10);
						p.sendMessage(msg);
					}
				}
			}
		}
	}
	
	private void log(String msg){
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		String timestamp = df.format(cal.getTime());
		// Color codes are stripped so the text file holds plain text; the timestamp uses the
		// format yyyy/MM/dd HH:mm:ss.
		String cleanMsg = utils.removeMinecraftColorCode(msg);
		String logMessage = "[" + timestamp + "] " + cleanMsg;
		// Log the logMessage into log.txt
		try {
			// Append mode adds one line per call; the writer is opened and closed on each message.
			FileWriter fw = new FileWriter(logFile, true);
			PrintWriter printWriter = new PrintWriter(fw);
			printWriter.println(logMessage);
			printWriter.flush();
			printWriter.close();
		} catch (IOException e) {
			// A write failure is only printed, and chat delivery in the callers still proceeds.
			e.printStackTrace();
		}
	}
}
