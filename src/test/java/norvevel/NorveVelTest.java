/*
 * Runs the NorveVel plugin against a local MySQL database and the stub host. Before each test the
 * tables are reset to two movies, one Columbo episode, stream details and a poster, and settings
 * are loaded from a properties file. Each test starts the plugin with some programs and then
 * checks one area: marks and icons, new TV data, the database matching rules, cover pictures and
 * descriptions, filters, the toolbar button, the settings tab, or the warning for missing
 * configuration. After each step that can change marks, the tests call ExampleHost.settle before
 * they assert.
 */
package norvevel;

import static devplugin.ProgramFieldType.*;
import static org.junit.Assert.*;

import devplugin.Channel;
import devplugin.Date;
import devplugin.Plugin;
import devplugin.PluginAccess;
import devplugin.PluginManager;
import devplugin.PluginsProgramFilter;
import devplugin.Program;
import devplugin.ProgramFieldType;
import devplugin.ProgramReceiveTarget;
import devplugin.SettingsTab;
import example.ExampleHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Test;

import tvdataservice.MutableChannelDayProgram;
import tvdataservice.MutableProgram;

public class NorveVelTest {
	private PluginManager pm = new PluginManager();
	private NorveVel plugin = new NorveVel();
	private Properties settings = new Properties();

	@Before
	public void setUp() throws Exception {
		// This writes the 100x150 image that the art row's url 'file:target/poster.png' points to.
		// The target folder must already exist.
		ImageIO.write(new BufferedImage(100, 150, BufferedImage.TYPE_INT_RGB), "png", new File("target/poster.png"));
		// Deleting and then inserting gives every test the same rows. The files rows give Der Pate
		// play count 1 (seen), Heat 0 (unseen) and the episode's file NULL, which XbmcDatabase.put
		// leaves out.
		sql("DELETE FROM files", "DELETE FROM movie", "DELETE FROM tvshow", "DELETE FROM episode",
				"DELETE FROM streamdetails", "DELETE FROM art", "INSERT INTO files VALUES (1, 1), (2, 0), (3, NULL)",
				"INSERT INTO movie VALUES (1, 1, 'Der Pate', '1972', 'Francis Ford Coppola', 'The Godfather'),"
						+ " (2, 2, 'Heat', '1995', 'Michael Mann', 'Heat')",
				"INSERT INTO streamdetails VALUES (1, 0, 'avc1', 1.78, 1920, 1080, NULL, NULL, 5430),"
						+ " (1, 1, NULL, NULL, NULL, NULL, 'ac3', 6, NULL)",
				"INSERT INTO art VALUES (1, 'movie', 'poster', 'file:target/poster.png')",
				"INSERT INTO tvshow VALUES (1, 'Columbo')",
				"INSERT INTO episode VALUES (1, 3, 1, 'Murder by the Book', '1', '2')");
		// The plugin manager is static, so this sets the manager that the plugin and
		// Utils.findProgramReceiveTarget use in every test.
		Plugin.setPluginManager(pm);
		try (FileReader in = new FileReader("stubs/example/settings.properties")) {
			settings.load(in);
		}
		// Covers are off by default so that other tests leave the picture fields alone;
		// coversAreStoredAndRemoved turns them back on.
		settings.setProperty(XbmcSettings.SETTING_DISPLAY_COVERS, "false");
	}

	private static void sql(String... statements) throws Exception {
		// This uses the same database and login that matchingRules passes to XbmcDatabase.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/MyVideos76", "xbmc", "xbmc");
				Statement st = c.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	private static MutableProgram program(Object... fieldsAndValues) {
		MutableProgram program = new MutableProgram();
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			// Integer values go to int fields and all others are cast to String. For example
			// program(TITLE_TYPE, "Heat", PRODUCTION_YEAR_TYPE, 1995).
			if (fieldsAndValues[i + 1] instanceof Integer) {
				program.setIntField((ProgramFieldType) fieldsAndValues[i], (Integer) fieldsAndValues[i + 1]);
			} else {
				program.setTextField((ProgramFieldType) fieldsAndValues[i], (String) fieldsAndValues[i + 1]);
			}
		}
		return program;
	}

	private static MutableChannelDayProgram day(Program... programs) {
		MutableChannelDayProgram day = new MutableChannelDayProgram(new Date(), new Channel("test"));
		for (Program program : programs) {
			day.addProgram(program);
		}
		return day;
	}

	/**
	 * Steps run in the same order as in ExampleHost.main: TV data first, then activation, settings
	 * and start finished, and then a wait for the marks.
	 */
	private void start(Program... programs) throws Exception {
		pm.addDayProgram(day(programs));
		plugin.onActivation();
		plugin.loadSettings(settings);
		plugin.handleTvBrowserStartFinished();
		ExampleHost.settle(plugin);
	}

	private static String icon(NorveVel plugin, Program program) {
		// The stub's createImageIcon sets the description to the icon name, so this returns the
		// name of the first icon.
		return ((ImageIcon) plugin.getMarkIconsForProgram(program)[0]).getDescription();
	}

	@Test
	public void marksMoviesAndEpisodesAtStart() throws Exception {
		// "Il Padrino" matches no c00, but its original title matches c16 'The Godfather' of movie
		// 1.
		MutableProgram movie = program(TITLE_TYPE, "Il Padrino", ORIGINAL_TITLE_TYPE, "The Godfather");
		MutableProgram heat = program(TITLE_TYPE, "Heat");
		// Season 1 and episode 2 are above 0, so the episode is looked up by c12 '1' and c13 '2'.
		MutableProgram episode = program(TITLE_TYPE, "Columbo", SEASON_NUMBER_TYPE, 1, EPISODE_NUMBER_TYPE, 2);
		MutableProgram unknown = program(TITLE_TYPE, "Evening News");
		start(movie, heat, episode, unknown);
		assertEquals("film_start", icon(plugin, movie));
		assertEquals("film", icon(plugin, heat));
		assertEquals("film", icon(plugin, episode));
		assertEquals(2, episode.getMarkPriority());
		assertTrue(episode.isMarked() && plugin.getRootNode().contains(episode));
		assertFalse(unknown.isMarked() || plugin.getRootNode().contains(unknown));
		assertNull(plugin.getMarkIconsForProgram(unknown));
	}

	@Test
	public void marksNewTvData() throws Exception {
		start();
		// "Mann" occurs in c15 'Michael Mann' through INSTR, and 1995 equals c07, so Heat matches.
		MutableProgram movie = program(TITLE_TYPE, "Heat", DIRECTOR_TYPE, "Mann", PRODUCTION_YEAR_TYPE, 1995);
		plugin.handleTvDataAdded(day(movie, program(TITLE_TYPE, "Evening News")));
		ExampleHost.settle(plugin);
		// Evening News matches no row, so Heat is the only key in the markers.
		assertEquals(Arrays.asList(movie), new ArrayList<>(plugin.getMarkers().keySet()));
		assertTrue(movie.isMarked());
	}

	@Test
	public void matchingRules() throws Exception {
		XbmcDatabase db = new XbmcDatabase("localhost", 3306, "MyVideos76", "xbmc", "xbmc");
		db.openDatabaseConnection();
		assertEquals(1, db.getMovie("Heat", null, "Michael Mann", 1995).size());
		// The year 1996 is above 0 and differs from c07 '1995', so there is no match.
		assertEquals(0, db.getMovie("Heat", null, null, 1996).size());
		// Year 0 skips the year test, but "Ridley Scott" does not occur in c15.
		assertEquals(0, db.getMovie("Heat", null, "Ridley Scott", 0).size());
		// Without numbers, the original episode title alone matches c00.
		assertEquals(1, db.getEpisode("Columbo", null, "Murder by the Book", null, -1, -1).size());
		// Without titles, the short info must contain c00, and "Columbo: Murder by the Book" does.
		assertEquals(1, db.getEpisode("Columbo", null, null, "Columbo: Murder by the Book", -1, -1).size());
		// "Columbo: Any Old Port" does not contain "Murder by the Book", so no row matches.
		assertEquals(0, db.getEpisode("Columbo", null, null, "Columbo: Any Old Port", -1, -1).size());
		db.closeDatabaseConnection();
	}

	@Test
	public void coversAreStoredAndRemoved() throws Exception {
		settings.setProperty(XbmcSettings.SETTING_DISPLAY_COVERS, "true");
		settings.setProperty(XbmcSettings.SETTING_COVER_SIZE, "40x60");
		MutableProgram movie = program(TITLE_TYPE, "Der Pate");
		start(movie);
		// The 100x150 poster must come back as the 40x60 cover size that was set above.
		BufferedImage picture = ImageIO.read(new ByteArrayInputStream(movie.getBinaryField(PICTURE_TYPE)));
		assertEquals(40, picture.getWidth());
		assertEquals(60, picture.getHeight());
		String description = movie.getTextField(PICTURE_DESCRIPTION_TYPE);
		// Each part comes from the stream data: width 1920 gives "1080p", aspect 1.78 gives
		// "1.78:1", and iVideoDuration 5430 is expected as "90 Min". Codec avc1 gives H.264, and
		// ac3 with 6 channels gives Dolby Digital with 5.1.
		for (String part : new String[] { "XBMC: ", "1080p", "1.78:1", "90 Min", "H.264(avc1, 1920x1080)",
				"Dolby Digital(ac3, 5.1)" }) {
			assertTrue(description, description.contains(part));
		}
		// Once the movie rows are gone, remarking must remove both the picture and the mark.
		sql("DELETE FROM movie");
		plugin.remarkAllPrograms();
		ExampleHost.settle(plugin);
		assertFalse(movie.hasFieldValue(PICTURE_TYPE) || movie.isMarked());
	}

	@Test
	public void buttonSendsMarkedProgramsToProgramList() throws Exception {
		MutableProgram movie = program(TITLE_TYPE, "Heat");
		start(movie, program(TITLE_TYPE, "Evening News"));
		// without the program-list plugin nothing happens
		plugin.getButtonAction().getAction().actionPerformed(null);
		// Now a plugin under the program-list id is added; the button's first press above reached
		// none.
		final List<Program> received = new ArrayList<>();
		pm.addPlugin("java.programlistplugin.ProgramListPlugin", new PluginAccess() {
			public ProgramReceiveTarget[] getProgramReceiveTargets() {
				// The "other" target comes first, so the button must pick its target by id and not
				// by position; receivePrograms checks that id.
				return new ProgramReceiveTarget[] { new ProgramReceiveTarget("other"),
						new ProgramReceiveTarget("program list") };
			}

			public boolean receivePrograms(Program[] programs, ProgramReceiveTarget target) {
				assertEquals("program list", target.getTargetId());
				return received.addAll(Arrays.asList(programs));
			}
		});
		plugin.getButtonAction().getAction().actionPerformed(null);
		// Only the marked Heat is sent, not Evening News.
		assertEquals(Arrays.asList(movie), received);
	}

	@Test
	public void filtersAcceptTheirPrograms() throws Exception {
		Program seen = program(TITLE_TYPE, "The Godfather");
		Program unseen = program(TITLE_TYPE, "Heat");
		Program episode = program(TITLE_TYPE, "Columbo", EPISODE_TYPE, "Murder by the Book");
		Program none = program(TITLE_TYPE, "Evening News");
		start(seen, unseen, episode, none);
		List<List<Program>> accepted = new ArrayList<>();
		for (PluginsProgramFilter filter : plugin.getAvailableFilter()) {
			// A filter is always passed here, so the null plugin argument of accepted is never
			// used.
			accepted.add(ExampleHost.accepted(Arrays.asList(seen, unseen, episode, none), filter, null));
		}
		// The six expected lists match filters for movies of any, seen and unseen state, then the
		// same three for episodes. The episode's file has no play count, so isSeen is false, which
		// leaves the seen-episodes list empty.
		assertEquals(Arrays.asList(Arrays.asList(seen, unseen), Arrays.asList(seen), Arrays.asList(unseen),
				Arrays.asList(episode), Arrays.asList(), Arrays.asList(episode)), accepted);
	}

	/**
	 * The search is depth first in component order, and the children of a matching component are
	 * not searched.
	 */
	private static <T> List<T> find(Container container, Class<T> type, List<T> found) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			} else if (c instanceof Container) {
				find((Container) c, type, found);
			}
		}
		return found;
	}

	@Test
	public void settingsTabSavesItsFields() throws Exception {
		MutableProgram movie = program(TITLE_TYPE, "Heat");
		start(movie);
		SettingsTab tab = plugin.getSettingsTab();
		Container panel = tab.createSettingsPanel();
		List<JTextField> fields = find(panel, JTextField.class, new ArrayList<JTextField>());
		// The first text field shows the host read from the settings file.
		assertEquals("localhost", fields.get(0).getText());
		assertEquals(3, find(panel, JComboBox.class, new ArrayList<JComboBox>()).get(0).getSelectedIndex());
		// The last text field found is the one read back below as SETTING_COVER_SIZE.
		fields.get(fields.size() - 1).setText("50x70");
		tab.saveSettings();
		ExampleHost.settle(plugin);
		assertEquals("50x70", plugin.storeSettings().getProperty(XbmcSettings.SETTING_COVER_SIZE));
		assertEquals("localhost", plugin.storeSettings().getProperty(XbmcSettings.SETTING_DB_HOST));
		// Saving the settings must leave the existing mark in place.
		assertTrue(movie.isMarked());
	}

	@Test
	public void unconfiguredPluginWarnsAndMarksNothing() throws Exception {
		StringWriter log = new StringWriter();
		// An appender on the root logger collects log output in a string, so the warning can be
		// checked.
		Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
		// An empty database host is what leaves the plugin unconfigured here.
		settings.setProperty(XbmcSettings.SETTING_DB_HOST, "");
		MutableProgram movie = program(TITLE_TYPE, "Heat");
		start(movie);
		assertTrue(log.toString().contains("WARN - Plugin not properly configured"));
		assertFalse(movie.isMarked());
		assertTrue(plugin.getMarkers().isEmpty());
	}
}
