// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package util.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Colours each mark priority entry, stronger for higher priorities; entry 0 is "no priority". */
public class MarkPriorityComboBoxRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
			boolean focus) {
		Component c = super.getListCellRendererComponent(list, value, index, selected, focus);
		if (!selected && index > 0) {
			c.setBackground(new Color(255, 255 - 25 * index, 255 - 45 * index));
		}
		return c;
	}
}
