// Stand-in for NeroLandCore's Currency: a currency named by its id; two currencies are equal when their ids are.
package za.co.weldedor.nerolandcore.economy;

import java.util.Objects;

import net.minecraft.resources.Identifier;

public record Currency(Identifier id, String translationKey) {
    public Currency {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(translationKey, "translationKey");
    }

    public static Currency of(Identifier id, String translationKey) {
        return new Currency(id, translationKey);
    }

    /** Equal by id alone; the translation key is only a display detail. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Currency other && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
