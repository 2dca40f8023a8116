package za.co.weldedor.nerotrophies.trigger;

import java.util.Optional;
import java.util.OptionalLong;

import net.minecraft.resources.Identifier;

/**
 * The player-side inputs to trigger evaluation, as a facade, so the trigger
 * rules do not depend on game types directly.
 */
public interface PlayerFacts {

    /** A read failed — the value must not be scored. */
    long UNKNOWN = -1L;

    /** Has this player completed the named advancement? */
    boolean advancementDone(Identifier advancement);

    /** Is the gate {@code gate} open for this player? */
    boolean playerGateOpen(Identifier gate);

    /** Was {@code target}'s player-scoped milestone observed, optionally for a material. */
    boolean playerMilestoneObserved(Identifier target, Optional<Identifier> material);

    /** The player's reputation with a faction; empty when not known. */
    OptionalLong reputation(Identifier faction);

    /** The player's balance in a currency; empty when not known. */
    OptionalLong balance(Identifier currency);

    /** The value of a statistic of the given type. */
    long stat(Identifier statType, Identifier stat);

    /** Items matching {@code item} ever obtained ({@link #UNKNOWN} = unreadable). */
    long itemsObtained(Identifier item);

    /** Items matching {@code item} currently in the player's inventory. */
    long inventoryCount(Identifier item);

    /** Blocks matching {@code block} ever placed ({@link #UNKNOWN} = unreadable). */
    long blocksPlaced(Identifier block);

    /** The dimension the player currently stands in. */
    Identifier dimension();
}
