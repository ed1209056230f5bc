/*
 * Tags an entity as a movie; XbmcDatabase builds it for movie rows.
 */
package norvevel;

public class XbmcMovie extends AXbmcEntity {

	private static final long serialVersionUID = 1L;
}
