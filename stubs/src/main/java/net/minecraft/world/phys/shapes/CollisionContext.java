// Stand-in for Minecraft's CollisionContext: who asks for a block's shape; the stand-ins never ask.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return Empty.INSTANCE;
    }

    /** The context of no entity. */
    enum Empty implements CollisionContext {
        INSTANCE
    }
}
