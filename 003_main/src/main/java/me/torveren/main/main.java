/*
 * Plugin entry point. Enabling the plugin logs a message and creates the EventSign listener, which
 * registers itself. A command handler answers /pa or /protectanimals from permitted players with a
 * usage list, the protected-entity list or the plugin's details.
 */
package me.torveren.main;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin{
	
	String pre = ChatColor.RED + "[ProtectAnimals] " + ChatColor.GREEN;
	
	@Override
	public void onEnable() {
		System.out.println(pre + "activated!");
		System.out.println(pre + "by " + this.getDescription().getAuthors() + "!");
		// The instance is not stored; the constructor's own registration keeps the listener
		// active.
		new EventSign(this);
	}
	
	@Override
	public void onDisable() {
		System.out.println(pre + "deactivated!");
		System.out.println(pre + "by " + this.getDescription().getAuthors() + "!");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Console senders are rejected before the cast to Player. Returning false makes Bukkit
		// show the command's usage text.
		if(!(sender instanceof Player)) {
			System.out.println("Commands not available in Console");
			return false;
		}
		
		Player p = (Player) sender;
			if (cmd.getName().equalsIgnoreCase("pa") || cmd.getName().equalsIgnoreCase("protectanimals")) {
				// Either the permission or operator status is enough to run the command.
				if (!p.hasPermission("ProtectAnimals.info") && !p.isOp()) {
					String temp = "";
					// Rebuilds the typed arguments for the echo. For example, {"info","x"} gives
					// "[info, x]", which becomes " info, x" and then " info x", so the message
					// reads "/pa info x".
					if(args.length > 0) {
						temp = Arrays.toString(args);
						temp = temp.replace("[", " ");
						temp = temp.replace("]", "");
						temp = temp.replace(",", "");
					}
					p.sendMessage(pre + "Not enough permission to execute this command: \"/" + cmd.getName() + temp + "\"");
					return true;
				}
				
				if(args.length == 0){
					p.sendMessage(pre + ChatColor.BLUE + ChatColor.BOLD + "Available Commands:");
					p.sendMessage(pre + "/pa help | /protectanimals help");
					p.sendMessage(pre + " - shows protected Entities. :D");
					p.sendMessage(pre + "/pa info | /protectanimals info");
					p.sendMessage(pre + " - shows Information(Version, Author..)");
					return true;
				}else if(args.length == 1){
					// Both "help" and "hilfe" show the list, in any case.
					if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("hilfe")) {
						p.sendMessage(pre + ChatColor.BLUE + ChatColor.BOLD + "Following Entities are protected:");
						p.sendMessage(pre + ChatColor.GOLD + "Pig, Chicken, Cow, Horse, Villager,");
						p.sendMessage(pre + ChatColor.GOLD + "tamed Ozelot, tamed Wolf, Squid");
						p.sendMessage(pre + "are protected from all Damage done by ");
						p.sendMessage(pre + "players, when the player can't build");
						p.sendMessage(pre + "in that WorldGuard-Region");
						return true;
					} else if (args[0].equalsIgnoreCase("info")) {
						p.sendMessage(pre + ChatColor.BLUE + ChatColor.BOLD + "General Information:");
						p.sendMessage(pre + "Name: " + this.getDescription().getName());
						p.sendMessage(pre + "Version: " + this.getDescription().getVersion());
						p.sendMessage(pre + "Author: " + this.getDescription().getAuthors());
						p.sendMessage(pre + "Website: " + this.getDescription().getWebsite());
						p.sendMessage(pre + "Current Server[German]: mc.server.example");
						return true;
					} else {
						// An unknown single argument returns false, and two or more arguments fall
						// through to the final false; either way Bukkit shows the usage text.
						return false;
					}
				}
			}
		return false;
	}
}
