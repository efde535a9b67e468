// Test helper: a stand-in server with the part in target/classes, behind the update site stand-in, and a scene.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class Fixture {
    private static Path site;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public final Server server;
    public final World world;
    public final Plugin plugin;
    public final File config;

    /** Serves the files given as pairs ("host/path?query", content) and loads the part; start() enables it. */
    public Fixture(String... files) throws Exception {
        if (site == null) {
            site = Files.createTempDirectory("site");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + new UpdateSite(site.toFile(), 0).getPort());
        }
        Files.walk(site).sorted(Comparator.reverseOrder()).filter(p -> !p.equals(site)).forEach(p -> p.toFile().delete());
        for (int i = 0; i < files.length; i += 2) {
            write(site.resolve(files[i]).toFile(), files[i + 1]);
        }
        System.setOut(new PrintStream(out, true, "UTF-8"));
        File plugins = Files.createTempDirectory("plugins").toFile();
        // This stub builds Server as a class from the plugins folder, but in Bukkit, Server is an
        // interface and cannot be created with new.
        server = new Server(plugins);
        world = server.createWorld("world");
        config = new File(plugins, "ProtectAnimals/config.yml");
        plugin = server.getPluginManager().loadPlugin(new File("target/classes"));
    }

    public static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public Fixture start() {
        server.getPluginManager().enablePlugin(plugin);
        return this;
    }

    /** What was printed on the console so far. */
    public String out() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public String console(String line) {
        out.reset();
        server.dispatchCommand(server.getConsoleSender(), line);
        return out();
    }

    /** What the player was told in answer to the command line. */
    public List<String> command(Player player, String line) {
        told(player).clear();
        server.dispatchCommand(player, line);
        return told(player);
    }

    public static List<String> told(Entity player) {
        return Mob.of(player).messages;
    }

    /** Sets one value in config.yml and reloads it from the console. */
    public void set(String path, Object value) throws Exception {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(config);
        yaml.set(path, value);
        yaml.save(config);
        console("pa reload");
    }

    /** What an op who joins is told. */
    public List<String> opJoins() {
        Player op = player("Op", 50, 50, Material.AIR);
        Mob.of(op).op = true;
        call(new PlayerJoinEvent(op));
        return told(op);
    }

    /** A region "farm" from (0, 0) to (20, 20), owned by "Owner". */
    public Fixture farm() {
        // This stub builds ProtectedRegion directly from two corners, but in WorldGuard,
        // ProtectedRegion is abstract and a box like this is a ProtectedCuboidRegion.
        ProtectedRegion farm = new ProtectedRegion("farm", new Vector(0, 0, 0), new Vector(20, 255, 20));
        farm.getOwners().add("Owner");
        WGBukkit.getPlugin().getRegionManager(world).addRegion(farm);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> T spawn(EntityType type, double x, double z) {
        return (T) world.spawnEntity(new Location(world, x, 64, z), type);
    }

    public Player player(String name, double x, double z, Material hand) {
        Player player = spawn(EntityType.PLAYER, x, z);
        Mob.of(player).name = name;
        Mob.of(player).itemInHand = new ItemStack(hand);
        return player;
    }

    /** A projectile of the type given, shot by the shooter, where the shooter stands. */
    public <T extends Entity> T shot(EntityType type, Entity shooter) {
        T projectile = spawn(type, shooter.getLocation().getX(), shooter.getLocation().getZ());
        Mob.of(projectile).shooter = (org.bukkit.entity.LivingEntity) shooter;
        return projectile;
    }

    public boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        // In this stub, every Event has isCancelled, but in Bukkit, Event itself lacks it and only
        // events that implement Cancellable have it.
        return event.isCancelled();
    }

    public boolean hit(Entity damager, Entity victim, DamageCause cause) {
        return call(new EntityDamageByEntityEvent(damager, victim, cause));
    }

    public boolean click(Player player, Entity clicked) {
        return call(new PlayerInteractEntityEvent(player, clicked));
    }
}
