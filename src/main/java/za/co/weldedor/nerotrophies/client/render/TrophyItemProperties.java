package za.co.weldedor.nerotrophies.client.render;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotrophies.NeroTrophiesCommon;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

/**
 * The {@code trophy_tier} {@code minecraft:select} item-model property. It
 * selects on the stack's trophy stamp: {@code <tier>} or
 * {@code <tier>_replica}, or an empty string when no tier is known.
 *
 * <p>Registration is by reflection over the client id mapper; if no mapper
 * is found, the property stays unregistered and a warning is logged.
 */
public final class TrophyItemProperties {
    public static final Identifier TROPHY_TIER = TrophyIds.id("trophy_tier");

    private TrophyItemProperties() {
    }

    /**
     * The tier key the select property routes on: {@code <tier>} or
     * {@code <tier>_replica}, empty when there is no stamp or no tier.
     */
    public static String tierKey(ItemStack stack) {
        // A stack without a trophy stamp routes to the empty key.
        TrophyStamp stamp = stack.get(ModDataComponents.TROPHY.get());
        if (stamp == null) return "";
        TrophyLook.Look look = TrophyLook.of(stamp, Optional.empty());
        if (look.tier() == null) return "";
        // The key is the tier's serialized name plus "_replica" for replicas. The model's select
        // cases must match these strings.
        return look.tier().getSerializedName()
                + (look.replica() ? "_replica" : "");
    }

    /**
     * The same answer as a number: (tier ordinal + 1) / 10, plus 0.4 for a
     * replica; 0.0 when there is no stamp or no tier.
     */
    public static float legacyValue(ItemStack stack) {
        TrophyStamp stamp = stack.get(ModDataComponents.TROPHY.get());
        if (stamp == null) return 0F;
        TrophyLook.Look look = TrophyLook.of(stamp, Optional.empty());
        if (look.tier() == null) return 0F;
        // There are four tiers, so genuine values span 0.1 to 0.4 and replicas 0.5 to 0.8; none
        // collide with 0.0. For example, a replica of ordinal 2 gives (2 + 1 + 4) / 10 = 0.7.
        return (look.tier().ordinal() + 1 + (look.replica() ? 4 : 0)) / 10F;
    }

    /** Registers the {@code trophy_tier} select property. Client init. */
    public static void register() {
        put(TROPHY_TIER, TrophyTierProperty.TYPE);
    }

    /**
     * Installs {@code type} on the static id mapper of
     * {@link SelectItemModelProperties}, found by its {@code LateBoundIdMapper}
     * field type rather than its name. Logs a warning and gives up when no
     * mapper is found or reflection fails.
     */
    @SuppressWarnings("unchecked")
    private static void put(Identifier id, Object type) {
        try {
            // The field is matched by type, not by name, and the first static LateBoundIdMapper
            // found is used.
            for (Field field : SelectItemModelProperties.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        && ExtraCodecs.LateBoundIdMapper.class
                                .isAssignableFrom(field.getType())) {
                    // The mapper field is not assumed to be public.
                    field.setAccessible(true);
                    ((ExtraCodecs.LateBoundIdMapper<Identifier, Object>)
                            field.get(null)).put(id, type);
                    return;
                }
            }
            NeroTrophiesCommon.LOGGER.warn(
                    "[NeroTrophies] item model property {} not registered: no id mapper", id);
        } catch (ReflectiveOperationException | RuntimeException e) {
            NeroTrophiesCommon.LOGGER.warn(
                    "[NeroTrophies] item model property {} not registered ({})", id,
                    e.getClass().getSimpleName());
        }
    }

    /** The select property routing on {@link #tierKey}. */
    public record TrophyTierProperty() implements SelectItemModelProperty<String> {
        /**
         * The property has no settings, so it is a unit codec. Its values are plain strings,
         * matching the keys returned by tierKey.
         */
        public static final SelectItemModelProperty.Type<TrophyTierProperty, String> TYPE =
                SelectItemModelProperty.Type.create(MapCodec.unit(new TrophyTierProperty()),
                        Codec.STRING);

        @Override
        public String get(ItemStack stack, @Nullable ClientLevel level,
                          @Nullable LivingEntity owner, int seed, ItemDisplayContext ctx) {
            return TrophyItemProperties.tierKey(stack);
        }

        @Override
        public SelectItemModelProperty.Type<TrophyTierProperty, String> type() {
            return TYPE;
        }

        @Override
        public Codec<String> valueCodec() {
            return Codec.STRING;
        }
    }
}
