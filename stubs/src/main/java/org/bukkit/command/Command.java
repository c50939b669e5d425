// Stand-in for the Bukkit server API: only what the DeathKits plug-in calls.
package org.bukkit.command;

public class Command {
}
