// Stand-in for the Bukkit server API: only what the DeathKits plug-in calls.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short data;

	/** Throws NullPointerException for a null material (an unknown item id). */
	public ItemStack(Material type, int amount, short data) {
		this.type = Objects.requireNonNull(type, "Material cannot be null");
		this.amount = amount;
		this.data = data;
	}

	@Override
	public String toString() {
		return type + " x" + amount + " data " + data;
	}
}
