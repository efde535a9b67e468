/*
 * Runs a Bukkit plugin that protects configured animals: on enable it fills config.yml with
 * defaults, reads the message color codes, optionally compares the installed version against the
 * one found by Update, and then constructs EventSign with the config and the update flag.
 * onCommand serves /pa and /protectanimals for both the console and players. It lists protected
 * animals from the config flags, prints plugin info, force-dismounts a player from a horse, and
 * reloads the config. Player messages are wrapped as preprefix + pre + presuffix; these static
 * strings are set in onEnable, which must run before any command reads config.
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

public class main extends JavaPlugin 
{
	public String notridingstr = "";
	public static String newline = System.getProperty("line.separator");
	/**
	 * Both static fields are read in onEnable right after Update is constructed: version is
	 * compared with the installed version, and versionout is printed or matched against the
	 * no-files text.
	 */
	public static String versionout = "";
	public static String version = "";
	/**
	 * Appended to the version in info output; stays empty when the update check is off or the
	 * update page gave the no-files text.
	 */
	String ver = "";
	boolean check;
	/**
	 * Replaced wholesale by the reload subcommands, so later commands read the reloaded values.
	 */
	FileConfiguration config;
	/**
	 * Path of config.yml inside the plugin data folder, kept so reload can read the file again.
	 */
	File cfile;
	public static String pre = "[ProtectAnimals] ";
	/**
	 * Color codes placed before and after pre in player messages, converted once in onEnable by
	 * getColor.
	 */
	public static String preprefix = "";
	public static String presuffix = "";
	
	public void onEnable()
	{
		//config stuff
		config = this.getConfig();
		cfile = new File(this.getDataFolder(),"config.yml");
		// Defaults must be registered and saved before the prefix and suffix are read, so a fresh
		// install still finds both keys.
		loadConfig();
		preprefix = getColor(config.getString("Config.message.prefix"));
		presuffix = getColor(config.getString("Config.message.suffix"));
		
		System.out.println(pre+"v"+this.getDescription().getVersion()+" activated!");
		System.out.println(pre+"by "+this.getDescription().getAuthors()+"!");
		
		check = config.getBoolean("Config.updater.ShouldThePluginCheckUpdates?");
		if(check == true)
		{
			// The result is taken from the static fields versionout and version rather than from
			// the returned object.
			new Update(65168);
			if(versionout.equals("There are no files for this project"))
			{
				System.out.println(pre+"Can't connect to update page, is it down?");
			}
			else
			{
				// newer is true only when the remote version is strictly higher, so an equal
				// version counts as the latest.
				if(newer(version, this.getDescription().getVersion()))
				{
					System.out.println(pre+versionout);
					ver = " [OLD]";
					check = true;
				}
				else
				{
					System.out.println(pre+"You got the latest version");
					ver = " [LATEST]";
					check = false;
				}
			}
		}
		else
		{
			System.out.println(pre+"Not checked for updates");
		}
		
		// check is true here only when the updater setting is enabled and the latest version was not confirmed.
		new EventSign(this,check,config,cfile);	
	}
 	
	
	@Override
	public void onDisable()
	{
		System.out.println(pre+"deactivated!");
		System.out.println(pre+"by "+this.getDescription().getAuthors()+"!");
	}
 	
	/**
	 * The console path never checks the command name or permissions and offers no leave
	 * subcommand; the player path rejects other command names and gates help, info and reload
	 * behind permissions.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		//create protection list;
		String animals = "";
		if(config.getBoolean("Config.protected_Animals.sheep"))
			animals = animals +", sheep";
		if(config.getBoolean("Config.protected_Animals.cow"))
			animals = animals +", cow";
		if(config.getBoolean("Config.protected_Animals.pig"))
			animals = animals +", pig";
		if(config.getBoolean("Config.protected_Animals.chicken"))
			animals = animals +", chicken";
		if(config.getBoolean("Config.protected_Animals.mushroom"))
			animals = animals +", mushroom";
		if(config.getBoolean("Config.protected_Animals.squid"))
			animals = animals +", squid";
		if(config.getBoolean("Config.protected_Animals.villager"))
			animals = animals +", villager";
		if(config.getBoolean("Config.protected_Animals.snowman"))
			animals = animals +", snowman";
		if(config.getBoolean("Config.protected_Animals.irongolem"))
			animals = animals +", irongolem";
		if(config.getBoolean("Config.protected_Animals.horse"))
			animals = animals +", horse";
		if(config.getBoolean("Config.protected_Animals.cat"))
			animals = animals +", cat";
		if(config.getBoolean("Config.protected_Animals.dog"))
			animals = animals +", dog";
		
		// Console output goes to standard out, so no prefix or suffix colors are added here.
		if(sender instanceof Player == false)
		{
			if(args.length==0)
			{
				System.out.println(pre+"Available Commands:");
				System.out.println(pre+"/pa help | /protectanimals help");
				System.out.println(pre+" - shows protected Entities. :D");
				System.out.println(pre+"/pa info | /protectanimals info");
				System.out.println(pre+" - shows Information(Version, Author..)");
				return true;
			}
			else if(args.length==1)
			{
				if(args[0].equalsIgnoreCase("help"))
				{
					// Any enabled flag makes the string at least ", x" long. For ", sheep, cow"
					// the first replace gives "sheep, cow", then each comma is recolored green
					// with gold after it.
					if(animals.length()>1)
					{
						animals = animals.replaceFirst(", ", "");
						animals = animals.replaceAll(",", ChatColor.GREEN+","+ChatColor.GOLD);
						System.out.println(pre+"Following Entities are protected:");
						System.out.println(pre+animals);
						System.out.println(pre+"are protected from all Damage done by ");
						System.out.println(pre+"players, when the player can't build");
						System.out.println(pre+"in that WorldGuard-Region");
					}
					else
					{
						System.out.println(pre+"Following Entities are protected:");
						System.out.println(pre+"No creature is safe!");
						System.out.println(pre+"every player can hit any creature");
						System.out.println(pre+"to change this, look in your config.yml");
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("info"))
				{
					System.out.println(pre+(""+ChatColor.BLUE)+(""+ChatColor.BOLD)+"General Information:");
					System.out.println(pre+"Name: "+this.getDescription().getName());
					System.out.println(pre+"Version: "+this.getDescription().getVersion()+ver);
					System.out.println(pre+"Author: "+this.getDescription().getAuthors());
					System.out.println(pre+"Website: "+this.getDescription().getWebsite());
					return true;
				}
				else if(args[0].equalsIgnoreCase("reload"))
				{
					// Only the local config field is replaced; EventSign is told separately
					// through reConfig.
					config = YamlConfiguration.loadConfiguration(cfile);
					EventSign.reConfig();
					System.out.println(pre+"Config successfully reloaded");
					return true;
				}
				else return false;
			}
			else return false;
		}
		
		Player p = (Player)sender;
		// Only the player path filters by command name.
		if((cmd.getName().equalsIgnoreCase("pa") || cmd.getName().equalsIgnoreCase("protectanimals")) == false) return false;
		else if(args.length==0)
		{
			if(p.hasPermission("ProtectAnimals.info"))
			{
				p.sendMessage(preprefix+pre+presuffix+(""+ChatColor.BLUE)+(""+ChatColor.BOLD)+"Available Commands:");
				p.sendMessage(preprefix+pre+presuffix+"/pa help | /protectanimals help");
				p.sendMessage(preprefix+pre+presuffix+" - shows protected Entities. :D");
				p.sendMessage(preprefix+pre+presuffix+"/pa info | /protectanimals info");
				p.sendMessage(preprefix+pre+presuffix+" - shows Information(Version, Author..)");
				p.sendMessage(preprefix+pre+presuffix+"/pa leave | /protectanimals leave");
				p.sendMessage(preprefix+pre+presuffix+" - forces to leave a horse..)");
				p.sendMessage(preprefix+pre+presuffix+"/pa reload | /protectanimals reload");
				p.sendMessage(preprefix+pre+presuffix+" - reloads the config");
			}else noPerm(cmd,args,p);
			// An empty argument list always counts as handled, whether or not permission was
			// granted.
			return true;
		}
		else if(args.length==1)
		{
			if(args[0].equalsIgnoreCase("help"))
			{
				if(p.hasPermission("ProtectAnimals.info"))
				{
					if(animals.length()>1)
					{
						animals = animals.replaceFirst(", ", "");
						animals = animals.replaceAll(",", ChatColor.GREEN+","+ChatColor.GOLD);
						// These two header lines use a fixed red before pre instead of the
						// configured prefix and suffix.
						p.sendMessage(ChatColor.RED+pre+(""+ChatColor.BLUE)+(""+ChatColor.BOLD)+"Following Entities are protected:");
						p.sendMessage(ChatColor.RED+pre+ChatColor.GOLD+animals);
						p.sendMessage(preprefix+pre+presuffix+"are protected from all Damage done by ");
						p.sendMessage(preprefix+pre+presuffix+"players, when the player can't build");
						p.sendMessage(preprefix+pre+presuffix+"in that WorldGuard-Region");
					}
					else
					{
						p.sendMessage(ChatColor.RED+pre+(""+ChatColor.BLUE)+(""+ChatColor.BOLD)+"Following Entities are protected:");
						p.sendMessage(preprefix+pre+presuffix+"No creature is safe!");
						p.sendMessage(preprefix+pre+presuffix+"every player can hit any creature");
						p.sendMessage(preprefix+pre+presuffix+"to change this, look in your config.yml");
					}
					return true;
				}else noPerm(cmd,args,p);return true;
			}
			
			else if(args[0].equalsIgnoreCase("info"))
			{
				if(p.hasPermission("ProtectAnimals.info"))
				{
					p.sendMessage(preprefix+pre+presuffix+(""+ChatColor.BLUE)+(""+ChatColor.BOLD)+"General Information:");
					p.sendMessage(preprefix+pre+presuffix+"Name: "+this.getDescription().getName());
					p.sendMessage(preprefix+pre+presuffix+"Version: "+this.getDescription().getVersion()+ver);
					p.sendMessage(preprefix+pre+presuffix+"Author: "+this.getDescription().getAuthors());
					p.sendMessage(preprefix+pre+presuffix+"Website: "+this.getDescription().getWebsite());
					return true;
				}else noPerm(cmd,args,p);return true;
			}
			
			else if(args[0].equalsIgnoreCase("leave"))
			{
				Entity e = null;
				// Leave needs no permission. e stays null when the player is not riding, and it is
				// still passed to EventSign.str for the message.
				if(p.isInsideVehicle())
				{
					e = p.getVehicle();
					// A horse is recognised by the vehicle's string form containing the uppercase
					// text HORSE.
					if(p.getVehicle().toString().contains("HORSE"))
					{
						// The static override flag is raised only for the duration of eject, so
						// EventSign code that reads it during this forced dismount sees it set,
						// and sees it cleared otherwise.
						EventSign.override = true;	
						p.getVehicle().eject();
						EventSign.override = false;
						p.sendMessage(EventSign.str(config.getString("Config.messages.dismountSuccessful"),e));
					}
					else p.sendMessage(EventSign.str(config.getString("Config.messages.dismountNotRidingAHorse"),e));
				}
				else p.sendMessage(EventSign.str(config.getString("Config.messages.dismountNotRiding"),e));
				return true;
			}
			
			else if(args[0].equalsIgnoreCase("reload"))
			{
				if(p.hasPermission("ProtectAnimals.reload"))
				{
					config = YamlConfiguration.loadConfiguration(cfile);
					EventSign.reConfig();
					p.sendMessage(preprefix+pre+presuffix+"Config successfully reloaded");
					return true;
				}else noPerm(cmd,args,p);return true;
			}
			else return false;
		}
		else return false;
	}
	
	/**
	 * Rebuilds the typed command for the denial message.
	 */
	private void noPerm(Command cmd, String[] args, Player p)
	{
		String temp = "";
		if(args.length >0)
		{
			// Arrays.toString(["a","b"]) gives "[a, b]", and the replaces turn it into " a b", so
			// the message shows "/pa a b". Commas typed inside an argument are removed as well.
			temp = Arrays.toString(args);
			temp = temp.replace("[", " ");
			temp = temp.replace("]", "");
			temp = temp.replace(",", "");
		}
		
		p.sendMessage(preprefix+pre+presuffix+"Not enough permission to execute this command: \"/"+cmd.getName()+temp+"\"");
	}
	
	/**
	 * Compares two dotted versions part by part as numbers, so 1.10 is above 1.9 and 1.4.9 below 1.5. Letters
	 * and other characters in a part are dropped ("ProtectAnimals v1.9" reads as 1.9); a missing part, or one
	 * without digits, counts as 0.
	 */
	static boolean newer(String s1, String s2)
	{
		String[] p1 = s1.split("\\."), p2 = s2.split("\\.");
		for(int i = 0; i < Math.max(p1.length, p2.length); i++)
		{
			String d1 = i < p1.length ? p1[i].replaceAll("[^0-9]", "") : "", d2 = i < p2.length ? p2[i].replaceAll("[^0-9]", "") : "";
			int n1 = d1.isEmpty() ? 0 : Integer.parseInt(d1), n2 = d2.isEmpty() ? 0 : Integer.parseInt(d2);
			// The first differing part decides the result. A part whose digits exceed the int
			// range throws NumberFormatException from parseInt.
			if(n1 != n2) return n1 > n2;
		}
		// All parts equal, for example 1.9 against 1.9.0, means not newer.
		return false;
	}
	
	/**
	 * Turns &-codes into Minecraft color strings. Only lowercase letters match, so "&A" stays
	 * literal. The inserted strings contain no &, so "&&a" becomes "&" followed by green.
	 */
	public static String getColor(String s)
	{
		s = s.replaceAll("&0",""+ChatColor.BLACK);
		s = s.replaceAll("&1",""+ChatColor.DARK_BLUE);
		s = s.replaceAll("&2",""+ChatColor.DARK_GREEN);
		s = s.replaceAll("&3",""+ChatColor.DARK_AQUA);
		s = s.replaceAll("&4",""+ChatColor.DARK_RED);
		s = s.replaceAll("&5",""+ChatColor.DARK_PURPLE);
		s = s.replaceAll("&6",""+ChatColor.GOLD);
		s = s.replaceAll("&7",""+ChatColor.GRAY);
		s = s.replaceAll("&8",""+ChatColor.DARK_GRAY);
		s = s.replaceAll("&9",""+ChatColor.BLUE);
		s = s.replaceAll("&a",""+ChatColor.GREEN);
		s = s.replaceAll("&b",""+ChatColor.AQUA);
		s = s.replaceAll("&c",""+ChatColor.RED);
		s = s.replaceAll("&d",""+ChatColor.LIGHT_PURPLE);
		s = s.replaceAll("&e",""+ChatColor.YELLOW);
		s = s.replaceAll("&f",""+ChatColor.WHITE);
		s = s.replaceAll("&k",""+ChatColor.MAGIC);
		s = s.replaceAll("&l",""+ChatColor.BOLD);
		s = s.replaceAll("&m",""+ChatColor.STRIKETHROUGH);
		s = s.replaceAll("&o",""+ChatColor.ITALIC);
		s = s.replaceAll("&n",""+ChatColor.UNDERLINE);
		s = s.replaceAll("&r",""+ChatColor.RESET);
		return s;
	}
	
	/**
	 * addDefault only registers fallbacks. copyDefaults(true) together with saveConfig writes any
	 * missing keys into config.yml and keeps the values already there.
	 */
	private void loadConfig() 
	{
		config.addDefault("Config.message.prefix","&c");
		config.addDefault("Config.message.suffix","&a");
		config.addDefault("Config.updater.ShouldThePluginCheckUpdates?",true);
		// The worlds list is a single comma-separated string, not a YAML list.
		config.addDefault("Config.protected.worlds","world, world_nether, world_the_end");
		config.addDefault("Config.protected_Animals.sheep",true);
		config.addDefault("Config.protected_Animals.pig",true);
		config.addDefault("Config.protected_Animals.cow",true);
		config.addDefault("Config.protected_Animals.chicken",true);
		config.addDefault("Config.protected_Animals.mushroom",true);
		config.addDefault("Config.protected_Animals.squid",true);
		config.addDefault("Config.protected_Animals.villager",true);
		config.addDefault("Config.protected_Animals.snowman",true);
		config.addDefault("Config.protected_Animals.irongolem",true);
		config.addDefault("Config.protected_Animals.horse",true);
		config.addDefault("Config.protected_Animals.cat",true);
		config.addDefault("Config.protected_Animals.dog",true);
		// The <mob> placeholder in these messages is left as is here; messages are built through
		// EventSign.str with the entity.
		config.addDefault("Config.messages.normal-damage","You cannot attack a <mob> around here!");
		config.addDefault("Config.messages.arrow-damage","You cannot shoot a <mob> around here!");
		config.addDefault("Config.messages.snowball-damage","You cannot start a snowballwar with a <mob> here!");
		config.addDefault("Config.messages.egg-damage","You cannot lay eggs on that <mob>'s head here!");
		config.addDefault("Config.messages.fishing-damage","You cannot fish a <mob> around here!");
		config.addDefault("Config.messages.potion-damage","You cannot use black magic against a <mob> here!");
		config.addDefault("Config.messages.shear","You cannot shear a <mob> here!");
		config.addDefault("Config.messages.feed","You cannot feed a <mob> here!");
		config.addDefault("Config.messages.rename","You cannot rename a <mob> here!");
		config.addDefault("Config.messages.ride","You cannot ride a <mob> here!");
		config.addDefault("Config.messages.dismount","You cannot dismount here! Use '/pa leave' to force dismounting");
		config.addDefault("Config.messages.dismountNotRiding","You are not riding!");
		config.addDefault("Config.messages.dismountNotRidingAHorse","You are not riding a horse!");
		config.addDefault("Config.messages.dismountSuccessful","You dismounted successfully!");
		config.addDefault("Config.messages.dye","You cannot dye a <mob> around here!");
		config.addDefault("Config.messages.tie","You cannot tie up a <mob> here!");
		config.options().copyDefaults(true);
		saveConfig();	
	}
}
