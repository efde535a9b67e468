// Stand-in for the Bukkit API: the IronGolem entity type, served by standin.Mob.
package org.bukkit.entity;

public interface IronGolem extends LivingEntity {}
