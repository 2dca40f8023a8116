package za.co.weldedor.nerotrophies.client.name;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;

/** What the UI draws for one trophy: the full cache entry plus the trophy's tier/icon. */
public record TrophyView(NameState state, /*Nullable*/ String name,
                         TrophyTier tier, Identifier icon) {

    public boolean replica() { return state == NameState.REPLICA; }

    /**
     * A NAMED state with null text counts as not named, so callers never draw a null name.
     */
    public boolean named() { return state == NameState.NAMED && name != null; }
}
