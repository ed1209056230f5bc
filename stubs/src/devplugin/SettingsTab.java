// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface SettingsTab {
	JPanel createSettingsPanel();

	void saveSettings();

	Icon getIcon();

	String getTitle();
}
