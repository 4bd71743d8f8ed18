// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.shapes.CollisionContext (host stand-in, see README).
package net.minecraft.world.phys.shapes;

/** What a shape query is made for; nothing to tell here. */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() { };
}
