// Stand-in for Fabric Loader's ClientModInitializer: a mod's "client" entry point, run after every "main" one.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
