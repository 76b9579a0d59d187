-- Sample question database served by stubs/update_server.py in place of the real
-- datenbank2015.sqlite. Table ZFRAGE exactly as DatenbankManager creates it.
CREATE TABLE IF NOT EXISTS ZFRAGE (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, Z_OPT INTEGER, ZFRAGEID DECIMAL NOT NULL, ZFRAGETEXT VARCHAR, ZBILD BLOB, ZANTWORT1 VARCHAR, ZANTWORTBILD1 blob, ZANTWORT2 VARCHAR, ZANTWORTBILD2 blob, ZANTWORT3 VARCHAR, ZANTWORTBILD3 blob, ZANTWORT4 VARCHAR, ZANTWORTBILD4 blob, ZANTWORT5 VARCHAR, ZANTWORTBILD5 blob, ZRICHTIGEANTWORT DECIMAL, ZLETZTEANTWORT DECIMAL, ZMARKIERT DECIMAL, ZFACH VARCHAR, ZTHEMA VARCHAR, ZJAHR DECIMAL, ZNOTIZ VARCHAR, ZFRAGENUMMER DECIMAL, ZFRAGETAG DECIMAL);

INSERT INTO ZFRAGE (Z_PK, Z_ENT, Z_OPT, ZFRAGEID, ZFRAGETEXT, ZANTWORT1, ZANTWORT2, ZANTWORT3, ZANTWORT4, ZANTWORT5, ZRICHTIGEANTWORT, ZLETZTEANTWORT, ZMARKIERT, ZFACH, ZTHEMA, ZJAHR, ZFRAGENUMMER, ZFRAGETAG) VALUES
(1, 1, 1, 1001, 'Welcher Hirnnerv innerviert den M. trapezius?', 'N. facialis', 'N. accessorius', 'N. vagus', 'N. hypoglossus', 'N. glossopharyngeus', 2, 0, 0, 'Anatomie', 'Kopf, Hals', 200608, 1, 1),
(2, 1, 1, 1002, 'Welcher Muskel öffnet die Stimmritze?', 'M. vocalis', 'M. cricothyroideus', 'M. cricoarytenoideus posterior', 'M. arytenoideus transversus', 'M. thyroarytenoideus', 3, 0, 0, 'Anatomie', 'Kopf, Hals', 200703, 2, 1),
(3, 1, 1, 1003, 'Aus welchem Keimblatt entsteht das Neuralrohr?', 'Entoderm', 'Mesoderm', 'Trophoblast', 'Ektoderm', 'Hypoblast', 4, 0, 0, 'Anatomie', 'Embryologie', 200708, 3, 2),
(4, 1, 1, 1004, 'Welche Bahn kreuzt in der Decussatio pyramidum?', 'Tractus corticospinalis lateralis', 'Tractus spinothalamicus', 'Fasciculus gracilis', 'Tractus rubrospinalis', 'Tractus vestibulospinalis', 1, 0, 0, 'Anatomie', 'ZNS', 200608, 4, 2),
(5, 1, 1, 1005, 'Welches Enzym bestimmt die Geschwindigkeit der Glykolyse?', 'Hexokinase', 'Aldolase', 'Enolase', 'Phosphofructokinase-1', 'Pyruvatkinase', 4, 0, 0, 'Biochemie', 'Kohlenhydrate', 200608, 5, 2),
(6, 1, 1, 1006, 'Welche Aminosäure ist rein ketogen?', 'Leucin', 'Alanin', 'Glycin', 'Serin', 'Prolin', 1, 0, 0, 'Biochemie', 'Aminosäuren, Proteine, Enzyme', 200803, 6, 1),
(7, 1, 1, 1007, 'In welcher Phase der Mitose ordnen sich die Chromosomen in der Äquatorialebene?', 'Prophase', 'Metaphase', 'Anaphase', 'Telophase', 'Interphase', 2, 0, 0, 'Biologie', 'Genetik, Zytologie, Mikrobiologie', 200708, 7, 1),
(8, 1, 1, 1008, 'Welchen pH-Wert hat 0,01 molare Salzsäure?', '1', '2', '3', '7', '12', 2, 0, 0, 'Chemie', 'anorganische Chemie', 200803, 8, 2),
(9, 1, 1, 1009, 'Welche Einheit hat der elektrische Widerstand?', 'Volt', 'Ampere', 'Ohm', 'Watt', 'Farad', 3, 0, 0, 'Physik', 'Physik', 200608, 9, 1),
(10, 1, 1, 1010, 'Wie hoch ist der arterielle CO2-Partialdruck beim Gesunden etwa?', '5 mmHg', '20 mmHg', '40 mmHg', '70 mmHg', '100 mmHg', 3, 0, 0, 'Physiologie', 'Atmung, Blut, Säure-Basen', 200703, 10, 2),
(11, 1, 1, 1011, 'Welcher Teil des Herzens ist der primäre Schrittmacher?', 'AV-Knoten', 'His-Bündel', 'Sinusknoten', 'Purkinje-Fasern', 'Tawara-Schenkel', 3, 0, 0, 'Physiologie', 'Herz, Blutkreislauf', 201408, 11, 1),
(12, 1, 1, 1012, 'Welches Gütekriterium beschreibt die Messgenauigkeit eines Tests?', 'Objektivität', 'Reliabilität', 'Validität', 'Normierung', 'Ökonomie', 2, 0, 0, 'Psychologie', 'Methoden', 200708, 12, 2),
(13, 1, 1, 1013, 'Wer prägte den Begriff der Krankenrolle?', 'Parsons', 'Freud', 'Skinner', 'Pawlow', 'Maslow', 1, 0, 0, 'Psychologie', 'med. Soziologie', 201408, 13, 1);

-- small images: a red one with question 1, a blue one with answer A of question 5,
-- a green one with question 10
UPDATE ZFRAGE SET ZBILD = X'89504E470D0A1A0A0000000D4948445200000008000000080806000000C40FBE8B000000124944415478DA633860A9FD1F1F6618190A00724288C195BE49C40000000049454E44AE426082' WHERE Z_PK = 1;
UPDATE ZFRAGE SET ZANTWORTBILD1 = X'89504E470D0A1A0A0000000D4948445200000008000000080806000000C40FBE8B000000124944415478DA63D06CD8F91F1F6618190A002F3A9841DCE040AE0000000049454E44AE426082' WHERE Z_PK = 5;
UPDATE ZFRAGE SET ZBILD = X'89504E470D0A1A0A0000000D4948445200000008000000080806000000C40FBE8B000000124944415478DA63505F97F01F1F6618190A0072008D011376BFC80000000049454E44AE426082' WHERE Z_PK = 10;
