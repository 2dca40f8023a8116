/*
 * Checks the display block entities (single trophy blocks, cabinets and pedestals) on a freshly
 * started test world: what a placed trophy shows, how a cabinet saves and reloads, what the client
 * copy learns from the update packet, and how DisplayIndex tracks displays. Each test starts its
 * own Host and stops it in a finally block, so no world carries over between tests. Blocks are
 * placed and clicked through the PlayerHands helpers, which go through the player's own use path.
 * The index test registers a listener through a static DisplayIndex method, so it must take it off
 * again before the test ends.
 */
package za.co.weldedor.nerotrophies.blockentity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerotrophies.block.PlayerHands.click;
import static za.co.weldedor.nerotrophies.block.PlayerHands.hold;
import static za.co.weldedor.nerotrophies.block.PlayerHands.place;
import static za.co.weldedor.nerotrophies.block.PlayerHands.trophy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

class DisplayBlockEntityTest {
    private static final Identifier WEALTHY = TestWorlds.id("wealthy");
    private static final Identifier EXPLORER = TestWorlds.id("explorer");
    private static final Identifier RED = Identifier.parse("weldedor:accent/red");

    /**
     * Places a trophy cabinet at (x, 63, 2) by clicking the UP face and returns the position that
     * place reports; callers pass distinct x values so two cabinets can stand side by side.
     */
    private static BlockPos cabinet(final ServerPlayer dev, final int x) {
        return place(dev, new ItemStack(ModItems.TROPHY_CABINET.get()), new BlockPos(x, 63, 2), Direction.UP);
    }

    @Test
    void aPlacedTrophyShowsItsTierAndTurnsReplicaOnThePeriodicRefreshAfterARevoke() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            final ItemStack gold = trophy(host, dev, WEALTHY);
            final TrophyStamp stamp = gold.get(ModDataComponents.TROPHY.get());
            // The stamped gold item is placed as a block, so the block entity's stamp must equal
            // the item's TROPHY component, and the tier and replica flags become block-state
            // properties.
            final BlockPos pos = place(dev, gold, new BlockPos(0, 63, 2), Direction.UP);
            final TrophyBlockEntity placed = (TrophyBlockEntity) level.getBlockEntity(pos);
            assertEquals(stamp, placed.stamp());
            assertEquals(TrophyTier.GOLD, level.getBlockState(pos).getValue(DisplayProps.TIER));
            assertFalse(level.getBlockState(pos).getValue(DisplayProps.REPLICA));
            host.tick(1);

            // Revoking takes the trophy away from its owner, but nothing is expected to change at
            // once; the block only learns of it on a later refresh.
            TrophyApi.revoke(host.server(), dev.getUUID(), WEALTHY);
            // 337 ticks must cover at least one run of the periodic refresh the test name refers
            // to; a shorter wait would leave REPLICA false and fail the next assertion.
            host.tick(300 + 37);
            assertTrue(level.getBlockState(pos).getValue(DisplayProps.REPLICA));
            // The tier survives the revoke; only the replica flag flips, both in the block state
            // and in the view of slot 0.
            assertEquals(TrophyTier.GOLD, level.getBlockState(pos).getValue(DisplayProps.TIER));
            assertTrue(placed.view(0).orElseThrow().replica());
        } finally {
            host.stop();
        }
    }

    @Test
    void aCabinetSavesAndLoadsItsStampsItemsFinishCollectionAndTrim() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            final BlockPos pos = cabinet(dev, 0);
            final CabinetBlockEntity cabinet = (CabinetBlockEntity) level.getBlockEntity(pos);
            final ItemStack genuine = trophy(host, dev, TestWorlds.id("first_diamond"));
            cabinet.bindPool(Optional.of(EXPLORER));
            // The pool binding, trim, finish and two items in non-adjacent slots are all set
            // before saving, so the round trip covers each field and also an empty slot in between
            // (slot 1).
            cabinet.trimPool("prism");
            cabinet.setFinish(Optional.of(RED));
            cabinet.setItem(0, genuine);
            cabinet.setItem(3, new ItemStack(Items.DIAMOND));

            final CompoundTag tag = cabinet.saveWithFullMetadata(level.registryAccess());
            // Only "display" and "items" plus the id and position metadata are written. The
            // reloaded finish, collection and trim asserted below must therefore be nested under
            // one of those two keys.
            assertEquals(Set.of("display", "items", "id", "x", "y", "z"), tag.keySet());
            // loadStatic builds a new block entity from the tag, so every value read back from
            // loaded comes through the save format and not from the original object.
            final CabinetBlockEntity loaded = (CabinetBlockEntity) BlockEntity.loadStatic(pos,
                    level.getBlockState(pos), tag, level.registryAccess());
            assertEquals(genuine.get(ModDataComponents.TROPHY.get()),
                    loaded.getItem(0).get(ModDataComponents.TROPHY.get()));
            assertTrue(loaded.getItem(3).is(Items.DIAMOND));
            assertTrue(loaded.getItem(1).isEmpty());
            assertEquals(Optional.of(RED), loaded.finish());
            assertEquals(Optional.of(EXPLORER), loaded.collection());
            assertEquals("prism", loaded.trim());
        } finally {
            host.stop();
        }
    }

    @Test
    void theClientCopyGetsContentsViewsAndPoolPipsFromTheUpdatePacket() {
        final Host host = TestWorlds.start();
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            // Turning the player to yaw 180 sets the facing the two cabinets get on placement; the
            // cabinet at x=1 is placed first so the one at x=0 has a neighbour.
            dev.setRot(180, 0);
            cabinet(dev, 1);
            final BlockPos pos = cabinet(dev, 0);
            final CabinetBlockEntity cabinet = (CabinetBlockEntity) level.getBlockEntity(pos);
            cabinet.bindPool(Optional.of(EXPLORER));
            cabinet.setFinish(Optional.of(RED));
            final ItemStack genuine = trophy(host, dev, TestWorlds.id("first_diamond"));
            cabinet.setItem(0, genuine);
            cabinet.setItem(1, new ItemStack(Items.DIAMOND));

            // The stand-in server sends no block entity data by itself, so the packet is sent here.
            final Minecraft client = Minecraft.getInstance();
            // The client level needs the block state before the packet arrives, so that a cabinet
            // block entity exists there for the packet's data to load into; flag 3 both notifies
            // neighbours and marks the change for clients.
            client.level.setBlock(pos, level.getBlockState(pos), 3);
            dev.connection.send(cabinet.getUpdatePacket());
            // Packet handling is queued on the client, so the copy is read only after runAllTasks
            // has processed it.
            client.runAllTasks();

            final CabinetBlockEntity copy = (CabinetBlockEntity) client.level.getBlockEntity(pos);
            assertEquals(genuine.get(ModDataComponents.TROPHY.get()),
                    copy.getItem(0).get(ModDataComponents.TROPHY.get()));
            assertTrue(copy.getItem(1).is(Items.DIAMOND));
            assertEquals(Optional.of(RED), copy.finish());
            assertEquals(Optional.of(EXPLORER), copy.collection());
            // Only slot 0 holds a stamped trophy, so views has a single entry: bronze, with the
            // diamond as its item and not a replica. The plain diamond in slot 1 gets no view.
            assertEquals(List.of(new SlotView(0, Optional.of(TrophyTier.BRONZE),
                    Optional.of(Identifier.parse("minecraft:diamond")), false)), copy.views());
            // The pool values are read from the client copy, so whatever the cabinet writes into
            // its update packet must carry them along with the contents.
            assertEquals(1L, copy.mask());
            assertEquals(2, copy.memberCount());
            assertEquals(1, copy.poolIndex());
            assertEquals(2, copy.poolLength());
        } finally {
            host.stop();
        }
    }

    @Test
    void theIndexTracksDisplaysAndTellsListenersOfContentsAndRemoval() {
        final Host host = TestWorlds.start();
        final List<long[]> heard = new ArrayList<>();
        // Keeps only the token array of each notification, so the last element of heard is what
        // the index reported most recently.
        final DisplayIndex.Listener listener = (level, at, tokens) -> heard.add(tokens);
        DisplayIndex.addListener(listener);
        try {
            final ServerPlayer dev = host.player();
            final ServerLevel level = dev.level();
            final BlockPos pos = place(dev, new ItemStack(ModItems.DISPLAY_PEDESTAL.get()), new BlockPos(0, 63, 2),
                    Direction.UP);
            // A display placed at x 0 and z 2 lies in chunk (0, 0), so both the per-chunk lookup
            // and the loaded map give exactly that position.
            assertEquals(Set.of(pos), DisplayIndex.inChunk(level, new ChunkPos(0, 0)));
            assertEquals(Set.of(pos), DisplayIndex.loaded(level).get(new ChunkPos(0, 0)));

            final ItemStack gold = trophy(host, dev, WEALTHY);
            final TrophyStamp stamp = gold.get(ModDataComponents.TROPHY.get());
            // Red dye is clicked on first to give the pedestal a finish, which the dropped
            // pedestal item is later checked to keep.
            hold(dev, new ItemStack(Items.RED_DYE));
            click(dev, pos, Direction.UP);
            hold(dev, gold);
            click(dev, pos, Direction.UP);
            // After the trophy goes in, the last notification carries exactly that stamp's token.
            assertArrayEquals(new long[] {stamp.token()}, heard.get(heard.size() - 1));
            assertEquals(List.of(stamp), DisplayIndex.stampsAt(level, pos));

            // Broken, the pedestal drops its trophy at its centre and its item keeps the finish.
            level.destroyBlock(pos, true);
            // Breaking the block sends one more notification with an empty token array, and the
            // position leaves the chunk's set.
            assertArrayEquals(new long[0], heard.get(heard.size() - 1));
            assertEquals(Set.of(), DisplayIndex.inChunk(level, new ChunkPos(0, 0)));
            // The entity order matters: the dropped trophy comes first and the pedestal item
            // second. Its x of 0.5 is the centre of block column 0.
            final ItemEntity shown = (ItemEntity) level.getEntities().get(0);
            assertEquals(stamp, shown.getItem().get(ModDataComponents.TROPHY.get()));
            assertEquals(0.5, shown.getX());
            final ItemStack block = ((ItemEntity) level.getEntities().get(1)).getItem();
            // Placing the dropped pedestal item again must bring back the red finish, which shows
            // that the finish travelled on the item.
            final BlockPos again = place(dev, block, new BlockPos(0, 63, 2), Direction.UP);
            assertEquals(Optional.of(RED), ((DisplayBlockEntity) level.getBlockEntity(again)).finish());

            // A broken trophy block drops only itself, carrying the stamp.
            final BlockPos placed = place(dev, shown.getItem(), new BlockPos(2, 63, 2), Direction.UP);
            // The entity count is taken just before the break, so exactly one new entity (the
            // trophy block's own item) is expected at index dropped.
            final int dropped = level.getEntities().size();
            level.destroyBlock(placed, true);
            assertEquals(dropped + 1, level.getEntities().size());
            assertEquals(stamp, ((ItemEntity) level.getEntities().get(dropped)).getItem()
                    .get(ModDataComponents.TROPHY.get()));

            DisplayIndex.removeListener(listener);
            // With the listener removed, a further click on the replaced pedestal must add nothing
            // to heard.
            final int before = heard.size();
            hold(dev, new ItemStack(Items.DIAMOND));
            click(dev, again, Direction.UP);
            assertEquals(before, heard.size());
        } finally {
            // The removal is repeated here so that a failure earlier in the test cannot leave the
            // listener registered for later tests.
            DisplayIndex.removeListener(listener);
            host.stop();
        }
    }
}
