// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

public interface Program {
	int NO_MARK_PRIORITY = -1;

	String getTextField(ProgramFieldType type);

	int getIntField(ProgramFieldType type);

	int getInfo();

	String getShortInfo();

	boolean hasFieldValue(ProgramFieldType type);

	void mark(Plugin plugin);

	void unmark(Plugin plugin);

	void validateMarking();
}
