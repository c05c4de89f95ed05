package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Bukkit server, with no chat, networking or worlds beyond one. It loads the plug-in
 * jars named on its command line through their plugin.yml, each with the data folder
 * plugins/NAME/, enables them, then reads console lines: "join NAME [op] [PERMISSION...]",
 * "NAME /COMMAND ARGS" (a player's command), "COMMAND ARGS" (the console's) and "stop".
 */
public class Server {

	public final PrintStream out;
	public final World world = new World(this);
	private final File pluginFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final List<Player> players = new ArrayList<Player>();
	private final CommandSender console = message -> tell("console", message);

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		for (String jar : args) {
			server.load(new File(jar));
		}
		server.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public Server(File pluginFolder, PrintStream out) {
		this.pluginFolder = pluginFolder;
		this.out = out;
		pluginFolder.mkdirs();
	}

	public Collection<Player> getOnlinePlayers() {
		return players;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, jar, new File(pluginFolder, description.getName()));
		pluginManager.enablePlugin(plugin);
	}

	/**
	 * Reads console lines until "stop" or the end of input, then disables the plug-ins.
	 */
	public void run(BufferedReader input) throws Exception {
		String line;
		while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
			String[] words = line.trim().split(" +");
			Player player = getPlayer(words[0]);
			if (words[0].equals("join") && words.length > 1) {
				player = new Player(this, words[1], new HashSet<String>(Arrays.asList(words).subList(2, words.length)));
				players.add(player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (player != null && words.length > 1 && words[1].startsWith("/")) {
				String command = line.substring(line.indexOf('/'));
				pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, command));
				dispatch(player, command.substring(1).split(" +"));
			} else {
				dispatch(console, words);
			}
		}
		pluginManager.disablePlugins();
	}

	/**
	 * Prints what a player or the console is sent, without colour codes.
	 */
	public void tell(String name, String message) {
		out.println("To " + name + ": " + message.replaceAll("\u00a7.", ""));
	}

	private Player getPlayer(String name) {
		for (Player player : players) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		return null;
	}

	/**
	 * Hands the command to the plug-in that names it, or one of its aliases, in its plugin.yml.
	 */
	private void dispatch(CommandSender sender, String[] words) {
		for (Plugin plugin : pluginManager.getPlugins()) {
			for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
				List<?> aliases = (List<?>) command.getValue().get("aliases");
				if (command.getKey().equalsIgnoreCase(words[0]) || aliases.contains(words[0].toLowerCase())) {
					plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
					return;
				}
			}
		}
		sender.sendMessage("Unknown command.");
	}
}
