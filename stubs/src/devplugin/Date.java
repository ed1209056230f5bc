// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

import java.time.LocalDate;

public class Date {
	private final LocalDate day;

	public Date() {
		this(LocalDate.now());
	}

	private Date(LocalDate day) {
		this.day = day;
	}

	public Date addDays(int days) {
		return new Date(day.plusDays(days));
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Date && day.equals(((Date) other).day);
	}

	@Override
	public int hashCode() {
		return day.hashCode();
	}

	@Override
	public String toString() {
		return day.toString();
	}
}
