-- Sample rows of XBMC's video library for the example; replaces what the tables hold.
DELETE FROM files; DELETE FROM movie; DELETE FROM tvshow; DELETE FROM episode; DELETE FROM streamdetails; DELETE FROM art;
INSERT INTO files VALUES (1, 1), (2, NULL), (3, 2), (4, NULL);
INSERT INTO movie VALUES (1, 1, 'The Godfather', '1972', 'Francis Ford Coppola', 'The Godfather'),
  (2, 2, 'Blade Runner', '1982', 'Ridley Scott', 'Blade Runner');
INSERT INTO streamdetails VALUES (1, 0, 'avc1', 1.85, 1920, 1040, NULL, NULL, 10500), (1, 1, NULL, NULL, NULL, NULL, 'ac3', 6, NULL);
INSERT INTO art VALUES (1, 'movie', 'poster', 'file:stubs/example/poster.png');
INSERT INTO tvshow VALUES (1, 'Columbo');
INSERT INTO episode VALUES (1, 3, 1, 'Prescription: Murder', '1', '1'), (2, 4, 1, 'Murder by the Book', '1', '2');
