package org.bukkit;

/**
 * Stand-in for Bukkit's Location: each player stands at a place of his own.
 */
public class Location {
}
