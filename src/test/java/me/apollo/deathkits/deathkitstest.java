/*
 * Tests drive deathkitsmain end to end. start optionally writes config.yml under DeathKits in a
 * per-test temporary folder, sends System.out to a buffer, and has the Server load and enable the
 * plug-in named by plugin.yml on the test class path. run feeds console lines to the server and
 * returns only what they printed, tick advances the scheduler one tick at a time, and cooldownFile
 * reads Steve's player data file. System.out is global state, so restore puts it back after every
 * test.
 */
package me.apollo.deathkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test enables deathkitsmain through the stand-in server and drives it with console lines and ticks. */
class deathkitstest {

	/**
	 * One kit, Warrior, whose only entry is item id 276 with amount 1, with the cooldown switched
	 * on at 15.
	 */
	static final String COOLDOWN = "Kit-Names: [Warrior]\nWarrior: ['276 1']\nCooldown-Enabled: true\nCooldown: 15\n";

	@TempDir
	File dir;
	/**
	 * JUnit builds a new test instance for each test, so every test gets a fresh server with no
	 * players, permissions or scheduled tasks.
	 */
	Server server = new Server();
	deathkitsmain plugin;
	PrintStream stdout = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	void start(String config) throws Exception {
		if (config != null) {
			write(config);
		}
		System.setOut(new PrintStream(out, true));
		plugin = (deathkitsmain) server.load(getClass().getClassLoader(), dir);
	}

	@AfterEach
	void restore() {
		System.setOut(stdout);
	}

	void write(String config) throws IOException {
		// Files.writeString does not create parent folders, so the data folder must exist first.
		// Later calls overwrite the file, ready for a reload.
		new File(dir, "DeathKits").mkdirs();
		Files.writeString(new File(dir, "DeathKits/config.yml").toPath(), config);
	}

	String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		return out.toString();
	}

	String cooldownFile() throws IOException {
		return Files.readString(new File(dir, "DeathKits/PlayerData/Steve.yml").toPath());
	}

	String got(String player, String kit) {
		// Player messages get the "[name] " prefix and println adds the trailing newline, so this
		// text must match the plug-in's message character for character.
		return "[" + player + "] " + plugin.dkChat + "You recieved the " + kit + " kit!\n";
	}

	@Test
	void enableWithoutConfigWritesDefaultAndRegistersKits() throws Exception {
		start(null);
		assertTrue(new File(dir, "DeathKits/config.yml").isFile());
		assertEquals(List.of("Warrior", "Archer"), plugin.kitNames);
		assertEquals("WOOL x16 data 14", plugin.kitMap.get("Warrior")[1].toString());
		assertNotNull(server.getPluginManager().getPermission("deathkits.Warrior"));
		assertNotNull(server.getPluginManager().getPermission("deathkits.Archer"));
	}

	@Test
	void respawnGivesOnlyPermittedKits() throws Exception {
		start(null);
		assertEquals(got("Steve", "Warrior") + "DIAMOND_SWORD x1 data 0\nWOOL x16 data 14\n",
				run("perm Steve deathkits.Warrior", "respawn Steve", "inv Steve"));
	}

	@Test
	void cooldownBlocksTheNextRespawn() throws Exception {
		start(COOLDOWN);
		run("join Steve");
		assertEquals("LastDeath:0", cooldownFile());
		assertEquals(got("Steve", "Warrior"), run("perm Steve deathkits.Warrior", "respawn Steve", "join Steve"));
		assertEquals("LastDeath:15.0", cooldownFile());
		tick(60);
		// After 60 ticks the kit is refused, and the inventory holds only the sword from the first
		// respawn.
		assertEquals("[Steve] " + plugin.dkChat + "Your deathkit Warrior is on cooldown!\nDIAMOND_SWORD x1 data 0\n",
				run("respawn Steve", "inv Steve"));
		assertEquals("LastDeath:5.0", cooldownFile());
	}

	@Test
	void countdownRunsAfterReloadTurnsCooldownOn() throws Exception {
		start(null);
		write(COOLDOWN);
		run("/deathkits reload", "perm Steve deathkits.Warrior", "respawn Steve");
		tick(60);
		assertEquals("LastDeath:5.0", cooldownFile());
		// Ticks add up. At 60 + 199 = 259 the file still reads 5.0, and at 259 + 201 = 460 it
		// reads 0.0 and the kit is given again.
		tick(199);
		assertEquals("LastDeath:5.0", cooldownFile());
		tick(201);
		assertEquals("LastDeath:0.0", cooldownFile());
		assertEquals(got("Steve", "Warrior"), run("respawn Steve"));
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	@Test
	void commandShowsVersionAndReloads() throws Exception {
		start(null);
		String version = plugin.dkChat + " You are using DeathKits version 0.1 by Halvard!\n";
		assertEquals("[Steve] " + version, run("Steve /deathkits"));
		assertEquals(version + plugin.dkChat + " Type /deathkits reload to reload the configuration file!\n", run("/deathkits"));
		write("Kit-Names: [Scout]\nScout: ['262 5']\n");
		assertEquals("[Steve] " + version, run("Steve /deathkits reload"));
		run("/deathkits reload");
		assertNotNull(server.getPluginManager().getPermission("deathkits.Scout"));
		assertEquals(got("Alex", "Scout"), run("perm Alex deathkits.Scout", "respawn Alex"));
	}

	@Test
	void kitEntries() throws Exception {
		start("Kit-Names: [Healer]\nHealer: ['373:8197 1']\n");
		assertEquals("POTION x1 data 8197", plugin.kitMap.get("Healer")[0].toString());
		// Item id 999 has no Material, so after this reload the kit list is still expected to hold
		// only Healer.
		write("Kit-Names: [Bad]\nBad: ['999 1']\n");
		run("/deathkits reload");
		assertEquals(List.of("Healer"), plugin.kitNames);
		// parseID takes the part before the colon at index 0 and the part after it at index 1. A
		// missing part or a non-number gives 0.
		assertEquals(35, deathkitsmain.parseID("35:14", 0));
		assertEquals(14, deathkitsmain.parseID("35:14", 1));
		assertEquals(276, deathkitsmain.parseID("276", 0));
		assertEquals(0, deathkitsmain.parseID("276", 1));
		assertEquals(0, deathkitsmain.parseID("sword", 0));
	}
}
