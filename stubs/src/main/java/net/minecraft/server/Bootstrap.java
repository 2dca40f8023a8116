// Stand-in for Minecraft's Bootstrap: fills the built-in registries once.
package net.minecraft.server;

import net.minecraft.stats.Stats;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (!done) {
            done = true;
            Blocks.AIR.getClass();
            Items.AIR.getClass();
            Stats.ITEM_USED.getClass();
        }
    }
}
