/*
 * Turns stream-detail columns of an entity map into display text, and finds another plugin's
 * program receive target by id. Each stream helper reads fixed column names and returns null when
 * they are absent, so a caller can leave that part out. The two codec helpers go through
 * displayName, which maps known codec codes to readable names.
 */
package norvevel;

import devplugin.Plugin;
import devplugin.PluginAccess;
import devplugin.ProgramReceiveTarget;

import java.util.AbstractMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers for the toolbar button and the cover description. The stream-detail helpers return
 * null where their entry is missing.
 */
public class Utils {

	/** The activated plugin of that id and its receive target of that id, or null. */
	public static Map.Entry<PluginAccess, ProgramReceiveTarget> findProgramReceiveTarget(String pluginId,
			String targetId) {
		// The manager gives null when no plugin of that id is activated, and then the method
		// returns null. targetId must not be null, since equals is called on it.
		PluginAccess plugin = Plugin.getPluginManager().getActivatedPluginForId(pluginId);
		if (plugin != null) {
			for (ProgramReceiveTarget target : plugin.getProgramReceiveTargets()) {
				// The first target whose id matches wins, whatever its position in the array.
				if (targetId.equals(target.getTargetId())) {
					return new AbstractMap.SimpleEntry<PluginAccess, ProgramReceiveTarget>(plugin, target);
				}
			}
		}
		return null;
	}

	/**
	 * Quality is judged by width alone. For example 1920 gives "1080p", 1440 gives "720p" and 720
	 * gives "SD".
	 */
	public static String getMovieVideoQuality(Map<String, Object> entity) {
		if (!entity.containsKey("iVideoWidth")) {
			return null;
		}
		int width = ((Number) entity.get("iVideoWidth")).intValue();
		return width >= 1920 ? "1080p" : width >= 1280 ? "720p" : "SD";
	}

	public static String getMovieVideoAspect(Map<String, Object> entity) {
		if (!entity.containsKey("fVideoAspect")) {
			return null;
		}
		// Locale.US keeps a dot as the decimal sign in any default locale, so 1.78 becomes
		// "1.78:1".
		return String.format(Locale.US, "%.2f:1", ((Number) entity.get("fVideoAspect")).floatValue());
	}

	public static String getMovieVideoCodec(Map<String, Object> entity) {
		// The arguments after the codec are code/name pairs. For example "AVC1" matches "avc1"
		// without regard to case and gives "H.264".
		return displayName(entity.get("strVideoCodec"), "avc1", "H.264", "h264", "H.264", "hevc", "H.265", "xvid",
				"Xvid");
	}

	public static String getMovieVideoResolution(Map<String, Object> entity) {
		if (!entity.containsKey("iVideoWidth") || !entity.containsKey("iVideoHeight")) {
			return null;
		}
		// Both raw values are joined, so 1920 and 1080 give "1920x1080".
		return entity.get("iVideoWidth") + "x" + entity.get("iVideoHeight");
	}

	public static String getMovieAudioCodec(Map<String, Object> entity) {
		return displayName(entity.get("strAudioCodec"), "ac3", "Dolby Digital", "eac3", "Dolby Digital Plus", "dca",
				"DTS", "truehd", "Dolby TrueHD");
	}

	public static String getMovieAudioChannels(Map<String, Object> entity) {
		if (!entity.containsKey("iAudioChannels")) {
			return null;
		}
		int channels = ((Number) entity.get("iAudioChannels")).intValue();
		// The array is indexed by the channel count, so 6 gives "5.1" and 8 gives "7.1". A count
		// with no name here, such as 3 or 10, gives text like "3 channels".
		String[] names = { null, "Mono", "Stereo", null, null, null, "5.1", null, "7.1" };
		return channels < names.length && names[channels] != null ? names[channels] : channels + " channels";
	}

	/** codec followed by code/name pairs: the name of the matching code, else the codec itself. */
	private static String displayName(Object codec, String... codeNames) {
		if (codec == null) {
			return null;
		}
		// The step of 2 visits only the codes; the name sits at the next index. A code that
		// matches no pair is returned unchanged, for example "mpeg4".
		for (int i = 0; i < codeNames.length; i += 2) {
			if (codeNames[i].equalsIgnoreCase(codec.toString())) {
				return codeNames[i + 1];
			}
		}
		return codec.toString();
	}
}
