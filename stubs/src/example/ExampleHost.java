// The one short example host: does TV-Browser's part for this plug-in and no more.
// ExampleHost SETTINGS LISTING [UPDATE] [--settings]
package example;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.BasicConfigurator;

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
import norvevel.NorveVel;
import tvdataservice.MutableChannelDayProgram;
import tvdataservice.MutableProgram;

public class ExampleHost {
	private static final ProgramFieldType[] COLUMNS = { ProgramFieldType.TITLE_TYPE,
			ProgramFieldType.ORIGINAL_TITLE_TYPE, ProgramFieldType.DIRECTOR_TYPE, ProgramFieldType.PRODUCTION_YEAR_TYPE,
			ProgramFieldType.EPISODE_TYPE, ProgramFieldType.ORIGINAL_EPISODE_TYPE, ProgramFieldType.SEASON_NUMBER_TYPE,
			ProgramFieldType.EPISODE_NUMBER_TYPE };
	private static final Map<String, Channel> channels = new LinkedHashMap<>();
	private static final List<MutableChannelDayProgram> shown = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		PluginManager pm = new PluginManager();
		Plugin.setPluginManager(pm);
		pm.addPlugin("java.programlistplugin.ProgramListPlugin", new PluginAccess() {
			public ProgramReceiveTarget[] getProgramReceiveTargets() {
				return new ProgramReceiveTarget[] { new ProgramReceiveTarget("program list") };
			}

			public boolean receivePrograms(Program[] programs, ProgramReceiveTarget target) {
				System.out.println("program list received: " + Arrays.toString(programs));
				return true;
			}
		});
		for (MutableChannelDayProgram day : readListing(args[1])) {
			pm.addDayProgram(day);
		}
		Properties settings = new Properties();
		try (FileReader in = new FileReader(args[0])) {
			settings.load(in);
		}
		NorveVel plugin = new NorveVel();
		plugin.onActivation();
		plugin.loadSettings(settings);
		plugin.handleTvBrowserStartFinished();
		settle(plugin);
		print(plugin);
		if (args.length > 2 && !args[2].equals("--settings")) {
			for (MutableChannelDayProgram day : readListing(args[2])) {
				pm.addDayProgram(day);
				plugin.handleTvDataAdded(day);
			}
			settle(plugin);
			System.out.println("--- after new TV data");
			print(plugin);
		}
		if (args[args.length - 1].equals("--settings")) {
			SettingsTab tab = plugin.getSettingsTab();
			if (JOptionPane.showConfirmDialog(null, tab.createSettingsPanel(), tab.getTitle(),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, tab.getIcon()) == JOptionPane.OK_OPTION) {
				tab.saveSettings();
				try (FileWriter out = new FileWriter(args[0])) {
					plugin.storeSettings().store(out, null);
				}
				settle(plugin);
				System.out.println("--- after saving the settings");
				print(plugin);
			}
		}
		System.exit(0);
	}

	/** channel|day|title|original title|director|year|episode title|original episode title|season|episode|short info */
	public static List<MutableChannelDayProgram> readListing(String file) throws IOException {
		Map<String, MutableChannelDayProgram> days = new LinkedHashMap<>();
		for (String line : Files.readAllLines(Paths.get(file))) {
			String[] f = line.split("\\|", -1);
			if (f.length < 11) {
				continue;
			}
			Channel channel = channels.computeIfAbsent(f[0], Channel::new);
			Date date = new Date().addDays(Integer.parseInt(f[1]));
			MutableChannelDayProgram day = days.computeIfAbsent(f[0] + f[1],
					k -> new MutableChannelDayProgram(date, channel));
			MutableProgram program = new MutableProgram();
			for (int i = 0; i < COLUMNS.length; i++) {
				String value = f[i + 2];
				if (value.isEmpty()) {
					continue;
				}
				if (i == 3 || i >= 6) {
					program.setIntField(COLUMNS[i], Integer.parseInt(value));
				} else {
					program.setTextField(COLUMNS[i], value);
				}
			}
			program.setShortInfo(f[10].isEmpty() ? null : f[10]);
			day.addProgram(program);
		}
		shown.addAll(days.values());
		return new ArrayList<>(days.values());
	}

	/** Waits until the number of marked programs has stayed the same for two seconds. */
	public static void settle(NorveVel plugin) throws InterruptedException {
		// Polls every 100 ms and resets the count whenever the size of getMarkers changes, so it
		// returns after 20 polls in a row with the same size; a change that keeps the size the
		// same is not waited for.
		for (int last = -1, same = 0; same < 20; same++) {
			Thread.sleep(100);
			if (plugin.getMarkers().size() != last) {
				last = plugin.getMarkers().size();
				same = 0;
			}
		}
	}

	private static void print(NorveVel plugin) {
		List<Program> all = new ArrayList<>();
		for (MutableChannelDayProgram day : shown) {
			for (Iterator<Program> it = day.getPrograms(); it.hasNext();) {
				MutableProgram p = (MutableProgram) it.next();
				all.add(p);
				List<String> icons = new ArrayList<>();
				Icon[] markIcons = plugin.getMarkIconsForProgram(p);
				for (int i = 0; markIcons != null && i < markIcons.length; i++) {
					// The icon name printed here is the description that the stub
					// Plugin.createImageIcon sets on each icon.
					icons.add(((ImageIcon) markIcons[i]).getDescription());
				}
				System.out.printf("%s %s %s: marked=%s priority=%d icons=%s picture=%s%n", day.getDate(),
						day.getChannel(), p, p.isMarked(), p.getMarkPriority(), icons,
						String.valueOf(p.getTextField(ProgramFieldType.PICTURE_DESCRIPTION_TYPE)).replace("\r\n", " "));
			}
		}
		for (PluginsProgramFilter filter : plugin.getAvailableFilter()) {
			System.out.println("filter " + filter.getSubName() + ": " + accepted(all, filter, null));
		}
		System.out.println("tree: " + accepted(all, null, plugin));
		// Runs the button action with a null event, whereas a clicked Swing button always passes a
		// non-null ActionEvent, so code that reads the event fails only under this host.
		plugin.getButtonAction().getAction().actionPerformed(null);
	}

	public static List<Program> accepted(List<Program> all, PluginsProgramFilter filter, Plugin plugin) {
		List<Program> result = new ArrayList<>();
		for (Program p : all) {
			if (filter != null ? filter.accept(p) : plugin.getRootNode().contains(p)) {
				result.add(p);
			}
		}
		return result;
	}
}
