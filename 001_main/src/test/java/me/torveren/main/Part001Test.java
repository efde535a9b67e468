/*
 * Drives the plugin at version 1.5 through a Fixture. It covers the start and stop banners, the
 * update notice built from a canned files-API answer, console and player commands with their
 * permissions, and the refusals for melee, projectiles, shearing, right clicks, dyeing, potions,
 * dismounting and the protected-worlds list. Throughout, a true result from f.hit, f.call or
 * f.click goes with a refusal message to the acting player, and told(player) returns those
 * messages in the order they were sent.
 */
package me.torveren.main;

import static org.bukkit.entity.EntityType.*;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_ATTACK;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.ENTITY_EXPLOSION;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.PROJECTILE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Fixture.told;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.SheepDyeWoolEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.sk89q.worldguard.bukkit.WGBukkit;

import standin.Fixture;
import standin.Mob;

class Part001Test {
    /**
     * PRE is the chat-coloured prefix players see; console output in f.out() and f.console()
     * carries the bare "[ProtectAnimals] " instead. FILES is the files-API query Update builds for
     * project 65168, without its scheme.
     */
    static final String PRE = "\u00A7c[ProtectAnimals] \u00A7a", FILES = "api.curseforge.com/servermods/files?projectIds=65168";

    /**
     * Builds a two-entry array, oldest first, because Update reads only the last element. For
     * example, files("1.9") makes "ProtectAnimals v1.9" the name that decides the notice.
     */
    static String files(String newest) {
        return "[{\"name\":\"ProtectAnimals v1.0\",\"downloadUrl\":\"http://files.example/1.0.jar\"},"
                + "{\"name\":\"ProtectAnimals v" + newest + "\",\"downloadUrl\":\"http://files.example/" + newest + ".jar\"}]";
    }

    @Test
    void startWritesEveryDefaultAndStop() throws Exception {
        Fixture f = new Fixture().start();
        String config = new String(Files.readAllBytes(f.config.toPath()), StandardCharsets.UTF_8);
        // Counts the "key: value" separators. Splitting on ": " yields one more piece than there
        // are separators, so "a: b\nc: d" gives 3 pieces and 2 keys.
        assertEquals(32, config.split(": ").length - 1);
        assertTrue(config.contains("  updater:\n    ShouldThePluginCheckUpdates?: true\n"));
        // No body was given for the update address, so start is expected to print the
        // cannot-connect line straight after the two banner lines.
        assertTrue(f.out().contains("[ProtectAnimals] v1.5 activated!\n[ProtectAnimals] by [torveren]!\n"
                + "[ProtectAnimals] Can't connect to update page, is it down?\n"));
        f.server.getPluginManager().disablePlugin(f.plugin);
        assertTrue(f.out().endsWith("[ProtectAnimals] deactivated!\n[ProtectAnimals] by [torveren]!\n"));
    }

    @Test
    void newerVersionOnTheSite() throws Exception {
        // The second argument is the body expected at FILES. Its newest entry, 1.9, is above the
        // running 1.5.
        Fixture f = new Fixture(FILES, files("1.9")).start();
        assertTrue(f.out().contains("[ProtectAnimals] A new version is available: ProtectAnimals v1.9, get it from: http://files.example/1.9.jar\n"));
        // The info command tags the running version [OLD] once a newer file was seen.
        assertTrue(f.console("pa info").contains("[ProtectAnimals] Version: 1.5 [OLD]\n"));
        // Ops who join get two lines: the out-of-date warning and the plugin page link.
        assertEquals(Arrays.asList(PRE + "You're not using the latest version!", PRE + "Link: http://plugin-page.example/"), f.opJoins());
    }

    @Test
    void latestVersionOrNotChecked() throws Exception {
        Fixture f = new Fixture(FILES, files("1.5")).start();
        assertTrue(f.out().contains("[ProtectAnimals] You got the latest version\n"));
        assertTrue(f.console("pa info").contains("[ProtectAnimals] Version: 1.5 [LATEST]\n"));
        assertEquals(Arrays.asList(PRE + "You are using the latest version!"), f.opJoins());
        // Neither an older release nor a name with nothing after the v is reported as new. Only a
        // strictly newer name triggers the notice.
        for (String older : new String[] {"1.4.9", ""}) {
            assertTrue(new Fixture(FILES, files(older)).start().out().contains("[ProtectAnimals] You got the latest version\n"));
        }
        f = new Fixture(FILES, files("1.9"));
        // The config is written before start, so the disabled updater applies to the start-up
        // check. The check is then skipped even though 1.9 is on offer.
        Fixture.write(f.config, "Config:\n  updater:\n    ShouldThePluginCheckUpdates?: false\n");
        assertTrue(f.start().out().contains("[ProtectAnimals] Not checked for updates\n"));
        assertEquals(Arrays.asList(PRE + "Not checked for updates, because of your config"), f.opJoins());
    }

    @Test
    void consoleCommandsAndReload() throws Exception {
        Fixture f = new Fixture().start().farm();
        assertTrue(f.console("pa").startsWith("[ProtectAnimals] Available Commands:\n"));
        assertTrue(f.console("pa help").contains("[ProtectAnimals] sheep\u00A7a,\u00A76 cow\u00A7a,\u00A76 pig"));
        // A command with an unexpected extra argument falls back to the bare usage line, without
        // the prefix.
        assertEquals("/pa [help|info|leave|reload]\n", f.console("pa help me"));
        String colours = "Config:\n  message:\n    prefix: '&c'\n    suffix: '&a'\n";
        // Only pig is listed as protected. After the reload, the help list shows just pig, and the
        // sheep hit below passes while the pig hit is refused.
        Fixture.write(f.config, colours + "  protected_Animals:\n    pig: true\n");
        assertEquals("[ProtectAnimals] Config successfully reloaded\n", f.console("pa reload"));
        assertTrue(f.console("pa help").contains("[ProtectAnimals] pig\n"));
        Player bob = f.player("Bob", 5, 5, Material.AIR);
        assertFalse(f.hit(bob, f.spawn(SHEEP, 6, 6), ENTITY_ATTACK));
        assertTrue(f.hit(bob, f.spawn(PIG, 6, 6), ENTITY_ATTACK));
        // With no protected_Animals section at all, the reload leaves no animal protected, and
        // help prints the empty-list line.
        Fixture.write(f.config, colours);
        f.console("pa reload");
        assertTrue(f.console("pa help").contains("[ProtectAnimals] No creature is safe!\n"));
    }

    @Test
    void playerCommandsNeedTheirPermission() throws Exception {
        Fixture f = new Fixture().start();
        Player bob = f.player("Bob", 5, 5, Material.AIR);
        // Without ProtectAnimals.info, even help is refused, and the refusal quotes the command as
        // typed.
        assertEquals(Arrays.asList(PRE + "Not enough permission to execute this command: \"/pa help\""), f.command(bob, "pa help"));
        Mob.of(bob).permissions.add("ProtectAnimals.info");
        // The bare "pa" with the info permission answers with nine chat lines.
        assertEquals(9, f.command(bob, "pa").size());
        // "protectanimals" is accepted like "pa". The version is the third line of the info
        // answer.
        assertEquals(PRE + "Version: 1.5", f.command(bob, "protectanimals info").get(2));
        // Reloading needs its own permission; info does not cover it.
        assertEquals(Arrays.asList(PRE + "Not enough permission to execute this command: \"/pa reload\""), f.command(bob, "pa reload"));
        Mob.of(bob).permissions.add("ProtectAnimals.reload");
        assertEquals(Arrays.asList(PRE + "Config successfully reloaded"), f.command(bob, "pa reload"));
        assertEquals(Arrays.asList(PRE + "You are not riding!"), f.command(bob, "pa leave"));
        Mob.of(f.spawn(PIG, 5, 5)).mount(bob);
        // leave checks the vehicle type. Riding a pig gets a different refusal from not riding at
        // all.
        assertEquals(Arrays.asList(PRE + "You are not riding a horse!"), f.command(bob, "pa leave"));
    }

    @Test
    void meleeOnProtectedAnimalsAndOthersPets() throws Exception {
        Fixture f = new Fixture().start().farm();
        Entity sheep = f.spawn(SHEEP, 6, 6), wolf = f.spawn(WOLF, 6, 6);
        Player bob = f.player("Bob", 5, 5, Material.AIR), owner = f.player("Owner", 5, 5, Material.AIR);
        assertTrue(f.hit(bob, sheep, ENTITY_ATTACK));
        assertEquals(Arrays.asList(PRE + "You cannot attack a sheep around here!"), told(bob));
        // Owner is allowed, which separates build rights in the farm from the bare act of hitting.
        assertFalse(f.hit(owner, sheep, ENTITY_ATTACK));
        // An untamed wolf is not protected. Once tamed, it is guarded against everyone except its
        // owner.
        assertFalse(f.hit(bob, wolf, ENTITY_ATTACK));
        Mob.of(wolf).tamed = true;
        Mob.of(wolf).owner = owner;
        assertTrue(f.hit(bob, wolf, ENTITY_ATTACK));
        Mob.of(wolf).owner = bob;
        assertFalse(f.hit(bob, wolf, ENTITY_ATTACK));
        // The value set at run time is already seen by the next hit, without a reload command.
        f.set("Config.protected_Animals.cow", false);
        assertFalse(f.hit(bob, f.spawn(COW, 6, 6), ENTITY_ATTACK));
        // Mushroom cows have their own key, so disabling cow leaves them protected.
        assertTrue(f.hit(bob, f.spawn(MUSHROOM_COW, 6, 6), ENTITY_ATTACK));
    }

    @Test
    void projectilesOfAPlayer() throws Exception {
        Fixture f = new Fixture().start().farm();
        Entity pig = f.spawn(PIG, 6, 6);
        Player bob = f.player("Bob", 5, 5, Material.AIR);
        // types and said are parallel arrays. Each projectile kind has its own wording, indexed by
        // i.
        EntityType[] types = {ARROW, SNOWBALL, FISHING_HOOK, EGG, SPLASH_POTION};
        String[] said = {"shoot a pig around here!", "start a snowballwar with a pig here!", "fish a pig around here!",
                "lay eggs on that pig's head here!", "use black magic against a pig here!"};
        for (int i = 0; i < types.length; i++) {
            Entity shot = f.shot(types[i], bob);
            assertTrue(f.hit(shot, pig, PROJECTILE));
            // Messages accumulate, so the i-th projectile's refusal is the i-th message told to
            // bob.
            assertEquals(PRE + "You cannot " + said[i], told(bob).get(i));
            // A refused projectile is also removed from the world, not just stopped.
            assertFalse(f.world.getEntities().contains(shot));
        }
        // bypass.shoot lifts the projectile refusal for this player.
        Mob.of(bob).permissions.add("ProtectAnimals.bypass.shoot");
        assertFalse(f.hit(f.shot(ARROW, bob), pig, PROJECTILE));
    }

    @Test
    void mobProjectilesAndCreepersInsideRegions() throws Exception {
        Fixture f = new Fixture().start().farm();
        // Whether damage is cancelled follows the target's position, not the attacker's: every
        // attacker stands at 30,30 while the sheep stand at 6,6 and 50,50.
        Entity inside = f.spawn(SHEEP, 6, 6), outside = f.spawn(SHEEP, 50, 50), creeper = f.spawn(CREEPER, 30, 30);
        Entity skeleton = f.spawn(SKELETON, 30, 30), arrow = f.shot(ARROW, skeleton);
        // A skeleton's arrow into the protected sheep is cancelled and the arrow removed.
        assertTrue(f.hit(arrow, inside, PROJECTILE));
        assertFalse(f.world.getEntities().contains(arrow));
        assertFalse(f.hit(f.shot(ARROW, skeleton), outside, PROJECTILE));
        Entity ghast = f.spawn(GHAST, 30, 30), fireball = f.shot(FIREBALL, ghast);
        // A ghast fireball counts when the damage cause is ENTITY_EXPLOSION. The one at the
        // outside sheep is let through.
        assertTrue(f.hit(fireball, inside, ENTITY_EXPLOSION));
        assertFalse(f.world.getEntities().contains(fireball));
        assertFalse(f.hit(f.shot(FIREBALL, ghast), outside, PROJECTILE));
        assertTrue(f.hit(creeper, inside, ENTITY_EXPLOSION));
        // A creeper is only stopped for explosion damage; an ENTITY_ATTACK from it passes.
        assertFalse(f.hit(creeper, inside, ENTITY_ATTACK));
        assertFalse(f.hit(creeper, outside, ENTITY_EXPLOSION));
    }

    @Test
    void shearRefused() throws Exception {
        Fixture f = new Fixture().start().farm();
        Entity sheep = f.spawn(SHEEP, 6, 6);
        Player bob = f.player("Bob", 5, 5, Material.AIR);
        // The shear event itself is cancelled here, with a refusal told to the shearer.
        assertTrue(f.call(new PlayerShearEntityEvent(bob, sheep)));
        assertEquals(Arrays.asList(PRE + "You cannot shear a sheep here!"), told(bob));
        Mob.of(bob).permissions.add("ProtectAnimals.bypass.shear");
        assertFalse(f.call(new PlayerShearEntityEvent(bob, sheep)));
    }

    @Test
    void rightClicksRefusedUnlessBypassed() throws Exception {
        Fixture f = new Fixture().start().farm();
        Player bob = f.player("Bob", 5, 5, Material.AIR);
        // Each row holds the item in hand, the animal, the wording, and the bypass suffix. The
        // item decides the action: name tag renames, an empty hand at a horse rides, wheat feeds,
        // and a leash ties.
        Object[][] cases = {{Material.NAME_TAG, COW, "rename a cow", "rename"}, {Material.AIR, HORSE, "ride a horse", "ride"},
                {Material.WHEAT, COW, "feed a cow", "feed"}, {Material.LEASH, PIG, "tie up a pig", "tie"}};
        for (Object[] c : cases) {
            Mob.of(bob).itemInHand = new ItemStack((Material) c[0]);
            Entity animal = f.spawn((EntityType) c[1], 6, 6);
            // Clearing the messages makes each round expect exactly one refusal.
            told(bob).clear();
            assertTrue(f.click(bob, animal));
            assertEquals(Arrays.asList(PRE + "You cannot " + c[2] + " here!"), told(bob));
            // Permissions pile up across rounds. Each new action is still refused before its own
            // bypass is granted, so one bypass lifts only its own action.
            Mob.of(bob).permissions.add("ProtectAnimals.bypass." + c[3]);
            assertFalse(f.click(bob, animal));
        }
    }

    @Test
    void dyeRefusedForANearbyPlayerWithInk() throws Exception {
        Fixture f = new Fixture().start().farm();
        // The dye event names no player. Both players stand near the sheep holding ink, and only
        // the one who cannot build there is told.
        Player bob = f.player("Bob", 5, 5, Material.INK_SACK), owner = f.player("Owner", 5, 5, Material.INK_SACK);
        SheepDyeWoolEvent dye = new SheepDyeWoolEvent(f.spawn(SHEEP, 6, 6));
        assertTrue(f.call(dye));
        assertEquals(Arrays.asList(PRE + "You cannot dye a sheep around here!"), told(bob));
        assertTrue(told(owner).isEmpty());
        // A sleeping player is not counted as the dyer, so the event goes through.
        Mob.of(bob).sleeping = true;
        assertFalse(f.call(new SheepDyeWoolEvent(dye.getEntity())));
        Mob.of(bob).sleeping = false;
        Mob.of(bob).permissions.add("ProtectAnimals.bypass.dye");
        assertFalse(f.call(new SheepDyeWoolEvent(dye.getEntity())));
    }

    @Test
    void harmfulPotions() throws Exception {
        Fixture f = new Fixture().start().farm();
        f.spawn(CHICKEN, 6, 6);
        f.spawn(CHICKEN, 50, 50);
        ThrownPotion potion = f.shot(SPLASH_POTION, f.player("Bob", 5, 5, Material.AIR));
        Mob.of(potion).effects.add(new PotionEffect(PotionEffectType.SPEED));
        // A splash with only a speed effect is not treated as harmful.
        assertFalse(f.call(new PotionSplashEvent(potion)));
        Mob.of(potion).effects.add(new PotionEffect(PotionEffectType.SLOW));
        // Adding slowness makes the splash harmful. The refusal names the chicken at 6,6, and the
        // one at 50,50 plays no part.
        assertTrue(f.call(new PotionSplashEvent(potion)));
        assertEquals(Arrays.asList(PRE + "You cannot use black magic against a chicken here!"), told(Mob.of(potion).shooter));
        for (int x : new int[] {6, 50}) {
            ThrownPotion thrown = f.shot(SPLASH_POTION, f.spawn(WITCH, x, x));
            Mob.of(thrown).effects.add(new PotionEffect(PotionEffectType.POISON));
            // A witch's potion is cancelled only at 6,6.
            assertEquals(x == 6, f.call(new PotionSplashEvent(thrown)));
        }
        // A potion placed without a thrower is still cancelled inside the area.
        ThrownPotion fromDispenser = f.spawn(SPLASH_POTION, 6, 6);
        Mob.of(fromDispenser).effects.add(new PotionEffect(PotionEffectType.POISON));
        assertTrue(f.call(new PotionSplashEvent(fromDispenser)));
    }

    @Test
    void dismountRefusedButLeaveWorks() throws Exception {
        Fixture f = new Fixture().start().farm();
        Entity horse = f.spawn(HORSE, 6, 6);
        Player bob = f.player("Bob", 5, 5, Material.AIR);
        Mob.of(horse).mount(bob);
        assertFalse(Mob.of(bob).dismount());
        // The refusal points the rider to the leave command, which the next line uses
        // successfully.
        assertEquals(Arrays.asList(PRE + "You cannot dismount here! Use '/pa leave' to force dismounting"), told(bob));
        assertEquals(Arrays.asList(PRE + "You dismounted successfully!"), f.command(bob, "pa leave"));
        assertFalse(bob.isInsideVehicle());
        Mob.of(horse).mount(bob);
        Mob.of(bob).permissions.add("ProtectAnimals.bypass.exit");
        // dismount() returns true once bypass.exit is held.
        assertTrue(Mob.of(bob).dismount());
    }

    @Test
    void onlyListedWorldsOnceResolved() throws Exception {
        Fixture f = new Fixture().start();
        List<String> warned = new ArrayList<>();
        // Collects every message logged to the "Minecraft" logger, so the unresolved world names
        // can be checked below.
        Logger.getLogger("Minecraft").addHandler(new Handler() {
            public void publish(LogRecord record) {
                warned.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        World other = f.server.createWorld("other");
        Player[] bobs = new Player[2];
        Entity[] sheep = new Entity[2];
        for (int i = 0; i < 2; i++) {
            World w = i == 0 ? f.world : other;
            // Makes Owner a member of each world's global region, so Bob has no build rights in
            // either world.
            WGBukkit.getPlugin().getRegionManager(w).getRegion("__global__").getOwners().add("Owner");
            bobs[i] = (Player) w.spawnEntity(new Location(w, 5, 64, 5), PLAYER);
            sheep[i] = w.spawnEntity(new Location(w, 6, 64, 6), SHEEP);
        }
        // Before any player has moved, the hit in "other" is refused too, so the worlds list only
        // takes effect after the move event.
        assertTrue(f.hit(bobs[1], sheep[1], ENTITY_ATTACK));
        f.call(new PlayerMoveEvent(bobs[0]));
        assertTrue(f.hit(bobs[0], sheep[0], ENTITY_ATTACK));
        assertFalse(f.hit(bobs[1], sheep[1], ENTITY_ATTACK));
        // Names from the default list that the server does not have are each logged once with this
        // wording.
        assertEquals(Arrays.asList("[ProtectAnimals] Could not find world: world_nether",
                "[ProtectAnimals] Could not find world: world_the_end"), warned);
        // Setting the list to "other" swaps which world is protected, without a reload command.
        f.set("Config.protected.worlds", "other");
        assertFalse(f.hit(bobs[0], sheep[0], ENTITY_ATTACK));
        assertTrue(f.hit(bobs[1], sheep[1], ENTITY_ATTACK));
        // "+ALL" protects every world again.
        f.set("Config.protected.worlds", "+ALL");
        assertTrue(f.hit(bobs[0], sheep[0], ENTITY_ATTACK));
        f = new Fixture().start();
        // On a fresh start, an enable event for a plugin named Multiverse-Core is expected to make
        // the list apply, so "other" is unprotected again.
        f.call(new PluginEnableEvent(new JavaPlugin(new PluginDescriptionFile("Multiverse-Core", "2.4", "x")) {
        }));
        assertFalse(f.hit(bobs[1], sheep[1], ENTITY_ATTACK));
    }
}
