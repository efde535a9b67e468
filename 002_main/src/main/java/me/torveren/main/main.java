/*
 * Plugin entry point: onEnable loads config.yml with defaults, optionally runs the update check,
 * and passes the config, its file and the check result to EventSign. The /pa and /protectanimals
 * commands answer help, info and reload for the console, and help, info, leave and reload for
 * players, with permission checks. help lists the animal kinds switched on in config. reload
 * rereads the file and calls EventSign.reConfig(), and leave ejects a player from a horse while
 * EventSign.override is raised. onCommand reads config, so onEnable must have set it first.
 */
package me.torveren.main;

import java.io.File;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {
             
	/**
	 * Prefix put in front of every console and chat line this class prints.
	 */
	String pre = "[ProtectAnimals] ";
	public String notridingstr;
        /**
         * Suffix added to the version in info output: empty when update checking is off, otherwise
         * " [LATEST]" or " [OLD]".
         */
        String ver = "";
        /**
         * True when the update check reported a newer version; it stays false when checking is
         * switched off, and it goes to EventSign either way.
         */
        boolean check;
        /**
         * Configuration read by onCommand; reload replaces it with a YamlConfiguration loaded from
         * cfile, so afterwards it is a separate object from the one getConfig() returns.
         */
        FileConfiguration config;
        File cfile;
	@Override
	public void onEnable() {
                // Load the configuration file
                config = getConfig();
                // The config.yml in the plugin's data folder, which reload reads back from disk.
                cfile = new File(this.getDataFolder(), "config.yml");
                // Defaults must be added and saved before the updater flag is read below, so a
                // fresh install sees that key as true.
                this.loadConfig();
		System.out.println(pre + "v" + getDescription().getVersion() + " activated!");
		System.out.println(pre + "by " + getDescription().getAuthors() + "!");
                // When the flag is false, check stays false and ver stays empty, so info prints
                // the version with no tag.
                if (config.getBoolean("Config.updater.ShouldThePluginCheckUpdates?")){
                    //Run the Updater
		UpdateCheckerPlugin updateCheckerPlugin = new UpdateCheckerPlugin();
                // check returns true only when the checker says an update is needed, which turns
                // into " [OLD]" below.
                check = updateCheckerPlugin.check(this);
                if (!check){
                    ver = " [LATEST]";
                } else {
                    ver = " [OLD]";
                }
                }
                // EventSign is built even when the update check was skipped, and then receives
                // check as false.
                new EventSign(this, check, config, cfile);
	}
	
	//Shutdown
	@Override
	public void onDisable(){
		System.out.println(pre + "deactivated!");
		System.out.println(pre + "by " + getDescription().getAuthors() + "!");
	}
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Gets ", name" for each enabled flag, so it starts with a separator; e.g. sheep and pig
		// on gives ", sheep, pig". Names come in the order of these checks.
		String animals = "";
                // After a reload, config comes straight from the file with no defaults attached,
                // so a key missing from the file reads as false here.
                if (config.getBoolean("Config.protected_Animals.sheep")){
                    animals = animals + ", sheep"; }
                if (config.getBoolean("Config.protected_Animals.cow")){
                    animals = animals + ", cow"; }
                if (config.getBoolean("Config.protected_Animals.pig")){
                    animals = animals + ", pig"; }
                if (config.getBoolean("Config.protected_Animals.chicken")){
                    animals = animals + ", chicken"; }
                if (config.getBoolean("Config.protected_Animals.mushroom")){
                    animals = animals + ", mushroom"; }
                if (config.getBoolean("Config.protected_Animals.squid")){
                    animals = animals + ", squid"; }
                if (config.getBoolean("Config.protected_Animals.villager")){
                    animals = animals + ", villager"; }
                if (config.getBoolean("Config.protected_Animals.snowman")){
                    animals = animals + ", snowman"; }
                if (config.getBoolean("Config.protected_Animals.irongolem")){
                    animals = animals + ", irongolem"; }
                if (config.getBoolean("Config.protected_Animals.horse")){
                    animals = animals + ", horse"; }
                if (config.getBoolean("Config.protected_Animals.cat")){
                    animals = animals + ", cat"; }
                if (config.getBoolean("Config.protected_Animals.dog")){
                    animals = animals + ", dog"; }


		//Commands sent from the console
		if(!(sender instanceof Player)){
			
			//if the command was empty
			if (args.length == 0) {
				// The console's bare command list leaves out leave and reload, although reload is
				// handled below.
				System.out.println(pre + "Available Commands:");
				System.out.println(pre + "/pa help | /protectanimals help");
				System.out.println(pre + " - shows protected Entities. :D");
				System.out.println(pre + "/pa info | /protectanimals info");
				System.out.println(pre + " - shows Information(Version, Author..)");
				return true;
				
			}
			//if there was an argument
			if (args.length == 1) {
				
				if (args[0].equalsIgnoreCase("help")){
					// Length above 1 means at least one flag was on; with every flag off the
					// string is empty and the else branch prints the warning.
					if (animals.length() > 1){
						// Drops the leading ", ", then puts color codes around each remaining
						// comma: ", sheep, pig" becomes "sheep, pig", then "sheep§a,§6 pig".
						animals = animals.replaceFirst(", ", "");
                                                animals = animals.replaceAll(",", ChatColor.GREEN + "," + ChatColor.GOLD);
						System.out.println(pre + "Following Entities are protected:");
						System.out.println(pre + animals);
						System.out.println(pre + "are protected from all Damage done by ");
						System.out.println(pre + "players, when the player can't build");
						System.out.println(pre + "in that WorldGuard-Region");
					}
					else {
                                System.out.println(pre + "Following Entities are protected:");
                                System.out.println(pre + "No creature is safe!");
                                System.out.println(pre + "every player can hit any creature");
                                System.out.println(pre + "to change this, look in your config.yml");
                            
					}
					return true;
				}
				// Name, version, authors and website come from the plugin description; ver adds
				// the update tag.
				if (args[0].equalsIgnoreCase("info")){
						System.out.println(pre + ChatColor.BLUE + ChatColor.BOLD + "General Information:");
						System.out.println(pre + "Name: " + getDescription().getName());
						System.out.println(pre + "Version: " + getDescription().getVersion() + this.ver);
						System.out.println(pre + "Author: " + getDescription().getAuthors());
						System.out.println(pre + "Website: " + getDescription().getWebsite());
						System.out.println(pre + "Current Server[German]: play.server.example");

					return true;
				}
                                // The console reload has no permission check. It replaces config
                                // from disk, then has EventSign reload its own state through the
                                // static reConfig().
                                if (args[0].equalsIgnoreCase("reload")){
                                    config = YamlConfiguration.loadConfiguration(this.cfile);
                                    EventSign.reConfig();
                                    System.out.println(pre + "Config successfully reloaded");

					return true;
				}
				// An unknown single argument returns false, which makes Bukkit show the command's
				// usage text.
				return false;
			}
			// Two or more arguments from the console also return false.
			return false;
		}

		// Only players get past the console branch, so the cast holds here.
		final Player p = (Player) sender;
		//If he entered the command
		if (cmd.getName().equalsIgnoreCase("pa") || cmd.getName().equalsIgnoreCase("protectanimals")){
			//if the command was empty
			if (args.length == 0) {
				// ProtectAnimals.info covers the bare command, help and info. Without it noPerm
				// runs and true is still returned, so no usage text follows the refusal.
				if (p.hasPermission("ProtectAnimals.info")){
					p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + ChatColor.BLUE + ChatColor.BOLD + "Available Commands:");
					p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "/pa help | /protectanimals help");
					p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + " - shows protected Entities. :D");
					p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "/pa info | /protectanimals info");
					p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + " - shows Information(Version, Author..)");
                                        p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "/pa leave | /protectanimals leave");
					p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + " - forces to leave a horse..)");
                                        p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "/pa reload | /protectanimals reload");
					p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + " - reloads the config");
					return true;
				}
				noPerm(cmd, args, p);
				return true;
			}
			//if there was an argument
			if (args.length == 1) {
				
				if (args[0].equalsIgnoreCase("help")){
					if (p.hasPermission("ProtectAnimals.info")){
						// Same formatting as the console branch; the GOLD before the list colors
						// the first name like the ones after each comma.
						if (animals.length() > 1){
							animals = animals.replaceFirst(", ", "");
                                                        animals = animals.replaceAll(",", ChatColor.GREEN + "," + ChatColor.GOLD);
							p.sendMessage(ChatColor.RED + pre + ChatColor.BLUE + ChatColor.BOLD + "Following Entities are protected:");
							p.sendMessage(ChatColor.RED + pre + ChatColor.GOLD + animals);
							p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "are protected from all Damage done by ");
							p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "players, when the player can't build");
							p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "in that WorldGuard-Region");
						}
						else {
								p.sendMessage(ChatColor.RED + pre + ChatColor.BLUE + ChatColor.BOLD + "Following Entities are protected:");
								p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "No creature is safe!");
								p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "every player can hit any creature");
								p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "to change this, look in your config.yml");
	
						}
						return true;
					}
					noPerm(cmd, args, p);
					return true;
				}
				if (args[0].equalsIgnoreCase("info")){
					if (p.hasPermission("ProtectAnimals.info")){
						p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + ChatColor.BLUE + ChatColor.BOLD + "General Information:");
						p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "Name: " + getDescription().getName());
						p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "Version: " + getDescription().getVersion() + this.ver);
						p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "Author: " + getDescription().getAuthors());
						p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "Website: " + getDescription().getWebsite());
						p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "Current Server[German]: play.server.example");
	
					return true;
					}
					noPerm(cmd, args, p);
					return true;
						
				}
                                // leave has no permission check. e keeps the vehicle from before
                                // the eject so the message can refer to it, and it stays null when
                                // the player is not riding.
                                if (args[0].equalsIgnoreCase("leave")){
                                    Entity e = null;
                                    if (p.isInsideVehicle()){
                                        e = p.getVehicle(); 
                                        // A horse is recognised by "HORSE" appearing in the
                                        // vehicle's toString(), not by its entity type.
                                        if (p.getVehicle().toString().contains("HORSE")){
                                            // override is raised only around eject() and lowered
                                            // right after, so it is true only while this dismount
                                            // runs.
                                            EventSign.override = true;
                                            p.getVehicle().eject();
                                            EventSign.override = false;
                                            // The configured text goes through EventSign.str
                                            // together with the ridden entity before it is sent.
                                            p.sendMessage(EventSign.str(config.getString("Config.messages.dismountSuccessful"),e ));
                                        }
                                        else {
                                            p.sendMessage(EventSign.str(config.getString("Config.messages.dismountNotRidingAHorse"), e));
                                        }
                                        
                                    }
                                    else {
                                        p.sendMessage(EventSign.str(config.getString("Config.messages.dismountNotRiding"), e));
                                    }
                                    return true;
                                }
                                if (args[0].equalsIgnoreCase("reload")){
					// reload needs its own ProtectAnimals.reload permission, separate from info.
					if (p.hasPermission("ProtectAnimals.reload")){
					config = YamlConfiguration.loadConfiguration(this.cfile);
                                    EventSign.reConfig();
                                    p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "Config successfully reloaded");
						
					
	
					return true;
					}
					noPerm(cmd, args, p);
					return true;
				}
                                
			}
		}
		// Reached for another command name, for a player's unknown single argument, or for two or
		// more arguments; false makes Bukkit show the usage.
		return false;	
	}
	//If he has no permission to perform the command
	private void noPerm(Command cmd, String[] args, Player p) {
		// Rebuilds what the player typed: ["help"] gives "[help]" and then " help", and ["a","b"]
		// gives "[a, b]", " a, b" and then " a b". The message uses cmd.getName(), so the
		// registered name is shown even when an alias was typed.
		String temp = "";
		if (args.length > 0){
			temp = Arrays.toString(args);
			temp = temp.replace("[", " ");
			temp = temp.replace("]", "");
			temp = temp.replace(",", "");
		}
		p.sendMessage(ChatColor.RED + pre + ChatColor.GREEN + "Not enough permission to execute this command: \"/" + cmd.getName() + temp +"\"");
	}
        private void loadConfig()
    {
        // addDefault only registers fallbacks; values already in the file are kept, and the
        // updater check is on unless turned off.
        config.addDefault("Config.updater.ShouldThePluginCheckUpdates?", true);
        config.addDefault("Config.protected_Animals.sheep", true);
        config.addDefault("Config.protected_Animals.pig", true);
        config.addDefault("Config.protected_Animals.cow", true);
        config.addDefault("Config.protected_Animals.chicken", true);
        config.addDefault("Config.protected_Animals.mushroom", true);
        config.addDefault("Config.protected_Animals.squid", true);
        config.addDefault("Config.protected_Animals.villager", true);
        config.addDefault("Config.protected_Animals.snowman", true);
        config.addDefault("Config.protected_Animals.irongolem", true);
        config.addDefault("Config.protected_Animals.horse", true);
        config.addDefault("Config.protected_Animals.cat", true);
        config.addDefault("Config.protected_Animals.dog", true);
        // The <mob> token stays in these texts exactly as written.
        config.addDefault("Config.messages.normal-damage", "You cannot attack a <mob> around here!");
        config.addDefault("Config.messages.arrow-damage", "You cannot shoot a <mob> around here!");
        config.addDefault("Config.messages.snowball-damage", "You cannot start a snowballwar with a <mob> here!");
        config.addDefault("Config.messages.egg-damage", "You cannot lay eggs on that <mob>'s head here!");
        config.addDefault("Config.messages.fishing-damage", "You cannot fish a <mob> around here!");
        config.addDefault("Config.messages.potion-damage", "You cannot use black magic against a <mob> here!");
        config.addDefault("Config.messages.shear", "You cannot shear a <mob> here!");
        config.addDefault("Config.messages.feed", "You cannot feed a <mob> here!");
        config.addDefault("Config.messages.rename", "You cannot rename a <mob> here!");
        config.addDefault("Config.messages.ride", "You cannot ride a <mob> here!");
        config.addDefault("Config.messages.dismount", "You cannot dismount here! Use '/pa leave' to force dismounting");
        config.addDefault("Config.messages.dismountNotRiding", "You are not riding!");
        config.addDefault("Config.messages.dismountNotRidingAHorse", "You are not riding a horse!");
        config.addDefault("Config.messages.dismountSuccessful", "You dismounted successfully!");
        config.addDefault("Config.messages.dye", "You cannot dye a <mob> around here!");
        config.addDefault("Config.messages.tie", "You cannot tie up a <mob> here!");
        // copyDefaults(true) copies every default missing from the file into the config, and
        // saveConfig() writes config.yml, so on first run the file is created with all of these
        // keys.
        config.options().copyDefaults(true);
        saveConfig();
    }
}
