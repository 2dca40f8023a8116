/*
 * Answers trigger questions about one online player by reading the live server: advancements,
 * player-scoped gates and milestones, reputation and currency providers, vanilla statistics,
 * inventory contents and current dimension. Lookups that cannot be resolved give UNKNOWN or an
 * empty optional instead of throwing, so a bad id does not stop an evaluation. Stat resolution
 * goes through a static cache shared by every instance and every player, which the evaluator
 * empties through clearCache when definitions are rebuilt. Inventory totals are counted once per
 * instance, so the evaluator builds a fresh instance for each check or poll.
 */
package za.co.weldedor.nerotrophies.trigger;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.Currency;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.progression.Gate;
import za.co.weldedor.nerolandcore.progression.GateDefinitions;
import za.co.weldedor.nerolandcore.progression.GateScope;
import za.co.weldedor.nerolandcore.progression.MaterialMilestone;
import za.co.weldedor.nerolandcore.progression.MaterialMilestoneDefinitions;
import za.co.weldedor.nerolandcore.progression.MaterialMilestones;
import za.co.weldedor.nerolandcore.progression.ProgressionGates;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/** Live {@link PlayerFacts} over a real player and server. */
final class VanillaPlayerFacts implements PlayerFacts {
    /** Key of a resolved stat in the cache. */
    private record StatKey(Identifier type, Identifier stat) {}
    /**
     * Misses are held as {@code Optional#empty} so an unknown stat is not
     * resolved again on every poll of every player.
     */
    private static final Map<StatKey, Optional<Stat<?>>> STATS = new HashMap<>();
    /** Past this no new stat is stored: resolution still works, just uncached. */
    private static final int MAX_CACHED_STATS = 8192;

    private final MinecraftServer server;
    private final ServerPlayer player;
    /** Inventory totals per item, counted on first read. */
    private Map<Item, Long> inventory;

    VanillaPlayerFacts(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    ServerPlayer player() {
        return player;
    }

    /**
     * Drops both resolved stats and remembered misses, so a stat that was unknown before a rebuild
     * is looked up again afterwards.
     */
    static void clearCache() {
        STATS.clear();
    }

    @Override
    public boolean advancementDone(Identifier advancement) {
        // An id the server does not know yields null here and reads as not done, without starting
        // progress for it.
        AdvancementHolder holder = server.getAdvancements().get(advancement);
        return holder != null && player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    @Override
    public boolean playerGateOpen(Identifier gate) {
        // Only a gate defined with player scope counts; an undefined or server-scoped gate reads
        // as closed even if ProgressionGates would report it open.
        Gate gateDef = GateDefinitions.forServer(server).get(gate);
        return gateDef != null && gateDef.scope() == GateScope.PLAYER
                && ProgressionGates.isOpen(server, player.getUUID(), gate);
    }

    @Override
    public boolean playerMilestoneObserved(Identifier milestone, Optional<Identifier> material) {
        MaterialMilestone milestoneDef = MaterialMilestoneDefinitions.forServer(server).get(milestone);
        // Same scope rule as playerGateOpen: undefined or non-player milestones are never
        // observed.
        if (milestoneDef == null || milestoneDef.scope() != GateScope.PLAYER) {
            return false;
        }
        if (material.isPresent()) {
            return MaterialMilestones.isObserved(player, milestone, material.get());
        }
        // Without a material, any observed material satisfies the milestone.
        Set<Identifier> seen = MaterialMilestones.exportPlayer(server, player.getUUID()).get(milestone);
        return seen != null && !seen.isEmpty();
    }

    @Override
    public OptionalLong reputation(Identifier faction) {
        // Without a real provider the answer is empty rather than 0, so missing data is not read
        // as a reputation of zero.
        if (!ReputationApi.hasRealProvider()) {
            return OptionalLong.empty();
        }
        return OptionalLong.of(ReputationApi.getReputation(player.getUUID(), faction));
    }

    @Override
    public OptionalLong balance(Identifier currency) {
        if (!CurrencyApi.hasRealProvider()) {
            return OptionalLong.empty();
        }
        return OptionalLong.of(CurrencyApi.getBalance(player.getUUID(), currencyOf(currency)));
    }

    @Override
    public long stat(Identifier statType, Identifier stat) {
        Optional<Stat<?>> resolved = resolve(statType, stat);
        // An unresolvable type or stat gives UNKNOWN, which is kept apart from a real count of 0.
        return resolved.isPresent() ? player.getStats().getValue(resolved.get()) : UNKNOWN;
    }

    @Override
    public long itemsObtained(Identifier item) {
        Item found = item(item);
        if (found == null) {
            return UNKNOWN;
        }
        // Picked-up and crafted counts are widened to long before adding, so two large int stats
        // cannot overflow; 40 cobblestone picked up plus 24 crafted gives 64.
        return (long) player.getStats().getValue(Stats.ITEM_PICKED_UP.get(found))
                + player.getStats().getValue(Stats.ITEM_CRAFTED.get(found));
    }

    @Override
    public long inventoryCount(Identifier item) {
        Item found = item(item);
        if (found == null) {
            return UNKNOWN;
        }
        // The first call scans every slot and keeps the totals, so later calls on this instance
        // see the inventory as it was then, even if it has since changed.
        if (inventory == null) {
            inventory = new HashMap<>();
            Inventory inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack stack = inv.getItem(i);
                if (!stack.isEmpty()) {
                    // Stacks of the same item are merged, so slots of 64 and 10 torches give 74.
                    inventory.merge(stack.getItem(), (long) stack.getCount(), Long::sum);
                }
            }
        }
        // A registered item the player does not hold counts 0, unlike an unregistered id, which
        // gives UNKNOWN.
        return inventory.getOrDefault(found, 0L);
    }

    @Override
    public long blocksPlaced(Identifier block) {
        // Blocks are counted through their item form's use stat; a block with no item form maps to
        // air and is reported as UNKNOWN.
        Optional<Item> found = BuiltInRegistries.BLOCK.getOptional(block).map(b -> b.asItem());
        if (found.isEmpty() || found.get() == Items.AIR) {
            return UNKNOWN;
        }
        return player.getStats().getValue(Stats.ITEM_USED.get(found.get()));
    }

    @Override
    public Identifier dimension() {
        return player.level().dimension().identifier();
    }

    /** The item, when registered; air counts as unregistered. */
    private static Item item(Identifier id) {
        Optional<Item> found = BuiltInRegistries.ITEM.getOptional(id);
        return found.isEmpty() || found.get() == Items.AIR ? null : found.get();
    }

    /** Resolves a {@code (statType, stat)} pair, memoising the registry lookups. */
    private static Optional<Stat<?>> resolve(Identifier statType, Identifier stat) {
        StatKey key = new StatKey(statType, stat);
        // A null here means the pair was never looked up, while an empty Optional means it was
        // looked up and not found.
        Optional<Stat<?>> cached = STATS.get(key);
        if (cached != null) {
            return cached;
        }
        Optional<Stat<?>> found = BuiltInRegistries.STAT_TYPE.getOptional(statType)
                .flatMap(type -> resolveIn(type, stat));
        // Once the cache is full, existing entries stay until clearCache and new results are still
        // returned, just not stored.
        if (STATS.size() < MAX_CACHED_STATS) {
            STATS.put(key, found);
        }
        return found;
    }

    private static <T> Optional<Stat<?>> resolveIn(StatType<T> type, Identifier value) {
        // The type parameter ties the registry value to the stat type, so type::get can accept it.
        return type.getRegistry().getOptional(value).map(type::get);
    }

    /**
     * The core credits currency when the id matches it, otherwise a currency
     * built from the id with a translation key derived from it.
     */
    private static Currency currencyOf(Identifier id) {
        if (CoreCurrencies.CREDITS.id().equals(id)) {
            return CoreCurrencies.CREDITS;
        }
        // For example the id shop:gems/blue gives the translation key currency.shop.gems.blue.
        return Currency.of(id, "currency." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }
}
