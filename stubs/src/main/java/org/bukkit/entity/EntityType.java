// Stand-in for the Bukkit API: entity types, each with the interface its entities implement.
package org.bukkit.entity;

/**
 * Holds only a subset of Bukkit's entity types, each carrying just its entity interface.
 */
public enum EntityType {
    PLAYER(Player.class), SHEEP(Sheep.class), COW(Cow.class), MUSHROOM_COW(MushroomCow.class), PIG(Pig.class),
    CHICKEN(Chicken.class), HORSE(Horse.class), WOLF(Wolf.class), OCELOT(Ocelot.class), SQUID(Squid.class),
    VILLAGER(Villager.class), IRON_GOLEM(IronGolem.class), SNOWMAN(Snowman.class), CREEPER(Creeper.class),
    SKELETON(Skeleton.class), GHAST(Ghast.class), WITCH(Witch.class), ARROW(Arrow.class), SNOWBALL(Snowball.class),
    EGG(Egg.class), FISHING_HOOK(Fish.class), FIREBALL(Fireball.class), SPLASH_POTION(ThrownPotion.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }
}
