// Stand-in for Minecraft's OverlayTexture: packed overlay coordinates (hurt tint u, white flash v).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** No red hurt tint (u 0) and no white flash (v 10). */
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }

    public static int u(int packed) {
        return packed & 0xFFFF;
    }

    public static int v(int packed) {
        return packed >>> 16;
    }
}
