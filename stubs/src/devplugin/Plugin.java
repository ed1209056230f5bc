// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import tvdataservice.MutableChannelDayProgram;

public abstract class Plugin {
	private static PluginManager pluginManager;
	private PluginTreeNode rootNode;

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static void setPluginManager(PluginManager manager) {
		pluginManager = manager;
	}

	public PluginInfo getInfo() {
		return new PluginInfo(getClass(), getClass().getSimpleName(), "", "");
	}

	public void onActivation() {
	}

	public void onDeactivation() {
	}

	public void handleTvBrowserStartFinished() {
	}

	public void handleTvDataAdded(MutableChannelDayProgram newProg) {
	}

	public Icon[] getMarkIconsForProgram(Program program) {
		return null;
	}

	public int getMarkPriorityForProgram(Program program) {
		return Program.NO_MARK_PRIORITY;
	}

	public PluginsProgramFilter[] getAvailableFilter() {
		return null;
	}

	public ActionMenu getButtonAction() {
		return null;
	}

	public boolean canUseProgramTree() {
		return false;
	}

	public Properties storeSettings() {
		return null;
	}

	public void loadSettings(Properties settings) {
	}

	public SettingsTab getSettingsTab() {
		return null;
	}

	public synchronized PluginTreeNode getRootNode() {
		if (rootNode == null && canUseProgramTree()) {
			rootNode = new PluginTreeNode();
		}
		return rootNode;
	}

	public ImageIcon createImageIcon(String category, String name, int size) {
		ImageIcon icon = new ImageIcon(getClass().getResource(
				"icons/" + size + "x" + size + "/" + category + "/" + name + ".png"));
		icon.setDescription(name);
		return icon;
	}
}
