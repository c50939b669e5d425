// Stand-in for the Bukkit server: loads plug-in jars from plugins/ and runs them with players typed
// on the console. Not a game server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	/** Command labels that a plugin.yml declares, in lower case. */
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	/** The console has every permission. */
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println(message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** Loads the plug-in that plugin.yml in the loader names, with the data folder pluginsFolder/NAME, and enables it. */
	public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		Object declared = description.get("commands");
		if (declared instanceof Map) {
			for (Object label : ((Map<?, ?>) declared).keySet()) {
				// Only the labels themselves are registered here, while Bukkit also registers each
				// alias from plugin.yml and a plugin-name:label form.
				commands.put(label.toString().toLowerCase(), plugin);
			}
		}
		plugins.add(plugin);
		// Loading and enabling happen in one call here. Bukkit first loads every plug-in and calls
		// onLoad, then enables them in a later phase.
		plugin.onEnable();
		return plugin;
	}

	public void tick() {
		scheduler.tick();
	}

	/** Runs one console line: join, perm, respawn or inv NAME, or a command typed by NAME or by the console. */
	public void line(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].startsWith("/")) {
			command(console, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
		} else if (words.length > 1 && words[1].startsWith("/")) {
			command(player(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		} else if (words[0].equals("join") && words.length == 2) {
			pluginManager.callEvent(new PlayerJoinEvent(player(words[1])));
		} else if (words[0].equals("perm") && words.length == 3) {
			player(words[1]).permissions.add(words[2].toLowerCase());
		} else if (words[0].equals("respawn") && words.length == 2) {
			pluginManager.callEvent(new PlayerRespawnEvent(player(words[1])));
		} else if (words[0].equals("inv") && words.length == 2) {
			for (ItemStack stack : player(words[1]).getInventory().getContents()) {
				System.out.println(stack);
			}
		} else if (!line.isBlank()) {
			System.out.println("Unknown line. Type join, perm, respawn or inv NAME, NAME /COMMAND, /COMMAND or stop.");
		}
	}

	private void command(CommandSender sender, String label, String[] args) {
		JavaPlugin plugin = commands.get(label.toLowerCase());
		if (plugin == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else {
			// The return value is ignored here, while Bukkit sends the command's usage text when
			// onCommand returns false.
			plugin.onCommand(sender, new Command(), label, args);
		}
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	/** Loads each jar in plugins/, then runs 20 ticks a second and the lines read from standard input. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "%5$s%6$s%n");
		Server server = new Server();
		File folder = new File("plugins");
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()), folder);
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			long next = System.currentTimeMillis() + 50;
			server.tick();
			for (String line; (line = lines.poll()) != null;) {
				if (line.trim().equals("stop")) {
					server.stop();
					return;
				}
				try {
					server.line(line);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
	}
}
