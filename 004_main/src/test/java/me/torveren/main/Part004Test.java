/*
 * Drives ProtectAnimals v1.6 through the Fixture harness: each test starts the plug-in, usually
 * calls farm(), places players and mobs by x and z, then fires hits, clicks, events or commands
 * and checks the result and the chat lines each player was told. A true result from hit, click or
 * call is read as a refused action, as the refusal messages paired with it show. Config is changed
 * either by writing the file before start or through f.set on the running plug-in, and bypass
 * permissions are granted through allow.
 */
package me.torveren.main;

import static java.util.Arrays.asList;
import static org.bukkit.Material.AIR;
import static org.bukkit.entity.EntityType.*;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Fixture.told;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.SheepDyeWoolEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import standin.Fixture;
import standin.Mob;

class Part004Test {
    /**
     * Prefix expected on the plug-in's chat lines: the RED colour code, the tag, then the GREEN
     * code, going by the ChatColor letters.
     */
    static final String PRE = "\u00A7c[ProtectAnimals] \u00A7a";

    /**
     * Grants the bypass node for one action, for example "shoot" becomes
     * ProtectAnimals.bypass.shoot; node is joined by its string form.
     */
    static void allow(Entity p, Object node) {
        Mob.of(p).permissions.add("ProtectAnimals.bypass." + node);
    }

    /**
     * Builds a fixture whose update address answers with two release names, the given version
     * last, and writes yaml as the config before start; it returns what an op is told on joining.
     */
    static List<String> joined(String version, String yaml) throws Exception {
        Fixture f = new Fixture("api.curseforge.com/servermods/files?projectIds=65168", "[{\"name\":\"ProtectAnimals v1.0\"},"
                + "{\"name\":\"ProtectAnimals v" + version + "\"}]");
        Fixture.write(f.config, yaml);
        return f.start().opJoins();
    }

    @Test
    void startAndStopWithDefaults() throws Exception {
        // The default fixture gets no update-page answer, so start-up logs the cannot-connect line
        // right after the two banner lines.
        Fixture f = new Fixture().start();
        assertTrue(f.out().contains("[ProtectAnimals] v1.6 activated!\n[ProtectAnimals] by [torveren]!\n"
                + "[ProtectAnimals] Can't connect to update page, is it down?\n"));
        YamlConfiguration c = YamlConfiguration.loadConfiguration(f.config);
        assertEquals("You cannot trade with a <mob> here!", c.get("Config.messages.trade"));
        assertEquals(false, c.get("Config.protected.BlockGlobalRegionAsWell?"));
        assertEquals(false, c.get("Config.message.OnlySendMessageOnUpdate"));
        assertEquals("world, world_nether, world_the_end", c.get("Config.protected.worlds"));
        f.server.getPluginManager().disablePlugin(f.plugin);
        assertTrue(f.out().endsWith("[ProtectAnimals] deactivated!\n[ProtectAnimals] by [torveren]!\n"));
    }

    @Test
    void opJoiningToldOfUpdates() throws Exception {
        // With 1.9 listed, the op running 1.6 gets the outdated notice and a link; with 1.6 at the
        // end, only the up-to-date line.
        assertEquals(asList(PRE + "You're not using the latest version!",
                PRE + "Link: http://plugin-updates.example/latest"), joined("1.9", ""));
        assertEquals(asList(PRE + "You are using the latest version!"), joined("1.6", ""));
        // With OnlySendMessageOnUpdate on, the outdated case still sends its two lines but the
        // up-to-date case sends none.
        String only = "Config:\n  message:\n    OnlySendMessageOnUpdate: true\n";
        assertEquals(2, joined("1.9", only).size());
        assertTrue(joined("1.6", only).isEmpty());
    }

    @Test
    void leaveAndReloadReachTheListener() throws Exception {
        Fixture f = new Fixture().start().farm();
        Player bob = f.player("Bob", 5, 5, AIR);
        // Bob is put on a horse; a plain dismount is refused with a hint, while /pa leave forces
        // it.
        Mob.of(f.spawn(HORSE, 6, 6)).mount(bob);
        assertFalse(Mob.of(bob).dismount());
        assertEquals(PRE + "You cannot dismount here! Use '/pa leave' to force dismounting", told(bob).get(0));
        assertEquals(asList(PRE + "You dismounted successfully!"), f.command(bob, "pa leave"));
        assertFalse(bob.isInsideVehicle());
        // f.set changes the config of the running plug-in, and the next refusal already uses the
        // new text, with <mob> filled by the villager's name.
        f.set("Config.messages.trade", "No deals with a <mob>!");
        assertTrue(f.click(bob, f.spawn(VILLAGER, 6, 6)));
        assertEquals(PRE + "No deals with a villager!", told(bob).get(1));
    }

    @Test
    void meleeRefusedWhereThePlayerCannotBuild() throws Exception {
        Fixture f = new Fixture().start().farm();
        Entity sheep = f.spawn(SHEEP, 6, 6), wolf = f.spawn(WOLF, 6, 6);
        Player bob = f.player("Bob", 5, 5, AIR), owner = f.player("Owner", 5, 5, AIR);
        // Bob stands at (5, 5), where he cannot build; the sheep at (50, 50) is refused to him as
        // well, so the test expects the check to follow the attacker's spot, while Owner on the
        // same spot may hit.
        assertTrue(f.hit(bob, sheep, ENTITY_ATTACK));
        assertEquals(asList(PRE + "You cannot attack a sheep around here!"), told(bob));
        assertTrue(f.hit(bob, f.spawn(SHEEP, 50, 50), ENTITY_ATTACK));
        assertFalse(f.hit(owner, sheep, ENTITY_ATTACK));
        // A tamed wolf is protected from Bob while Owner owns it, but Bob may hit his own tamed
        // wolf.
        Mob.of(wolf).tamed = true;
        Mob.of(wolf).owner = owner;
        assertTrue(f.hit(bob, wolf, ENTITY_ATTACK));
        Mob.of(wolf).owner = bob;
        assertFalse(f.hit(bob, wolf, ENTITY_ATTACK));
    }

    @Test
    void mooshroomProtectedWithCowsSwitchedOff() throws Exception {
        Fixture f = new Fixture();
        // Cows off and mushroom on: only the mooshroom is refused, and its message calls it
        // mushroom_cow.
        Fixture.write(f.config, "Config:\n  protected_Animals:\n    cow: false\n    mushroom: true\n");
        Player bob = f.start().farm().player("Bob", 5, 5, AIR);
        assertFalse(f.hit(bob, f.spawn(COW, 6, 6), ENTITY_ATTACK));
        assertTrue(f.hit(bob, f.spawn(MUSHROOM_COW, 6, 6), ENTITY_ATTACK));
        assertEquals(asList(PRE + "You cannot attack a mushroom_cow around here!"), told(bob));
    }

    @Test
    void projectilesOfAPlayerRefusedAndRemoved() throws Exception {
        Fixture f = new Fixture().start().farm();
        Entity cow = f.spawn(COW, 6, 6);
        // Bob shoots from (50, 50), away from the cow at (6, 6), yet every shot is refused.
        Player bob = f.player("Bob", 50, 50, AIR), op = f.player("Op", 50, 50, AIR);
        String[] said = {"shoot a cow around", "start a snowballwar with a cow", "lay eggs on that cow's head",
                "fish a cow around", "use black magic against a cow"};
        EntityType[] types = {ARROW, SNOWBALL, EGG, FISHING_HOOK, SPLASH_POTION};
        // said[i] is the phrase expected for types[i]; told(bob).get(i) relies on one new line per
        // shot, and each refused projectile must be gone from the world.
        for (int i = 0; i < types.length; i++) {
            Entity shot = f.shot(types[i], bob);
            assertTrue(f.hit(shot, cow, PROJECTILE));
            assertEquals(PRE + "You cannot " + said[i] + " here!", told(bob).get(i));
            assertFalse(f.world.getEntities().contains(shot));
        }
        // Either the shoot bypass or op status lets an arrow through and leaves it in the world.
        allow(bob, "shoot");
        Mob.of(op).op = true;
        for (Player p : new Player[] {bob, op}) {
            Entity arrow = f.shot(ARROW, p);
            assertFalse(f.hit(arrow, cow, PROJECTILE));
            assertTrue(f.world.getEntities().contains(arrow));
        }
    }

    @Test
    void mobProjectilesAndCreepersKeptOffAnimalsInRegions() throws Exception {
        Fixture f = new Fixture().start().farm();
        Entity in = f.spawn(PIG, 6, 6), out = f.spawn(PIG, 50, 50);
        Entity creeper = f.spawn(CREEPER, 6, 6), arrow = f.shot(ARROW, f.spawn(SKELETON, 6, 6));
        // Mob attacks are split by the pig's spot: the skeleton's arrow and the ghast's fireball
        // are refused only on the pig at (6, 6), and the refused fireball is removed.
        assertFalse(f.hit(arrow, out, PROJECTILE));
        assertTrue(f.hit(arrow, in, PROJECTILE));
        Entity fireball = f.shot(FIREBALL, f.spawn(GHAST, 6, 6));
        assertFalse(f.hit(fireball, out, ENTITY_EXPLOSION));
        assertTrue(f.hit(fireball, in, PROJECTILE));
        assertFalse(f.world.getEntities().contains(fireball));
        // The creeper stands at (6, 6), yet its blast is refused only for the pig there, not the
        // one at (50, 50).
        assertTrue(f.hit(creeper, in, ENTITY_EXPLOSION));
        assertFalse(f.hit(creeper, out, ENTITY_EXPLOSION));
    }

    @Test
    void shearRenameRideFeedAndTieRefusedUnlessBypassed() throws Exception {
        Fixture f = new Fixture().start().farm();
        Player bob = f.player("Bob", 5, 5, AIR);
        Entity sheep = f.spawn(SHEEP, 6, 6);
        assertTrue(f.call(new PlayerShearEntityEvent(bob, sheep)));
        assertEquals(asList(PRE + "You cannot shear a sheep here!"), told(bob));
        allow(bob, "shear");
        assertFalse(f.call(new PlayerShearEntityEvent(bob, sheep)));
        // Each row gives the item in hand, the animal clicked, the bypass node and the phrase in
        // the refusal; every action is refused first, then allowed once that node is granted.
        Object[][] cases = {{Material.NAME_TAG, PIG, "rename", "rename a pig"},
                {AIR, HORSE, "ride", "ride a horse"}, {Material.WHEAT, COW, "feed", "feed a cow"},
                {Material.LEASH, SQUID, "tie", "tie up a squid"}};
        for (Object[] c : cases) {
            Player p = f.player("Bob", 5, 5, (Material) c[0]);
            Entity e = f.spawn((EntityType) c[1], 6, 6);
            assertTrue(f.click(p, e));
            assertEquals(asList(PRE + "You cannot " + c[3] + " here!"), told(p));
            allow(p, c[2]);
            assertFalse(f.click(p, e));
        }
    }

    @Test
    void dyeRefusedForANearbyPlayerWithInk() throws Exception {
        Fixture f = new Fixture().start().farm();
        Sheep sheep = f.spawn(SHEEP, 6, 6);
        Player bob = f.player("Bob", 5, 5, Material.INK_SACK);
        // Bob at (5, 5) holds an ink sack, so he is told of the refused dye; after his bypass, Far
        // holds ink but stands at (15, 15) and Near stands close but holds wheat, so nothing is
        // refused.
        assertTrue(f.call(new SheepDyeWoolEvent(sheep)));
        assertEquals(asList(PRE + "You cannot dye a sheep around here!"), told(bob));
        allow(bob, "dye");
        f.player("Far", 15, 15, Material.INK_SACK);
        f.player("Near", 6, 6, Material.WHEAT);
        assertFalse(f.call(new SheepDyeWoolEvent(sheep)));
    }

    @Test
    void harmfulPotionsRefused() throws Exception {
        Fixture f = new Fixture().start().farm();
        f.spawn(CHICKEN, 6, 6);
        f.spawn(PIG, 15, 15);
        f.spawn(PIG, 50, 50);
        ThrownPotion potion = f.shot(SPLASH_POTION, f.player("Bob", 5, 5, AIR));
        Mob.of(potion).effects.add(new PotionEffect(PotionEffectType.SPEED));
        // A SPEED effect alone lets the splash pass; adding HARM gets it refused, and the shooter
        // is told about the chicken at (6, 6).
        assertFalse(f.call(new PotionSplashEvent(potion)));
        Mob.of(potion).effects.add(new PotionEffect(PotionEffectType.HARM));
        assertTrue(f.call(new PotionSplashEvent(potion)));
        assertEquals(asList(PRE + "You cannot use black magic against a chicken here!"), told(Mob.of(potion).shooter));
        // A witch's POISON potion is refused when thrown at (15, 15) and let through at (50, 50).
        for (int at : new int[] {15, 50}) {
            ThrownPotion p = f.shot(SPLASH_POTION, f.spawn(WITCH, at, at));
            Mob.of(p).effects.add(new PotionEffect(PotionEffectType.POISON));
            assertEquals(at == 15, f.call(new PotionSplashEvent(p)));
        }
        // A potion spawned rather than shot is still refused at (15, 15).
        ThrownPotion fromDispenser = f.spawn(SPLASH_POTION, 15, 15);
        Mob.of(fromDispenser).effects.add(new PotionEffect(PotionEffectType.POISON));
        assertTrue(f.call(new PotionSplashEvent(fromDispenser)));
    }

    @Test
    void dismountPassesWithTheRideOrExitBypass() throws Exception {
        Fixture f = new Fixture().start().farm();
        // Either the ride or the exit bypass lets a mounted player get off.
        for (String node : new String[] {"ride", "exit"}) {
            Player p = f.player("Bob", 5, 5, AIR);
            Mob.of(f.spawn(HORSE, 6, 6)).mount(p);
            allow(p, node);
            assertTrue(Mob.of(p).dismount());
        }
    }

    @Test
    void onlyListedWorldsProtectedOnceResolved() throws Exception {
        List<String> warned = new ArrayList<>();
        // Collects what EventSign's logger records, so the missing-world warning can be checked at
        // the end.
        EventSign.log.addHandler(new Handler() {
            public void publish(LogRecord r) { warned.add(r.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        Fixture f = new Fixture();
        Fixture.write(f.config, "Config:\n  protected:\n    worlds: world, nowhere\n");
        f.start().farm();
        World w = f.server.createWorld("other");
        WGBukkit.getPlugin().getRegionManager(w).addRegion(new ProtectedRegion("r", new Vector(0, 0, 0), new Vector(9, 99, 9)));
        Location l = new Location(w, 6, 64, 6);
        Entity creeper = w.spawnEntity(l, CREEPER), sheep = w.spawnEntity(l, SHEEP);
        // Before any player moves, the sheep in other is still protected; after the first
        // PlayerMoveEvent the list takes effect, so other is left out while world stays protected,
        // and +ALL brings other back.
        assertTrue(f.hit(creeper, sheep, ENTITY_EXPLOSION));
        f.call(new PlayerMoveEvent(f.player("Bob", 5, 5, AIR)));
        assertFalse(f.hit(creeper, sheep, ENTITY_EXPLOSION));
        assertTrue(f.hit(f.spawn(CREEPER, 6, 6), f.spawn(SHEEP, 6, 6), ENTITY_EXPLOSION));
        f.set("Config.protected.worlds", "+ALL");
        assertTrue(f.hit(creeper, sheep, ENTITY_EXPLOSION));
        // The unknown name nowhere gives exactly one warning.
        assertEquals(asList("[ProtectAnimals] Could not find world: nowhere"), warned);
    }

    @Test
    void tradeRefusedUnlessBypassed() throws Exception {
        Fixture f = new Fixture().start().farm();
        Entity villager = f.spawn(VILLAGER, 6, 6);
        Player bob = f.player("Bob", 5, 5, AIR);
        assertTrue(f.click(bob, villager));
        assertEquals(asList(PRE + "You cannot trade with a villager here!"), told(bob));
        allow(bob, "trade");
        assertFalse(f.click(bob, villager));
    }

    @Test
    void globalRegionBlockedOnlyWhenSwitchedOn() throws Exception {
        Fixture f = new Fixture().start().farm();
        // Gives the global region an owner, so canBuild refuses Bob at (50, 50), outside every
        // region; the plug-in acts on that only with BlockGlobalRegionAsWell? on, and Owner may
        // still hit.
        WGBukkit.getPlugin().getRegionManager(f.world).getRegion("__global__").getOwners().add("Owner");
        Entity sheep = f.spawn(SHEEP, 50, 50), creeper = f.spawn(CREEPER, 50, 50);
        Player bob = f.player("Bob", 50, 50, AIR);
        for (boolean on : new boolean[] {false, true}) {
            f.set("Config.protected.BlockGlobalRegionAsWell?", on);
            assertEquals(on, f.hit(creeper, sheep, ENTITY_EXPLOSION));
            assertEquals(on, f.hit(bob, sheep, ENTITY_ATTACK));
        }
        assertFalse(f.hit(f.player("Owner", 50, 50, AIR), sheep, ENTITY_ATTACK));
    }
}
