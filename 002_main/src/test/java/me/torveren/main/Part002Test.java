/*
 * Checks the plugin at version 1.3, whose update check reads an RSS feed. Only the first item
 * decides between the new-version notice and the latest line, whatever items follow. Small helpers
 * prefix expected chat lines, grant permissions, and edit the config text and reload it from the
 * console. The protection tests pair positions 6,6 with refusal and 50,50 with no refusal.
 */
package me.torveren.main;

import static org.bukkit.Material.*;
import static org.bukkit.entity.EntityType.*;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.*;
import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;
import static standin.Fixture.told;

import java.nio.file.Files;
import java.util.*;

import org.bukkit.Material;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.*;
import org.junit.jupiter.api.Test;

import standin.Fixture;
import standin.Mob;

class Part002Test {
    static final String PRE = "\u00A7c[ProtectAnimals] \u00A7a", C = "[ProtectAnimals] ", USAGE = "/pa [help|info|leave|reload]";

    /**
     * Items keep the order given, and UpdateChecker reads item 0. So feed("v1.3", "v1.4") reports
     * latest: 1.3 equals the running 1.3, and 1.4 is never read.
     */
    static Fixture feed(String... versions) throws Exception {
        String rss = "<rss>";
        for (String v : versions) {
            rss += "<item><title>ProtectAnimals " + v + "</title><link>L" + v + "</link></item>";
        }
        return new Fixture("dev.bukkit.org/bukkit-plugins/protectanimals/files.rss", rss + "</rss>");
    }

    /**
     * Changes the given array in place and wraps it. This works because each call passes a fresh
     * varargs array.
     */
    static List<String> says(String... lines) {
        for (int i = 0; i < lines.length; i++) {
            lines[i] = PRE + lines[i];
        }
        return Arrays.asList(lines);
    }

    static Fixture farm() throws Exception {
        return new Fixture().start().farm();
    }

    static Player bob(Fixture f) {
        return f.player("Bob", 5, 5, AIR);
    }

    static void give(Player p, String node) {
        Mob.of(p).permissions.add("ProtectAnimals." + node);
    }

    /**
     * String.replace changes every match, so edit(f, "true", "false") turns off every flag in the
     * file at once. The console output of the reload is returned.
     */
    static String edit(Fixture f, String from, String to) throws Exception {
        Fixture.write(f.config, new String(Files.readAllBytes(f.config.toPath())).replace(from, to));
        return f.console("pa reload");
    }

    @Test
    void startWritesTheConfigAndStop() throws Exception {
        Fixture f = new Fixture().start();
        assertTrue(f.out().contains(C + "v1.3 activated!\n" + C + "by [torveren]!"));
        String yml = new String(Files.readAllBytes(f.config.toPath()));
        // The -1 limit keeps trailing empty pieces, so a file ending in ": true\n" still counts
        // its last flag: 13 matches give 14 pieces.
        assertEquals(13, yml.split(": true\n", -1).length - 1);
        assertEquals(33, yml.split("\n").length);
        assertTrue(yml.contains("dismountSuccessful: You dismounted successfully!\n"));
        f.server.getPluginManager().disablePlugin(f.plugin);
        assertTrue(f.out().endsWith(C + "deactivated!\n" + C + "by [torveren]!\n"));
    }

    @Test
    void newerVersionReported() throws Exception {
        Fixture f = feed("v1.4").start();
        // The notice spans two console lines: the item title, then the link taken from the item's
        // link element.
        assertTrue(f.out().contains(C + "A new version is available: ProtectAnimals v1.4\n" + C + "Get it from: Lv1.4\n"));
        assertTrue(f.console("pa info").contains(C + "Version: 1.3 [OLD]\n"));
        assertEquals(PRE + "You're not using the latest version!", f.opJoins().get(0));
    }

    @Test
    void latestOrUncheckedVersionReported() throws Exception {
        Fixture f = feed("v1.3", "v1.4").start();
        assertTrue(f.out().contains(C + "You got the latest version\n"));
        assertTrue(f.console("pa info").contains(C + "Version: 1.3 [LATEST]\n"));
        assertEquals(PRE + "You are using the latest version!", f.opJoins().get(0));
        f = feed("v1.4");
        Fixture.write(f.config, "Config:\n  updater:\n    ShouldThePluginCheckUpdates?: false\n");
        // With the updater off, no console line mentions "version". The info line then has no
        // [OLD] or [LATEST] tag.
        assertFalse(f.start().out().contains("version"));
        assertTrue(f.console("pa info").contains(C + "Version: 1.3\n"));
        assertEquals(PRE + "Not checked for updates, because of your config", f.opJoins().get(0));
    }

    @Test
    void consoleCommandsAndReload() throws Exception {
        Fixture f = farm();
        assertTrue(f.console("pa").startsWith(C + "Available Commands:\n"));
        // The list in the help output joins names with colour codes, so the plain list is
        // converted to match.
        String all = "sheep, cow, pig, chicken, mushroom, squid, villager, snowman, irongolem, horse, cat, dog".replace(", ", "\u00A7a,\u00A76 ");
        assertTrue(f.console("protectanimals help").contains(C + all + "\n"));
        assertEquals(C + "Config successfully reloaded\n", edit(f, "sheep: true", "sheep: false"));
        assertTrue(f.console("pa help").contains(C + all.substring(11) + "\n"));
        assertFalse(f.hit(bob(f), f.spawn(SHEEP, 6, 6), ENTITY_ATTACK));
        edit(f, "true", "false");
        assertTrue(f.console("pa help").contains(C + "No creature is safe!\n"));
        // A console sender cannot ride, and leave falls back to the usage line.
        assertEquals(USAGE + "\n", f.console("pa leave"));
        assertEquals(USAGE + "\n", f.console("pa help x"));
    }

    @Test
    void playerCommandsNeedPermissions() throws Exception {
        Fixture f = new Fixture().start();
        Player p = bob(f);
        // Without any permission, even the bare "pa" is refused, and the quoted command matches
        // what was typed.
        for (String c : new String[] {"pa", "pa help", "pa info", "pa reload"}) {
            assertEquals(says("Not enough permission to execute this command: \"/" + c + "\""), f.command(p, c));
        }
        give(p, "info");
        assertTrue(f.command(p, "pa").get(0).endsWith("Available Commands:"));
        // The animal list is the second chat line. Its prefix is followed by the list colour, not
        // by PRE's colour.
        assertTrue(f.command(p, "protectanimals help").get(1).startsWith("\u00A7c" + C + "\u00A76sheep\u00A7a,"));
        assertTrue(f.command(p, "pa info").get(2).startsWith(PRE + "Version: 1.3"));
        assertTrue(f.command(p, "pa reload").get(0).startsWith(PRE + "Not enough permission"));
        give(p, "reload");
        assertEquals(says("Config successfully reloaded"), f.command(p, "pa reload"));
        // An unknown subcommand gets the bare usage line, with no prefix.
        assertEquals(Arrays.asList(USAGE), f.command(p, "pa x"));
    }

    @Test
    void leaveGetsTheRiderOffAHorse() throws Exception {
        Fixture f = farm();
        Player bob = bob(f);
        Entity horse = f.spawn(HORSE, 6, 6);
        Mob.of(horse).mount(bob);
        assertFalse(Mob.of(bob).dismount());
        assertEquals(says("You cannot dismount here! Use '/pa leave' to force dismounting"), told(bob));
        assertEquals(says("You dismounted successfully!"), f.command(bob, "pa leave"));
        // A second leave finds no vehicle.
        assertEquals(says("You are not riding!"), f.command(bob, "pa leave"));
        Mob.of(horse).mount(bob);
        assertFalse(Mob.of(bob).dismount());
        Mob.of(f.spawn(PIG, 6, 6)).mount(bob);
        assertEquals(says("You are not riding a horse!"), f.command(bob, "pa leave"));
    }

    @Test
    void dismountRefusedWhereTheRiderCannotBuild() throws Exception {
        Fixture f = farm();
        Entity horse = f.spawn(HORSE, 50, 50);
        // Each round uses a fresh player, so exactly one bypass is held when that player
        // dismounts. Either ride or exit is enough at 50,50.
        for (String bypass : new String[] {"ride", "exit"}) {
            Player bob = bob(f);
            Mob.of(horse).mount(bob);
            assertFalse(Mob.of(bob).dismount());
            give(bob, "bypass." + bypass);
            assertTrue(Mob.of(bob).dismount());
        }
        // Carl is created at 50,50 and gets off with no bypass at all.
        Player carl = f.player("Carl", 50, 50, AIR);
        Mob.of(horse).mount(carl);
        assertTrue(Mob.of(carl).dismount());
    }

    @Test
    void meleeRefusedWhereThePlayerCannotBuild() throws Exception {
        Fixture f = new Fixture();
        // Written before start: cow off and mushroom on. The unlisted sheep stay protected, as the
        // first hit shows.
        Fixture.write(f.config, "Config:\n  protected_Animals:\n    cow: false\n    mushroom: true\n");
        f.start().farm();
        Entity sheep = f.spawn(SHEEP, 6, 6), wolf = f.spawn(WOLF, 6, 6);
        Player bob = bob(f), owner = f.player("Owner", 5, 5, AIR);
        assertTrue(f.hit(bob, sheep, ENTITY_ATTACK));
        assertEquals(says("You cannot attack a sheep around here!"), told(bob));
        assertFalse(f.hit(owner, sheep, ENTITY_ATTACK));
        assertFalse(f.hit(bob, f.spawn(COW, 6, 6), ENTITY_ATTACK));
        assertTrue(f.hit(bob, f.spawn(MUSHROOM_COW, 6, 6), ENTITY_ATTACK));
        assertFalse(f.hit(bob, wolf, ENTITY_ATTACK));
        Mob.of(wolf).tamed = true;
        Mob.of(wolf).owner = owner;
        assertTrue(f.hit(bob, wolf, ENTITY_ATTACK));
        Mob.of(wolf).owner = bob;
        assertFalse(f.hit(bob, wolf, ENTITY_ATTACK));
    }

    @Test
    void projectilesOfAPlayerRefusedAndRemoved() throws Exception {
        Fixture f = farm();
        Entity cow = f.spawn(COW, 6, 6);
        Player bob = bob(f);
        String[] said = {"shoot a cow around", "start a snowballwar with a cow", "fish a cow around",
                "lay eggs on that cow's head", "use black magic against a cow"};
        EntityType[] types = {ARROW, SNOWBALL, FISHING_HOOK, EGG, SPLASH_POTION};
        for (int i = 0; i < types.length; i++) {
            Entity shot = f.shot(types[i], bob);
            assertTrue(f.hit(shot, cow, PROJECTILE));
            assertEquals(PRE + "You cannot " + said[i] + " here!", told(bob).get(i));
            assertFalse(f.world.getEntities().contains(shot));
        }
        give(bob, "bypass.shoot");
        assertFalse(f.hit(f.shot(ARROW, bob), cow, PROJECTILE));
    }

    @Test
    void mobDamageCancelledInRegions() throws Exception {
        Fixture f = farm();
        Entity creeper = f.spawn(CREEPER, 30, 30), skeleton = f.spawn(SKELETON, 30, 30), ghast = f.spawn(GHAST, 30, 30);
        for (int x : new int[] {6, 50}) {
            Entity pig = f.spawn(PIG, x, x), arrow = f.shot(ARROW, skeleton);
            // Each pair of checks expects cancellation and removal only for the pig at 6,6; the
            // same shooters reach the pig at 50,50 unhindered.
            assertEquals(x == 6, f.hit(arrow, pig, PROJECTILE));
            assertEquals(x == 6, !f.world.getEntities().contains(arrow));
            Entity fireball = f.shot(FIREBALL, ghast);
            assertEquals(x == 6, f.hit(fireball, pig, ENTITY_EXPLOSION));
            assertEquals(x == 6, !f.world.getEntities().contains(fireball));
            assertEquals(x == 6, f.hit(creeper, pig, ENTITY_EXPLOSION));
        }
    }

    @Test
    void shearAndRightClicksRefused() throws Exception {
        Fixture f = farm();
        Player bob = bob(f);
        Entity sheep = f.spawn(SHEEP, 6, 6);
        assertTrue(f.call(new PlayerShearEntityEvent(bob, sheep)));
        give(bob, "bypass.shear");
        assertFalse(f.call(new PlayerShearEntityEvent(bob, sheep)));
        // at, hold and bypass are parallel. Bypasses pile up, but each click is tried before its
        // own bypass is granted.
        EntityType[] at = {PIG, HORSE, COW, SQUID};
        Material[] hold = {NAME_TAG, AIR, WHEAT, LEASH};
        String[] bypass = {"rename", "ride", "feed", "tie"};
        for (int i = 0; i < at.length; i++) {
            Entity e = f.spawn(at[i], 6, 6);
            Mob.of(bob).itemInHand = new ItemStack(hold[i]);
            assertTrue(f.click(bob, e));
            give(bob, "bypass." + bypass[i]);
            assertFalse(f.click(bob, e));
        }
        assertEquals(says("You cannot shear a sheep here!", "You cannot rename a pig here!",
                "You cannot ride a horse here!", "You cannot feed a cow here!", "You cannot tie up a squid here!"), told(bob));
        // A player who can build there may still feed the sheep.
        assertFalse(f.click(f.player("Owner", 5, 5, WHEAT), sheep));
    }

    @Test
    void dyeRefusedForAPlayerHoldingInk() throws Exception {
        Fixture f = farm();
        Sheep sheep = f.spawn(SHEEP, 6, 6);
        Player bob = bob(f);
        Mob b = Mob.of(bob);
        // With an empty hand nearby, bob is not taken as the dyer, so the first dye passes.
        assertFalse(f.call(new SheepDyeWoolEvent(sheep)));
        b.itemInHand = new ItemStack(INK_SACK);
        assertTrue(f.call(new SheepDyeWoolEvent(sheep)));
        assertEquals(says("You cannot dye a sheep around here!"), b.messages);
        b.sleeping = true;
        assertFalse(f.call(new SheepDyeWoolEvent(sheep)));
        b.sleeping = false;
        give(bob, "bypass.dye");
        assertFalse(f.call(new SheepDyeWoolEvent(sheep)));
    }

    @Test
    void harmfulPotionsRefused() throws Exception {
        Fixture f = farm();
        f.spawn(CHICKEN, 6, 6);
        ThrownPotion potion = f.shot(SPLASH_POTION, bob(f));
        // Effects are cleared each round, so only one effect is judged at a time. Only speed
        // passes.
        for (PotionEffectType t : new PotionEffectType[] {SPEED, HARM, PotionEffectType.POISON, SLOW}) {
            Mob.of(potion).effects.clear();
            Mob.of(potion).effects.add(new PotionEffect(t));
            assertEquals(t != SPEED, f.call(new PotionSplashEvent(potion)));
        }
        assertEquals(PRE + "You cannot use black magic against a chicken here!", told(Mob.of(potion).shooter).get(0));
        f.spawn(PIG, 51, 51);
        for (int x : new int[] {7, 50}) {
            potion = f.shot(SPLASH_POTION, f.spawn(WITCH, x, x));
            Mob.of(potion).effects.add(new PotionEffect(SLOW));
            // A slowness potion from a witch at 7,7 is cancelled; at 50,50 it passes, even with
            // the pig at 51,51 beside it.
            assertEquals(x == 7, f.call(new PotionSplashEvent(potion)));
        }
    }
}
