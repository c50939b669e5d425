// Stand-in for the Bukkit server API: only what the DeathKits plug-in calls.
package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	/** Each task with its first tick and its period, in ticks. */
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long ticks;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(task, new long[] {ticks + delay, period});
		return tasks.size();
	}

	/** One server tick: runs the tasks that are due. */
	public void tick() {
		ticks++;
		for (Map.Entry<Runnable, long[]> task : tasks.entrySet()) {
			long[] due = task.getValue();
			if (ticks >= due[0] && (ticks - due[0]) % due[1] == 0) {
				task.getKey().run();
			}
		}
	}
}
