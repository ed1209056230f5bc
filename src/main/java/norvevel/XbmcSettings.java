/*
 * Wraps one Properties object as typed database and marking settings. Each getter reads one key
 * with a default, and each setter writes that key as a string. setPluginSettings must run before
 * any getter or setter, because the Properties start out unset.
 */
package norvevel;

import java.util.Properties;

public class XbmcSettings {

	/**
	 * These key names are what ends up in the stored Properties.
	 */
	public static final String SETTING_DB_HOST = "dbHost";
	public static final String SETTING_DB_PORT = "dbPort";
	public static final String SETTING_DB_NAME = "dbName";
	public static final String SETTING_DB_USER = "dbUser";
	public static final String SETTING_DB_PWD = "dbPwd";

	public static final String SETTING_MARK_PRIORITY = "markPriority";
	public static final String SETTING_DISPLAY_COVERS = "displayCovers";
	public static final String SETTING_COVER_SIZE = "coverSize";
	
	private Properties pluginSettings;
	
	public XbmcSettings() {
		
	}

	/**
	 * @return the pluginSettings
	 */
	public Properties getPluginSettings() {
		return pluginSettings;
	}

	/**
	 * @param pluginSettings
	 *            the pluginSettings to set
	 */
	public void setPluginSettings(Properties pluginSettings) {
		// Replacing null with an empty Properties lets every getter fall back to its default.
		if (pluginSettings == null) {
			pluginSettings = new Properties();
		}
		
		this.pluginSettings = pluginSettings;
	}
	
	
	/**
	 * Has no default, so it returns null when unset; initPlugin treats null or an empty string as
	 * not configured.
	 */
	public String getDbHost() {
		return pluginSettings.getProperty(SETTING_DB_HOST);
	}
	
	public void setDbHost(String dbHost) {
		pluginSettings.setProperty(SETTING_DB_HOST, dbHost);
	}
	
	public int getDbPort() {		
		// Defaults to 3306; a stored value that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(pluginSettings.getProperty(SETTING_DB_PORT, "3306")).intValue();
	}
	
	public void setDbPort(int dbPort) {
		// Zero or a negative port is stored as "3306", so setDbPort(0) and setDbPort(-1) both
		// store the default.
		if (dbPort <= 0) dbPort = 3306;
		pluginSettings.setProperty(SETTING_DB_PORT, Integer.toString(dbPort));
	}
	
	public String getDbName() {
		return pluginSettings.getProperty(SETTING_DB_NAME, "MyVideos76");
	}
	
	public void setDbName(String dbName) {
		pluginSettings.setProperty(SETTING_DB_NAME, dbName);
	}
	
	public String getDbUser() {
		return pluginSettings.getProperty(SETTING_DB_USER, "xbmc");
	}
	
	public void setDbUser(String dbUser) {
		if (dbUser == null) dbUser = "xbmc";
		pluginSettings.setProperty(SETTING_DB_USER, dbUser);
	}
	
	public String getDbPassword() {
		return pluginSettings.getProperty(SETTING_DB_PWD);
	}
	
	public void setDbPassword(String dbPassword) {
		pluginSettings.setProperty(SETTING_DB_PWD, dbPassword);
	}
	
	public int getMarkPriority() {
		return Integer.valueOf(pluginSettings.getProperty(SETTING_MARK_PRIORITY,
				"0")).intValue();

	}

	public void setMarkPriority(int markPriority) {
		pluginSettings.setProperty(SETTING_MARK_PRIORITY,
				Integer.toString(markPriority));
	}

	/**
	 * Any stored text other than "true", ignoring case, reads as false.
	 */
	public boolean getDisplayCovers() {
		return Boolean.valueOf(pluginSettings.getProperty(SETTING_DISPLAY_COVERS,
				Boolean.TRUE.toString())).booleanValue();
	}

	public void setDisplayCovers(boolean display) {
		pluginSettings.setProperty(SETTING_DISPLAY_COVERS,
				Boolean.toString(display));
	}
	
	public String getCoverSize() {
		String coverSize = pluginSettings.getProperty(SETTING_COVER_SIZE, "176x250");
		// The check runs on read, not in setCoverSize. For example, "200x300" is returned as is,
		// while "200*300" or "" gives "176x250".
		if (!coverSize.matches("\\d+x\\d+")) {
			return "176x250";
		}
		return coverSize;
	}
	
	public int[] getCoverDimension() {
		String coverSize = getCoverSize();
		// getCoverSize guarantees the digits-x-digits form, so "176x250" splits into {176, 250}.
		String[] dimension = coverSize.split("x");		
		return new int[] {
				Integer.parseInt(dimension[0]), 
				Integer.parseInt(dimension[1])};
	}
	
	public void setCoverSize(String coverSize) {
		pluginSettings.setProperty(SETTING_COVER_SIZE, coverSize);
	}

	public void copySettings(XbmcSettings newSettings) {
		// Keys missing from newSettings keep their old values, and the same Properties object
		// stays in place for anyone already holding it.
		this.pluginSettings.putAll(newSettings.pluginSettings);
	}
	
	@Override
	public String toString() {
		return pluginSettings.toString();
	}
}
