// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

import javax.swing.Action;

public class ActionMenu {
	private final Action action;

	public ActionMenu(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}
}
