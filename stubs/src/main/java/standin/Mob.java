// Stand-in for the server's entities: one handler serves every entity interface, through a java.lang.reflect.Proxy.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/** An entity's state; the host sets it directly, the plug-ins read it through the entity's interface. */
public class Mob implements InvocationHandler {
    public final EntityType type;
    public Location location;
    public Entity self, vehicle, passenger;
    public String name;
    public boolean tamed, op, sleeping;
    public AnimalTamer owner;
    public LivingEntity shooter;
    public ItemStack itemInHand = new ItemStack(Material.AIR);
    public final List<PotionEffect> effects = new ArrayList<>();
    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();

    private Mob(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public static Entity create(Location location, EntityType type) {
        Mob mob = new Mob(type, location);
        mob.self = (Entity) Proxy.newProxyInstance(Mob.class.getClassLoader(), new Class<?>[] {type.getEntityClass()}, mob);
        return mob.self;
    }

    public static Mob of(Entity entity) {
        return (Mob) Proxy.getInvocationHandler(entity);
    }

    /** Seats the rider on this entity. */
    public void mount(Entity rider) {
        passenger = rider;
        of(rider).vehicle = self;
    }

    /** Leaves the vehicle unless a listener cancels the VehicleExitEvent. */
    public boolean dismount() {
        VehicleExitEvent event = new VehicleExitEvent((Vehicle) vehicle, (LivingEntity) self);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        of(vehicle).passenger = null;
        vehicle = null;
        return true;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getType": return type;
            case "getLocation": return location;
            case "getWorld": return location.getWorld();
            case "getNearbyEntities": return nearby((Double) args[0], (Double) args[1], (Double) args[2]);
            case "remove":
                location.getWorld().getEntities().remove(self);
                return null;
            case "getVehicle": return vehicle;
            case "isInsideVehicle": return vehicle != null;
            case "eject": return passenger != null && of(passenger).dismount();
            case "isTamed": return tamed;
            case "getOwner": return owner;
            case "getShooter": return shooter;
            case "getEffects": return effects;
            case "getName": return name;
            case "sendMessage":
                System.out.println("[to " + name + "] " + args[0]);
                messages.add((String) args[0]);
                return null;
            // Being op grants every permission here; in Bukkit an op still lacks a permission
            // whose default is false or that is set false.
            case "hasPermission": return op || permissions.contains(args[0]);
            case "isOp": return op;
            case "getItemInHand": return itemInHand;
            case "isSleeping": return sleeping;
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return "Entity{" + type + (name == null ? "" : " " + name) + "}";
            // Any entity method not listed above throws here, where a server entity would answer
            // it.
            default: throw new UnsupportedOperationException(method.getName());
        }
    }

    private List<Entity> nearby(double dx, double dy, double dz) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : location.getWorld().getEntities()) {
            Location l = e.getLocation();
            if (e != self && Math.abs(l.getX() - location.getX()) <= dx && Math.abs(l.getY() - location.getY()) <= dy
                    && Math.abs(l.getZ() - location.getZ()) <= dz) {
                found.add(e);
            }
        }
        return found;
    }
}
