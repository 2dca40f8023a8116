// Stand-in for NeroLandCore's CoreCurrencies: the currencies the core itself defines.
package za.co.weldedor.nerolandcore.economy;

import net.minecraft.resources.Identifier;

public final class CoreCurrencies {
    public static final Currency CREDITS =
            Currency.of(Identifier.fromNamespaceAndPath("weldedor", "credits"), "currency.weldedor.credits");

    private CoreCurrencies() {
    }
}
