// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tvdataservice.MutableChannelDayProgram;
import tvdataservice.MutableProgram;

public class PluginManager {
	private final List<Channel> channels = new ArrayList<>();
	private final Map<Date, Map<Channel, MutableChannelDayProgram>> days = new HashMap<>();
	private final Map<String, PluginAccess> plugins = new HashMap<>();
	private final Program exampleProgram = new MutableProgram();

	public void addDayProgram(MutableChannelDayProgram dayProgram) {
		if (!channels.contains(dayProgram.getChannel())) {
			channels.add(dayProgram.getChannel());
		}
		days.computeIfAbsent(dayProgram.getDate(), d -> new HashMap<>()).put(dayProgram.getChannel(), dayProgram);
	}

	public void addPlugin(String id, PluginAccess plugin) {
		plugins.put(id, plugin);
	}

	public Channel[] getSubscribedChannels() {
		return channels.toArray(new Channel[0]);
	}

	public boolean isDataAvailable(Date date) {
		return days.containsKey(date);
	}

	public Iterator<Program> getChannelDayProgram(Date date, Channel channel) {
		MutableChannelDayProgram dayProgram = days.getOrDefault(date, new HashMap<>()).get(channel);
		return dayProgram == null ? null : dayProgram.getPrograms();
	}

	/**
	 * This example program has no fields set (text fields give null, int fields -1), unlike
	 * TV-Browser's, which carries sample data.
	 */
	public Program getExampleProgram() {
		return exampleProgram;
	}

	public PluginAccess getActivatedPluginForId(String id) {
		return plugins.get(id);
	}
}
