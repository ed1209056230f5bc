// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

public class Version {
	public Version(int major, int minor, int subMinor, boolean stable) {
	}
}
