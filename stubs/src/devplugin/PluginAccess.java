// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

public interface PluginAccess {
	ProgramReceiveTarget[] getProgramReceiveTargets();

	boolean receivePrograms(Program[] programs, ProgramReceiveTarget target);
}
