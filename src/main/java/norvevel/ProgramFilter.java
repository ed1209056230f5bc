package norvevel;

import devplugin.PluginsProgramFilter;
import devplugin.Program;

import java.util.List;

/**
 * Accepts a program when one of its XBMC entities is of the filter's kind and, where seen is not
 * null, has that seen state.
 */
public class ProgramFilter extends PluginsProgramFilter {

	private NorveVel plugin;
	private String name;
	private Boolean seen;
	private boolean episodes;

	public ProgramFilter(NorveVel plugin, String name, Boolean seen, boolean episodes) {
		super(plugin);
		this.plugin = plugin;
		this.name = name;
		this.seen = seen;
		this.episodes = episodes;
	}

	public String getSubName() {
		return name;
	}

	public boolean accept(Program program) {
		List<? extends AXbmcEntity> entities = plugin.getMarkers().get(program);
		if (entities != null) {
			for (AXbmcEntity entity : entities) {
				if ((entity instanceof XbmcEpisode) == episodes
						&& (seen == null || seen.booleanValue() == entity.isSeen())) {
					return true;
				}
			}
		}
		return false;
	}
}
