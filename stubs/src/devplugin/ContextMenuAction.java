// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class ContextMenuAction extends AbstractAction {
	public ContextMenuAction(String name, Icon icon) {
		super(name, icon);
	}
}
