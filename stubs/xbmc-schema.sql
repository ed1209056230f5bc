-- Stands in for XBMC's video library database: only the tables and columns the plug-in reads.
CREATE TABLE IF NOT EXISTS files (idFile INT PRIMARY KEY, playCount INT);
CREATE TABLE IF NOT EXISTS movie (idMovie INT PRIMARY KEY, idFile INT, c00 TEXT, c07 TEXT, c15 TEXT, c16 TEXT);
CREATE TABLE IF NOT EXISTS tvshow (idShow INT PRIMARY KEY, c00 TEXT);
CREATE TABLE IF NOT EXISTS episode (idEpisode INT PRIMARY KEY, idFile INT, idShow INT, c00 TEXT, c12 TEXT, c13 TEXT);
CREATE TABLE IF NOT EXISTS streamdetails (idFile INT, iStreamType INT, strVideoCodec TEXT, fVideoAspect FLOAT,
  iVideoWidth INT, iVideoHeight INT, strAudioCodec TEXT, iAudioChannels INT, iVideoDuration INT);
CREATE TABLE IF NOT EXISTS art (media_id INT, media_type TEXT, type TEXT, url TEXT);
