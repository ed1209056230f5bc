/*
 * Marks programs in the host TV guide using a map from each program to a list of AXbmcEntity
 * values, which drives the mark icon, the mark priority and the program list the button sends out.
 * Work runs on a fixed pool of ten threads. At startup, and when settings are saved, every
 * subscribed channel's day program is handed to an XbmcWorker for each day that has data. Newly
 * added day programs are handed over the same way. remarkAllPrograms first clears the current
 * markings and then resubmits. The settings object is created in onActivation and must exist
 * before the settings, init and priority methods run.
 */
package norvevel;

import devplugin.ActionMenu;
import devplugin.Channel;
import devplugin.ContextMenuAction;
import devplugin.Date;
import devplugin.Plugin;
import devplugin.PluginAccess;
import devplugin.PluginInfo;
import devplugin.PluginManager;
import devplugin.PluginTreeNode;
import devplugin.PluginsProgramFilter;
import devplugin.Program;
import devplugin.ProgramFieldType;
import devplugin.ProgramReceiveTarget;
import devplugin.SettingsTab;
import devplugin.Version;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Action;
import javax.swing.Icon;

import org.apache.log4j.Logger;

import tvdataservice.MutableChannelDayProgram;
import tvdataservice.MutableProgram;

public class NorveVel extends Plugin {

	
	private static final boolean PLUGIN_IS_STABLE = true;
	private static final Version PLUGIN_VERSION = new Version(1, 0, 4,
			PLUGIN_IS_STABLE);
	/** Component logger. */
	private final Logger logger = Logger.getLogger(getClass());
	/**
	 * Stays null until onActivation runs, and its Properties stay unset until loadSettings
	 * supplies them.
	 */
	private XbmcSettings xbmcSettings;
	/**
	 * A non-empty list for a program is what gives it this plugin's icon and priority. Being a
	 * concurrent map, its lookups and key set copies stay valid while other threads change it.
	 */
	public ConcurrentHashMap<Program, List<? extends AXbmcEntity>> programMarkers = new ConcurrentHashMap<Program, List<? extends AXbmcEntity>>();
	/**
	 * Once shut down it rejects new tasks, so onActivation and initPlugin each put a new
	 * ten-thread pool in its place.
	 */
	private ExecutorService pool = Executors.newFixedThreadPool(10);

	public NorveVel() {
		super();
	}

	/**
	 * Returns general informations about the Plugin.
	 */
	@Override
	public PluginInfo getInfo() {
		String name = "XBMC-Plugin";
		String desc = "A plugin to mark movies available in the users XBMC database.";
		String author = "Alex Example";
		return new PluginInfo(NorveVel.class, name, desc, author);
	}

	public XbmcSettings getSettings() {
		return xbmcSettings;
	}

	/**
	 * Returns the live map, not a copy, so callers see and make changes directly.
	 */
	public Map<Program, List<? extends AXbmcEntity>> getMarkers() {
		return programMarkers;
	}

	public static Version getVersion() {
		return PLUGIN_VERSION;
	}

	@Override
	public void onActivation() {
		xbmcSettings = new XbmcSettings();
		// A pool left shut down by onDeactivation would reject every later submit, so a new one is
		// made here.
		if (pool.isShutdown()) {
			pool = Executors.newFixedThreadPool(10);
		}
	}

	@Override
	public void onDeactivation() {
		// Tasks already queued still finish, but any submit after this throws until a new pool is
		// created.
		pool.shutdown();
	}

	@Override
	public void handleTvBrowserStartFinished() {
		// initPlugin must come first so that the remark submissions go to the new pool.
		initPlugin();
		remarkAllPrograms();
	}

	@Override
	public void handleTvDataAdded(MutableChannelDayProgram newProg) {
		try {
			
			Iterator<Program> iterator = newProg.getPrograms();
			if (iterator == null) {
				return;
			}
			// Each day program becomes one task, so this callback returns without waiting for it
			// to run.
			XbmcWorker handler = new XbmcWorker(this, newProg.getChannel(), newProg.getDate(), iterator);
			pool.submit(handler);

		} catch (Throwable thr) {
			// Errors, including a rejected submit, are only logged so they never reach the host.
			logger.error(thr);
		}
	}

	/**
	 * Called at startup and after the settings are saved; any failure in either step is logged and
	 * swallowed.
	 */
	public void remarkAllPrograms() {
		try {
			unmarkAllPrograms();
			runProgramUpdates();
		} catch (Throwable thr) {
			logger.error(thr);
		}
	}

	private void runProgramUpdates() {
		try {
			PluginManager pm = getPluginManager();
			Channel[] channels = pm.getSubscribedChannels();
			if (channels == null || channels.length == 0) {
				return;
			}
			// Walks forward day by day and stops at the first day without data or on interrupt.
			// For example, 3 days with data and 4 channels submit 12 tasks.
			Date dayDate = new Date();
			while (pm.isDataAvailable(dayDate)
					&& !Thread.currentThread().isInterrupted()) {
				for (Channel channel : channels) {
					Iterator<Program> programs = pm.getChannelDayProgram(
							dayDate, channel);
					if (programs != null) {
						XbmcWorker handler = new XbmcWorker(this, channel, dayDate, programs);
						pool.submit(handler);						
					}
				}
				// addDays returns a new Date, so the result has to be reassigned to advance the
				// loop.
				dayDate = dayDate.addDays(1);
			}
		} catch (Throwable thr) {
			logger.error(thr);
		}
	}

	private void unmarkAllPrograms() {
		// Only the entries unmarked here are removed, so one a worker adds meanwhile stays marked.
		List<Program> programs = new ArrayList<Program>(programMarkers.keySet());
		unmarkPrograms(programs);
		programMarkers.keySet().removeAll(programs);
	}

	private void unmarkPrograms(Collection<Program> programs) {
		for (Program program : programs) {
			// Only a picture whose description starts with "XBMC" is cleared, so pictures from
			// other sources stay in place. The casts require every marked program to be a
			// MutableProgram.
			String pictureDesc = program
					.getTextField(ProgramFieldType.PICTURE_DESCRIPTION_TYPE);

			if (program.hasFieldValue(ProgramFieldType.PICTURE_TYPE)
					&& pictureDesc != null && pictureDesc.startsWith("XBMC")) {
				((MutableProgram) program).setBinaryField(
						ProgramFieldType.PICTURE_TYPE, null);
				((MutableProgram) program).setTextField(
						ProgramFieldType.PICTURE_DESCRIPTION_TYPE, "");
				((MutableProgram) program).setTextField(
						ProgramFieldType.PICTURE_COPYRIGHT_TYPE, "");
			}

			PluginTreeNode rootNode = getRootNode();
			if (rootNode != null) {
				rootNode.removeProgram(program);
				rootNode.update();
			}

			// validateMarking runs after unmark so the host works out the program's remaining
			// marking again.
			program.unmark(this);
			program.validateMarking();
		}
	}

	@Override
	public Icon[] getMarkIconsForProgram(Program program) {
		List<? extends AXbmcEntity> movies = programMarkers.get(program);
		// null, meaning no icon, is returned for the host's example program and for programs with
		// no entry or an empty list.
		if (program == null || movies == null || movies.isEmpty()
				|| getPluginManager().getExampleProgram().equals(program)) {
			return null;
		}
		String iconName = null;
		boolean seen = false;
		// One seen entry is enough: a list with one seen and one unseen entry gets "film_start",
		// and a list with none seen gets "film".
		for (AXbmcEntity movie : movies) {
			seen |= movie.isSeen();
		}
		iconName = "film";
		if (seen) {
			iconName = "film_start";
		}
		if (iconName == null) {
			return new Icon[0];
		}
		return new Icon[] { createImageIcon("apps", iconName, 16) };
	}

	@Override
	public int getMarkPriorityForProgram(Program program) {
		List<? extends AXbmcEntity> movies = programMarkers.get(program);
		// These cases get the default priority from the superclass; every other program gets the
		// priority from the settings, whose default is 0.
		if (program == null || movies == null || movies.isEmpty()
				|| getPluginManager().getExampleProgram().equals(program)) {
			return super.getMarkPriorityForProgram(program);
		}
		return xbmcSettings.getMarkPriority();
	}

	public PluginsProgramFilter[] getAvailableFilter() {
		// The six entries pair null, TRUE and FALSE with the labels recorded, seen and unseen; the
		// last argument is false for the movie labels and true for the episode labels.
		return new PluginsProgramFilter[] {
				new ProgramFilter(this, "Recorded movies", null, false),
				new ProgramFilter(this, "Seen movies", Boolean.TRUE, false),
				new ProgramFilter(this, "Unseen movies", Boolean.FALSE, false),
				new ProgramFilter(this, "Recorded episodes", null, true),
				new ProgramFilter(this, "Seen episodes", Boolean.TRUE, true),
				new ProgramFilter(this, "Unseen episodes", Boolean.FALSE, true) };
	}

	public ActionMenu getButtonAction() {
		Action mainAction = new ContextMenuAction("XBMC", 
				createImageIcon("apps", "xbmc", 16)) {
			
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt) {
				// finds the program-list plugin
				String pluginName = "java.programlistplugin.ProgramListPlugin";
				String targetId = "program list";
				Map.Entry<PluginAccess, ProgramReceiveTarget> target = Utils
						.findProgramReceiveTarget(pluginName, targetId);

				if (target == null) {
					return;
				}
				
				// Sends every program that currently has a key in the map, whether its list is
				// empty or not; if no matching target is found, nothing happens.
				target.getKey().receivePrograms(
						programMarkers.keySet().toArray(new Program[programMarkers.size()]),
						target.getValue());
			}

			
		};
		mainAction.putValue(Action.NAME, "XBMC");
		mainAction.putValue(Action.SMALL_ICON, createImageIcon("apps", "xbmc", 16));
		mainAction.putValue("BigIcon", createImageIcon("apps", "xbmc", 16));
		return new ActionMenu(mainAction);
	}

	public boolean canUseProgramTree() {
		return true;
	}

	@Override
	public Properties storeSettings() {
		// Returns the same Properties object the settings use, so later changes show up in what
		// the host stores.
		return xbmcSettings.getPluginSettings();
	}

	@Override
	public void loadSettings(Properties settings) {
		// A null argument is replaced by an empty Properties, so every getter then falls back to
		// its default.
		xbmcSettings.setPluginSettings(settings);
	}

	@Override
	public SettingsTab getSettingsTab() {
		return new XbmcSettingsPanel(this, xbmcSettings);
	}

	public void initPlugin() {
		try {
			// The old pool is shut down rather than reused, so tasks already queued still run
			// while new work goes to the fresh pool.
			if (pool != null && !pool.isShutdown()) {
				pool.shutdown();
			}
			pool = Executors.newFixedThreadPool(10);
			// An unset or empty host only logs a warning; the return ends initPlugin alone, and
			// the callers still go on to remarkAllPrograms.
			if (xbmcSettings.getDbHost() == null
					|| xbmcSettings.getDbHost().length() == 0) {
				logger.warn("Plugin not properly configured");
				return;
			}

		} catch (Throwable thr) {
			logger.error("Unable to init the plugin", thr);
		}
	}

	
}
