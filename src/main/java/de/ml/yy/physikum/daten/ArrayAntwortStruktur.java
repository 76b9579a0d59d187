package de.ml.yy.physikum.daten;

import de.ml.yy.physikum.R;

/**
 * @brief array of answer structure of quiz
 * 
 */
public class ArrayAntwortStruktur {

	/**
	 * @brief array of id for container of all answer
	 * @access public
	 */
	final public int[] Container = new int[] { R.id.antwort_a_container,
			R.id.antwort_b_container, R.id.antwort_c_container,
			R.id.antwort_d_container, R.id.antwort_e_container };

	/**
	 * @brief array of id for background of all answer
	 * @access public
	 */
	final public int[] Auswahl = new int[] { R.id.antwort_a_auswahl,
			R.id.antwort_b_auswahl, R.id.antwort_c_auswahl,
			R.id.antwort_d_auswahl, R.id.antwort_e_auswahl };

	/**
	 * @brief array of id for TextView of all answer
	 * @access public
	 */
	final public int[] Text = new int[] { R.id.antwort_a_text,
			R.id.antwort_b_text, R.id.antwort_c_text, R.id.antwort_d_text,
			R.id.antwort_e_text };

	/**
	 * @brief array of id for ImageView of all answer
	 * @access public
	 */
	final public int[] Img = new int[] { R.id.antwort_a_img,
			R.id.antwort_b_img, R.id.antwort_c_img, R.id.antwort_d_img,
			R.id.antwort_e_img };

	/**
	 * @brief array of id for CheckBox of all answer
	 * @access public
	 */
	final public int[] Check = new int[] { R.id.antwort_a_check,
			R.id.antwort_b_check, R.id.antwort_c_check, R.id.antwort_d_check,
			R.id.antwort_e_check };

}
