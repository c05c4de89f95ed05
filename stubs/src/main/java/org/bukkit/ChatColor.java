package org.bukkit;

/**
 * Stand-in for Bukkit's ChatColor: the colours the plug-ins name. Each reads as its colour code,
 * the section sign and one character.
 */
public enum ChatColor {
	DARK_GREEN('2'), DARK_RED('4'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e'), BOLD('l'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
