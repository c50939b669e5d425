// Stand-in for the Bukkit server API: only what the DeathKits plug-in calls.
package org.bukkit;

/** Legacy numeric item ids, for the items that the default config.yml names. */
public enum Material {
	WOOL(35), BOW(261), ARROW(262), DIAMOND_SWORD(276), POTION(373);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	/** Null for an id this stand-in does not know. */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
