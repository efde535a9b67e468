/*
 * Drives ProtectAnimals v1.1 through the Fixture harness: start-up and shut-down banners, the pa
 * and protectanimals commands from the console and from a player, and one refused hit after
 * farm().
 */
package me.torveren.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

import standin.Fixture;
import standin.Mob;

class Part005Test {
    static final String PRE = "\u00A7c[ProtectAnimals] \u00A7a";

    @Test
    void startAndStop() throws Exception {
        Fixture f = new Fixture().start();
        // In this release the banner lines carry the coloured PRE prefix too.
        assertTrue(f.out().contains(PRE + "v1.1 activated!\n" + PRE + "by [torveren]!"));
        f.server.getPluginManager().disablePlugin(f.plugin);
        assertTrue(f.out().contains(PRE + "deactivated!"));
    }

    @Test
    void consoleCommands() throws Exception {
        Fixture f = new Fixture().start();
        // Bare pa lists the commands, HILFE works in upper case under the protectanimals label,
        // and two argument words fall back to the usage line.
        assertTrue(f.console("pa").startsWith(PRE + "Available Commands:\n" + PRE + "/pa help | /protectanimals help"));
        assertTrue(f.console("pa help").contains(PRE + "players or entities"));
        assertTrue(f.console("protectanimals HILFE").startsWith(PRE + "Following Entities are protected:"));
        assertTrue(f.console("pa info").contains(PRE + "Name: ProtectAnimals\n" + PRE + "Version: 1.1\n" + PRE
                + "Author: [torveren]\n" + PRE + "Website: http://plugin-page.example/\n"));
        assertEquals("/pa [help|info]\n", f.console("pa x y"));
    }

    @Test
    void playerCommands() throws Exception {
        Fixture f = new Fixture().start();
        Player p = f.player("Bob", 50, 50, Material.AIR);
        // Without ProtectAnimals.info the player is refused pa info; with that node pa and pa
        // hilfe answer, and after it is cleared op status alone lets info through.
        assertEquals(Arrays.asList(PRE + "Not enough permission to execute this command: \"/pa info\""), f.command(p, "pa info"));
        Mob.of(p).permissions.add("ProtectAnimals.info");
        assertTrue(f.command(p, "pa").get(0).endsWith("Available Commands:"));
        assertTrue(f.command(p, "pa hilfe").get(4).endsWith("players, when the player can't build"));
        Mob.of(p).permissions.clear();
        Mob.of(p).op = true;
        assertEquals(PRE + "Version: 1.1", f.command(p, "pa info").get(2));
        assertEquals(Arrays.asList("/pa [help|info]"), f.command(p, "pa help me"));
    }

    @Test
    void joinedListenerRefusesAHit() throws Exception {
        Fixture f = new Fixture().start().farm();
        Player bob = f.player("Bob", 5, 5, Material.AIR);
        assertTrue(f.hit(bob, f.spawn(EntityType.COW, 6, 6), DamageCause.ENTITY_ATTACK));
        // This release names the animal in upper case, COW.
        assertEquals(PRE + "You cannot attack a COW around here!", Fixture.told(bob).get(0));
    }
}
