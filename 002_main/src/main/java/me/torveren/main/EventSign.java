/*
 * Cancels harmful or unwanted actions by players and hostile mobs against animal kinds switched on
 * in a YAML config, mostly where WorldGuard denies the acting player build rights. Bukkit events
 * for melee and projectile damage, shearing, right-click interactions, sheep dyeing, harmful
 * potion splashes and dismounting all go through the one listener. The static flags and message
 * templates are filled by reConfig, which the constructor runs before registering the listener and
 * which can run again to reload, so every handler sees whatever the last load set. Player-facing
 * text goes through str. Mob and non-player damage is judged by whether the victim stands in any
 * WorldGuard region, not by build rights.
 */
package me.torveren.main;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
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
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.plugin.Plugin;

/**
 * All settings live in static fields shared by every instance, so a reload through the static
 * reConfig affects handlers of an already registered listener.
 */
public class EventSign implements Listener {
	/**
	 * Red tag followed by green, so message text that sets no colour of its own shows green after
	 * the prefix.
	 */
	static String pre = ChatColor.RED + "[ProtectAnimals] "+ ChatColor.GREEN;
	static FileConfiguration config;
	static File cfile;
	/**
	 * Per-kind protection switches, each loaded from Config.protected_Animals by reConfig; cat and
	 * dog cover only tamed ocelots and wolves owned by someone other than the actor.
	 */
	static boolean sheep = false;
	static boolean pig = false;
	static boolean cow = false;
	static boolean chicken = false;
	static boolean mushroom = false;
	static boolean squid = false;
	static boolean villager = false;
	static boolean snowman = false;
	static boolean irongolem = false;
	static boolean horse = false;
	static boolean cat = false;
	static boolean dog = false;
	static boolean check = false;
	/**
	 * Message templates from Config.messages, read by str; they may carry a mob placeholder and
	 * ampersand colour codes.
	 */
	static String damagestr = "";
	static String snowballstr = "";
	static String arrowstr = "";
	static String eggstr = "";
	static String fishingstr = "";
	static String potionstr = "";
	static String shearstr = "";
	static String feedstr = "";
	static String renamestr = "";
	static String ridestr = "";
	static String dyestr = "";
	static String tiestr = "";
	static String dismountstr = "";
	/**
	 * Read only in onVehicleExit, where the dismount is blocked only while this is false.
	 */
	public static boolean override;
	/**
	 * Passed in by the plugin; onPlayerJoin reports the plugin as outdated when this is true and
	 * as current when it is false.
	 */
	boolean ver;

	/**
	 * cfile must be assigned before reConfig runs, because reConfig loads from it, and loading
	 * must finish before registerEvents so no handler sees unloaded defaults.
	 */
	public EventSign(main plugin, boolean version, FileConfiguration conf, File cf) {
		// Set here only briefly: reConfig replaces it with a fresh load of cfile.
		config = plugin.getConfig();
		cfile = cf;
		reConfig();
		ver = version;
		
		// Registration makes Bukkit call each EventHandler method below on this instance.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * Rereads the file at cfile and overwrites every flag and template; a missing boolean key
	 * yields false in Bukkit's configuration API, so an absent entry leaves that kind unprotected.
	 */
	public static void reConfig() {
		config = YamlConfiguration.loadConfiguration(cfile);
		check = config.getBoolean("Config.updater.ShouldThePluginCheckUpdates?");
		sheep = config.getBoolean("Config.protected_Animals.sheep");
		pig = config.getBoolean("Config.protected_Animals.pig");
		cow = config.getBoolean("Config.protected_Animals.cow");
		chicken = config.getBoolean("Config.protected_Animals.chicken");
		mushroom = config.getBoolean("Config.protected_Animals.mushroom");
		squid = config.getBoolean("Config.protected_Animals.squid");
		villager = config.getBoolean("Config.protected_Animals.villager");
		snowman = config.getBoolean("Config.protected_Animals.snowman");
		irongolem = config.getBoolean("Config.protected_Animals.irongolem");
		horse = config.getBoolean("Config.protected_Animals.horse");
		cat = config.getBoolean("Config.protected_Animals.cat");
		dog = config.getBoolean("Config.protected_Animals.dog");
		damagestr = config.getString("Config.messages.normal-damage");
		snowballstr = config.getString("Config.messages.snowball-damage");
		arrowstr = config.getString("Config.messages.arrow-damage");
		eggstr = config.getString("Config.messages.egg-damage");
		fishingstr = config.getString("Config.messages.fishing-damage");
		potionstr = config.getString("Config.messages.potion-damage");
		shearstr = config.getString("Config.messages.shear");
		feedstr = config.getString("Config.messages.feed");
		renamestr = config.getString("Config.messages.rename");
		ridestr = config.getString("Config.messages.ride");
		dyestr = config.getString("Config.messages.dye");
		tiestr = config.getString("Config.messages.tie");
		dismountstr = config.getString("Config.messages.dismount");

	}

	/**
	 * Builds chat text by prefixing pre, swapping the mob placeholder for the entity type and
	 * turning ampersand codes into ChatColor codes; a null template becomes the word null through
	 * string concatenation.
	 */
	public static String str(String s, Entity e) {
		s = pre + s;
		if (e != null) {
			// Entity type names are lower-cased, so a cow yields cow; with e null the placeholder
			// is left as typed.
			s = s.replace("<mob>", e.getType().toString().toLowerCase());
		}
		// Example: "&cStop &lhitting <mob>" for a sheep becomes the prefix, red Stop, then bold
		// hitting sheep. None of these patterns contains a regex metacharacter, so replaceAll
		// works as a literal replace here.
		s = s.replaceAll("&0", ChatColor.BLACK + "");
		s = s.replaceAll("&1", ChatColor.DARK_BLUE + "");
		s = s.replaceAll("&2", ChatColor.DARK_GREEN + "");
		s = s.replaceAll("&3", ChatColor.DARK_AQUA + "");
		s = s.replaceAll("&4", ChatColor.DARK_RED + "");
		s = s.replaceAll("&5", ChatColor.DARK_PURPLE + "");
		s = s.replaceAll("&6", ChatColor.GOLD + "");
		s = s.replaceAll("&7", ChatColor.GRAY + "");
		s = s.replaceAll("&8", ChatColor.DARK_GRAY + "");
		s = s.replaceAll("&9", ChatColor.BLUE + "");
		s = s.replaceAll("&a", ChatColor.GREEN + "");
		s = s.replaceAll("&b", ChatColor.AQUA + "");
		s = s.replaceAll("&c", ChatColor.RED + "");
		s = s.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
		s = s.replaceAll("&e", ChatColor.YELLOW + "");
		s = s.replaceAll("&f", ChatColor.WHITE + "");
		s = s.replaceAll("&k", ChatColor.MAGIC + "");
		s = s.replaceAll("&l", ChatColor.BOLD + "");
		s = s.replaceAll("&m", ChatColor.STRIKETHROUGH + "");
		s = s.replaceAll("&o", ChatColor.ITALIC + "");
		s = s.replaceAll("&n", ChatColor.UNDERLINE + "");
		s = s.replaceAll("&r", ChatColor.RESET + "");
		return s;
	}
	
	/**
	 * Returns the WorldGuard plugin, or null after printing a notice when it is absent, of another
	 * type, or disabled.
	 */
	public static WorldGuardPlugin getWorldGuard() {
	    Plugin wgPlugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");

	    if (wgPlugin == null || !(wgPlugin instanceof WorldGuardPlugin) || wgPlugin.isEnabled() == false) {
	    	System.out.println("WorldGuard not found!");
	        return null;
	    }

	    return (WorldGuardPlugin) wgPlugin;
	}

	/**
	 * Splits on what dealt the damage: a player directly, a listed projectile, or a creeper; other
	 * damagers pass through untouched.
	 */
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent dmgevt) {
		if (dmgevt.getDamager() instanceof Player) {
			final Player damager = (Player) dmgevt.getDamager();
			final Entity damaged = dmgevt.getEntity();
			Boolean tamed = false;
			// Protection applies when the player cannot build either at the block under their own
			// feet or at the block under the victim, so standing outside a region does not allow
			// hitting animals inside it.
			if (!WGBukkit.getPlugin().canBuild(damager, damager.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(damager, damaged.getLocation().getBlock().getRelative(0, -1, 0))) {
				// A wolf or ocelot counts only when tamed and its owner is not the attacker, so
				// hitting one's own pet or a wild one is never cancelled here.
				if ((damaged instanceof Wolf && dog) || (damaged instanceof Ocelot && cat)) {
					Tameable tam = (Tameable) damaged;
					if (tam.isTamed() && tam.getOwner() != damager) {
						tamed = true;
					}
				}
					// A mooshroom also matches the Cow check, since MushroomCow extends Cow in
					// Bukkit, so either flag protects it. Melee hits consult no bypass permission
					// or op status.
					if ((damaged instanceof Sheep && sheep)
							|| (damaged instanceof Cow && cow)
							|| (damaged instanceof Horse && horse)
							|| (damaged instanceof Pig && pig)
							|| (damaged instanceof Chicken && chicken)
							|| (damaged instanceof Villager && villager)
							|| (damaged instanceof MushroomCow && mushroom)
							|| (damaged instanceof Squid && squid)
							|| (damaged instanceof IronGolem && irongolem)
							|| (damaged instanceof Snowman && snowman)
							|| tamed) {
						damager.sendMessage(str(damagestr, damaged));
						dmgevt.setCancelled(true);
					}
			}
		} else if (dmgevt.getDamager() instanceof Arrow || dmgevt.getDamager() instanceof Snowball || dmgevt.getDamager() instanceof Fish || dmgevt.getDamager() instanceof Egg || dmgevt.getDamager() instanceof ThrownPotion || dmgevt.getDamager() instanceof Fireball) {
			// Arrows, snowballs, fishing hooks, eggs, thrown potions and fireballs are all
			// Projectile subtypes, which makes this cast valid for every listed type.
			Projectile  proj = (Projectile) dmgevt.getDamager();
			if (proj.getShooter() instanceof Player) {
				Player damager = (Player) proj.getShooter();
				Entity damaged = dmgevt.getEntity();
				Boolean tamed = false;
				if (damager instanceof Player) {
					
				// Same two-location build test as for melee, but here bypass.shoot or op status
				// lets the shot through.
				if (!WGBukkit.getPlugin().canBuild(damager, damager.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(damager, damaged.getLocation().getBlock().getRelative(0, -1, 0))) {
						if (!damager.hasPermission("ProtectAnimals.bypass.shoot") && !damager.isOp()) {
							if ((damaged instanceof Wolf && dog) || (damaged instanceof Ocelot && cat)) {
								Tameable tam = (Tameable) damaged;
								if(tam.isTamed() && tam.getOwner() != damager) {
									tamed = true;
								}
							}
							if ((damaged instanceof Sheep && sheep)
									|| (damaged instanceof Cow && cow)
									|| (damaged instanceof Horse && horse)
									|| (damaged instanceof Pig && pig)
									|| (damaged instanceof Chicken && chicken)
									|| (damaged instanceof Villager && villager)
									|| (damaged instanceof MushroomCow && mushroom)
									|| (damaged instanceof Squid && squid)
									|| (damaged instanceof IronGolem && irongolem)
									|| (damaged instanceof Snowman && snowman)
									|| tamed) {
								
								// Each projectile type picks its own template; a fireball matches
								// none of these, so it is removed and cancelled with no message.
								if (dmgevt.getDamager() instanceof Arrow) {
									damager.sendMessage(str(arrowstr, damaged));
									
								} else if (dmgevt.getDamager() instanceof Snowball) {
									damager.sendMessage(str(snowballstr, damaged));
									
								} else if (dmgevt.getDamager() instanceof Fish) {
									damager.sendMessage(str(fishingstr, damaged));
									
								} else if (dmgevt.getDamager() instanceof Egg) {
									damager.sendMessage(str(eggstr, damaged));
									
								} else if (dmgevt.getDamager() instanceof ThrownPotion) {
									damager.sendMessage(str(potionstr, damaged));
									
								}
								// Removing the projectile keeps it from lingering or landing after
								// the hit is cancelled.
								proj.remove();
								dmgevt.setCancelled(true);
									}
								}
						}
					}
			} else if (proj.getShooter() instanceof Skeleton || proj.getShooter() instanceof Snowman || proj.getShooter() instanceof Ghast || proj.getShooter() instanceof Witch) {
				// A skeleton, snowman, ghast or witch has no build rights to test, so any
				// WorldGuard region at the victim's position counts as protected ground.
				Entity damaged = dmgevt.getEntity();
				// WorldGuard's region lookup takes a WorldEdit vector, built from the victim's
				// exact coordinates.
				Vector v = new Vector(damaged.getLocation().getX(), damaged.getLocation().getY(), damaged.getLocation().getZ());
				ApplicableRegionSet set = getWorldGuard().getRegionManager(damaged.getWorld()).getApplicableRegions(v);
			    if (set.size() > 0) {
			    	// Causes are compared by enum name, so only explosion, projectile, magic and
			    	// poison damage from these shooters is blocked.
			    	if ((dmgevt.getCause().name().equalsIgnoreCase("ENTITY_EXPLOSION")) || (dmgevt.getCause().name().equalsIgnoreCase("PROJECTILE")) || (dmgevt.getCause().name().equalsIgnoreCase("MAGIC")) || (dmgevt.getCause().name().equalsIgnoreCase("POISON"))) {
			    		// Tamed pets are not part of this check, so a mob shooting someone's wolf
			    		// is not cancelled.
			    		if (((damaged instanceof Sheep && sheep)
								|| (damaged instanceof Cow && cow)
								|| (damaged instanceof Horse && horse)
								|| (damaged instanceof Pig && pig)
								|| (damaged instanceof Chicken && chicken)
								|| (damaged instanceof Villager && villager)
								|| (damaged instanceof MushroomCow && mushroom)
								|| (damaged instanceof Squid && squid)
								|| (damaged instanceof IronGolem && irongolem)
								|| (damaged instanceof Snowman && snowman))) {
								proj.remove();	
								dmgevt.setCancelled(true);
								}
			    	}
	    		}
			}
			
		} else if (dmgevt.getDamager() instanceof Creeper) {
			// Creeper blasts on protected kinds are cancelled inside any region, again without
			// build rights or pet checks.
			Entity damaged = dmgevt.getEntity();
			Vector v = new Vector(damaged.getLocation().getX(), damaged.getLocation().getY(), damaged.getLocation().getZ());
			ApplicableRegionSet set = getWorldGuard().getRegionManager(damaged.getWorld()).getApplicableRegions(v);
		    if (set.size() > 0) {
		    	if ((dmgevt.getCause().name().equalsIgnoreCase("ENTITY_EXPLOSION"))) {
		    		if (((damaged instanceof Sheep && sheep)
							|| (damaged instanceof Cow && cow)
							|| (damaged instanceof Horse && horse)
							|| (damaged instanceof Pig && pig)
							|| (damaged instanceof Chicken && chicken)
							|| (damaged instanceof Villager && villager)
							|| (damaged instanceof MushroomCow && mushroom)
							|| (damaged instanceof Squid && squid)
							|| (damaged instanceof IronGolem && irongolem)
							|| (damaged instanceof Snowman && snowman))) {
							dmgevt.setCancelled(true);
							}
		    	}
    		}
		}
	}

	/**
	 * Shearing needs no damage check: the two-location build test, the shear bypass and the kind
	 * flag decide alone.
	 */
	@EventHandler
	public void onSheepShear(PlayerShearEntityEvent shearevt) {
		if (shearevt.getPlayer() instanceof Player) {
			final Player shearer = shearevt.getPlayer();
			final Entity sheared = shearevt.getEntity();
			if (!WGBukkit.getPlugin().canBuild(shearer, shearer.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(shearer, sheared.getLocation().getBlock().getRelative(0, -1, 0))) {
				// A mushroom cow is guarded by the mushroom flag, any other shearable entity by the
				// sheep flag.
				if (!shearer.hasPermission("ProtectAnimals.bypass.shear") && !shearer.isOp() && (sheared instanceof MushroomCow ? mushroom : sheep)) {
					shearer.sendMessage(str(shearstr, sheared));
					shearevt.setCancelled(true);
					
				}
			}
				
		}
	}

	/**
	 * Player victims are skipped. Protected kinds are tested in priority order: a name tag blocks
	 * renaming, otherwise any click on a horse blocks riding, otherwise listed food items block
	 * feeding; the leash check runs afterwards regardless of the earlier outcome.
	 */
	@EventHandler
	public void onPlayerInteractEntity(PlayerInteractEntityEvent intevt) {
		if (intevt.getPlayer() instanceof Player) {
			if (!(intevt.getRightClicked() instanceof Player)) {
				final Player interacter = intevt.getPlayer();
				final Entity interacted = intevt.getRightClicked();
				Boolean tamed = false;
				// Computed before the build test, unlike the damage handler, but it feeds the same
				// condition, so order does not change the result.
				if ((interacted instanceof Wolf && dog) || (interacted instanceof Ocelot && cat)) {
					Tameable tam = (Tameable) interacted;
					if (tam.isTamed() && tam.getOwner() != interacter) {
						tamed = true;
					}
				}
				// Interaction is restricted only where the player cannot build under themselves or
				// under the clicked entity.
				if (!WGBukkit.getPlugin().canBuild(interacter, interacter.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(interacter, interacted.getLocation().getBlock().getRelative(0, -1, 0))) {
					if ((interacted instanceof Sheep && sheep)
							|| (interacted instanceof Cow && cow)
							|| (interacted instanceof Horse && horse)
							|| (interacted instanceof Pig && pig)
							|| (interacted instanceof Chicken && chicken)
							|| (interacted instanceof Villager && villager)
							|| (interacted instanceof MushroomCow && mushroom)
							|| (interacted instanceof Squid && squid)
							|| (interacted instanceof IronGolem && irongolem)
							|| (interacted instanceof Snowman && snowman)
							|| tamed) {
						// The name tag check comes first, so renaming a horse reports the rename
						// message, not the ride one.
						if (interacter.getItemInHand().getType().equals(Material.NAME_TAG)) {
							if (!interacter.hasPermission("ProtectAnimals.bypass.rename") && !interacter.isOp()) {
								interacter.sendMessage(str(renamestr,interacted));
								intevt.setCancelled(true);
								
							}
						} else if (interacted instanceof Horse && horse) {
							// Any right-click on a protected horse without a name tag lands here,
							// so feeding a horse is reported as riding and is allowed only with
							// bypass.ride.
							if (!interacter.hasPermission("ProtectAnimals.bypass.ride") && !interacter.isOp()) {
								interacter.sendMessage(str(ridestr,interacted));
								intevt.setCancelled(true);
								
							}
						} else {
							if (!interacter.hasPermission("ProtectAnimals.bypass.feed") && !interacter.isOp()) {
								// As a MushroomCow is also a Cow, wheat on a mooshroom is blocked
								// by the cow flag.
								if ((interacter.getItemInHand().getType().equals(Material.WHEAT)) && interacted instanceof Cow && cow) {
									interacter.sendMessage(str(feedstr,interacted));
									intevt.setCancelled(true);
									
								} else if ((interacter.getItemInHand().getType().equals(Material.WHEAT)) && interacted instanceof Sheep && sheep) {
									interacter.sendMessage(str(feedstr,interacted));
									intevt.setCancelled(true);
									
								} else if ((interacter.getItemInHand().getType().equals(Material.POTATO_ITEM)) && interacted instanceof Pig && pig) {
									interacter.sendMessage(str(feedstr,interacted));
									intevt.setCancelled(true);
									
								} else if (((interacter.getItemInHand().getType().equals(Material.SEEDS)) || (interacter.getItemInHand().getType().equals(Material.MELON_SEEDS)) || (interacter.getItemInHand().getType().equals(Material.PUMPKIN_SEEDS))) && interacted instanceof Chicken && chicken) {
									interacter.sendMessage(str(feedstr,interacted));
									intevt.setCancelled(true);
									
								} else if ((interacter.getItemInHand().getType().equals(Material.RAW_BEEF) || interacter.getItemInHand().getType().equals(Material.RAW_CHICKEN) || interacter.getItemInHand().getType().equals(Material.COOKED_BEEF) || interacter.getItemInHand().getType().equals(Material.COOKED_CHICKEN)|| interacter.getItemInHand().getType().equals(Material.COOKED_FISH) || interacter.getItemInHand().getType().equals(Material.ROTTEN_FLESH) || interacter.getItemInHand().getType().equals(Material.PORK)|| interacter.getItemInHand().getType().equals(Material.GRILLED_PORK)) && tamed && interacted instanceof Wolf) {
									interacter.sendMessage(str(feedstr,interacted));
									intevt.setCancelled(true);
									
								} else if ((interacter.getItemInHand().getType().equals(Material.RAW_FISH)) && tamed && interacted instanceof Ocelot) {
									interacter.sendMessage(str(feedstr,interacted));
									intevt.setCancelled(true);
									
								}
							
							}
						}
						// Leashing is checked after the branches above and can cancel the event
						// again with its own message, so a leash in hand on a protected horse
						// sends both the ride and the tie message.
						if (interacter.getItemInHand().getType().equals(Material.LEASH)) {
							if (!interacter.hasPermission("ProtectAnimals.bypass.tie") && !interacter.isOp()) {
								interacter.sendMessage(str(tiestr,interacted));
								intevt.setCancelled(true);
								
							}
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * ignoreCancelled skips dye events other listeners already cancelled.
	 */
	@EventHandler(ignoreCancelled=true)
	public void onSheepDye (final SheepDyeWoolEvent dyeevt) {
		final Sheep entity = dyeevt.getEntity();
		// The event does not say who dyed, so each player within 3.5 blocks on every axis of the
		// sheep is a suspect; several nearby players can each receive the message.
		final List<Entity> dyer = dyeevt.getEntity().getNearbyEntities(3.5, 3.5, 3.5);
		for (int i = 0;i < dyer.size();i++) {
			if (dyer.get(i) instanceof Player) {
				Player dyep = (Player) dyer.get(i);
				if (!WGBukkit.getPlugin().canBuild(dyep, dyep.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(dyep, entity.getLocation().getBlock().getRelative(0, -1, 0))) {	
					// A player counts as the dyer when holding an item whose text form names
					// INK_SACK and not sleeping; bypass.dye, op status or the sheep flag being off
					// exempt them.
					if (!dyep.hasPermission("ProtectAnimals.bypass.dye") && !dyep.isOp() && (dyep.getItemInHand().toString().contains("INK_SACK")) && sheep && (!dyep.isSleeping())) {
						dyep.sendMessage(str(dyestr,entity));
						dyeevt.setCancelled(true);
					}
				}
			}
		}
		
	}
	
	/**
	 * Only splashes whose effect list text contains HARM, POISON or SLOW are examined; any effect
	 * name containing one of those words matches.
	 */
	@EventHandler
	public void onPotion (final PotionSplashEvent potevt) {
		if (potevt.getPotion().getEffects().toString().contains("HARM") || potevt.getPotion().getEffects().toString().contains("POISON") || potevt.getPotion().getEffects().toString().contains("SLOW")) {
			// Targets are taken from entities within 3.5 blocks of the potion itself, not from the
			// affected list the event carries.
			final List<Entity> potioned = potevt.getPotion().getNearbyEntities(3.5, 3.5, 3.5);
			if (potevt.getPotion().getShooter() instanceof Player) {
				final Player potioner = (Player) potevt.getPotion().getShooter();
				for (int i = 0; i < potioned.size(); i++) {
					Boolean tamed = false;
					if ((potioned.get(i) instanceof Wolf && dog) || (potioned.get(i) instanceof Ocelot && cat)) {
						Tameable tam = (Tameable) potioned.get(i);
						if (tam.isTamed() && tam.getOwner() != potioner) {
							tamed = true;
						}
					}
					if (!WGBukkit.getPlugin().canBuild(potioner, potioner.getLocation().getBlock().getRelative(0, -1, 0)) || !WGBukkit.getPlugin().canBuild(potioner, potioned.get(i).getLocation().getBlock().getRelative(0, -1, 0))) {
						if (!potioner.hasPermission("ProtectAnimals.bypass.potion") && !potioner.isOp()) {
							if ((potioned.get(i) instanceof Sheep && sheep)
									|| (potioned.get(i) instanceof Cow && cow)
									|| (potioned.get(i) instanceof Horse && horse)
									|| (potioned.get(i) instanceof Pig && pig)
									|| (potioned.get(i) instanceof Chicken && chicken)
									|| (potioned.get(i) instanceof Villager && villager)
									|| (potioned.get(i) instanceof MushroomCow && mushroom)
									|| (potioned.get(i) instanceof Squid && squid)
									|| (potioned.get(i) instanceof IronGolem && irongolem)
									|| (potioned.get(i) instanceof Snowman && snowman)
									|| tamed) {
								// One protected target is enough to cancel the whole splash, so
								// unprotected entities beside it are spared too; each protected
								// target in range sends its own message.
								potioner.sendMessage(str(potionstr, potioned.get(i)));
								potevt.getPotion().remove();
								potevt.setCancelled(true);
							}
						}
					}
				}
				// A player's throw is fully decided above, so the region check below is only for
				// other throwers.
				return;
			}
			// Without a player thrower every animal kind in a region is protected whatever its
			// config flag, and wolves and ocelots are not covered.
			for (int i = 0; i < potioned.size(); i++) {
				Vector v = new Vector(potioned.get(i).getLocation().getX(), potioned.get(i).getLocation().getY(), potioned.get(i).getLocation().getZ());
				ApplicableRegionSet set = getWorldGuard().getRegionManager(potioned.get(i).getWorld()).getApplicableRegions(v);
			    if (set.size() > 0) {
					if ((potioned.get(i) instanceof Sheep || potioned.get(i) instanceof Cow || potioned.get(i) instanceof Horse || potioned.get(i) instanceof Pig || potioned.get(i) instanceof Chicken || potioned.get(i) instanceof Villager || potioned.get(i) instanceof MushroomCow || potioned.get(i) instanceof Squid || potioned.get(i) instanceof IronGolem || potioned.get(i) instanceof Snowman)) {
						potevt.setCancelled(true);
					}
				}
			}
			return;
		}
	}
	
	/**
	 * Keeps players seated on protected horses where they cannot build.
	 */
	@EventHandler
	public void onVehicleExit (final VehicleExitEvent vehevt) {
		if (vehevt.getExited() instanceof Player) {
			final Player exiter = (Player) vehevt.getExited();
			final Vehicle vehicle = vehevt.getVehicle();
			// Only the block under the rider is tested, not the horse's position.
			if (!WGBukkit.getPlugin().canBuild(exiter, exiter.getLocation().getBlock().getRelative(0, -1, 0)) && !override) {
				// Needs the horse flag and neither the ride nor the exit bypass; op status also
				// exempts.
				if (vehicle instanceof Horse && horse &&!exiter.hasPermission("ProtectAnimals.bypass.ride") && !exiter.hasPermission("ProtectAnimals.bypass.exit")  && !exiter.isOp() || override) {
					exiter.sendMessage(str(dismountstr, vehicle));
					vehevt.setCancelled(true);
				}
			}
		}
	}
	
	/**
	 * Only players with ProtectAnimals.update or op status see the notice, and only when update
	 * checking is on in the config.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent pevt) {
		final Player p = pevt.getPlayer();
		if (p.hasPermission("ProtectAnimals.update") || p.isOp()) {
			if (check){
				// False ver means current; true adds the download line.
				if (!ver) {
					p.sendMessage(pre + "You are using the latest version!");
				} else {
					p.sendMessage(pre + "You're not using the latest version!");
					p.sendMessage(pre + "Link: http://updates.example/download");
				}
			} else {
				p.sendMessage(pre + "Not checked for updates, because of your config");
			}
		}
	}

}
