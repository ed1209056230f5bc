package norvevel;

import java.util.HashMap;

/**
 * A movie or episode of the XBMC library: its row, playCount, stream details and poster url,
 * by column name. Null columns are left out.
 */
public abstract class AXbmcEntity extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public boolean isSeen() {
		return containsKey("playCount") && ((Number) get("playCount")).intValue() > 0;
	}

	public String getPoster() {
		return (String) get("poster");
	}
}
