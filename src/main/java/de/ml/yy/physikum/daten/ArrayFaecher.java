package de.ml.yy.physikum.daten;

/**
 * @brief array for String of subject
 * 
 */
public class ArrayFaecher {

	/**
	 * @brief simple array of subject
	 * @access public
	 */
	public String[] Faecher = { "Anatomie", "Biochemie", "Biologie",
			"Chemie", "Physik", "Physiologie", "Psychologie" };
}
