package de.ml.yy.physikum.daten;

/**
 * @brief String array of titles/main topic of eight (8) subject. Main format:
 *        String[]
 * 
 */
public class ArrayThemenSkripte {

	/**
	 * @brief array of titles of anatomy
	 */
	public String[] anatomie = { "Embryologie",
			"ZNS Teil 1", "ZNS Teil 2", "Kopf und Hals, Hirnnerven",
			"Extremitäten, Leibeswand, Spinalnerv",
			"Respirationstrakt, Herz, Ösophagus, Gefäße im Thorax",
			"Baucheingeweide" };

	/**
	 * @brief array of titles of anatomy ToBuy
	 */
	public String[] anatomieBaender = { "Embryologie", "ZNS", "ZNS",
			"Kopf, Hals", "Extremitäten, Leibeswand",
			"Brustsitus, Auge, Ohr", "Bauch- u. Beckeneingeweide" };

	/**
	 * @brief array of titles of biochemie
	 */
	public String[] biochemie = { "Energiestoffwechsel",
			"Aminosäuren, Proteine und Enzyme", "Kohlenhydrate",
			"Molekulargenetik, Binde- und Stützgewebe",
			"Hormone, Vitamine und Coenzyme", "Blut und Immunsystem",
			"Verdauung, Fettsäuren und Lipide, Leber" };

	/**
	 * @brief array of titles of biochemie ToBuy
	 */
	public String[] biochemieBaender = { "biologische Oxidation, Muskel",
			"Aminosäuren, Proteine, Enzyme", "Kohlenhydrate",
			"Molekularbiologie, Bindegewebe",
			"Stoffwechselregulation, Vitamine, Hormone",
			"Immunologie, Blut", "Nahrung, Fette, Verdauung, Leber" };

	/**
	 * @brief array of titles of biologie
	 */
	public String[] biologie = { "Zytologie und Genetik", "Genetik, Mikrobiologie und Ökologie" };

	/**
	 * @brief array of titles of biologie ToBuy
	 */
	public String[] biologieBaender = { "Genetik, Zytologie, Mikrobiologie", "Genetik, Zytologie, Mikrobiologie" };

	/**
	 * @brief array of titles of chemie
	 */
	public String[] chemie = { "Grundlagen, Stoffumwandlung, Thermodynamik und Kinetik", "Organische Chemie" };

	/**
	 * @brief array of titles of chemie ToBuy
	 */
	public String[] chemieBaender = { "anorganische Chemie", "organische Chemie" };
	
	/**
	 * @brief array of titles of histologie
	 */
	public String[] histologie = { "Zytologie, Gewebelehre", "Spezielle Histologie" };

	/**
	 * @brief array of titles of histologie ToBuy
	 */
	public String[] histologieBaender = { "Histologie", "Histologie" };

	/**
	 * @brief array of titles of physik
	 */
	public String[] physik = { "Komplette Physik in einem Band" };

	/**
	 * @brief array of titles of physik ToBuy
	 */
	public String[] physikBaender = { "Physik" };

	/**
	 * @brief array of titles of physiologie
	 */
	public String[] physiologie = { "Allgemeine Physiologie, Wasserhaushalt, Niere",
			"Hormonale Regulation, Ernährung und Verdauung, Energie- und Wärmehaushalt", "Neuro- und Sinnesphysiologie", 
			"Atmung und Säure-Basen-Haushalt", "Vegetatives Nervensystem und Motorik", "Herz und Kreislauf" };
	
	/**
	 * @brief array of titles of physiologie ToBuy
	 */
	public String[] physiologieBaender = { "allg. Physiologie, Niere",
			"Hormone, Ernährung, Energiehaushalt", "Neuro- und Sinnesphysiologie", 
			"Atmung, Blut, Säure-Basen", "veg. NS, Muskel-, Arbeitsphysiologie", "Herz, Blutkreislauf" };
	
	/**
	 * @brief array of titles of psychologie
	 */
	public String[] psychologie = { "Methodische Grundlagen und biopsychologische Modelle", "Grundlagen, Krankheitsmodelle und Psychotherapie", "Medizinische Soziologie" };

	/**
	 * @brief array of titles of psychologie ToBuy
	 */
	public String[] psychologieBaender = { "Methoden",
			"Konzepte und Modelle", "med. Soziologie" };

}
