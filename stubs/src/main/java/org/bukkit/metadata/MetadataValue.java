package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's MetadataValue: a value and the plug-in that stored it.
 */
public interface MetadataValue {

	Object value();

	Plugin getOwningPlugin();
}
