package client.provider;

/**
 * Its package name also prefixes the FokusOnContentProvider authority.
 */
public class PackageDefinition {

	/**
	 * The app package name must be unique throughout Google Play.
	 */
	public static final String PACKAGE_DEFINITION = "nl.mvisie.multiscreen";


}
