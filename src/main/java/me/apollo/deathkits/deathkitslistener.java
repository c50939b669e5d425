package me.apollo.deathkits;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Gives every kit the player has permission for on respawn. Cooldowns live in
 * PlayerData/<name>.yml as one line, "LastDeath:<seconds left>".
 */
public class deathkitslistener implements Listener{

	public deathkitsmain plugin;

	public deathkitslistener(deathkitsmain plugin){
		this.plugin=plugin;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	//This method gets called when a player respawns
	public void onPlayerRespawn(PlayerRespawnEvent event){

		Player player = event.getPlayer();

		for(int i=0;i<plugin.kitNames.size();i++){
			//Get the respective permission name
			String permission= "deathkits." + plugin.kitNames.get(i);

			//Check if the respawning player has permission to use the current kit
			if(player.hasPermission(permission)){

				if(plugin.cooldownEnabled){
					// The file is only rewritten after the loop, so every permitted kit sees the
					// same cooldown state during one respawn.
					if(checkForCooldown(player)){
						player.getInventory().addItem(plugin.kitMap.get(plugin.kitNames.get(i)));
						player.sendMessage(plugin.dkChat + "You recieved the " + plugin.kitNames.get(i) + " kit!");
					}
					else{
						player.sendMessage(plugin.dkChat + "Your deathkit " + plugin.kitNames.get(i) + " is on cooldown!");						
					}
				}
				else{
					//Add the current kit's respective items to the respawning player's inventory
					player.getInventory().addItem(plugin.kitMap.get(plugin.kitNames.get(i)));
					player.sendMessage(plugin.dkChat + "You recieved the " + plugin.kitNames.get(i) + " kit!");
				}
			}
		}


		// This runs after the loop rather than inside it, so granting one kit does not block the
		// player's other kits on the same respawn. A respawn still on cooldown leaves the wait
		// running; a player with no data file yet gets one.
		if(plugin.cooldownEnabled && (checkForCooldown(player) || !new File(plugin.getDataFolder()+File.separator+"/PlayerData",player.getName()+".yml").exists())){
			setKitOnCooldown(player);
		}
	}

	/**
	 * FileWriter truncates the file, so this always replaces the whole line with the full
	 * configured cooldown. Both branches write the same content.
	 */
	public void setKitOnCooldown(Player player){

		if(plugin.cooldownEnabled){
			File playerDataFolder= new File(plugin.getDataFolder()+File.separator+"/PlayerData");
			if(!playerDataFolder.isDirectory()){
				playerDataFolder.mkdirs();
			}

			File playerFile = new File(playerDataFolder,player.getName()+".yml");
			if(!playerFile.exists()){
				//Create the file
				try {
					playerFile.createNewFile();

					//Write the cooldown into the file
					FileWriter fstream;
					fstream = new FileWriter(playerFile);
					BufferedWriter out = new BufferedWriter(fstream);
					out.write("LastDeath:"+plugin.cooldown);

					//Close the output stream
					out.close();

				} catch (IOException e) {
					plugin.log.info("[DeathKits] Error creating new player data file");
				}
			}
			else{
				try {
					FileWriter fstream = new FileWriter(playerFile);
					BufferedWriter out = new BufferedWriter(fstream);
					out.write("LastDeath:"+plugin.cooldown);

					//Close the output stream
					out.close();
				} catch (IOException e) {
					plugin.log.info("[DeathKits] Error editing player data file");
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent event){
		//Check to make sure cooldown is enabled
		if(plugin.cooldownEnabled){
			//Check if the player has a file

			File playerDataFolder= new File(plugin.getDataFolder()+File.separator+"/PlayerData");
			if(!playerDataFolder.isDirectory()){
				playerDataFolder.mkdirs();
			}

			File playerFile = new File(playerDataFolder,event.getPlayer().getName()+".yml");

			// Only a new file gets 0, so a cooldown still running survives a rejoin.
			if(!playerFile.exists()){
				//Create the file
				try {
					playerFile.createNewFile();

					//Write the initial data into the file
					FileWriter fstream;
					fstream = new FileWriter(playerFile);
					BufferedWriter out = new BufferedWriter(fstream);
					out.write("LastDeath:"+"0");

					//Close the output stream
					out.close();

				} catch (IOException e) {
					plugin.log.info("[DeathKits] Error creating new player data file");
				}
			}
		}
	}

	/**
	 * Returns true only when the stored value parses to exactly 0. A missing folder, a missing
	 * file (FileNotFoundException is an IOException), an empty file or a read error all count as
	 * on cooldown.
	 */
	public boolean checkForCooldown(Player player){
		File playerDataFolder = new File(plugin.getDataFolder()+File.separator+"/PlayerData");

		if(!playerDataFolder.isDirectory()){
			plugin.log.info("[DeathKits] The player data folder does not exist");
			return false;
		}

		File playerFile = new File(playerDataFolder,player.getName()+".yml");

		try{
			FileInputStream fstream = new FileInputStream(playerFile);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine = br.readLine();
			//Close the input stream
			in.close();
			if(strLine==null){
				//No data in the file
				return false;
			}

			String []split=strLine.split(":");			
			// parseDouble is needed because the timer writes values such as "0.0" and "5.0".
			if(Double.parseDouble(split[1])!=0){
				//You have a cooldown
				return false;
			}

			return true;

		}catch (IOException e){
			plugin.log.info("[DeathKits] Error reading player data file");
			return false;
		}

	}

}
