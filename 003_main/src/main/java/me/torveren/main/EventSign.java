/*
 * Bukkit listener that stops players from harming or handling farm animals, villagers, squid and
 * other players' tamed wolves and ocelots wherever WorldGuard denies them building rights. Most
 * handlers ask WorldGuard whether the acting player can build at the block beneath both the player
 * and the target, and only when either check fails do they message the player and cancel the
 * event. Damage from creepers, from projectiles not shot by a player and from potions not thrown
 * by a player is instead blocked in any world that holds a non-global region, via hasRegions. The
 * constructor registers the listener, so creating an instance is all the setup needed.
 */
package me.torveren.main;

import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Squid;
import org.bukkit.entity.Tameable;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Vehicle;
import org.bukkit.entity.Villager;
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
import org.bukkit.material.Mushroom;
import org.bukkit.plugin.Plugin;

public class EventSign implements Listener {

	/**
	 * Chat prefix: the tag shows in red and the switch to green colours the rest of each message
	 * that follows it.
	 */
	String pre = ChatColor.RED + "[ProtectAnimals] " + ChatColor.GREEN;
	
	/**
	 * Owning plugin instance, used here only to register the listener.
	 */
	private main plugin;
	public EventSign(main pplugin){
		this.plugin = pplugin;
		// Registration happens inside the constructor, so the handlers are live as soon as the
		// object exists and no separate call is needed.
		this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
    /**
     * Returns the plugin only when it is loaded, is a WorldGuardPlugin and is enabled; in every
     * other case the result is null.
     */
    public static WorldGuardPlugin getWorldGuard() {
        Plugin wgPlugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
        
        if (wgPlugin == null || !(wgPlugin instanceof WorldGuardPlugin) || !wgPlugin.isEnabled()) return null;
        return (WorldGuardPlugin) wgPlugin;
    }
	
	/**
	 * True when the world holds any region besides the global one.
	 */
	static boolean hasRegions(World world) {
		Map<String, ProtectedRegion> regions = getWorldGuard().getRegionManager(world).getRegions();
		// The global region does not count toward the total. For example, a map holding the global
		// region and one named region has size 2 > 1, so the result is true. A map holding only
		// the global region gives 1 > 1, and an empty map gives 0 > 0, so both are false.
		return regions.size() > (regions.containsKey("__global__") ? 1 : 0);
	}
	
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent dmgevt){
		//Schutz vor Angriffen von Spielern
		if(dmgevt.getDamager() instanceof Player){
			Player damager = (Player) dmgevt.getDamager();
			Entity damaged = dmgevt.getEntity();
			// Set only for a wolf or ocelot tamed by someone other than the attacker; it then
			// joins the protected-type test below.
			Boolean tamed = false;
			
			// Checks the block one below the player's feet and the block one below the target. The
			// hit goes through untouched, via the empty branch, only when the player may build at
			// both.
			if(WGBukkit.getPlugin().canBuild(damager, 
					damager.getLocation().getBlock().getRelative(0, -1, 0)) && 
				 WGBukkit.getPlugin().canBuild(damager, 
							damaged.getLocation().getBlock().getRelative(0, -1, 0))){
					
			} else {
				if(damaged instanceof Wolf || damaged instanceof Ocelot) {
					Tameable tam = (Tameable) damaged;
					if(tam.isTamed()) {
						if(tam.getOwner() != damager) {
							tamed = true;
						}
					}
				}
				
				// Protected types. Untamed wolves and ocelots, and pets the attacker owns, are not
				// in this list and can still be hit.
				if(damaged instanceof Sheep || damaged instanceof Cow
					|| damaged instanceof Horse || damaged instanceof Pig
					|| damaged instanceof Chicken || damaged instanceof Villager
					|| damaged instanceof Mushroom || damaged instanceof Squid
					|| tamed == true) {			
				
				
					damager.sendMessage(pre + "You cannot attack a "+damaged.getType()+" around here!");
					// Cancelling the event prevents the damage; the warning is sent first so the
					// player learns why.
					dmgevt.setCancelled(true);
				}
			}
				
		} else if(dmgevt.getDamager() instanceof Arrow || dmgevt.getDamager() instanceof Snowball
				|| dmgevt.getDamager() instanceof Fish || dmgevt.getDamager() instanceof Egg
				|| dmgevt.getDamager() instanceof ThrownPotion || dmgevt.getDamager() instanceof Fireball) {
			// The cast holds because every type listed in the condition above is a Projectile.
			Projectile projectile = (Projectile) dmgevt.getDamager();
			// The shooter type is checked before the cast below. Projectiles fired by anything
			// other than a player, or by no entity (a dispenser), fall through to the next branch.
			if (projectile.getShooter() != null && projectile.getShooter().getType() == EntityType.PLAYER) {
				
				Player damager = (Player) projectile.getShooter();
				Entity damaged = dmgevt.getEntity();
				Boolean tamed = false;
				
				if(damager instanceof Player){
					if(WGBukkit.getPlugin().canBuild(damager, 
							damager.getLocation().getBlock().getRelative(0, -1, 0)) && 
						 WGBukkit.getPlugin().canBuild(damager, 
									damaged.getLocation().getBlock().getRelative(0, -1, 0))){
						
					} else {
						if(damaged instanceof Wolf || damaged instanceof Ocelot) {
							Tameable tam = (Tameable) damaged;
							if(tam.isTamed()) {
								if(tam.getOwner() != damager) {
									tamed = true;
								}
							}
						}
						if(damaged instanceof Sheep || damaged instanceof Cow
							|| damaged instanceof Horse || damaged instanceof Pig
							|| damaged instanceof Chicken || damaged instanceof Villager
							|| damaged instanceof Mushroom || damaged instanceof Squid 
							|| tamed == true) {
							
							// The message is chosen by projectile type. A Fireball matches none of
							// these branches, so it sends no message, but the hit is still
							// cancelled below.
							if(dmgevt.getDamager() instanceof Arrow){
								damager.sendMessage(pre + "You cannot shoot a "+damaged.getType()+" around here!");
							}else if(dmgevt.getDamager() instanceof Snowball) {
								damager.sendMessage(pre + "You cannot start a snowballwar with a " + damaged.getType() + " here!");
							}else if(dmgevt.getDamager() instanceof Fish) {
								damager.sendMessage(pre + "You cannot fish a " + damaged.getType() + " around here!");
							}else if(dmgevt.getDamager() instanceof Egg) {
								damager.sendMessage(pre + "You cannot lay eggs on that " + damaged.getType() + "'s Head here!");
							}else if(dmgevt.getDamager() instanceof ThrownPotion) {
								damager.sendMessage(pre + "You cannot use black magic against " + damaged.getType() + " here!");
							}
							
							// Deletes the projectile entity from the world in addition to
							// cancelling the hit.
							projectile.remove();
							dmgevt.setCancelled(true);
						}
					}
				}
			}else if(dmgevt.getDamager() instanceof Arrow || dmgevt.getDamager() instanceof Snowball
					|| dmgevt.getDamager() instanceof Creeper || dmgevt.getDamager() instanceof Fireball
					|| dmgevt.getDamager() instanceof ThrownPotion) {
				// There is no player here whose build rights can be checked. Protection therefore
				// applies whenever the world has any non-global region, wherever the target
				// stands.
				Entity damaged = dmgevt.getEntity();
				if(hasRegions(damaged.getWorld())) {
					// The cause is compared by its enum name, ignoring case; only these four
					// causes lead to cancellation.
					if(dmgevt.getCause().name().equalsIgnoreCase("ENTITY_EXPLOSION") || dmgevt.getCause().name().equalsIgnoreCase("PROJECTILE") || dmgevt.getCause().name().equalsIgnoreCase("MAGIC") || dmgevt.getCause().name().equalsIgnoreCase("POISON")){
						// Tamed pets are not in this list, so they get no shield from mob or
						// unowned projectile damage.
						if(damaged instanceof Sheep || damaged instanceof Cow
							|| damaged instanceof Horse || damaged instanceof Pig
							|| damaged instanceof Chicken || damaged instanceof Villager
							|| damaged instanceof Mushroom || damaged instanceof Squid ) {
							projectile.remove();
							dmgevt.setCancelled(true);
						}
					}
				}
			}
		}else if(dmgevt.getDamager() instanceof Creeper){
			// Same rule as the unowned-projectile case above, but there is no projectile to
			// remove.
			Entity damaged = dmgevt.getEntity();
			if(hasRegions(damaged.getWorld())) {
				if(dmgevt.getCause().name().equalsIgnoreCase("ENTITY_EXPLOSION") || dmgevt.getCause().name().equalsIgnoreCase("PROJECTILE") || dmgevt.getCause().name().equalsIgnoreCase("MAGIC") || dmgevt.getCause().name().equalsIgnoreCase("POISON")){
					if(damaged instanceof Sheep || damaged instanceof Cow
						|| damaged instanceof Horse || damaged instanceof Pig
						|| damaged instanceof Chicken || damaged instanceof Villager
						|| damaged instanceof Mushroom || damaged instanceof Squid ) {
						
						dmgevt.setCancelled(true);
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onSheepShear(PlayerShearEntityEvent shearevt){
		if(shearevt.getPlayer() instanceof Player){
			Player shearer = shearevt.getPlayer();
			Entity sheared = shearevt.getEntity();
			
			// Uses the same two-block build check as the damage handler: shearing is allowed only
			// if the player can build beneath both themselves and the animal.
			if(WGBukkit.getPlugin().canBuild(shearer, 
						shearer.getLocation().getBlock().getRelative(0, -1, 0)) && 
					 WGBukkit.getPlugin().canBuild(shearer,
							 sheared.getLocation().getBlock().getRelative(0, -1, 0))){
		    	
		    }else{
			    	shearer.sendMessage(pre + "You cannot shear a " + sheared.getType() + " around here!");
			    	shearevt.setCancelled(true);
		    }
		}
	}

	@EventHandler
	public void onPlayerInteractEntity(PlayerInteractEntityEvent intevt){
		if(intevt.getPlayer() instanceof Player) {
			// Right-clicking another player is never restricted.
			if(!(intevt.getRightClicked() instanceof Player)) {
				Player interacter = intevt.getPlayer();
				Entity interacted = intevt.getRightClicked();
				Boolean tamed = false;
				
				if(interacted instanceof Wolf || interacted instanceof Ocelot) {
					Tameable tam = (Tameable) interacted;
					if(tam.isTamed()) {
						if(tam.getOwner() != interacter) {
							tamed = true;
						}
					}
				}
				
				// The order of the branches matters: only the first matching branch fires, so a
				// name tag used on a horse gets the rename message rather than the riding one.
				if(WGBukkit.getPlugin().canBuild(interacter, 
						interacter.getLocation().getBlock().getRelative(0, -1, 0)) && 
					 WGBukkit.getPlugin().canBuild(interacter,
							 interacted.getLocation().getBlock().getRelative(0, -1, 0))){
					
				} else {
					// By Java precedence this matches dye used on any sheep, or on a wolf tamed by
					// someone else.
					if(interacter.getItemInHand().getType().equals(Material.INK_SACK) && (tamed == true && interacted instanceof Wolf || interacted instanceof Sheep)){
						interacter.sendMessage(pre + "You cannot dye animals around here!");
						intevt.setCancelled(true);
						
					}else if(interacter.getItemInHand().getType().equals(Material.NAME_TAG)) {
						interacter.sendMessage(pre + "You cannot rename a " + interacted.getType() + " here!");
						intevt.setCancelled(true);
						
					}else if(interacted instanceof Horse) {
						interacter.sendMessage(pre + "You cannot ride horses here!");
						intevt.setCancelled(true);
						
					}else if(interacter.getItemInHand().getType().equals(Material.WHEAT) && interacted instanceof Cow) {
						interacter.sendMessage(pre + "You cannot feed cows here!");
						intevt.setCancelled(true);
						
					}else if(interacter.getItemInHand().getType().equals(Material.WHEAT) && interacted instanceof Sheep) {
						interacter.sendMessage(pre + "You cannot feed sheeps here!");
						intevt.setCancelled(true);
						
					}else if(interacter.getItemInHand().getType().equals(Material.POTATO_ITEM) && interacted instanceof Pig) {
						interacter.sendMessage(pre + "You cannot feed pigs here!");
						intevt.setCancelled(true);
						
					}else if((interacter.getItemInHand().getType().equals(Material.SEEDS) || interacter.getItemInHand().getType().equals(Material.MELON_SEEDS) || interacter.getItemInHand().getType().equals(Material.PUMPKIN_SEEDS)) && interacted instanceof Chicken) {
						interacter.sendMessage(pre + "You cannot feed chickens here!");
						intevt.setCancelled(true);
						
					}else if((interacter.getItemInHand().getType().equals(Material.RAW_BEEF) || interacter.getItemInHand().getType().equals(Material.RAW_CHICKEN) || interacter.getItemInHand().getType().equals(Material.COOKED_BEEF) || interacter.getItemInHand().getType().equals(Material.COOKED_CHICKEN) || interacter.getItemInHand().getType().equals(Material.COOKED_FISH) || interacter.getItemInHand().getType().equals(Material.ROTTEN_FLESH) || interacter.getItemInHand().getType().equals(Material.PORK) || interacter.getItemInHand().getType().equals(Material.GRILLED_PORK)) && (tamed == true && interacted instanceof Wolf)) {
						interacter.sendMessage(pre + "You cannot feed dogs here!");
						intevt.setCancelled(true);
						
					}else if(interacter.getItemInHand().getType().equals(Material.RAW_FISH) && (tamed == true && interacted instanceof Ocelot)) {
						interacter.sendMessage(pre + "You cannot feed cats here!");
						intevt.setCancelled(true);
					}else if(interacter.getItemInHand().getType().equals(Material.LEASH) && (tamed == true || interacted instanceof Pig || interacted instanceof Squid || interacted instanceof Sheep || interacted instanceof Cow  || interacted instanceof Chicken || interacted instanceof Horse)) {
						interacter.sendMessage(pre + "You cannot tie up a " + interacted.getType() + " here!");
						intevt.setCancelled(true);
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onSheepDye(SheepDyeWoolEvent dyeevt){
		// Cancels every wool-dye event on the server, with no region or player check.
		dyeevt.setCancelled(true);
	}

	@EventHandler
	public void onPotion(PotionSplashEvent potevt) {
		// Matches substrings in the string form of the effect collection, so any effect whose text
		// contains one of these words triggers the check.
		if(potevt.getPotion().getEffects().toString().contains("HARM") ||potevt.getPotion().getEffects().toString().contains("POISON") || potevt.getPotion().getEffects().toString().contains("SLOW")) {
		
			// Collects entities within a 3.5-block box on each axis around the potion entity
			// itself.
			List<Entity> potioned = potevt.getPotion().getNearbyEntities(3.5, 3.5, 3.5);
				if(potevt.getPotion().getShooter() instanceof Player) {
					Player potioner = (Player) potevt.getPotion().getShooter();
					// Each entity is tested on its own. A single protected entity outside the
					// thrower's build rights cancels the whole splash, which spares every other
					// entity too, and a message is sent for each protected entity found.
					for(int i = 0; i< potioned.size(); i++) {
						Boolean tamed = false;
						if(potioned.get(i) instanceof Wolf || potioned.get(i) instanceof Ocelot) {
							Tameable tam = (Tameable) potioned.get(i);
							if(tam.isTamed()) {
								if(tam.getOwner() != potioner) {
									tamed = true;
								}
							}
						}
						
						if(WGBukkit.getPlugin().canBuild(potioner, 
								potioner.getLocation().getBlock().getRelative(0, -1, 0)) && 
							 WGBukkit.getPlugin().canBuild(potioner, 
										potioned.get(i).getLocation().getBlock().getRelative(0, -1, 0))){
								
						} else {
							if(potioned.get(i) instanceof Sheep || potioned.get(i) instanceof Cow
									|| potioned.get(i) instanceof Horse || potioned.get(i) instanceof Pig
									|| potioned.get(i) instanceof Chicken || potioned.get(i) instanceof Villager
									|| potioned.get(i) instanceof Mushroom || potioned.get(i) instanceof Squid
									|| tamed == true) {
								potioner.sendMessage(pre + "You cannot use black magic against " + potioned.get(i).getType() + " here!");
								potevt.getPotion().remove();
								potevt.setCancelled(true);
							}
						}
					}
				} else {
					// When the thrower is not a player, any protected type in a world with a
					// non-global region cancels the splash; tamed pets are not included.
					for(int i = 0; i < potioned.size(); i++) {
						if(hasRegions(potioned.get(i).getWorld())) {
							if(potioned.get(i) instanceof Sheep || potioned.get(i) instanceof Cow
									|| potioned.get(i) instanceof Horse || potioned.get(i) instanceof Pig
									|| potioned.get(i) instanceof Chicken || potioned.get(i) instanceof Villager
									|| potioned.get(i) instanceof Mushroom || potioned.get(i) instanceof Squid ) {
								potevt.setCancelled(true);
							}
						}
					}
				}
		}
	}
	
	@EventHandler
	public void onVehicleExit(VehicleExitEvent vehevt) {
		if(vehevt.getExited() instanceof Player) {
			Player exiter = (Player) vehevt.getExited();
			Vehicle vehicle = vehevt.getVehicle();
			
			// Only the block below the rider is checked here, not the horse's own position.
			if(WGBukkit.getPlugin().canBuild(exiter, 
					exiter.getLocation().getBlock().getRelative(0, -1, 0))) {
				
			} else {
				// Cancelling the exit keeps the player seated on the horse.
				if(vehicle instanceof Horse) {
					exiter.sendMessage(pre + "You cannot dismount from a horse here!");
					vehevt.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent pevt){
		Player p = pevt.getPlayer();
		// Operators get an update reminder each time they join.
		if(p.isOp()){
			p.sendMessage(pre + "Don't forget to check for updates");
			p.sendMessage(pre + "Link: http://updates.example/");
		}
	}
}
