/*
 * Settings tab that shows the current XbmcSettings in a form and reads the form back into a fresh
 * XbmcSettings. On save it merges that result into the shared settings object, then reinitialises
 * the plugin and remarks all programs. createSettingsPanel must run before getSettings or
 * saveSettings, because the input fields are null until then.
 */
package norvevel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import devplugin.SettingsTab;

import java.text.DecimalFormat;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import util.ui.MarkPriorityComboBoxRenderer;
import util.ui.ScrollableJPanel;

public class XbmcSettingsPanel implements SettingsTab {
	/** Component logger. */
	private final Logger logger = Logger.getLogger(getClass());

	private NorveVel plugin;
	/**
	 * Holds the same object the plugin stores, so saveSettings writes into the plugin's live
	 * settings.
	 */
	private XbmcSettings xbmcSettings;

	private JPanel settingsPanel;

	private JTextField dbHost = null;
	private JFormattedTextField dbPort = null;
	private JTextField dbName = null;
	private JTextField dbUser = null;
	private JPasswordField dbPwd = null;
	private JComboBox markPriority = null;
	private JCheckBox displayCovers = null;
	private JTextField coverSize = null;

	public XbmcSettingsPanel(NorveVel plugin, XbmcSettings settings) {
		this.plugin = plugin;
		this.xbmcSettings = settings;
	}

	public JPanel createSettingsPanel() {
		CellConstraints cc = new CellConstraints();
		// Gap and content columns and rows alternate, so labels sit in column 2, inputs span
		// columns 4 to 8, and each y step of 2 lands on the next content row.
		FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref:grow, 5dlu",
				"5dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu  ");

		PanelBuilder pb = new PanelBuilder(layout, new ScrollableJPanel());

		layout.setColumnGroups(new int[][] { { 2, 4, 6 } });
		pb.setDefaultDialogBorder();

		// allCols covers columns 2 to 8 for the separators; defaultSpan covers columns 4 to 8 for
		// the inputs.
		final int allCols = 7;
		final int defaultSpan = 5;
		int y = 0;

		y += 2;
		JPanel dbSettingsLabelPanel = (JPanel) pb.addSeparator(
				"Database Settings", cc.xyw(2, y, allCols));
		// The cast takes the separator's first child as its title label, so an icon can be set on
		// it.
		JLabel dbSettingsLabel = (JLabel) dbSettingsLabelPanel.getComponent(0);
		dbSettingsLabel.setIcon(plugin.createImageIcon("apps", "database", 16));

		y += 2;		
		dbHost = new JTextField(xbmcSettings.getDbHost());
		pb.addLabel("DB Host", cc.xy(2,y));
		pb.add(dbHost, cc.xyw(4, y, defaultSpan));
		
		y += 2;		
		// The "#" pattern formats the port as a plain integer without grouping.
		dbPort = new JFormattedTextField(new DecimalFormat("#"));
		dbPort.setValue(xbmcSettings.getDbPort());
		pb.addLabel("DB Port", cc.xy(2,y));
		pb.add(dbPort, cc.xyw(4, y, defaultSpan));
		
		y += 2;		
		dbName = new JTextField(xbmcSettings.getDbName());
		pb.addLabel("DB Name", cc.xy(2,y));
		pb.add(dbName, cc.xyw(4, y, defaultSpan));

		y += 2;		
		dbUser = new JTextField(xbmcSettings.getDbUser());
		pb.addLabel("DB User", cc.xy(2,y));
		pb.add(dbUser, cc.xyw(4, y, defaultSpan));

		y += 2;		
		dbPwd = new JPasswordField(xbmcSettings.getDbPassword());
		pb.addLabel("DB Password", cc.xy(2,y));
		pb.add(dbPwd, cc.xyw(4, y, defaultSpan));
				
		y += 2;
		
		JPanel pluginSettingsLabelPanel = (JPanel) pb.addSeparator(
				"Plugin Settings", cc.xyw(2, y, allCols));
		JLabel pluginSettingsLabel = (JLabel) pluginSettingsLabelPanel
				.getComponent(0);
		pluginSettingsLabel.setIcon(plugin.createImageIcon("apps", "film", 16));

		y += 2;
		// The combo index is the stored priority plus one. The default priority 0 shows as index
		// 1, and picking index 0 stores -1.
		markPriority = new JComboBox<String>(new String[] { "no priority", // 0
				"minimum priority", // 1
				"lower medium priority", // 2
				"medium priority", // 3
				"higher medium priority", // 4
				"maximum priority" });
		markPriority.setRenderer(new MarkPriorityComboBoxRenderer());
		markPriority
				.setSelectedIndex(xbmcSettings.getMarkPriority() + 1);
		pb.addLabel("Mark movies with priority", cc.xy(2, y));
		pb.add(markPriority, cc.xyw(4, y, defaultSpan));

		y += 2;
		displayCovers = new JCheckBox();
		displayCovers.setSelected(xbmcSettings.getDisplayCovers());
		pb.addLabel("Display Covers", cc.xy(2, y));
		pb.add(displayCovers, cc.xyw(4, y, defaultSpan));

		y += 2;		
		// Shows the value after getCoverSize has replaced any malformed text.
		coverSize = new JTextField(xbmcSettings.getCoverSize());
		pb.addLabel("Cover Size", cc.xy(2,y));
		pb.add(coverSize, cc.xyw(4, y, defaultSpan));
				
		// The form sits in a borderless scroll pane inside a one-cell panel whose column grows
		// with the tab.
		JScrollPane scrollPane = new JScrollPane(pb.getPanel());
		scrollPane.setBorder(null);
		scrollPane.setViewportBorder(null);

		settingsPanel = new JPanel(new FormLayout("default:grow", "default"));
		settingsPanel.add(scrollPane, cc.xy(1, 1));

		return settingsPanel;
	}

	public Icon getIcon() {
		return plugin.createImageIcon("apps", "xbmc", 16);
	}

	public String getTitle() {
		return "XBMC Plugin";
	}

	public XbmcSettings getSettings() {
		XbmcSettings currentSettings = new XbmcSettings();
		// The settings start from an empty Properties, so only the keys set from the fields below
		// are in the result.
		currentSettings.setPluginSettings(new Properties());
		
		currentSettings.setDbHost(dbHost.getText());
		try {
			// For example, the text "-1" parses, but setDbPort still stores "3306".
			currentSettings.setDbPort(Integer.parseInt(dbPort.getText()));
		} catch (NumberFormatException e) {
			// An empty or out-of-range port falls back to the default port.
			currentSettings.setDbPort(0);
		}
		currentSettings.setDbName(dbName.getText());
		currentSettings.setDbUser(dbUser.getText());
		// getPassword returns a char array, which is turned into a String before it is stored.
		currentSettings.setDbPassword(new String(dbPwd.getPassword()));
		
		currentSettings.setDisplayCovers(displayCovers.isSelected());
		currentSettings.setCoverSize(coverSize.getText());
		// Undoes the plus-one offset used when the combo box was filled.
		currentSettings.setMarkPriority(markPriority.getSelectedIndex() - 1);
		
		
		return currentSettings;
	}

	public void saveSettings() {
		XbmcSettings currentSettings = getSettings();
		// Merges into the shared Properties first, so initPlugin checks the new host and the
		// remark uses the new priority.
		xbmcSettings.copySettings(currentSettings);
		plugin.initPlugin();
		plugin.remarkAllPrograms();
	}
}
