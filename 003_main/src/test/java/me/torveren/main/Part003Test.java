/*
 * Exercises the plugin at version 1.0, which prints its banners to the console with chat colour
 * codes. It offers only help and info, also accepts "hilfe" for help, answers the console's info
 * with a refusal, and names animals by their upper-case type in refusals. Dyeing is refused
 * everywhere, while mob damage and harmful mob potions are cancelled only after f.farm() has run.
 * Joining ops get a plain reminder instead of a version verdict.
 */
package me.torveren.main;

import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_EXPLOSION;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.PROJECTILE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Fixture.told;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.SheepDyeWoolEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.sk89q.worldguard.bukkit.WGBukkit;

import standin.Fixture;
import standin.Mob;

class Part003Test {
    static final String PRE = "\u00A7c[ProtectAnimals] \u00A7a";

    @Test
    void startAndStop() throws Exception {
        Fixture f = new Fixture().start();
        assertTrue(f.out().contains(PRE + "activated!\n" + PRE + "by [torveren]!"));
        f.server.getPluginManager().disablePlugin(f.plugin);
        assertTrue(f.out().contains(PRE + "deactivated!"));
    }

    @Test
    void playerCommands() throws Exception {
        Fixture f = new Fixture().start();
        Player p = f.player("Bob", 50, 50, Material.AIR);
        // The permission refusal quotes the full typed command, including its extra argument.
        assertEquals(PRE + "Not enough permission to execute this command: \"/pa help x\"", f.command(p, "pa help x").get(0));
        Mob.of(p).permissions.add("ProtectAnimals.info");
        assertTrue(f.command(p, "pa").get(0).endsWith("Available Commands:"));
        // "hilfe" works like help. The second line lists animals capitalised and comma-separated.
        assertTrue(f.command(p, "protectanimals hilfe").get(1).contains("Pig, Chicken, Cow, Horse, Villager,"));
        assertEquals(Arrays.asList("/pa [help|info]"), f.command(p, "pa x"));
        Mob.of(p).permissions.clear();
        // Being an op alone is enough for info once the permission list is empty.
        Mob.of(p).op = true;
        assertEquals(PRE + "Version: 1.0", f.command(p, "pa info").get(2));
        // The console gets the refusal and then the usage line, both uncoloured.
        assertEquals("Commands not available in Console\n/pa [help|info]\n", f.console("pa info"));
    }

    @Test
    void meleeRefusedWhereThePlayerCannotBuild() throws Exception {
        Fixture f = new Fixture().start().farm();
        Sheep sheep = f.spawn(EntityType.SHEEP, 6, 6);
        Player bob = f.player("Bob", 5, 5, Material.AIR), owner = f.player("Owner", 5, 5, Material.AIR);
        assertTrue(f.hit(bob, sheep, ENTITY_ATTACK));
        // The animal appears by its upper-case type name.
        assertEquals(PRE + "You cannot attack a SHEEP around here!", told(bob).get(0));
        assertFalse(f.hit(owner, sheep, ENTITY_ATTACK));
        assertFalse(f.hit(bob, f.spawn(EntityType.CREEPER, 6, 6), ENTITY_ATTACK));
        Entity wolf = f.spawn(EntityType.WOLF, 6, 6);
        assertFalse(f.hit(bob, wolf, ENTITY_ATTACK));
        Mob.of(wolf).tamed = true;
        Mob.of(wolf).owner = owner;
        assertTrue(f.hit(bob, wolf, ENTITY_ATTACK));
        Mob.of(wolf).owner = bob;
        assertFalse(f.hit(bob, wolf, ENTITY_ATTACK));
    }

    @Test
    void projectilesOfAPlayerRefusedAndRemoved() throws Exception {
        Fixture f = new Fixture().start().farm();
        Entity cow = f.spawn(EntityType.COW, 6, 6);
        Player bob = f.player("Bob", 5, 5, Material.AIR);
        // The wording differs from the other suites: "Head" is capitalised and the potion line has
        // no article. There is no bypass to test here.
        String[] said = {"You cannot shoot a COW around here!", "You cannot start a snowballwar with a COW here!",
                "You cannot fish a COW around here!", "You cannot lay eggs on that COW's Head here!",
                "You cannot use black magic against COW here!"};
        EntityType[] types = {EntityType.ARROW, EntityType.SNOWBALL, EntityType.FISHING_HOOK, EntityType.EGG, EntityType.SPLASH_POTION};
        for (int i = 0; i < types.length; i++) {
            Entity shot = f.shot(types[i], bob);
            assertTrue(f.hit(shot, cow, PROJECTILE));
            assertEquals(PRE + said[i], told(bob).get(i));
            assertFalse(f.world.getEntities().contains(shot));
        }
    }

    @Test
    void shearRideFeedRenameTieAndDismountRefused() throws Exception {
        Fixture f = new Fixture().start().farm();
        Entity sheep = f.spawn(EntityType.SHEEP, 6, 6), horse = f.spawn(EntityType.HORSE, 6, 6);
        // Holding wheat makes the clicks on the sheep and the horse count as feeding and riding.
        Player bob = f.player("Bob", 5, 5, Material.WHEAT);
        assertTrue(f.call(new PlayerShearEntityEvent(bob, sheep)));
        assertTrue(f.click(bob, sheep));
        assertTrue(f.click(bob, horse));
        Mob.of(bob).itemInHand = new org.bukkit.inventory.ItemStack(Material.NAME_TAG);
        assertTrue(f.click(bob, f.spawn(EntityType.PIG, 6, 6)));
        Mob.of(bob).itemInHand = new org.bukkit.inventory.ItemStack(Material.LEASH);
        assertTrue(f.click(bob, f.spawn(EntityType.SQUID, 6, 6)));
        Mob.of(bob).itemInHand = new org.bukkit.inventory.ItemStack(Material.INK_SACK);
        // An ink sack click on a sheep is refused as dyeing, through the click rather than the dye
        // event.
        assertTrue(f.click(bob, sheep));
        Mob.of(horse).mount(bob);
        assertFalse(Mob.of(bob).dismount());
        // The list holds one refusal per action in call order, dismount included.
        assertEquals(Arrays.asList(PRE + "You cannot shear a SHEEP around here!", PRE + "You cannot feed sheeps here!",
                PRE + "You cannot ride horses here!", PRE + "You cannot rename a PIG here!",
                PRE + "You cannot tie up a SQUID here!", PRE + "You cannot dye animals around here!",
                PRE + "You cannot dismount from a horse here!"), told(bob));
        assertFalse(f.click(f.player("Owner", 5, 5, Material.WHEAT), sheep));
    }

    @Test
    void everyDyeCancelled() throws Exception {
        Fixture f = new Fixture().start();
        // Even at 50,50, with no farm set up, the dye is cancelled.
        assertTrue(f.call(new SheepDyeWoolEvent(f.spawn(EntityType.SHEEP, 50, 50))));
    }

    @Test
    void mobDamageCancelledOnlyWhileTheWorldHasRegions() throws Exception {
        Fixture f = new Fixture().start();
        Entity pig = f.spawn(EntityType.PIG, 50, 50), creeper = f.spawn(EntityType.CREEPER, 50, 50);
        Entity arrow = f.shot(EntityType.ARROW, f.spawn(EntityType.SKELETON, 50, 50));
        Entity fireball = f.shot(EntityType.FIREBALL, f.spawn(EntityType.GHAST, 50, 50));
        ThrownPotion potion = f.shot(EntityType.SPLASH_POTION, f.spawn(EntityType.WITCH, 50, 50));
        Mob.of(potion).effects.add(new PotionEffect(PotionEffectType.POISON));
        // Before farm(), none of these mob attacks or the poison splash are cancelled.
        assertFalse(f.hit(creeper, pig, ENTITY_EXPLOSION));
        assertFalse(f.hit(arrow, pig, PROJECTILE));
        assertFalse(f.hit(fireball, pig, PROJECTILE));
        assertFalse(f.call(new PotionSplashEvent(potion)));
        f.farm();
        assertTrue(f.hit(creeper, pig, ENTITY_EXPLOSION));
        assertTrue(f.hit(arrow, pig, PROJECTILE));
        // After farm(), the fireball counts with ENTITY_EXPLOSION and is removed from the world.
        assertTrue(f.hit(fireball, pig, ENTITY_EXPLOSION));
        assertFalse(f.world.getEntities().contains(fireball));
        assertTrue(f.call(new PotionSplashEvent(potion)));
        // A wolf is not covered against creepers.
        assertFalse(f.hit(creeper, f.spawn(EntityType.WOLF, 50, 50), ENTITY_EXPLOSION));
        // An arrow with no shooter is still cancelled.
        assertTrue(f.hit(f.spawn(EntityType.ARROW, 50, 50), pig, PROJECTILE));
        // Removing the global region leaves every mob check below in force.
        WGBukkit.getPlugin().getRegionManager(f.world).getRegions().remove("__global__");
        assertTrue(f.hit(creeper, pig, ENTITY_EXPLOSION));
        assertTrue(f.hit(arrow, pig, PROJECTILE));
        assertTrue(f.call(new PotionSplashEvent(potion)));
    }

    @Test
    void harmfulPotionOfAPlayerRefused() throws Exception {
        Fixture f = new Fixture().start().farm();
        f.spawn(EntityType.CHICKEN, 6, 6);
        ThrownPotion potion = f.shot(EntityType.SPLASH_POTION, f.player("Bob", 5, 5, Material.AIR));
        Mob.of(potion).effects.add(new PotionEffect(PotionEffectType.SPEED));
        assertFalse(f.call(new PotionSplashEvent(potion)));
        Mob.of(potion).effects.add(new PotionEffect(PotionEffectType.HARM));
        // Speed alone passes. Adding harming makes the same potion refused.
        assertTrue(f.call(new PotionSplashEvent(potion)));
        assertEquals(PRE + "You cannot use black magic against CHICKEN here!", told(Mob.of(potion).shooter).get(0));
    }

    @Test
    void opJoiningRemindedOfUpdates() throws Exception {
        Fixture f = new Fixture().start();
        Player bob = f.player("Bob", 5, 5, Material.AIR), op = f.player("Op", 5, 5, Material.AIR);
        Mob.of(op).op = true;
        f.call(new PlayerJoinEvent(bob));
        f.call(new PlayerJoinEvent(op));
        assertTrue(told(bob).isEmpty());
        // Only the op gets the update reminder; the plain player is told nothing.
        assertEquals(PRE + "Don't forget to check for updates", told(op).get(0));
    }
}
