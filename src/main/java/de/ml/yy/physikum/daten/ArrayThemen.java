package de.ml.yy.physikum.daten;

/**
 * @brief array of String for seven(7) subject, it must Equivalent with array
 *        from ArrayFaecher
 * 
 */
public class ArrayThemen {

	/**
	 * @brief array of subject anatomy
	 */
	public String[] anatomie = { "Bauch- u. Beckeneingeweide",
			"Brustsitus, Auge, Ohr", "Embryologie",
			"Extremitäten, Leibeswand", "Histologie", "Kopf, Hals", "ZNS" };

	/**
	 * @brief array of subject biochemie
	 */
	public String[] biochemie = { "Aminosäuren, Proteine, Enzyme",
			"Immunologie, Blut", "Kohlenhydrate",
			"Molekularbiologie, Bindegewebe",
			"Nahrung, Fette, Verdauung, Leber",
			"Stoffwechselregulation, Vitamine, Hormone",
			"biologische Oxidation, Muskel" };

	/**
	 * @brief array of subject biologie
	 */
	public String[] biologie = { "Genetik, Zytologie, Mikrobiologie" };

	/**
	 * @brief array of subject chemie
	 */
	public String[] chemie = { "anorganische Chemie", "organische Chemie" };

	/**
	 * @brief array of subject physik
	 */
	public String[] physik = { "Physik" };

	/**
	 * @brief array of subject physiologie
	 */
	public String[] physiologie = { "Atmung, Blut, Säure-Basen",
			"Herz, Blutkreislauf", "Hormone, Ernährung, Energiehaushalt",
			"Neuro- und Sinnesphysiologie", "allg. Physiologie, Niere",
			"veg. NS, Muskel-, Arbeitsphysiologie" };

	/**
	 * @brief array of subject psychologie
	 */
	public String[] psychologie = { "Konzepte und Modelle", "Methoden",
			"med. Soziologie" };

}
