/*
 * Tags an entity as an episode; ProgramFilter tells episodes apart by this class.
 */
package norvevel;

public class XbmcEpisode extends AXbmcEntity {

	private static final long serialVersionUID = 1L;
}
