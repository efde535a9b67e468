/*
 * Listens for Bukkit events and cancels harm or handling of chosen passive mobs and tamed pets,
 * using WorldGuard regions and a config file. A config reload copies the YAML flags and messages
 * into static fields, and a world list is resolved from the config. The world list is resolved
 * later than construction: on the first player move, or when Multiverse-Core or MultiWorld
 * enables, whichever comes first. Each handler follows the same checks: the world must be
 * protected, the actor must fail the build check, any bypass permission or op status is checked,
 * and the target must match an enabled mob flag. A matching case sends a formatted message and
 * cancels the event.
 */
package me.torveren.main;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.File;
import java.util.Arrays;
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
     * Capacity of the resolved world array; each configured name is stored at its own list index,
     * so the world list may hold at most this many names.
     */
    final static int WORLDMAX = 100;
    /**
     * Replaced by the YAML loaded from cfile on every reConfig call, so handlers always see the
     * file's last loaded values.
     */
    static FileConfiguration config;
    static File cfile;
    static Logger log = Logger.getLogger("Minecraft");
    /**
     * Per-mob protection switches loaded from Config.protected_Animals, plus check, which turns
     * the join-time update notice on or off; a false switch means that mob type is never
     * protected.
     */
    static boolean sheep = false, pig = false, cow = false, chicken = false, mushroom = false, squid = false,
            villager = false, snowman = false, irongolem = false, horse = false, cat = false, dog = false, check = false;
    /**
     * Raw message templates from Config.messages; str adds the prefix, substitutes <mob> and
     * applies colour before sending.
     */
    static String damagestr = "", snowballstr = "", arrowstr = "", eggstr = "", fishingstr = "", potionstr = "",
            shearstr = "", feedstr = "", renamestr = "", ridestr = "", dyestr = "", tiestr = "", dismountstr = "",
            tradestr = "";
    /**
     * Resolved protected worlds; a slot stays null when its configured name did not match a loaded
     * world.
     */
    static World[] worlds = new World[WORLDMAX];
    /**
     * allworlds makes every world protected; globalregion treats areas outside any region as
     * protected; onlyonupdate hides join messages unless an update is reported.
     */
    static boolean allworlds = false, globalregion = false, onlyonupdate = false;
    /**
     * While wcheck is true the world list has not been resolved yet, and reConfig skips getWorlds;
     * while override is true, vehicle exits are never blocked.
     */
    public static boolean wcheck, override;

    /**
     * When true, onPlayerJoin tells privileged players they are not on the latest version.
     */
    boolean ver;

    private main plugin;

    /**
     * Setting wcheck before reConfig keeps the reload from resolving worlds too early. Setting
     * allworlds afterwards makes every world protected until getWorlds first runs.
     */
    public EventSign(main plugin, boolean version, FileConfiguration conf, File cf) {
        config = plugin.getConfig();
        wcheck = true;
        cfile = cf;
        reConfig();
        allworlds = true;
        this.ver = version;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Can be called again at runtime. It rereads the file from disk rather than using the plugin's
     * cached config, and it re-resolves worlds only after the first resolution has happened.
     */
    public static void reConfig() {
        config = YamlConfiguration.loadConfiguration(cfile);
        main.preprefix = config.getString("Config.message.prefix");
        main.preprefix = main.getColor(main.preprefix);
        main.presuffix = config.getString("Config.message.suffix");
        main.presuffix = main.getColor(main.presuffix);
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
        tradestr = config.getString("Config.messages.trade");
        globalregion = config.getBoolean("Config.protected.BlockGlobalRegionAsWell?");
        onlyonupdate = config.getBoolean("Config.message.OnlySendMessageOnUpdate");
        if (!wcheck) getWorlds();
    }

    /**
     * Splits the value on exactly ", ", so "world,nether" is read as one name. For "world, +ALL",
     * the first name fills slot 0, then +ALL sets allworlds and stops the loop. A later reload
     * clears allworlds again.
     */
    static void getWorlds() {
        allworlds = false;
        String[] s = config.getString("Config.protected.worlds").split(", ");
        // Clears any worlds from an earlier run so that names dropped from the config stop being
        // protected.
        Arrays.fill(worlds, null);
        for (int i = 0; i < s.length; i++) {
            if (s[i].equals("+ALL")) {
                allworlds = true;
                break;
            }
            // An unknown name is logged and leaves its slot null instead of stopping the loop.
            if (Bukkit.getWorld(s[i]) == null) log.warning(main.pre + "Could not find world: " + s[i]);
            else worlds[i] = Bukkit.getWorld(s[i]);
        }
    }

    /**
     * Returns false, letting the action through, only when the player's spot and the entity's spot
     * both pass. A spot passes if it lies in no region while globalregion is off, or if WorldGuard
     * lets the player build on the block below it. For example, a player standing in open land who
     * hits a cow inside a region they cannot build in gets true.
     */
    static boolean cannotBuild(Entity e, Player p) {
        Vector ve = new Vector(e.getLocation().getX(), e.getLocation().getY(), e.getLocation().getZ());
        Vector vp = new Vector(p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
        // Each side is checked at the block one below the location, the block an entity or player
        // stands on.
        if (((getWorldGuard().getRegionManager(p.getWorld()).getApplicableRegions(vp).size() <= 0 && !globalregion)
                || WGBukkit.getPlugin()
                        .canBuild(p, p.getLocation().getBlock().getRelative(0, -1, 0)) == true)
                && ((getWorldGuard().getRegionManager(e.getWorld()).getApplicableRegions(ve).size() <= 0
                        && !globalregion) || WGBukkit.getPlugin()
                                .canBuild(p, e.getLocation().getBlock().getRelative(0, -1, 0)) == true))
            return false;
        return true;
    }

    /**
     * True when the entity stands in at least one WorldGuard region, or when globalregion is on,
     * which makes even unclaimed land count.
     */
    static boolean isProtected(Entity e) {
        Vector ve = new Vector(e.getLocation().getX(), e.getLocation().getY(), e.getLocation().getZ());
        if (getWorldGuard().getRegionManager(e.getWorld()).getApplicableRegions(ve).size() <= 0 && !globalregion)
            return false;
        return true;
    }

    /**
     * Runs on every move but does real work only once. Whichever comes first, this or
     * onPluginLoad, resolves the world list and clears wcheck.
     */
    @EventHandler
    public static void onPlayerMove(PlayerMoveEvent movevt) {
        if (wcheck) {
            getWorlds();
            wcheck = false;
        }
    }

    /**
     * Builds prefix + plugin tag + suffix + text, then replaces <mob> with the lowercased entity
     * type, so a SHEEP becomes "sheep". Colour codes are applied last so that they cover the
     * substituted text too.
     */
    public static String str(String s, Entity e) {
        s = main.preprefix + main.pre + main.presuffix + s;
        if (e != null) s = s.replace("<mob>", e.getType().toString().toLowerCase());
        s = main.getColor(s);
        return s;
    }

    /**
     * Looks the plugin up on every call instead of caching it. It returns null and logs a warning
     * when WorldGuard is absent, disabled or of another type.
     */
    public static WorldGuardPlugin getWorldGuard() {
        Plugin wgPlugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
        if (wgPlugin == null || !(wgPlugin instanceof WorldGuardPlugin) || !wgPlugin.isEnabled()) {
            log.warning("WorldGuard not found!");
            return null;
        }
        return (WorldGuardPlugin) wgPlugin;
    }

    /**
     * Compares World objects by identity against all WORLDMAX slots. When allworlds is set, the
     * first pass returns true.
     */
    public static boolean isProtectedWorld(World pworld) {
        for (int i = 0; i < worlds.length; i++)
            if (allworlds || pworld == worlds[i]) return true;
        return false;
    }

    /**
     * Handles three damage sources in turn: a player's melee hit, a projectile, and a creeper
     * explosion. The world check uses the damager's world, not the victim's.
     */
    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent dmgevt) {
        if (!isProtectedWorld(dmgevt.getDamager().getWorld())) return;
        // Melee hits have no bypass permission check. Any player who fails cannotBuild is blocked
        // from hurting protected mobs.
        if (dmgevt.getDamager() instanceof Player) { // Player hitting entity
            Player damager = (Player) dmgevt.getDamager();
            Entity damaged = dmgevt.getEntity();
            Boolean tamed = false;
            if (cannotBuild(damaged, damager)) {
                // A wolf or ocelot counts only when its flag is on and it is tamed by someone
                // other than the attacker. Owners compare by reference, so hitting your own pet
                // never counts.
                if ((damaged instanceof Wolf && dog) || (damaged instanceof Ocelot && cat)) {
                    Tameable tam = (Tameable) damaged;
                    if (tam.isTamed() && tam.getOwner() != damager) tamed = true;
                }
                if ((damaged instanceof Sheep && sheep) || (damaged instanceof Cow && cow)
                        || (damaged instanceof Horse && horse) || (damaged instanceof Pig && pig)
                        || (damaged instanceof Chicken && chicken) || (damaged instanceof Villager && villager)
                        || (damaged instanceof MushroomCow && mushroom) || (damaged instanceof Squid && squid)
                        || (damaged instanceof IronGolem && irongolem) || (damaged instanceof Snowman && snowman)
                        || tamed) {
                    damager.sendMessage(str(damagestr, damaged));
                    dmgevt.setCancelled(true);
                }
            }
        } else if (dmgevt.getDamager() instanceof Arrow || dmgevt.getDamager() instanceof Snowball
                || dmgevt.getDamager() instanceof Fish || dmgevt.getDamager() instanceof Egg
                || dmgevt.getDamager() instanceof ThrownPotion || dmgevt.getDamager() instanceof Fireball) {
            // Each type listed in the condition above is a Projectile, so this cast holds.
            Projectile projectile = (Projectile) dmgevt.getDamager();
            if (projectile.getShooter() instanceof Player) { // Player hitting entity with projectile
                Player damager = (Player) projectile.getShooter();
                Entity damaged = dmgevt.getEntity();
                Boolean tamed = false;
                if (!(damager instanceof Player) || !cannotBuild(damaged, damager)) return;
                // Shooters with the shoot bypass permission, or op status, are never blocked.
                if (!damager.hasPermission("ProtectAnimals.bypass.shoot") && !damager.isOp()) {
                    if ((damaged instanceof Wolf && dog) || (damaged instanceof Ocelot && cat)) {
                        Tameable tam = (Tameable) damaged;
                        if (tam.isTamed() && tam.getOwner() != damager) tamed = true;
                    }
                    if ((damaged instanceof Sheep && sheep) || (damaged instanceof Cow && cow)
                            || (damaged instanceof Horse && horse) || (damaged instanceof Pig && pig)
                            || (damaged instanceof Chicken && chicken) || (damaged instanceof Villager && villager)
                            || (damaged instanceof MushroomCow && mushroom) || (damaged instanceof Squid && squid)
                            || (damaged instanceof IronGolem && irongolem) || (damaged instanceof Snowman && snowman)
                            || tamed) {
                        // The message depends on the projectile type. A Fireball matches no case
                        // here, so it is removed and cancelled without a message.
                        if (dmgevt.getDamager() instanceof Arrow) damager.sendMessage(str(arrowstr, damaged));
                        else if (dmgevt.getDamager() instanceof Snowball)
                            damager.sendMessage(str(snowballstr, damaged));
                        else if (dmgevt.getDamager() instanceof Fish) damager.sendMessage(str(fishingstr, damaged));
                        else if (dmgevt.getDamager() instanceof Egg) damager.sendMessage(str(eggstr, damaged));
                        else if (dmgevt.getDamager() instanceof ThrownPotion)
                            damager.sendMessage(str(potionstr, damaged));
                        // The projectile is removed as well as cancelled, so a blocked arrow or
                        // egg does not stay in the world.
                        projectile.remove();
                        dmgevt.setCancelled(true);
                    }
                }
            } else if (projectile.getShooter() instanceof Skeleton || projectile.getShooter() instanceof Snowman
                    || projectile.getShooter() instanceof Ghast || projectile.getShooter() instanceof Witch) {
                // Mob hitting entity with projectile
                Entity damaged = dmgevt.getEntity();
                // For mob shooters only the victim's region matters, since there is no player to
                // run a build check on. The damage cause name must also be one of the four listed,
                // and tamed pets are not covered in this branch.
                if (isProtected(damaged)) if ((dmgevt.getCause().name().equalsIgnoreCase("ENTITY_EXPLOSION"))
                        || (dmgevt.getCause().name().equalsIgnoreCase("PROJECTILE"))
                        || (dmgevt.getCause().name().equalsIgnoreCase("MAGIC"))
                        || (dmgevt.getCause().name().equalsIgnoreCase("POISON")))
                    if ((damaged instanceof Sheep && sheep) || (damaged instanceof Cow && cow)
                            || (damaged instanceof Horse && horse) || (damaged instanceof Pig && pig)
                            || (damaged instanceof Chicken && chicken) || (damaged instanceof Villager && villager)
                            || (damaged instanceof MushroomCow && mushroom) || (damaged instanceof Squid && squid)
                            || (damaged instanceof IronGolem && irongolem) || (damaged instanceof Snowman && snowman)) {
                        // The projectile is removed along with the cancelled damage.
                        projectile.remove();
                        dmgevt.setCancelled(true);
                    }
            }
        } else if (dmgevt.getDamager() instanceof Creeper) { // Mob hitting entity (exploding)
            Entity damaged = dmgevt.getEntity();
            if (isProtected(damaged)) if ((dmgevt.getCause().name().equalsIgnoreCase("ENTITY_EXPLOSION"))
                    && ((damaged instanceof Sheep && sheep) || (damaged instanceof Cow && cow)
                            || (damaged instanceof Horse && horse) || (damaged instanceof Pig && pig)
                            || (damaged instanceof Chicken && chicken) || (damaged instanceof Villager && villager)
                            || (damaged instanceof MushroomCow && mushroom) || (damaged instanceof Squid && squid)
                            || (damaged instanceof IronGolem && irongolem) || (damaged instanceof Snowman && snowman)))
                dmgevt.setCancelled(true);
        }
    }

    /**
     * Blocks shearing by players who fail the build check, unless they hold the shear bypass
     * permission or are op.
     */
    @EventHandler
    public void onSheepShear(PlayerShearEntityEvent shearevt) {
        if (!isProtectedWorld(shearevt.getPlayer().getWorld())) return;
        if (!(shearevt.getPlayer() instanceof Player)) return;
        Player shearer = shearevt.getPlayer();
        Entity sheared = shearevt.getEntity();
        if (!cannotBuild(sheared, shearer)) return;
        // The mushroom flag gates shearing a mushroom cow, the sheep flag every other shear.
        if (!shearer.hasPermission("ProtectAnimals.bypass.shear") && !shearer.isOp()
                && (sheared instanceof MushroomCow ? mushroom : sheep)) {
            shearer.sendMessage(str(shearstr, sheared));
            shearevt.setCancelled(true);
        }
    }

    /**
     * Blocks right-click actions on protected mobs and other players' pets. Clicks on other
     * players are ignored.
     */
    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent intevt) {
        if (!isProtectedWorld(intevt.getPlayer().getWorld())) return;
        if (!(intevt.getPlayer() instanceof Player)) return;
        if (intevt.getRightClicked() instanceof Player) return;
        Player interacter = intevt.getPlayer();
        Entity interacted = intevt.getRightClicked();
        Boolean tamed = false;
        // Tamed status is worked out before the build check, but it is only used after that check
        // passes.
        if ((interacted instanceof Wolf && dog) || (interacted instanceof Ocelot && cat)) {
            Tameable tam = (Tameable) interacted;
            if (tam.isTamed() && tam.getOwner() != interacter) tamed = true;
        }
        if (!cannotBuild(interacted, interacter)) return;
        // The outer test decides whether the mob is protected at all. The chain below picks one
        // action, so at most one message is sent per click.
        if ((interacted instanceof Sheep && sheep) || (interacted instanceof Cow && cow)
                || (interacted instanceof Horse && horse) || (interacted instanceof Pig && pig)
                || (interacted instanceof Chicken && chicken) || (interacted instanceof Villager && villager)
                || (interacted instanceof MushroomCow && mushroom) || (interacted instanceof Squid && squid)
                || (interacted instanceof IronGolem && irongolem) || (interacted instanceof Snowman && snowman)
                || tamed) {

            // The name tag check comes first, so renaming any protected mob is reported as
            // renaming even for a horse.
            if (interacter.getItemInHand().getType().equals(Material.NAME_TAG)
                    && !interacter.hasPermission("ProtectAnimals.bypass.rename") && !interacter.isOp()) {
                interacter.sendMessage(str(renamestr, interacted));
                intevt.setCancelled(true);
            } else if (interacted instanceof Horse && horse && !interacter.hasPermission("ProtectAnimals.bypass.ride")
                    && !interacter.isOp()) {
                interacter.sendMessage(str(ridestr, interacted));
                intevt.setCancelled(true);
            } else if (interacter.getItemInHand().getType().equals(Material.LEASH)
                    && !interacter.hasPermission("ProtectAnimals.bypass.tie") && !interacter.isOp()) {
                interacter.sendMessage(str(tiestr, interacted));
                intevt.setCancelled(true);
            } else if (interacted instanceof Villager && !interacter.hasPermission("ProtectAnimals.bypass.trade")
                    && !interacter.isOp()) {
                interacter.sendMessage(str(tradestr, interacted));
                intevt.setCancelled(true);
            } else if (!interacter.hasPermission("ProtectAnimals.bypass.feed") && !interacter.isOp()) {
                Material item = interacter.getItemInHand().getType();
                if (item.equals(Material.WHEAT) && (interacted instanceof Cow) && cow) {
                    interacter.sendMessage(str(feedstr, interacted));
                    intevt.setCancelled(true);
                } else if (item.equals(Material.WHEAT) && (interacted instanceof MushroomCow) && mushroom) {
                    interacter.sendMessage(str(feedstr, interacted));
                    intevt.setCancelled(true);
                } else if (item.equals(Material.WHEAT) && (interacted instanceof Sheep) && sheep) {
                    interacter.sendMessage(str(feedstr, interacted));
                    intevt.setCancelled(true);
                } else if (item.equals(Material.CARROT_ITEM) && (interacted instanceof Pig) && pig) {
                    interacter.sendMessage(str(feedstr, interacted));
                    intevt.setCancelled(true);
                } else if ((item.equals(Material.SEEDS) || item.equals(Material.MELON_SEEDS)
                        || item.equals(Material.PUMPKIN_SEEDS) || item.equals(Material.NETHER_STALK))
                        && (interacted instanceof Chicken) && chicken) {
                    interacter.sendMessage(str(feedstr, interacted));
                    intevt.setCancelled(true);
                } else if ((item.equals(Material.RAW_BEEF) || item.equals(Material.RAW_CHICKEN)
                        || item.equals(Material.COOKED_BEEF) || item.equals(Material.COOKED_CHICKEN)
                        || item.equals(Material.COOKED_FISH) || item.equals(Material.ROTTEN_FLESH)
                        || item.equals(Material.PORK) || item.equals(Material.GRILLED_PORK)) && tamed
                        && (interacted instanceof Wolf)) {
                    interacter.sendMessage(str(feedstr, interacted));
                    intevt.setCancelled(true);
                } else if (item.equals(Material.RAW_FISH) && tamed && (interacted instanceof Ocelot)) {
                    interacter.sendMessage(str(feedstr, interacted));
                    intevt.setCancelled(true);
                }
            }
        }
    }

    /**
     * The dye event does not name the player, so players within 3.5 blocks of the sheep are
     * treated as possible dyers. Already cancelled events are skipped.
     */
    @EventHandler(ignoreCancelled = true)
    public void onSheepDye(SheepDyeWoolEvent dyeevt) {
        Sheep entity = dyeevt.getEntity();
        List<Entity> dyer = dyeevt.getEntity().getNearbyEntities(3.5, 3.5, 3.5);
        for (int i = 0; i < dyer.size(); i++) {
            // The world check runs for each nearby player rather than once for the event.
            if (dyer.get(i) instanceof Player && isProtectedWorld(dyer.get(i).getWorld())) {
                Player dyep = (Player) dyer.get(i);
                // A nearby player counts as the dyer only when holding an item whose text contains
                // INK_SACK and not sleeping. Several players can match, and each one gets the
                // message.
                if (cannotBuild(entity, dyep)
                        && (!dyep.hasPermission("ProtectAnimals.bypass.dye") && !dyep.isOp()
                                && dyep.getItemInHand().toString().contains("INK_SACK"))
                        && sheep && !dyep.isSleeping()) {
                    dyep.sendMessage(str(dyestr, entity));
                    dyeevt.setCancelled(true);
                }
            }
        }
    }

    /**
     * Cancels the whole splash, and removes the potion, when any protected mob within 3.5 blocks
     * would be hit.
     */
    @EventHandler
    public void onPotion(PotionSplashEvent potevt) {
        if (!isProtectedWorld(potevt.getPotion().getWorld())) return;
        // Checks the text of the effect list for HARM, POISON or SLOW, so any effect name
        // containing one of these counts. Any other potion returns early.
        if (!potevt.getPotion().getEffects().toString().contains("HARM")
                && !potevt.getPotion().getEffects().toString().contains("POISON")
                && !potevt.getPotion().getEffects().toString().contains("SLOW")) return;
        List<Entity> potioned = potevt.getPotion().getNearbyEntities(3.5, 3.5, 3.5);
        if (potevt.getPotion().getShooter() instanceof Player) {
            Player potioner = (Player) potevt.getPotion().getShooter();
            // The loop keeps going after a match, so the thrower gets one message for each
            // protected mob in range.
            for (int i = 0; i < potioned.size(); i++) {
                Boolean tamed = false;
                if ((potioned.get(i) instanceof Wolf && dog) || (potioned.get(i) instanceof Ocelot && cat)) {
                    Tameable tam = (Tameable) potioned.get(i);
                    if (tam.isTamed() && tam.getOwner() != potioner) tamed = true;
                }
                // The build check and the potion bypass permission are tested for each entity,
                // because cannotBuild depends on where that entity stands.
                if (cannotBuild(potioned.get(i), potioner)
                        && !potioner.hasPermission("ProtectAnimals.bypass.potion") && !potioner.isOp()) {
                    if ((potioned.get(i) instanceof Sheep && sheep) || (potioned.get(i) instanceof Cow && cow)
                            || (potioned.get(i) instanceof Horse && horse) || (potioned.get(i) instanceof Pig && pig)
                            || (potioned.get(i) instanceof Chicken && chicken)
                            || (potioned.get(i) instanceof Villager && villager)
                            || (potioned.get(i) instanceof MushroomCow && mushroom)
                            || (potioned.get(i) instanceof Squid && squid)
                            || (potioned.get(i) instanceof IronGolem && irongolem)
                            || (potioned.get(i) instanceof Snowman && snowman) || tamed) {
                        potioner.sendMessage(str(potionstr, potioned.get(i)));
                        potevt.getPotion().remove();
                        potevt.setCancelled(true);
                    }
                }
            }
        } else {
            // When the thrower is not a player, the only test is whether one of the listed mob
            // types stands in a protected area.
            for (int i = 0; i < potioned.size(); i++)
                if (isProtected(potioned.get(i))) if ((potioned.get(i) instanceof Sheep)
                        || (potioned.get(i) instanceof Cow) || (potioned.get(i) instanceof Horse)
                        || (potioned.get(i) instanceof Pig) || (potioned.get(i) instanceof Chicken)
                        || (potioned.get(i) instanceof Villager) || (potioned.get(i) instanceof MushroomCow)
                        || (potioned.get(i) instanceof Squid) || (potioned.get(i) instanceof IronGolem)
                        || (potioned.get(i) instanceof Snowman)) potevt.setCancelled(true);
        }
    }

    /**
     * Stops players from leaving a protected horse when they fail the build check and hold neither
     * the ride nor the exit bypass permission.
     */
    @EventHandler
    public void onVehicleExit(VehicleExitEvent vehevt) {
        if (!isProtectedWorld(vehevt.getExited().getWorld())) return;
        if (!(vehevt.getExited() instanceof Player)) return;
        Player exiter = (Player) vehevt.getExited();
        Entity exited = vehevt.getVehicle();
        if (!cannotBuild(exited, exiter)) return;
        if (!override)
            if ((exited instanceof Horse && horse && !exiter.hasPermission("ProtectAnimals.bypass.ride")
                    && !exiter.hasPermission("ProtectAnimals.bypass.exit") && !exiter.isOp()) || override) {
                exiter.sendMessage(str(dismountstr, exited));
                vehevt.setCancelled(true);
            }
    }

    /**
     * Tells players with the update permission, or op, the update status when they join. When
     * onlyonupdate is set, only the not-latest notice is sent.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent pevt) {
        Player p = pevt.getPlayer();
        if (p.hasPermission("ProtectAnimals.update") || p.isOp()) {
            if (check) {
                if (!ver) {
                    // The player is passed as the entity, so a <mob> placeholder here would become
                    // "player".
                    if (!onlyonupdate) p.sendMessage(str("You are using the latest version!", p));
                } else {
                    p.sendMessage(str("You're not using the latest version!", p));
                    p.sendMessage(str("Link: http://plugin-updates.example/latest", p));
                }
            } else if (!onlyonupdate) p.sendMessage(str("Not checked for updates, because of your config", p));

        }
    }

    /**
     * When one of these two plugins enables, world names load only now. Resolving at this point
     * also stops the first move from resolving again.
     */
    @EventHandler
    public void onPluginLoad(PluginEnableEvent pluevt) {
        String name = pluevt.getPlugin().getName();
        if (name.equals("Multiverse-Core") || name.equals("MultiWorld")) {
            getWorlds();
            wcheck = false;
        }
    }

}
