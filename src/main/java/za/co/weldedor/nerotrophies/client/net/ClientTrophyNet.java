package za.co.weldedor.nerotrophies.client.net;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import za.co.weldedor.nerotrophies.client.name.ClientTrophyNames;
import za.co.weldedor.nerotrophies.network.AwardToastPayload;
import za.co.weldedor.nerotrophies.network.BookRefreshPayload;
import za.co.weldedor.nerotrophies.network.ClaimPayload;
import za.co.weldedor.nerotrophies.network.NamesDropPayload;
import za.co.weldedor.nerotrophies.network.NamesResetPayload;
import za.co.weldedor.nerotrophies.network.NamesUpdatePayload;
import za.co.weldedor.nerotrophies.network.RecordDeltaPayload;
import za.co.weldedor.nerotrophies.network.RecordPayload;
import za.co.weldedor.nerotrophies.network.SelectCollectionPayload;
import za.co.weldedor.nerotrophies.network.SetTogglePayload;
import za.co.weldedor.nerotrophies.platform.Services;

/**
 * The client's network surface, in ONE readable place. Sending is a single line
 * per action; receiving is one method per payload type.
 */
public final class ClientTrophyNet {

    // Menu button ids sent to the server through handleInventoryButtonClick.
    public static final int BUTTON_TRIM_PREVIOUS = 0;
    /**
     * Ids 0 and 1 are the trim steps, and row ids start at 2, so the ranges never overlap.
     */
    public static final int BUTTON_TRIM_NEXT = 1;
    /** First per-row button id; row n uses BUTTON_FIRST_ROW + n. */
    public static final int BUTTON_FIRST_ROW = 2;

    /**
     * Copy-on-write, so listeners can register while a toast is being dispatched.
     */
    private static final List<Consumer<AwardToastPayload>> TOASTS = new CopyOnWriteArrayList<>();

    private ClientTrophyNet() {}

    // ── send ────────────────────────────────────────────────────────────────

    public static void claim(Identifier trophy) { send(new ClaimPayload(trophy)); }

    public static void setAnnounce(boolean value) {
        // Toggle ids are 0 for announce and 1 for show-name. Both sides must agree on them.
        send(new SetTogglePayload(SetTogglePayload.ANNOUNCE, value));
    }

    public static void setShowName(boolean value) {
        send(new SetTogglePayload(SetTogglePayload.SHOW_NAME, value));
    }

    public static void refreshBook() { send(BookRefreshPayload.INSTANCE); }

    public static void selectCollection(Identifier collection) {
        // A null collection is sent as an empty Optional.
        send(new SelectCollectionPayload(Optional.ofNullable(collection)));
    }

    /** Step the cabinet's trim through its menu button. */
    public static void cabinetTrimStep(int containerId, boolean next) {
        menuButton(containerId, next ? BUTTON_TRIM_NEXT : BUTTON_TRIM_PREVIOUS);
    }

    /** One button per row; negative rows are ignored. */
    public static void cabinetBindRow(int containerId, int row) {
        // A negative row would land on a trim id, for example 2 + (-1) = 1, which is
        // BUTTON_TRIM_NEXT.
        if (row >= 0) menuButton(containerId, BUTTON_FIRST_ROW + row);
    }

    /** Registers a listener for incoming award toasts. */
    public static void onAwardToast(Consumer<AwardToastPayload> listener) {
        TOASTS.add(listener);
    }

    // ── receive ─────────────────────────────────────────────────────────────

    public static void handle(NamesUpdatePayload payload) {
        // Binding first means a payload from a new connection clears the stale cache before it
        // merges, instead of mixing into old data.
        bind();
        ClientTrophyNames.apply(payload);
    }

    public static void handle(NamesDropPayload payload) {
        bind();
        ClientTrophyNames.apply(payload);
    }

    public static void handle(NamesResetPayload payload) {
        bind();
        // The reset still binds first, so the session reference moves to the current connection.
        ClientTrophyNames.clear();
    }

    public static void handle(RecordPayload payload) {
        bind();
        ClientTrophyRecord.set(payload);
    }

    public static void handle(RecordDeltaPayload payload) {
        bind();
        ClientTrophyRecord.apply(payload);
    }

    public static void handle(AwardToastPayload payload) {
        bind();
        for (Consumer<AwardToastPayload> l : TOASTS) l.accept(payload);
    }

    /** The connection is gone: nothing learned from it survives the session. */
    public static void disconnected() {
        // Both caches are emptied directly. Any listeners fire only if something was held.
        ClientTrophyNames.clear();
        ClientTrophyRecord.clear();
    }

    /** The live connection as an opaque identity (compared, never cast). */
    private static Object connection() {
        // This is null when there is no connection, for example on the title screen.
        return Minecraft.getInstance().getConnection();
    }

    /** Every handler enters here first: caches are rebound to the current connection. */
    private static void bind() {
        Object current = connection();
        // The probe is passed again on each call, so name lookups can detect a changed connection
        // between payloads.
        ClientTrophyNames.bindSession(current, ClientTrophyNet::connection);
        // The record cache keeps no session of its own, so the connection change is tracked here
        // for it.
        if (lastSession.get() != current) {
            ClientTrophyRecord.clear();
            lastSession = new WeakReference<>(current);
        }
    }

    private static WeakReference<Object> lastSession = new WeakReference<>(null);

    private static void send(CustomPacketPayload payload) {
        // Without a connection the payload is dropped without any error.
        if (connection() != null) Services.NETWORK.sendToServer(payload);
    }

    private static void menuButton(int containerId, int buttonId) {
        Minecraft mc = Minecraft.getInstance();
        // gameMode is null outside a world, and the click is then dropped.
        if (mc.gameMode != null) mc.gameMode.handleInventoryButtonClick(containerId, buttonId);
    }
}
