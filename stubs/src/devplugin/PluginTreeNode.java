// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PluginTreeNode {
	private final Set<Program> programs = ConcurrentHashMap.newKeySet();

	public void addProgram(Program program) {
		programs.add(program);
	}

	public void removeProgram(Program program) {
		programs.remove(program);
	}

	public boolean contains(Program program) {
		return programs.contains(program);
	}

	/** Refreshes the tree view; this host shows none. */
	public void update() {
	}
}
