// Stand-in for the Bukkit server API: only what the DeathKits plug-in calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerInventory {
	private final List<ItemStack> contents = new ArrayList<>();

	public void addItem(ItemStack... items) {
		Collections.addAll(contents, items);
	}

	public ItemStack[] getContents() {
		return contents.toArray(new ItemStack[0]);
	}
}
