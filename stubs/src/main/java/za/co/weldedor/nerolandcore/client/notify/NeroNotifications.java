// Stand-in for NeroLandCore's NeroNotifications: the client's HUD notices, shown stacked at the top right for their duration by a HUD layer.
package za.co.weldedor.nerolandcore.client.notify;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.LongSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class NeroNotifications {
    /** At most this many notices are shown at once; later ones wait for a free place. */
    public static final int MAX_SHOWN = 5;
    /** The fade at each end of a notice's time. */
    static final long FADE_MS = 250L;

    /** A notice on screen since {@code shownAt} (clock millis). */
    public record Shown(HudNotification notification, long shownAt) {
        public long ageMs(long now) {
            return now - shownAt;
        }

        long endsAt() {
            return shownAt + notification.durationMs();
        }
    }

    private record Waiting(HudNotification notification, long postedAt) {
    }

    private static final Object LOCK = new Object();
    private static final List<Shown> SHOWN = new ArrayList<>();
    private static final Deque<Waiting> WAITING = new ArrayDeque<>();
    private static LongSupplier clock = System::currentTimeMillis;
    private static boolean layerAdded;

    private NeroNotifications() {
    }

    /** Queues a notice; it shows as soon as there is room, for its duration. */
    public static void post(HudNotification notification) {
        Objects.requireNonNull(notification, "notification");
        addLayer();
        synchronized (LOCK) {
            WAITING.add(new Waiting(notification, clock.getAsLong()));
            update(clock.getAsLong());
        }
    }

    /** The notices on screen now, top first. */
    public static List<Shown> shown() {
        synchronized (LOCK) {
            update(clock.getAsLong());
            return List.copyOf(SHOWN);
        }
    }

    /** How many notices wait for room. */
    public static int waiting() {
        synchronized (LOCK) {
            update(clock.getAsLong());
            return WAITING.size();
        }
    }

    /** Drops every notice, shown or waiting. */
    public static void clear() {
        synchronized (LOCK) {
            SHOWN.clear();
            WAITING.clear();
        }
    }

    /** The clock notices are timed by (milliseconds); the host or a test may set its own. */
    public static void setClock(LongSupplier millis) {
        clock = Objects.requireNonNull(millis, "millis");
    }

    /**
     * The HUD layer: paints each shown notice against the right edge, stacked downwards, with the
     * pose moved to its top-left corner.
     */
    public static void extract(GuiGraphicsExtractor graphics, float partialTick) {
        long now = clock.getAsLong();
        List<Shown> shown;
        synchronized (LOCK) {
            update(now);
            shown = List.copyOf(SHOWN);
        }
        int y = 0;
        for (Shown s : shown) {
            HudNotification n = s.notification();
            long age = s.ageMs(now);
            graphics.pose().pushMatrix();
            graphics.pose().translate(graphics.guiWidth() - n.width(), y);
            n.painter().paint(graphics, Minecraft.getInstance().font, age, dim(age, n.durationMs()));
            graphics.pose().popMatrix();
            y += n.height();
        }
    }

    /** 0 while fully shown; rises to 1 over the first and the last {@link #FADE_MS}. */
    static float dim(long age, long duration) {
        long edge = Math.min(FADE_MS, duration / 2);
        if (edge <= 0L) {
            return 0.0F;
        }
        long fromEdge = Math.min(age, duration - age);
        return fromEdge >= edge ? 0.0F : 1.0F - Math.max(0L, fromEdge) / (float) edge;
    }

    /** Drops the notices whose time is up and shows waiting ones in the places that freed. */
    private static void update(long now) {
        long freedAt = Long.MIN_VALUE;
        for (var it = SHOWN.iterator(); it.hasNext(); ) {
            Shown s = it.next();
            if (now >= s.endsAt()) {
                freedAt = Math.max(freedAt, s.endsAt());
                it.remove();
            }
        }
        while (SHOWN.size() < MAX_SHOWN && !WAITING.isEmpty()) {
            Waiting w = WAITING.poll();
            // A notice that waited starts when its place freed, not when it was posted.
            Shown s = new Shown(w.notification(), Math.max(w.postedAt(), freedAt));
            if (now >= s.endsAt()) {
                freedAt = Math.max(freedAt, s.endsAt());
                continue;
            }
            SHOWN.add(s);
        }
    }

    private static void addLayer() {
        synchronized (LOCK) {
            if (layerAdded) {
                return;
            }
            layerAdded = true;
        }
        Minecraft.getInstance().gui.addLayer(NeroNotifications::extract);
    }
}
