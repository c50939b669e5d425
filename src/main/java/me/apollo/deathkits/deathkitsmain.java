package me.apollo.deathkits;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads kits and cooldown settings from config.yml, and counts down player cooldown files on a
 * repeating sync task.
 */
public class deathkitsmain extends JavaPlugin{

	//Feature variable declarations
	public boolean cooldownEnabled = false;

	//Integer/Double declarations
	public double cooldown;

	//Object declarations
	Logger log = Logger.getLogger("Minecraft");

	//String declarations
	public static String version = "0.1";
	/**
	 * The listener only keeps this reference when built. It reads kitMap and kitNames later, in
	 * event handlers.
	 */
	public deathkitslistener listener = new deathkitslistener(this);
	public String dkChat = ChatColor.DARK_PURPLE +"[DeathKits] "+ChatColor.AQUA;

	//List/Hashtable declarations
	public Hashtable<String,ItemStack[]> kitMap = new Hashtable<String, ItemStack[]>();
	public List<String> kitNames = new ArrayList<String>();

	@Override
	public void onEnable(){
		//First and foremost we let everybody know that the plugin has been enabled
		this.log.info("[DeathKits] version " + this.version + " by Halvard enabled!");

		//Here we register the event listener class
		this.getServer().getPluginManager().registerEvents(listener, this);

		//Here we load the configuration file
		setupConfig();

		// The countdown runs whatever Cooldown-Enabled is at enable, so a later /deathkits reload
		// that turns it on is counted down too.
			// Delay is 60 ticks and the period is 200 ticks, about 10 seconds at 20 ticks per
			// second. That matches the 10 subtracted per run, so Cooldown is in seconds, taken in
			// 10-second steps. For example, 25 becomes 15, then 5, then 0 after about 30 seconds.
			getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				@Override
				public void run() {
					//Here we access the player data folder to update the cooldowns for each individual player
					File playerDataFolder = new File(getDataFolder()+File.separator+"/PlayerData");
					//First we check if the folder exists
					if(!playerDataFolder.isDirectory()){
						//If the folder does not exist we can safely return since there are no players with cooldowns
						return;
					}else{
						//The folder does exist so we want to access all the player files
						File[] listOfFiles = playerDataFolder.listFiles();
						// Every file in the folder is treated as a player file.
						for(int i=0;i<listOfFiles.length;i++){
							try{
								FileInputStream fstream = new FileInputStream(listOfFiles[i]);
								DataInputStream in = new DataInputStream(fstream);
								BufferedReader br = new BufferedReader(new InputStreamReader(in));
								String strLine = br.readLine();
								//Close the input stream
								in.close();
								// An empty file counts as 0 and is not rewritten.
								double timeleft = 0;
								if(strLine!=null){
									String []split=strLine.split(":");
									timeleft=Double.parseDouble(split[1]); 
								}

								if(timeleft!=0){
									//Remove from time and rewrite, never going below zero
									double timenow = Math.max(0, timeleft-10);
									FileWriter fstreamz = new FileWriter(listOfFiles[i]);
									BufferedWriter out = new BufferedWriter(fstreamz);
									out.write("LastDeath:"+timenow);

									//Close the output stream
									out.close();
								}
							}catch(IOException e){
								e.printStackTrace();
							}			

						}
					}
				}
			}, 60L, 200L);
	}

	@Override
	public void onDisable(){
		//Here we simply let everybody know that the plugin has been disabled
		this.log.info("[DeathKits] version "+this.version+" by Halvard disabled!");
	}

	/**
	 * Order matters. parseKits fills kitNames before addPermissions uses it, and loadBooleans sets
	 * cooldownEnabled before parseCooldown reads it.
	 */
	public void setupConfig(){
		File filecheck = new File(getDataFolder() + File.separator + "config.yml");

		if(!filecheck.exists()){
			this.log.info("[DeathKits] Config not detected, loading default now");
			//This line creates the config if it does not exist
			this.saveDefaultConfig();
			this.saveConfig();
		}
		else{
			this.log.info("[DeathKits] Config detected, loading");
			this.reloadConfig();
		}

		//Parse the kits
		parseKits();

		//Load booleans
		loadBooleans();

		//Parse the cooldowns
		parseCooldown();

		//Add permissions
		addPermissions();
	}

	public void addPermissions(){
		for(int i=0;i<kitNames.size();i++){
			String ps= "deathkits."+kitNames.get(i);
			//Skip permissions that are already registered (e.g. after a reload)
			if(this.getServer().getPluginManager().getPermission(ps)==null){
				Permission p = new Permission(ps);
				this.getServer().getPluginManager().addPermission(p);
				this.log.info("ADDING PERMISSION "+p.getName());
			}
		}
	}

	//This loads all of the configuration boolean values
	public void loadBooleans(){
		try{
			cooldownEnabled = this.getConfig().getBoolean("Cooldown-Enabled");
		}catch(Exception e){
			this.log.info("[DeathKits] There was an error loading the Cooldown-Enabled value.  Make sure it is properly defined");
		}
	}

	//This parses the cooldown in the config
	public void parseCooldown(){
		//Check if the cooldown is enabled
		if(cooldownEnabled){
			// When cooldown is disabled, the previous value is kept.
			cooldown = this.getConfig().getDouble("Cooldown");
		}
	}

	//This parses the KITS values in the config
	public void parseKits(){
		try{
			// kitMap is never cleared, so a kit dropped from Kit-Names stays in the map. It is not
			// granted, because respawn only walks kitNames.
			List<String> kitNamestemp = this.getConfig().getStringList("Kit-Names");

			//Iterate through each kit name in the config
			for(int i=0;i<kitNamestemp.size();i++){
				List<String> indivKit = this.getConfig().getStringList(kitNamestemp.get(i));
				ItemStack[] toAddToMap = new ItemStack[indivKit.size()];
				for(int c=0;c<indivKit.size();c++){
					String indivKitComponent = indivKit.get(c);
					// Each entry is "ID[:DATA] AMOUNT". For example, "35:14 16" gives item 35,
					// data 14, amount 16.
					String[] componentSplit=indivKitComponent.split(" ");			
					int itemID = parseID(componentSplit[0],0);
					int dataID = parseID(componentSplit[0],1);
					int amount = Integer.parseInt(componentSplit[1]);
					toAddToMap[c] = new ItemStack(Material.getMaterial(itemID),amount,(short)dataID);
				}
				//Here we match the kit name with the list of ItemStacks and put it in our kit map
				kitMap.put(kitNamestemp.get(i), toAddToMap);
			}
			//Here we populate our kit-names array
			kitNames.clear();
			// kitNames is replaced only after every kit parses. A NullPointerException partway
			// through leaves the old list in place.
			for(int z=0;z<kitNamestemp.size();z++){
				kitNames.add(kitNamestemp.get(z));
			}
		}catch(NullPointerException e){
			this.log.info("[DeathKits] A NullPointerException occured while parsing the kits.  Make sure they are properly defined.");
		}
	}

	/**
	 * Every form other than "reload" from a sender with deathkits.admin shows the version. Returning
	 * true means Bukkit never prints the usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandlabel, String[] args) {
		if(commandlabel.equalsIgnoreCase("deathkits")){
			if(args.length==0){
				sender.sendMessage(dkChat + " You are using DeathKits version " +version + " by Halvard!");
				if(sender.hasPermission("deathkits.admin")){
					sender.sendMessage(dkChat + " Type /deathkits reload to reload the configuration file!");
				}
			}
			else if(args.length==1){
				if(args[0].equalsIgnoreCase("reload") && sender.hasPermission("deathkits.admin")){
					this.setupConfig();
					sender.sendMessage(dkChat+"Configuration File reloaded!");
				}
				else{
					sender.sendMessage(dkChat + " You are using DeathKits version " +version + " by Halvard!");
					if(sender.hasPermission("deathkits.admin")){
						sender.sendMessage(dkChat + " Type /deathkits reload to reload the configuration file!");
					}
				}
			}
			else{
				sender.sendMessage(dkChat + " You are using DeathKits version " +version + " by Halvard!");
				if(sender.hasPermission("deathkits.admin")){
					sender.sendMessage(dkChat + " Type /deathkits reload to reload the configuration file!");
				}
			}
		}
		return true;
	}


	//This method parses a string with possibly an ID:DATA format, or just an ID
	/*
	 * To call: parseID(String id, int [0=id OR 1=data])
	 */
	public static int parseID(String id,int index){
		try{
			int intList[] = new int[2];
			if(id.contains(":")){			
				String[] tempString = id.split(":");
				intList[0] = Integer.parseInt(tempString[0]);
				intList[1] = Integer.parseInt(tempString[1]);
			}
			else{
				intList[0]= Integer.parseInt(id);
				intList[1]=0;
			}
			return intList[index];
		}catch (NumberFormatException e){
			System.out.println("An error occured parsing ID:"+id+" at index "+index);
			return 0;
		}

	}

}
