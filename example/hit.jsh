// Example: the host's part of one hit. Starts the stand-in server with part 003, makes a world, a WorldGuard region
// owned by "Owner", a sheep inside it, and has a second player ("Bob"), then the owner, hit the sheep.
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import standin.Mob;

Server server = new Server(new java.io.File("plugins"));
server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(new java.io.File("003_main/target/ProtectAnimals-003.jar")));
World world = server.createWorld("world");
ProtectedRegion farm = new ProtectedRegion("farm", new Vector(0, 0, 0), new Vector(20, 255, 20));
farm.getOwners().add("Owner");
WGBukkit.getPlugin().getRegionManager(world).addRegion(farm);
Entity sheep = world.spawnEntity(new Location(world, 6, 64, 6), EntityType.SHEEP);
for (String name : new String[] {"Bob", "Owner"}) {
    Player player = (Player) world.spawnEntity(new Location(world, 5, 64, 5), EntityType.PLAYER);
    Mob.of(player).name = name;
    EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(player, sheep, EntityDamageEvent.DamageCause.ENTITY_ATTACK);
    server.getPluginManager().callEvent(hit);
    System.out.println(name + " hits the sheep: " + (hit.isCancelled() ? "cancelled" : "goes through") + "; told " + Mob.of(player).messages);
}
/exit
