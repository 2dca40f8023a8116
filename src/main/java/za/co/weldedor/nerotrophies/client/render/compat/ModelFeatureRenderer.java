package za.co.weldedor.nerotrophies.client.render.compat;

/**
 * Compatibility placeholder for the feature-render pipeline.
 *
 * <p>Only a stable type reference is kept here; the crumbling overlay has no state.</p>
 */
public final class ModelFeatureRenderer {
	private ModelFeatureRenderer() {
	}

	/**
	 * Its constructor is private, so code outside this class cannot create one and render passes
	 * null.
	 */
	public static final class CrumblingOverlay {
		private CrumblingOverlay() {
		}
	}
}
