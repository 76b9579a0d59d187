package de.ml.yy.physikum.daten;

/**
 * @brief array of String of notes/skripte
 * 
 */
public class ArraySkripten {

	/**
	 * @brief simple array of notes/skripte
	 * @access public
	 */
	public String[] Skripten = { "Anatomie", "Biochemie", "Biologie",
			"Chemie", "Histologie", "Physik", "Physiologie", "Psychologie" };
}
