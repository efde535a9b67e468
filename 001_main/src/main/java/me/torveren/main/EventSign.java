/*
 * Protects farm animals, villagers, golems and owned pets from players who lack build rights, and
 * from hostile mobs inside WorldGuard regions. The constructor registers the listener and loads
 * settings through reConfig into static flags and message strings that every handler reads.
 * Protected worlds are resolved later, on the first player move or when a world-loading plugin
 * enables, because the listed worlds may not exist at construction time. Each handler first asks
 * isProtectedWorld, then applies WorldGuard build checks, bypass permissions and the per-animal
 * flags before cancelling the event and messaging the player through str.
 */
package me.torveren.main;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Horse;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Snowman;
import org.bukkit.entity.Squid;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Vehicle;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Wolf;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.SheepDyeWoolEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.plugin.Plugin;

public class EventSign implements Listener {

	/**
	 * Also sets the size of the worlds array, so at most this many entries of the configured world
	 * list can be stored.
	 */
	static final int WORLDMAX				= 100;		// Maximum protected world
	
	/**
	 * Replaced by a fresh load from cfile on every reConfig, so values edited in the file take
	 * effect on reload.
	 */
	static FileConfiguration config;
	static File cfile;
	
	static Logger log			= Logger.getLogger("Minecraft");
	/**
	 * Per-animal switches read from Config.protected_Animals; a false flag lets that type be hurt
	 * or used freely.
	 */
	static boolean sheep		= false;
	static boolean pig			= false;
	static boolean cow			= false;
	static boolean chicken		= false;
	static boolean mushroom		= false;
	static boolean squid		= false;
	static boolean villager		= false;
	static boolean snowman		= false;
	static boolean irongolem	= false;
	static boolean horse 		= false;
	static boolean cat			= false;
	static boolean dog			= false;
	static boolean check		= false;
	/**
	 * Message templates from Config.messages; they may hold a <mob> placeholder that str fills in
	 * with the entity type.
	 */
	static String damagestr 	= "";
	static String snowballstr	= "";
	static String arrowstr	 	= "";
	static String eggstr		= "";
	static String fishingstr	= "";
	static String potionstr		= "";
	static String shearstr		= "";
	static String feedstr		= "";
	static String renamestr		= "";
	static String ridestr		= "";
	static String dyestr		= "";
	static String tiestr		= "";
	static String dismountstr		= "";
	/**
	 * Slot i holds the world for the i-th name in the configured list, so a name that could not be
	 * found leaves a null gap at its index.
	 */
	static World[] worlds		= new World[WORLDMAX];
	static boolean allworlds			= false;

	/**
	 * True until protected worlds have been resolved for the first time; while true, reConfig
	 * skips getWorlds and onPlayerMove resolves them once.
	 */
	public static boolean wcheck;
	/**
	 * When set, onVehicleExit never blocks a dismount, because its condition requires override to
	 * be false.
	 */
	public static boolean override;
	
	/**
	 * Update flag passed in by the caller; onPlayerJoin reports the latest version when it is
	 * false and an outdated one when it is true.
	 */
	boolean ver;
	private main plugin;
	
	/**
	 * wcheck is set before reConfig so that reConfig does not look up worlds yet, and allworlds is
	 * set after it, so every world counts as protected until the real list is resolved.
	 */
	public EventSign(main plugin, boolean version, FileConfiguration conf, File cf)
	{
		config = plugin.getConfig();
		
		wcheck = true;
		cfile = cf;
		reConfig();
		allworlds = true;
		
		ver = version;
		
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Static so the settings can be reloaded without a new listener; it reads every flag and
	 * message and re-resolves worlds only after the first resolution has happened.
	 */
	public static void reConfig()
	{
		config = YamlConfiguration.loadConfiguration(cfile);
		
		main.preprefix	= main.getColor(config.getString("Config.message.prefix"));
		main.presuffix	= main.getColor(config.getString("Config.message.suffix"));
		check			= config.getBoolean("Config.updater.ShouldThePluginCheckUpdates?");
		sheep			= config.getBoolean("Config.protected_Animals.sheep");
		pig				= config.getBoolean("Config.protected_Animals.pig");        
		cow				= config.getBoolean("Config.protected_Animals.cow");        
		chicken			= config.getBoolean("Config.protected_Animals.chicken");    
		mushroom		= config.getBoolean("Config.protected_Animals.mushroom");   
		squid			= config.getBoolean("Config.protected_Animals.squid");      
		villager		= config.getBoolean("Config.protected_Animals.villager"); 
		snowman			= config.getBoolean("Config.protected_Animals.snowman");
		irongolem		= config.getBoolean("Config.protected_Animals.irongolem");  
		horse			= config.getBoolean("Config.protected_Animals.horse");      
		cat				= config.getBoolean("Config.protected_Animals.cat");      
		dog				= config.getBoolean("Config.protected_Animals.dog");
		
		damagestr		= config.getString("Config.messages.normal-damage");
		snowballstr		= config.getString("Config.messages.snowball-damage");
		arrowstr		= config.getString("Config.messages.arrow-damage");
		eggstr			= config.getString("Config.messages.egg-damage");
		fishingstr		= config.getString("Config.messages.fishing-damage");
		potionstr		= config.getString("Config.messages.potion-damage");
		shearstr		= config.getString("Config.messages.shear");
		feedstr			= config.getString("Config.messages.feed");
		renamestr		= config.getString("Config.messages.rename");
		ridestr			= config.getString("Config.messages.ride");
		dyestr			= config.getString("Config.messages.dye");
		tiestr			= config.getString("Config.messages.tie");
		dismountstr		= config.getString("Config.messages.dismount");
		
		if(!wcheck)
		{
			getWorlds();
		}
	}
	
	/**
	 * Splits the configured list on a comma followed by a space, so "world, nether" gives two
	 * names while "world,nether" is looked up as one name.
	 */
	static void getWorlds()
	{
		allworlds = false;
		String[] s = config.getString("Config.protected.worlds").split(", ");
		
		// Clears every slot first so worlds from an earlier load do not stay protected after they
		// are removed from the list.
		for(int i = 0; i < worlds.length; i++){worlds[i] = null;}
		
		for(int i = 0; i < s.length; i++)
		{
			// "+ALL" protects every world and stops reading, so names after it are ignored; worlds
			// stored before it stay in the array but no longer matter.
			if(s[i].equals("+ALL"))
			{
				allworlds = true;
				break;
			}
			
			if(Bukkit.getWorld(s[i]) == null)
			{
				log.warning(main.pre + "Could not find world: " + s[i]);
			}
			else
			{
				worlds[i] = Bukkit.getWorld(s[i]);
			}
		}
	}
	
	/**
	 * Only the first move after construction does anything, resolving worlds once the server has
	 * loaded them; later moves cost one boolean check.
	 */
	@EventHandler
	public static void onPlayerMove(PlayerMoveEvent movevt)
	{
		if(wcheck)
		{
			getWorlds();
			wcheck = false;
		}		
	}

	/**
	 * Builds a chat line as prefix, plugin tag, suffix and text, then swaps <mob> for the
	 * lower-cased entity type, so a sheep turns "Leave the <mob>" into "Leave the sheep"; colour
	 * codes are translated last so they also apply inside the prefix parts.
	 */
	public static String str(String s, Entity e)
	{
		s = main.preprefix + main.pre + main.presuffix + s;
		
		if(e != null)
		{
			s = s.replace("<mob>", e.getType().toString().toLowerCase());
		}
		
		s = main.getColor(s);
		
		return s;
	}
	
	/**
	 * Returns null when WorldGuard is missing, of another type or disabled, and logs a warning
	 * each time it is called in that state.
	 */
	public static WorldGuardPlugin getWorldGuard() {
	    Plugin wgPlugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
	 
	    // WorldGuard may not be loaded
	    if (wgPlugin == null || !(wgPlugin instanceof WorldGuardPlugin) || !wgPlugin.isEnabled()) {
	    	log.warning("WorldGuard not found!");
	        return null;
	    }
	 
	    return (WorldGuardPlugin) wgPlugin;
	}
	
	/**
	 * With allworlds set the first iteration returns true; otherwise the world must be the same
	 * object as one stored in worlds.
	 */
	public static boolean isProtectedWorld(World pworld)
	{
		for(int i = 0; i < worlds.length; i++)
		{
			if(allworlds || (pworld == worlds[i]))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Handles three kinds of damager: a player hitting directly, a projectile from a player or
	 * from certain mobs, and a creeper explosion.
	 */
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent dmgevt)
	{
		if(isProtectedWorld(dmgevt.getDamager().getWorld()))
		{
			if(dmgevt.getDamager() instanceof Player)
			{
				// In this direct-hit branch no bypass permission or operator check is made, unlike
				// the projectile branch.
				Player damager			= (Player)dmgevt.getDamager();
				Entity damaged			= dmgevt.getEntity();
				Boolean tamed			= false;
				
				// Protection applies when the player may not build on the block beneath themselves
				// or on the block beneath the target, so standing outside a region does not let a
				// player hit animals inside it.
				if(!WGBukkit.getPlugin().canBuild(damager, damager.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(damager, damaged.getLocation().getBlock().getRelative(0, -1, 0)))
				{
					// A pet counts as protected only when its type flag is on, it is tamed, and
					// its owner is not the attacker; the owner is compared by reference.
					if ((damaged instanceof Wolf) && dog || (damaged instanceof Ocelot) && cat)
					{
						Tameable tam = (Tameable) damaged;
						if(tam.isTamed())
						{
							if (tam.getOwner() != damager)
							{
								tamed = true;
							}
						}
					}
					
					if(
							(damaged instanceof Sheep			&& sheep)		||(damaged instanceof Cow 			&& cow)			||(damaged instanceof Horse 			&& horse)
							||(damaged instanceof Pig 			&& pig)			||(damaged instanceof Chicken		&& chicken)		||(damaged instanceof Villager 		&& villager)
							||(damaged instanceof MushroomCow 		&& mushroom)	||(damaged instanceof Squid 			&& squid)		||(damaged instanceof IronGolem 		&& irongolem)
							||(damaged instanceof Snowman 		&& snowman)		|| tamed
					)
					{
						damager.sendMessage(str(damagestr, damaged));
						dmgevt.setCancelled(true);
					}
				}
			}
			else if(
						(dmgevt.getDamager() instanceof Arrow) || (dmgevt.getDamager() instanceof Snowball) || (dmgevt.getDamager() instanceof Fish)
						||(dmgevt.getDamager() instanceof Egg) || (dmgevt.getDamager() instanceof ThrownPotion) || (dmgevt.getDamager() instanceof Fireball)
					)
			{
				Projectile projectile = (Projectile)(dmgevt.getDamager());
				
				// Player shots need the same build checks as direct hits, but the shoot bypass
				// permission or operator status lets them through.
				if(projectile.getShooter() instanceof Player)
				{
					Player damager = (Player)(projectile.getShooter());
					Entity damaged = dmgevt.getEntity();
					Boolean tamed	= false;
					
					if(damager instanceof Player)
					{
						if((!WGBukkit.getPlugin().canBuild(damager, damager.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(damager, damaged.getLocation().getBlock().getRelative(0, -1, 0))) && !damager.hasPermission("ProtectAnimals.bypass.shoot") && !damager.isOp())
						{
							if ((damaged instanceof Wolf) && dog || (damaged instanceof Ocelot) && cat)
							{
								Tameable tam = (Tameable) damaged;
								if(tam.isTamed())
								{
									if (tam.getOwner() != damager)
									{
										tamed = true;
									}
								}
							}
							
							if(
									(damaged instanceof Sheep			&& sheep)		||(damaged instanceof Cow 			&& cow)			||(damaged instanceof Horse 			&& horse)
									||(damaged instanceof Pig 			&& pig)			||(damaged instanceof Chicken		&& chicken)		||(damaged instanceof Villager 		&& villager)
									||(damaged instanceof MushroomCow 		&& mushroom)	||(damaged instanceof Squid 			&& squid)		||(damaged instanceof IronGolem 		&& irongolem)
									||(damaged instanceof Snowman 		&& snowman)		|| tamed
							)
							{
								// A Fireball passes the type check above but has no message
								// branch, so it is removed and cancelled without a message.
								if(dmgevt.getDamager() instanceof Arrow)
								{
									damager.sendMessage(str(arrowstr, damaged));
								}
								else if(dmgevt.getDamager() instanceof Snowball)
								{
									damager.sendMessage(str(snowballstr, damaged));
								}
								else if(dmgevt.getDamager() instanceof Fish)
								{
									damager.sendMessage(str(fishingstr, damaged));
								}
								else if(dmgevt.getDamager() instanceof Egg)
								{
									damager.sendMessage(str(eggstr, damaged));
								}
								else if(dmgevt.getDamager() instanceof ThrownPotion)
								{
									damager.sendMessage(str(potionstr, damaged));
								}
								
								// The projectile is removed as well as the damage being cancelled,
								// so it does not stay in the world after the cancelled hit.
								projectile.remove();
								dmgevt.setCancelled(true);
							}
						}
					}
				}
				else if(projectile.getShooter() instanceof Skeleton || projectile.getShooter() instanceof Snowman || projectile.getShooter() instanceof Ghast
						|| projectile.getShooter() instanceof Witch)
				{
					Entity damaged = dmgevt.getEntity();
					// Mob attacks have no player to test build rights for, so protection instead
					// requires the target to stand in at least one WorldGuard region.
					Vector v = new Vector(damaged.getLocation().getX(), damaged.getLocation().getY(), damaged.getLocation().getZ());
					
					if(getWorldGuard().getRegionManager(damaged.getWorld()).getApplicableRegions(v).size() > 0)
					{
						// Only these damage causes, compared by enum name, are blocked; pets are
						// not covered here because tamed is not part of this test.
						if((dmgevt.getCause().name().equalsIgnoreCase("ENTITY_EXPLOSION") || dmgevt.getCause().name().equalsIgnoreCase("PROJECTILE") || dmgevt.getCause().name().equalsIgnoreCase("MAGIC") || dmgevt.getCause().name().equalsIgnoreCase("POISON")) &&
							(   (damaged instanceof Sheep			&& sheep)		||(damaged instanceof Cow 			&& cow)			||(damaged instanceof Horse 			&& horse)
								||(damaged instanceof Pig 			&& pig)			||(damaged instanceof Chicken		&& chicken)		||(damaged instanceof Villager 		&& villager)
								||(damaged instanceof MushroomCow 		&& mushroom)	||(damaged instanceof Squid 			&& squid)		||(damaged instanceof IronGolem 		&& irongolem)
								||(damaged instanceof Snowman 		&& snowman)
							))
						{
							projectile.remove();
							dmgevt.setCancelled(true);

						}						
					}
				}
			}
			else if(dmgevt.getDamager() instanceof Creeper)
				{
					Entity damaged = dmgevt.getEntity();
					Vector v = new Vector(damaged.getLocation().getX(), damaged.getLocation().getY(), damaged.getLocation().getZ());
					
					// A creeper blast is blocked only for a target inside a WorldGuard region and
					// only when the cause is ENTITY_EXPLOSION.
					if(getWorldGuard().getRegionManager(damaged.getWorld()).getApplicableRegions(v).size() > 0)
					{
						if((dmgevt.getCause().name().equalsIgnoreCase("ENTITY_EXPLOSION")) &&
								(   (damaged instanceof Sheep			&& sheep)		||(damaged instanceof Cow 			&& cow)			||(damaged instanceof Horse 			&& horse)
									||(damaged instanceof Pig 			&& pig)			||(damaged instanceof Chicken		&& chicken)		||(damaged instanceof Villager 		&& villager)
									||(damaged instanceof MushroomCow 		&& mushroom)	||(damaged instanceof Squid 			&& squid)		||(damaged instanceof IronGolem 		&& irongolem)
									||(damaged instanceof Snowman 		&& snowman)
								))
							{
								dmgevt.setCancelled(true);

							}
						
					}
			}
		}
	}

	/**
	 * A mushroom cow is guarded by the mushroom setting; every other shear on denied land by the
	 * sheep setting.
	 */
	@EventHandler
	public void onSheepShear(PlayerShearEntityEvent shearevt)
	{
		if(isProtectedWorld(shearevt.getPlayer().getWorld()) && shearevt.getPlayer() instanceof Player)
		{
			Player shearer	= shearevt.getPlayer();
			Entity sheared 	= shearevt.getEntity();
			
			// The same two build checks as for damage apply, with the shear bypass permission or
			// operator status overriding them.
			if((!WGBukkit.getPlugin().canBuild(shearer, shearer.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(shearer, sheared.getLocation().getBlock().getRelative(0, -1, 0))) && !shearer.hasPermission("ProtectAnimals.bypass.shear") && !shearer.isOp())
			{
				if(sheared instanceof MushroomCow ? mushroom : sheep)
				{
					shearer.sendMessage(str(shearstr, sheared));
					shearevt.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onPlayerInteractEntity(PlayerInteractEntityEvent intevt)
	{
		// Right-clicks on other players are ignored; only mobs are checked.
		if(isProtectedWorld(intevt.getPlayer().getWorld()) && intevt.getPlayer() instanceof Player && (!(intevt.getRightClicked() instanceof Player)))
		{
			Player interacter= intevt.getPlayer();
			Entity interacted = intevt.getRightClicked();
			Boolean tamed	= false;
			
			// tamed is worked out before the build check so it can join the list of protected
			// types below.
			if ((interacted instanceof Wolf) && dog || (interacted instanceof Ocelot) && cat)
			{
				Tameable tam = (Tameable) interacted;
				if(tam.isTamed())
				{
					if (tam.getOwner() != interacter)
					{
						tamed = true;
					}
				}
			}
			
			if(((!WGBukkit.getPlugin().canBuild(interacter, interacter.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(interacter, interacted.getLocation().getBlock().getRelative(0, -1, 0))))
					&&
					(
						(interacted instanceof Sheep			&& sheep)		||(interacted instanceof Cow 			&& cow)			||(interacted instanceof Horse 			&& horse)
						||(interacted instanceof Pig 			&& pig)			||(interacted instanceof Chicken		&& chicken)		||(interacted instanceof Villager 		&& villager)
						||(interacted instanceof MushroomCow 		&& mushroom)	||(interacted instanceof Squid 			&& squid)		||(interacted instanceof IronGolem 		&& irongolem)
						||(interacted instanceof Snowman 		&& snowman)		|| tamed
					)
			)
			{
				// Checks run in order: name tag, then riding a horse, then feeding; a player
				// holding a name tag is judged only on renaming in this chain.
				if(interacter.getItemInHand().getType().equals(Material.NAME_TAG) && !interacter.hasPermission("ProtectAnimals.bypass.rename") && !interacter.isOp())
				{
					interacter.sendMessage(str(renamestr, interacted));
					intevt.setCancelled(true);
				}
				else if(interacted instanceof Horse && horse && !interacter.hasPermission("ProtectAnimals.bypass.ride") && !interacter.isOp())
				{
					interacter.sendMessage(str(ridestr, interacted));
					intevt.setCancelled(true);
				}
				else if(!interacter.hasPermission("ProtectAnimals.bypass.feed") && !interacter.isOp())
				{
					if(interacter.getItemInHand().getType().equals(Material.WHEAT) && ((interacted instanceof Cow && cow)))
					{
						interacter.sendMessage(str(feedstr, interacted));
						intevt.setCancelled(true);
					}
					else if(interacter.getItemInHand().getType().equals(Material.WHEAT) && ((interacted instanceof Sheep && sheep)))
					{
						interacter.sendMessage(str(feedstr, interacted));
						intevt.setCancelled(true);
					}
					else if(interacter.getItemInHand().getType().equals(Material.POTATO_ITEM) && ((interacted instanceof Pig && pig)))
					{
						interacter.sendMessage(str(feedstr, interacted));
						intevt.setCancelled(true);
					}
					else if((interacter.getItemInHand().getType().equals(Material.SEEDS) || interacter.getItemInHand().getType().equals(Material.MELON_SEEDS) || interacter.getItemInHand().getType().equals(Material.PUMPKIN_SEEDS))
							&& ((interacted instanceof Chicken && chicken)))
					{
						interacter.sendMessage(str(feedstr, interacted));
						intevt.setCancelled(true);
					}
					else if((interacter.getItemInHand().getType().equals(Material.RAW_BEEF)	|| interacter.getItemInHand().getType().equals(Material.RAW_CHICKEN) ||
										interacter.getItemInHand().getType().equals(Material.COOKED_BEEF) || interacter.getItemInHand().getType().equals(Material.COOKED_CHICKEN) ||
										interacter.getItemInHand().getType().equals(Material.COOKED_FISH) || interacter.getItemInHand().getType().equals(Material.ROTTEN_FLESH) ||
										interacter.getItemInHand().getType().equals(Material.PORK)	|| interacter.getItemInHand().getType().equals(Material.GRILLED_PORK)) && tamed	 && (interacted instanceof Wolf))
					{
						interacter.sendMessage(str(feedstr, interacted));
						intevt.setCancelled(true);
					}
					else if((interacter.getItemInHand().getType().equals(Material.RAW_FISH)) && (tamed) && (interacted instanceof Ocelot))
					{
						interacter.sendMessage(str(feedstr, interacted));
						intevt.setCancelled(true);
					}
				}
				// A separate test from the chain above, so a player holding a leash on a protected
				// horse without bypass gets both the ride and the tie message.
				if(interacter.getItemInHand().getType().equals(Material.LEASH) && !interacter.hasPermission("ProtectAnimals.bypass.tie") && !interacter.isOp())
				{
					interacter.sendMessage(str(tiestr, interacted));
					intevt.setCancelled(true);
				}
			}
		}
	}
	
	/**
	 * The dye event carries no player, so every player within 3.5 blocks of the sheep is tested,
	 * and the first one that fails the checks cancels it.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onSheepDye(SheepDyeWoolEvent dyeevt)
	{
		Sheep entity = dyeevt.getEntity();
		List<Entity> dyer = dyeevt.getEntity().getNearbyEntities(3.5, 3.5, 3.5);
		
		for(int i = 0; i < dyer.size(); i++)
		{
			if(dyer.get(i) instanceof Player && isProtectedWorld(dyer.get(i).getWorld()))
			{
				Player dyep = (Player) dyer.get(i);
				
				if((!WGBukkit.getPlugin().canBuild(dyep, dyep.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(dyep, entity.getLocation().getBlock().getRelative(0, -1, 0))) && !dyep.hasPermission("ProtectAnimals.bypass.dye") && !dyep.isOp())
				{
					// The held item is matched by its text form containing INK_SACK; sleeping
					// players nearby are skipped.
					if(dyep.getItemInHand().toString().contains("INK_SACK") && sheep && !dyep.isSleeping())
					{
						dyep.sendMessage(str(dyestr, entity));
						dyeevt.setCancelled(true);
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onPotion(PotionSplashEvent potevt)
	{
		if(isProtectedWorld(potevt.getPotion().getWorld()))
		{
			// The effect list is matched by text, so a potion counts as harmful when its effects
			// mention HARM, POISON or SLOW anywhere.
			if(potevt.getPotion().getEffects().toString().contains("HARM") || potevt.getPotion().getEffects().toString().contains("POISON") || potevt.getPotion().getEffects().toString().contains("SLOW"))
			{
				// Entities within 3.5 blocks of the potion entity are taken as those the splash
				// affects.
				List<Entity> potioned = potevt.getPotion().getNearbyEntities(3.5, 3.5, 3.5);
				
				if(potevt.getPotion().getShooter() instanceof Player)
				{
					Player potioner = (Player) potevt.getPotion().getShooter();
					
					// Each nearby entity is tested on its own; any protected one cancels the whole
					// splash, so other entities in range are spared too.
					for(int i = 0; i < potioned.size(); i++)
					{
						Boolean tamed	= false;
						
						if ((potioned.get(i) instanceof Wolf) && dog || (potioned.get(i) instanceof Ocelot) && cat)
						{
							Tameable tam = (Tameable) potioned.get(i);
							if(tam.isTamed())
							{
								if (tam.getOwner() != potioner)
								{
									tamed = true;
								}
							}
						}
						
						if(((!WGBukkit.getPlugin().canBuild(potioner, potioner.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(potioner, potioned.get(i).getLocation().getBlock().getRelative(0, -1, 0))))
								&& !potioner.hasPermission("ProtectAnimals.bypass.potion") && !potioner.isOp() &&
								(
									(potioned.get(i) instanceof Sheep			&& sheep)		||(potioned.get(i) instanceof Cow 			&& cow)			||(potioned.get(i) instanceof Horse 			&& horse)
									||(potioned.get(i) instanceof Pig 			&& pig)			||(potioned.get(i) instanceof Chicken		&& chicken)		||(potioned.get(i) instanceof Villager 		&& villager)
									||(potioned.get(i) instanceof MushroomCow 		&& mushroom)	||(potioned.get(i) instanceof Squid 			&& squid)		||(potioned.get(i) instanceof IronGolem 		&& irongolem)
									||(potioned.get(i) instanceof Snowman 		&& snowman)		|| tamed
								)
						)
						{
							potioner.sendMessage(str(potionstr, potioned.get(i)));
							// Removing the potion keeps it from breaking again; the message is
							// sent once per protected entity found.
							potevt.getPotion().remove();
							potevt.setCancelled(true);
						}
					}
				}
				else
				{
					for(int i = 0; i < potioned.size(); i++)
					{
						// A splash with no player thrower is cancelled when any listed mob type
						// stands in a WorldGuard region; this branch checks types only, not the
						// per-animal flags.
						Vector v = new Vector(potioned.get(i).getLocation().getX(), potioned.get(i).getLocation().getY(), potioned.get(i).getLocation().getZ());
						
						if((getWorldGuard().getRegionManager(potioned.get(i).getWorld()).getApplicableRegions(v).size() > 0) &&
								(   (potioned.get(i) instanceof Sheep)		||(potioned.get(i) instanceof Cow)			||(potioned.get(i) instanceof Horse)
									||(potioned.get(i) instanceof Pig) 		||(potioned.get(i) instanceof Chicken )		||(potioned.get(i) instanceof Villager)
									||(potioned.get(i) instanceof MushroomCow)		||(potioned.get(i) instanceof Squid)		||(potioned.get(i) instanceof IronGolem)
									||(potioned.get(i) instanceof Snowman)
								))
							{
							potevt.setCancelled(true);
						}						
					}
				}
			}
				
		}
	}
	
	@EventHandler
	public void onVehicleExit(VehicleExitEvent vehevt)
	{
		if(isProtectedWorld(vehevt.getExited().getWorld()) && vehevt.getExited() instanceof Player)
		{
			Player exiter = (Player)vehevt.getExited();
			Vehicle vehicle = vehevt.getVehicle();
			
			// Only the build right at the rider's own position is checked; dismounting a protected
			// horse is blocked without the ride or exit bypass or operator status.
			if((!WGBukkit.getPlugin().canBuild(exiter, exiter.getLocation().getBlock().getRelative(0, -1, 0))) && !override &&
					(vehicle instanceof Horse && horse && !exiter.hasPermission("ProtectAnimals.bypass.ride") && !exiter.hasPermission("ProtectAnimals.bypass.exit") && !exiter.isOp() || override)
					)
			{
				exiter.sendMessage(str(dismountstr, vehicle));
				vehevt.setCancelled(true);
			}
		}
		
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent pevt)
	{
		Player p = pevt.getPlayer();
		
		// Only players with the update permission or operators are told the update state.
		if(p.hasPermission("ProtectAnimals.update") || p.isOp())
		{
			if(check)
			{
				if(!ver)
				{
					p.sendMessage(str("You are using the latest version!", p));
				}
				else
				{
					p.sendMessage(str("You're not using the latest version!", p));
					p.sendMessage(str("Link: http://plugin-page.example/", p));
				}
			}
			else
			{
				p.sendMessage(str("Not checked for updates, because of your config", p));
			}
		}
	}
	
	/**
	 * World managers can load worlds after this listener starts, so the protected list is rebuilt
	 * when either of these plugins enables, and the one-time move check is switched off.
	 */
	@EventHandler
	public void onPluginLoad(PluginEnableEvent pluevt)
	{
		if(pluevt.getPlugin().getName().equals("Multiverse-Core") || pluevt.getPlugin().getName().equals("MultiWorld"))
		{
			getWorlds();
			wcheck = false;
		}
	}
	
}
