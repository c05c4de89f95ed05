package org.bukkit;

/**
 * Stand-in for Bukkit's Sound: the one sound the plug-ins play.
 */
public enum Sound {
	LEVEL_UP
}
