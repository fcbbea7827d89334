/*
 * Builds the content provider authority by appending the class name to the shared package prefix.
 */
package client.provider;

public class FokusOnContentProvider {

	public static final String CONTENT_AUTHORITY = PackageDefinition.PACKAGE_DEFINITION + ".FokusOnContentProvider";

}
