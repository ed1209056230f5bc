// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package tvdataservice;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import devplugin.Plugin;
import devplugin.Program;
import devplugin.ProgramFieldType;

/** Equality is identity: a program is a map key while its fields change. */
public class MutableProgram implements Program {
	private final Map<ProgramFieldType, Object> fields = new HashMap<>();
	private final Set<Plugin> markers = ConcurrentHashMap.newKeySet();
	private String shortInfo;
	private int markPriority = NO_MARK_PRIORITY;

	public synchronized String getTextField(ProgramFieldType type) {
		return (String) fields.get(type);
	}

	public synchronized int getIntField(ProgramFieldType type) {
		Integer value = (Integer) fields.get(type);
		return value == null ? -1 : value;
	}

	public synchronized byte[] getBinaryField(ProgramFieldType type) {
		return (byte[]) fields.get(type);
	}

	public synchronized void setTextField(ProgramFieldType type, String value) {
		fields.put(type, value);
	}

	public synchronized void setIntField(ProgramFieldType type, int value) {
		fields.put(type, value);
	}

	public synchronized void setBinaryField(ProgramFieldType type, byte[] value) {
		fields.put(type, value);
	}

	public synchronized boolean hasFieldValue(ProgramFieldType type) {
		return fields.get(type) != null;
	}

	/** The listings this host reads carry no info bits. */
	public int getInfo() {
		return -1;
	}

	public String getShortInfo() {
		return shortInfo;
	}

	public void setShortInfo(String shortInfo) {
		this.shortInfo = shortInfo;
	}

	public void mark(Plugin plugin) {
		markers.add(plugin);
	}

	public void unmark(Plugin plugin) {
		markers.remove(plugin);
	}

	public boolean isMarked() {
		return !markers.isEmpty();
	}

	public void validateMarking() {
		int priority = NO_MARK_PRIORITY;
		for (Plugin plugin : markers) {
			priority = Math.max(priority, plugin.getMarkPriorityForProgram(this));
		}
		markPriority = priority;
	}

	public int getMarkPriority() {
		return markPriority;
	}

	@Override
	public String toString() {
		return getTextField(ProgramFieldType.TITLE_TYPE);
	}
}
