// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

public class Channel {
	private final String name;

	public Channel(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
