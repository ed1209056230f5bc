// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package util.ui;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/** A panel that takes the viewport's width and scrolls vertically. */
public class ScrollableJPanel extends JPanel implements Scrollable {
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
		return 16;
	}

	public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
		return visible.height;
	}

	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
