// Stand-in for the Bukkit server API: only what the DeathKits plug-in calls.
package org.bukkit;

public enum ChatColor {
	DARK_PURPLE('5'), AQUA('b');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
