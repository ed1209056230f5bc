// Stands in for the TV-Browser plug-in API (no registry serves it): only the members this plug-in uses.
package devplugin;

public final class ProgramFieldType {
	public static final ProgramFieldType TITLE_TYPE = new ProgramFieldType(), ORIGINAL_TITLE_TYPE = new ProgramFieldType(),
			DIRECTOR_TYPE = new ProgramFieldType(), PRODUCTION_YEAR_TYPE = new ProgramFieldType(),
			SEASON_NUMBER_TYPE = new ProgramFieldType(), EPISODE_NUMBER_TYPE = new ProgramFieldType(),
			EPISODE_TYPE = new ProgramFieldType(), ORIGINAL_EPISODE_TYPE = new ProgramFieldType(),
			PICTURE_TYPE = new ProgramFieldType(), PICTURE_DESCRIPTION_TYPE = new ProgramFieldType(),
			PICTURE_COPYRIGHT_TYPE = new ProgramFieldType();

	private ProgramFieldType() {
	}
}
