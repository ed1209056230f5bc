// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

public class ProgramReceiveTarget {
	private final String targetId;

	public ProgramReceiveTarget(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}
}
