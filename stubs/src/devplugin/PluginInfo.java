// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

public class PluginInfo {
	public PluginInfo(Class<? extends Plugin> plugin, String name, String description, String author) {
	}
}
