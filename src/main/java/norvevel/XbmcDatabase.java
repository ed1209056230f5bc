/*
 * Reads movies and episodes from a MySQL database, given its host, port, name and login.
 * openDatabaseConnection must run before any query, and closeDatabaseConnection ends the session.
 * A lookup first builds one entity per main row. Each entity then gets two more queries on the
 * same connection, which merge its stream details and poster url into the same map. put keeps the
 * first non-null value for each column label, so the order of rows decides which value stays.
 */
package norvevel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads movies and episodes from XBMC's MySQL video database.
 */
public class XbmcDatabase {

	private final String url;
	private final String user;
	private final String password;
	private Connection connection;

	public XbmcDatabase(String host, int port, String name, String user, String password) {
		this.url = String.format("jdbc:mysql://%s:%d/%s", host, port, name);
		this.user = user;
		this.password = password;
	}

	public void openDatabaseConnection() throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
	}

	public void closeDatabaseConnection() throws SQLException {
		// If the connection was never opened, the field is null and nothing is closed.
		if (connection != null) {
			connection.close();
		}
	}

	/** Show title to idShow. */
	public Map<String, Integer> getTvShows() throws SQLException {
		Map<String, Integer> shows = new HashMap<String, Integer>();
		try (PreparedStatement stmt = connection.prepareStatement("SELECT c00, idShow FROM tvshow");
				ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				// If two shows share a title, the later row's id replaces the earlier one.
				shows.put(rs.getString(1), rs.getInt(2));
			}
		}
		return shows;
	}

	/**
	 * Title or original title equals c00 or c16; a year above 0 must equal c07; a non-empty
	 * director must occur in c15.
	 */
	public List<AXbmcEntity> getMovie(String title, String originalTitle, String director, int prodYear)
			throws SQLException {
		// A null director becomes "" so that "? = ''" is true and the director test is skipped. In
		// SQL, a NULL compared with '' gives NULL, and so does INSTR with NULL, so the WHERE
		// clause would match no row.
		director = director == null ? "" : director;
		// The parameters follow the placeholders: both titles twice for the two IN lists, the year
		// twice and the director twice. For example a year of 1996 against a c07 of '1995' finds
		// nothing, while a year of 0 skips the year test.
		return query("movie", "SELECT m.*, f.playCount FROM movie m LEFT JOIN files f ON f.idFile = m.idFile"
				+ " WHERE (m.c00 IN (?, ?) OR m.c16 IN (?, ?)) AND (? <= 0 OR m.c07 = ?)"
				+ " AND (? = '' OR INSTR(m.c15, ?) > 0)", title, originalTitle, title, originalTitle, prodYear,
				prodYear, director, director);
	}

	/**
	 * Season and episode above 0 select by c12 and c13; else the episode title or original
	 * episode title equals c00; with neither, an episode whose c00 occurs in the short info.
	 */
	public List<AXbmcEntity> getEpisode(String showTitle, String episodeTitle, String originalEpisodeTitle,
			String shortInfo, int seasonNr, int episodeNr) throws SQLException {
		String sql = "SELECT e.*, f.playCount FROM episode e JOIN tvshow s ON s.idShow = e.idShow"
				+ " LEFT JOIN files f ON f.idFile = e.idFile WHERE s.c00 = ? AND ";
		// Only one rule applies, tried in this order: season and episode numbers, then titles,
		// then short info.
		if (seasonNr > 0 && episodeNr > 0) {
			return query("episode", sql + "e.c12 = ? AND e.c13 = ?", showTitle, seasonNr, episodeNr);
		}
		if ((episodeTitle != null && episodeTitle.length() > 0)
				|| (originalEpisodeTitle != null && originalEpisodeTitle.length() > 0)) {
			// A null title inside IN (?, ?) matches no row, so only the title that is set can
			// match.
			return query("episode", sql + "e.c00 IN (?, ?)", showTitle, episodeTitle, originalEpisodeTitle);
		}
		// INSTR is reversed here: the episode's c00 must occur inside the short info. For example
		// "Columbo: Murder by the Book" contains "Murder by the Book". A null short info makes
		// INSTR NULL, so no row is returned.
		return query("episode", sql + "INSTR(?, e.c00) > 0", showTitle, shortInfo);
	}

	private List<AXbmcEntity> query(String mediaType, String sql, Object... params) throws SQLException {
		List<AXbmcEntity> entities = new ArrayList<AXbmcEntity>();
		// The media type picks three things: the entity class, the id column and the art type used
		// for the poster.
		boolean movie = "movie".equals(mediaType);
		try (PreparedStatement stmt = prepare(sql, params); ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				// Any type other than "movie" yields an XbmcEpisode.
				AXbmcEntity entity = movie ? new XbmcMovie() : new XbmcEpisode();
				put(entity, rs);
				entities.add(entity);
			}
		}
		// This loop runs only after the main result set is closed. Each entity costs two more
		// queries, so N matches mean 2N further statements.
		for (AXbmcEntity entity : entities) {
			// video (type 0) before audio (type 1): each fills only its own columns
			fill(entity, "SELECT strVideoCodec, fVideoAspect, iVideoWidth, iVideoHeight, iVideoDuration,"
					+ " strAudioCodec, iAudioChannels FROM streamdetails WHERE idFile = ? AND iStreamType IN (0, 1)"
					+ " ORDER BY iStreamType", entity.get("idFile"));
			// Movies read art of type "poster" by idMovie, and episodes read type "thumb" by
			// idEpisode. The alias "poster" is the key that getPoster reads. If several art rows
			// match, the first one stays.
			fill(entity, "SELECT url AS poster FROM art WHERE media_id = ? AND media_type = ? AND type = ?",
					entity.get(movie ? "idMovie" : "idEpisode"), mediaType, movie ? "poster" : "thumb");
		}
		return entities;
	}

	private void fill(AXbmcEntity entity, String sql, Object... params) throws SQLException {
		try (PreparedStatement stmt = prepare(sql, params); ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				put(entity, rs);
			}
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement stmt = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC parameter indexes start at 1, so params[0] fills the first "?".
			stmt.setObject(i + 1, params[i]);
		}
		return stmt;
	}

	/** Puts the row's non-null columns that the entity does not hold yet. */
	private static void put(AXbmcEntity entity, ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			Object value = rs.getObject(i);
			// The label is used rather than the column name, so an alias such as "poster" becomes
			// the key. Skipping keys that are already held keeps the main row's values, such as
			// idFile. It also stops the audio row's NULL video columns from overwriting the video
			// row. A null playCount from the LEFT JOIN is simply left out, so isSeen gives false.
			if (value != null && !entity.containsKey(meta.getColumnLabel(i))) {
				entity.put(meta.getColumnLabel(i), value);
			}
		}
	}
}
