/*
 * Helpers that drive the single client of a fresh test world the way its player would: joining,
 * receiving awards, claiming trophies, reading and clicking drawn text, and placing or using
 * items. Most steps finish with a tick so that the server's answer reaches the client before the
 * caller asserts. The helpers share the static Minecraft instance and the notification list, which
 * is why joined() clears the screen and toasts before starting a world. award and claimed depend
 * on each other in order: a trophy must be awarded before ClaimService can give out its genuine
 * item.
 */
package za.co.weldedor.nerotrophies.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import standin.host.Host;
import za.co.weldedor.nerolandcore.client.notify.NeroNotifications;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.block.PlayerHands;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.engine.ClaimService;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;

/** The one client on a fresh world, driven as its player drives it: joined, clicking, looking, placing. */
public final class ClientPlay {
    private ClientPlay() {
    }

    /** A fresh world whose client holds the player's record (the join's pass sends it); no screen, no toast. */
    public static Host joined() {
        // The screen and notifications belong to the shared client, so leftovers from an earlier
        // test are cleared before the world starts.
        Minecraft.getInstance().gui.setScreen(null);
        NeroNotifications.clear();
        return TestWorlds.joined();
    }

    /** Awards {@code trophy} to the player by command and lets the client hear of it; its toast is dismissed. */
    public static void award(final Host host, final Identifier trophy) {
        TrophyApi.award(host.server(), host.player().getUUID(), trophy, AwardSource.COMMAND);
        host.tick(1);
        NeroNotifications.clear();
    }

    /** Awards {@code trophy}, claims it as its owner does and takes the genuine item out of the inventory. */
    public static ItemStack claimed(final Host host, final Identifier trophy) {
        award(host, trophy);
        // Claiming puts the item into the player's inventory; the loop below finds it by the
        // trophy id in its stamp, whatever slot it landed in.
        ClaimService.claim(host.player(), trophy);
        final Inventory inventory = host.player().getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            final TrophyStamp stamp = inventory.getItem(slot).get(ModDataComponents.TROPHY.get());
            if (stamp != null && stamp.trophy().equals(trophy)) {
                // removeItemNoUpdate takes the whole stack out, so the caller holds the only copy
                // and the inventory no longer shows it.
                return inventory.removeItemNoUpdate(slot);
            }
        }
        // Reaching this line means no inventory slot carried a stamp for this trophy.
        throw new AssertionError("no " + trophy + " was given");
    }

    /** The text drawn this frame, as plain strings. */
    public static List<String> strings(final Host host) {
        return host.frame(0, 0).gui().strings();
    }

    /** The first text of the frame that starts with {@code start}. */
    public static GuiGraphicsExtractor.Text text(final GuiGraphicsExtractor frame, final String start) {
        return frame.texts().stream().filter(t -> t.text().startsWith(start)).findFirst()
                .orElseThrow(() -> new AssertionError("no '" + start + "' in " + frame.strings()));
    }

    /** A left click on the first text drawn starting with {@code label}, then a tick for the answers. */
    public static void click(final Host host, final String label) {
        final GuiGraphicsExtractor.Text at = text(host.frame(0, 0).gui(), label);
        // Offsetting by 2 pixels puts the click inside the text's box rather than on its corner;
        // button 0 is the left button.
        Minecraft.getInstance().gui.mouseClicked(at.x() + 2, at.y() + 2, 0);
        host.tick(1);
    }

    /** Places the block item {@code stack} as the player does, on a stone below {@code pos}. */
    public static void place(final Host host, final ItemStack stack, final BlockPos pos) {
        // The stone gives a solid top face to click. Clicking the UP face of pos.below() makes the
        // item place its block at pos itself.
        host.player().level().setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        use(host, pos.below(), stack);
    }

    /** The player right-clicks the top of the block at {@code pos} holding {@code stack}. */
    public static void use(final Host host, final BlockPos pos, final ItemStack stack) {
        PlayerHands.hold(host.player(), stack);
        PlayerHands.click(host.player(), pos, Direction.UP);
        host.tick(1);
    }
}
