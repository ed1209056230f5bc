// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package tvdataservice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import devplugin.Channel;
import devplugin.Date;
import devplugin.Program;

public class MutableChannelDayProgram {
	private final Date date;
	private final Channel channel;
	private final List<Program> programs = new ArrayList<>();

	public MutableChannelDayProgram(Date date, Channel channel) {
		this.date = date;
		this.channel = channel;
	}

	public void addProgram(Program program) {
		programs.add(program);
	}

	public Iterator<Program> getPrograms() {
		return programs.iterator();
	}

	public Channel getChannel() {
		return channel;
	}

	public Date getDate() {
		return date;
	}
}
