/*
 * Looks up each program of one channel and date in an XBMC database, as an episode when the title
 * matches a known show and as a movie otherwise. Each match is stored in the plugin's marker map,
 * the program is marked and added to the plugin tree, and a scaled poster with a text summary of
 * video and audio details may be attached. run builds the database object from the settings and
 * then calls updateXbmcData. That method opens the connection, works through the programs and
 * closes the connection in a finally block.
 */
package norvevel;

import devplugin.Channel;
import devplugin.Date;
import devplugin.PluginTreeNode;
import devplugin.Program;
import devplugin.ProgramFieldType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import tvdataservice.MutableProgram;

import util.ui.UiUtilities;

public class XbmcWorker implements Runnable {
	private Logger logger = Logger.getLogger(getClass());

	private XbmcDatabase db;
	private NorveVel norveVel;
	private XbmcSettings xbmcSettings;
	/**
	 * Map returned by the plugin's getMarkers; each matched program is put here, replacing any
	 * earlier entry for the same program.
	 */
	private Map<Program, List<? extends AXbmcEntity>> programMarkers;

	private Channel channel;
	private Date date;
	/**
	 * Consumed once by updateXbmcData, so a second run finds it exhausted and updates nothing.
	 */
	private Iterator<Program> programs;

	public XbmcWorker(NorveVel norveVel, final Channel channel, final Date date, final Iterator<Program> programs) {
		this.norveVel = norveVel;
		this.xbmcSettings = norveVel.getSettings();
		this.programMarkers = norveVel.getMarkers();
		this.channel = channel;
		this.date = date;
		this.programs = programs;
	}

	@Override
	public void run() {
		// Any Throwable from setup or update is only logged, so the thread ends without
		// propagating errors.
		try {
			// set up access to the xbmc db
			if (xbmcSettings.getDbHost() == null || xbmcSettings.getDbHost().length() == 0) {
				logger.warn("Plugin not properly configured");
				return;
			} else {
				db = new XbmcDatabase(xbmcSettings.getDbHost(), xbmcSettings.getDbPort(), xbmcSettings.getDbName(),
						xbmcSettings.getDbUser(), xbmcSettings.getDbPassword());
			}

			updateXbmcData();
		} catch (Throwable e) {
			logger.error(e);
		}
	}

	/*
	 * UPDATE DATA
	 */
	private void updateXbmcData() {
		if (db == null)
			return;

		int updateCounter = 0;

		// The connection must be open before getTvShows; the finally block closes it even when a
		// lookup fails.
		try {
			// load complete tv serie data
			db.openDatabaseConnection();
			// Only the keys are used: an exact title match decides between episode and movie
			// lookup.
			Map<String, Integer> shows = db.getTvShows();

			while (programs.hasNext()) {
				Program program = programs.next();

				String title = program.getTextField(ProgramFieldType.TITLE_TYPE);
				String originalTitle = program.getTextField(ProgramFieldType.ORIGINAL_TITLE_TYPE);
				String director = program.getTextField(ProgramFieldType.DIRECTOR_TYPE);
				int prodYear = program.getIntField(ProgramFieldType.PRODUCTION_YEAR_TYPE);
				int info = program.getInfo();
				boolean isSeries = info >= 1 && (info & 0x2000) == 8192;

				int seasonNr = program.getIntField(ProgramFieldType.SEASON_NUMBER_TYPE);
				int episodeNr = program.getIntField(ProgramFieldType.EPISODE_NUMBER_TYPE);

				String episodeTitle = program.getTextField(ProgramFieldType.EPISODE_TYPE);
				String originalEpisodeTitle = program.getTextField(ProgramFieldType.ORIGINAL_EPISODE_TYPE);

				String shortInfo = program.getShortInfo();

				List<? extends AXbmcEntity> xbmcEntities = null;
				// is it an episode?
				if (shows.containsKey(title)) {
					xbmcEntities = db.getEpisode(title, episodeTitle, originalEpisodeTitle, shortInfo, seasonNr,
							episodeNr);
				} else {
					xbmcEntities = db.getMovie(title, originalTitle, director, prodYear);
				}

				// found a show/movie
				if (xbmcEntities != null && !xbmcEntities.isEmpty()) {
					if (xbmcSettings.getDisplayCovers()) {
						String pictureDesc = program.getTextField(ProgramFieldType.PICTURE_DESCRIPTION_TYPE);
						// A poster is fetched only when the program has no picture or its picture
						// description lacks the "XBMC" prefix this code writes, so pictures set
						// here earlier are not downloaded again.
						if (!program.hasFieldValue(ProgramFieldType.PICTURE_TYPE) || pictureDesc == null || !pictureDesc.startsWith("XBMC")) {
							String posterUrl = null;
							try {
								// Entities are tried in list order; the first one with a non-empty
								// poster URL is used, and the break after storing ends the loop.
								for (AXbmcEntity xbmcEntity : xbmcEntities) {
									posterUrl = xbmcEntity.getPoster();

									if (posterUrl == null || posterUrl.length() == 0) {
										logger.trace(String.format("No poster configured for program: %s",
												program.toString()));
									} else {
										logger.info(String.format("Trying to download poster '%s' for program: %s",
												posterUrl, program.toString()));

										// load image
										BufferedImage originalImage = ImageIO.read(new URL(posterUrl));

										// scale image
										int[] dim = xbmcSettings.getCoverDimension();
										BufferedImage scaledImage = UiUtilities.scaleIconToBufferedImage(
												originalImage, dim[0], dim[1]);

										ByteArrayOutputStream baos = new ByteArrayOutputStream();
										// The scaled image is re-encoded as JPEG bytes for the
										// program's binary picture field.
										ImageIO.write(scaledImage, "jpg", baos);
										byte[] imageInByte = baos.toByteArray();

										// generate description
										StringBuilder descr = new StringBuilder();
										descr.append("XBMC: ");

										String vidQuality = Utils.getMovieVideoQuality(xbmcEntity);
										if (vidQuality != null) {
											descr.append(" ");
											descr.append(vidQuality);
										}

										String videoAspect = Utils.getMovieVideoAspect(xbmcEntity);
										if (videoAspect != null) {
											descr.append(", ");
											descr.append(videoAspect);
										}

										if (xbmcEntity.containsKey("iVideoDuration")) {
											// The stored value is divided by 60 with integer
											// division, so 5400 and 5430 both give "90 Min".
											int minutes = Integer.parseInt(xbmcEntity.get("iVideoDuration").toString()) / 60;
											descr.append(String.format(", %d Min, ", minutes));
										}

										// The line break separates the quality, aspect and
										// duration summary from the codec line.
										descr.append("\r\n");
										String vidCodec = Utils.getMovieVideoCodec(xbmcEntity);
										if (vidCodec != null) {
											descr.append(" ");
											descr.append(vidCodec);

											descr.append("(");

											String vidCodecName = xbmcEntity.get("strVideoCodec") + "";
											// The raw codec name is added before the resolution
											// only when it differs, ignoring case, from the name
											// mapped by Utils.
											if (vidCodecName != null && !vidCodecName.equalsIgnoreCase(vidCodec)) {
												descr.append(vidCodecName);
												descr.append(", ");
											}

											String vidRes = Utils.getMovieVideoResolution(xbmcEntity);
											descr.append(vidRes);

											descr.append(")");
										}

										String audioCodec = Utils.getMovieAudioCodec(xbmcEntity);
										if (audioCodec != null) {
											descr.append(" ");
											descr.append(audioCodec);

											descr.append("(");

											String audioCodecName = xbmcEntity.get("strAudioCodec") + "";
											if (audioCodecName != null && !audioCodecName.equalsIgnoreCase(audioCodec)) {
												descr.append(audioCodecName);
												descr.append(", ");
											}

											String audioChannels = Utils.getMovieAudioChannels(xbmcEntity);
											descr.append(audioChannels);

											descr.append(")");
										}

										// store the image
										((MutableProgram) program).setBinaryField(ProgramFieldType.PICTURE_TYPE,
												imageInByte);
										((MutableProgram) program).setTextField(
												ProgramFieldType.PICTURE_DESCRIPTION_TYPE, descr.toString());
										((MutableProgram) program).setTextField(
												ProgramFieldType.PICTURE_COPYRIGHT_TYPE, "");

										break;
									}
								}
							} catch (Throwable e) {
								logger.error(String.format(
										"Unexpected error while downloading poster '%s' for program: %s", posterUrl,
										program.toString()), e);
							}
						}
					}

					// store all data
					programMarkers.put(program, xbmcEntities);

					// mark the program
					program.mark(norveVel);
					updateCounter++;

					// add program to xbmc juke box tree root node
					PluginTreeNode rootNode = norveVel.getRootNode();
					// With no root node the program is still marked and counted.
					if (rootNode != null) {
						rootNode.addProgram(program);
						rootNode.update();
					}
					
					// refresh the marking of the program
					program.validateMarking();

					if (xbmcEntities.size() > 0)
						logger.info(String.format("%d movies found for program: %s", xbmcEntities.size(),
								program.toString()));
				}
			}
		} catch (Throwable e) {
			// An error here stops the remaining programs; updateCounter keeps only those finished
			// before it.
			logger.error(e);
		} finally {
			try {
				// db is non-null here because the method returned earlier otherwise.
				db.closeDatabaseConnection();
			} catch (Throwable e) {
				logger.error("Unable to close the db connection", e);
			}
		}

		// The summary is logged even after a failure, with the count reached so far.
		logger.info(String.format("XBMC infos of %d programs updated for channel %s and date %s.", updateCounter,
				channel, date));
	}
}
