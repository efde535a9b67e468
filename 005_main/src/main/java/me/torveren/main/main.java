/*
 * Bukkit plugin entry class that prints start and stop messages to the console, hands itself to a
 * new EventSign on enable, and answers the pa or protectanimals command with a command list, a
 * list of protected animals or plugin details. Console senders are handled first and get their
 * replies through standard output without the command-name or permission checks. Players must pass
 * both checks before the same subcommands are answered in chat. Each branch returns true once it
 * has replied, and false otherwise.
 */
package me.torveren.main;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin
{
	// Start
	
	String pre = ChatColor.RED + "[ProtectAnimals] " + ChatColor.GREEN;
	
	@Override
	public void onEnable()
	{
		System.out.println(this.pre + "v" + this.getDescription().getVersion() + " activated!");
		System.out.println(this.pre + "by " + this.getDescription().getAuthors() + "!");
		
		// The EventSign instance is not kept in a field here; only its constructor receives this
		// plugin.
		new EventSign(this);
	}
	
	// Ende
	@Override
	public void onDisable()
	{
		System.out.println(this.pre + "deactivated!");
		System.out.println(this.pre + "by " + this.getDescription().getAuthors() + "!");
	}
	
	// Befehl
	@Override
	public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args)
	{
		// Non-player senders, such as the console, skip the name and permission checks below and
		// are answered with System.out instead of sendMessage.
		if (!(sender instanceof Player))
		{
			if(args.length == 0)
			{
				System.out.println(this.pre + "Available Commands:");
				System.out.println(this.pre + "/pa help | /protectanimals help");
				System.out.println(this.pre + " - shows protected Entities. :D");
				
				System.out.println(this.pre + "/pa info | /protectanimals info");
				System.out.println(this.pre + " - shows Information(Version, Author..)");
				
				return true;
			}
			else if(args.length == 1)
			{
				if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("hilfe"))
				{
					System.out.println(this.pre + "Following Entities are protected:");
					System.out.println(this.pre + "Pig, Chicken, Cow, Horse, Villager,");
					System.out.println(this.pre + "tamed Ozelot, tamed Wolf, Squid");
					System.out.println(this.pre + "are protected from all Damage done by ");
					System.out.println(this.pre + "players or entities");
					System.out.println(this.pre + "in that WorldGuard-Region");
					
					return true;
				}
				else if(args[0].equalsIgnoreCase("info"))
				{
					System.out.println(this.pre + ChatColor.BLUE + ChatColor.BOLD + "General Information:");
					System.out.println(this.pre + "Name: " + this.getDescription().getName());
					System.out.println(this.pre + "Version: " + this.getDescription().getVersion());
					System.out.println(this.pre + "Author: " + this.getDescription().getAuthors());
					System.out.println(this.pre + "Website: " + this.getDescription().getWebsite());
					System.out.println(this.pre + "Current Server[German]: mc.server.example");
					
					return true;
				}
			}
			
			// Reached for an unknown single argument or for two or more arguments; Bukkit then
			// shows the command's usage text.
			return false;
		}
		final Player p = (Player) sender;
		
		// Compared ignoring case, so both the short and the long command name reach the same
		// handling.
		if (!(cmd.getName().equalsIgnoreCase("pa") || cmd.getName().equalsIgnoreCase("protectanimals")))
		{
			return false;
		}
			
		// Only a sender with neither the permission nor op status is refused.
		if (!p.hasPermission("ProtectAnimals.info")
				&& (!p.isOp()))
		{
			String temp = "";
			if (args.length > 0)
			{
				// Rebuilds the typed arguments for the refusal text: for the arguments help and x,
				// Arrays.toString gives "[help, x]", and the three replaces give " help x", so the
				// message quotes "/pa help x".
				temp = Arrays.toString(args);
				temp = temp.replace("[", " ");
				temp = temp.replace("]", "");
				temp = temp.replace(",", "");
			}
			p.sendMessage(this.pre
					+ "Not enough permission to execute this command: "
					+ "\"/" + cmd.getName() + temp + "\"");
			return true;
		}
		
		if(args.length == 0)
		{
			p.sendMessage(this.pre + ChatColor.BLUE + ChatColor.BOLD + "Available Commands:");
			p.sendMessage(this.pre + "/pa help | /protectanimals help");
			p.sendMessage(this.pre + " - shows protected Entities. :D");
			
			p.sendMessage(this.pre + "/pa info | /protectanimals info");
			p.sendMessage(this.pre + " - shows Information(Version, Author..)");
			
			return true;
		}
		else if(args.length == 1)
		{
			// "hilfe" is accepted as a second spelling of help.
			if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("hilfe"))
			{
				p.sendMessage(this.pre + ChatColor.BLUE + ChatColor.BOLD + "Following Entities are protected:");
				p.sendMessage(this.pre + ChatColor.GOLD + "Pig, Chicken, Cow, Horse, Villager,");
				p.sendMessage(this.pre + ChatColor.GOLD + "tamed Ozelot, tamed Wolf, Squid");
				p.sendMessage(this.pre + "are protected from all Damage done by ");
				p.sendMessage(this.pre + "players, when the player can't build");
				p.sendMessage(this.pre + "in that WorldGuard-Region");
				
				return true;
			}
			else if(args[0].equalsIgnoreCase("info"))
			{
				p.sendMessage(this.pre + ChatColor.BLUE + ChatColor.BOLD + "General Information:");
				p.sendMessage(this.pre + "Name: " + this.getDescription().getName());
				p.sendMessage(this.pre + "Version: " + this.getDescription().getVersion());
				p.sendMessage(this.pre + "Author: " + this.getDescription().getAuthors());
				p.sendMessage(this.pre + "Website: " + this.getDescription().getWebsite());
				p.sendMessage(this.pre + "Current Server[German]: mc.server.example");
				
				return true;
			}
		}
		
		// Same fall-through as the console branch: a single unknown argument or more than one
		// argument returns false.
		return false;
	}
}
