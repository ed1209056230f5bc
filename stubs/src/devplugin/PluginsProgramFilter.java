// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

public abstract class PluginsProgramFilter {
	public PluginsProgramFilter(Plugin plugin) {
	}

	public abstract String getSubName();

	public abstract boolean accept(Program program);
}
