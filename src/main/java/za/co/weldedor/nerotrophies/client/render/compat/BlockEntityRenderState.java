package za.co.weldedor.nerotrophies.client.render.compat;

/**
 * Minimal compatibility shim for versions that predate vanilla render-state submissions.
 */
public class BlockEntityRenderState {
	/**
	 * Written by render() from its light argument before extractRenderState runs, so extraction
	 * can read or override it.
	 */
	public int lightCoords;
}
