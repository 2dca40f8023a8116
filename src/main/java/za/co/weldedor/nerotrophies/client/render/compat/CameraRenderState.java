package za.co.weldedor.nerotrophies.client.render.compat;

/**
 * Compatibility placeholder for camera render state.
 *
 * <p>Block-entity render calls are submitted directly, so the renderers only need a stable
 * instance to pass along.</p>
 */
public final class CameraRenderState {
	/**
	 * One shared instance is passed to every submit call, since it carries no state.
	 */
	public static final CameraRenderState INSTANCE = new CameraRenderState();

	private CameraRenderState() {
	}
}
