/*
 * Adds a gallery subcommand, with a clear child, to the trophy command tree, and turns each
 * accepted command into a job on the gallery service. The build path checks, in order, that a
 * creative player sent it, that no job is running, that no gallery exists yet, that there are
 * trophy definitions, that the layout fits and that the frame lies within build height; then it
 * starts a build job in the player's level. The clear path starts a clear job from the stored
 * snapshot in the level that snapshot names. tick passes a server tick on to the service attached
 * to that server.
 */
package za.co.weldedor.nerotrophies.gallery;

import com.mojang.brigadier.context.CommandContext;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.command.TrophyCommands;

/**
 * Registers the gallery commands and ticks the gallery service.
 */
public final class TrophyGallery {

    private TrophyGallery() {}

    public static void init() {
        // requires sits on the gallery node, so the permission check also covers clear beneath it.
        TrophyCommands.extend(root -> root.then(Commands.literal("gallery")
                .requires(TrophyGallery::allowed)
                .executes(TrophyGallery::build)
                .then(Commands.literal("clear").executes(TrophyGallery::clear))));
    }

    public static void tick(MinecraftServer server) {
        GalleryService.attach(server).tick();
    }

    /** Op-gated: this reshapes the world. */
    private static boolean allowed(CommandSourceStack source) {
        return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(source);
    }

    /**
     * Returns null after sending the refusal message, so callers must stop on null; a source that
     * is not a player, such as the console, is passed to GalleryAccess as neither a player nor
     * creative.
     */
    private static ServerPlayer user(CommandSourceStack source) {
        ServerPlayer player = source.getEntity() instanceof ServerPlayer p ? p : null;
        Optional<String> refusal = GalleryAccess.refusal(player != null, player != null && player.isCreative());
        if (refusal.isPresent()) {
            source.sendFailure(Component.translatable(refusal.get()));
            return null;
        }
        return player;
    }

    /**
     * Returns 1 only when a job was started; each refusal sends a failure message and returns 0.
     */
    private static int build(CommandContext<CommandSourceStack> c) {
        CommandSourceStack source = c.getSource();
        ServerPlayer player = user(source);
        if (player == null) return 0;
        MinecraftServer server = source.getServer();
        GalleryService service = GalleryService.attach(server);
        if (service.busy()) {
            source.sendFailure(Component.translatable("nerotrophies.gallery.busy"));
            return 0;
        }
        // The store keeps a single snapshot, so a new gallery is refused until the existing one
        // has been cleared.
        if (service.store().snapshot().isPresent()) {
            source.sendFailure(Component.translatable("nerotrophies.gallery.exists"));
            return 0;
        }
        GalleryCatalogue catalogue = GalleryCatalogue.of(TrophyApi.definitions(server));
        if (catalogue.isEmpty()) {
            source.sendFailure(Component.translatable("nerotrophies.gallery.empty_catalogue"));
            return 0;
        }
        GalleryLayout.Result result = GalleryLayout.plan(catalogue);
        if (result.tooLarge()) {
            source.sendFailure(Component.translatable(
                    "nerotrophies.gallery.too_large",
                    GalleryFrame.WIDTH,
                    result.length(),
                    GalleryLayout.MAX_WIDTH,
                    GalleryLayout.MAX_LENGTH));
            return 0;
        }
        GalleryPlan plan = result.plan().get();
        ServerLevel level = player.level();
        GalleryFrame frame = GalleryFrame.inFrontOf(player.blockPosition(), player.getDirection(), plan.length());
        /* Refuse a frame whose floor or top would lie outside the build height. */
        int floor = frame.origin().getY();
        // Tests the lowest and the highest layer, floor and floor + HEIGHT - 1, so a frame that
        // reaches below the bottom or above the top of the level is refused.
        if (level.isOutsideBuildHeight(floor) || level.isOutsideBuildHeight(floor + GalleryFrame.HEIGHT - 1)) {
            source.sendFailure(Component.translatable("nerotrophies.gallery.no_room"));
            return 0;
        }
        // The job gets the level's dimension id; clear later resolves its level from the
        // snapshot's dimension field.
        service.start(GalleryJob.build(level.dimension().identifier(), frame, plan), level, player.getUUID());
        // Passing false sends the message to the sender only, without broadcasting it to other
        // operators.
        source.sendSuccess(
                () -> Component.translatable("nerotrophies.gallery.started", GalleryFrame.WIDTH, plan.length()), false);
        return 1;
    }

    private static int clear(CommandContext<CommandSourceStack> c) {
        CommandSourceStack source = c.getSource();
        ServerPlayer player = user(source);
        if (player == null) return 0;
        MinecraftServer server = source.getServer();
        GalleryService service = GalleryService.attach(server);
        if (service.busy()) {
            source.sendFailure(Component.translatable("nerotrophies.gallery.busy"));
            return 0;
        }
        Optional<GallerySnapshot> snapshot = service.store().snapshot();
        /* The dimension may be gone; clearing then has nothing it can restore, so it is refused. */
        ServerLevel level = snapshot.map(
                        s -> server.getLevel(ResourceKey.create(Registries.DIMENSION, s.dimension())))
                .orElse(null);
        if (snapshot.isEmpty() || level == null) {
            source.sendFailure(Component.translatable("nerotrophies.gallery.none"));
            return 0;
        }
        service.start(GalleryJob.clear(snapshot.get()), level, player.getUUID());
        source.sendSuccess(() -> Component.translatable("nerotrophies.gallery.clearing"), false);
        return 1;
    }
}
