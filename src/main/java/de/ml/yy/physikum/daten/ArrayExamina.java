package de.ml.yy.physikum.daten;

import java.text.DecimalFormat;

/**
 * @brief array for exam session convert/compare between Int and String. Main
 *        format: String[]
 * 
 */
public class ArrayExamina {
	/**
	 * @brief string name of the exam sessions
	 */
	public String[] display = { "Herbst 2006", "Frühjahr 2007", "Herbst 2007",
			"Frühjahr 2008", "Herbst 2008", "Frühjahr 2009", "Herbst 2009",
			"Frühjahr 2010", "Herbst 2010", "Frühjahr 2011", "Herbst 2011",
			"Frühjahr 2012", "Herbst 2012", "Frühjahr 2013", "Herbst 2013",
			"Frühjahr 2014", "Herbst 2014" };
	/**
	 * @brief string database name of exam sessions
	 */
	public String[] datenbank = { "200608", "200703", "200708", "200803",
			"200808", "200903", "200908", "201003", "201008", "201103",
			"201108", "201203", "201208", "201303", "201308", "201403",
			"201408" };

	/**
	 * @brief string of exam months
	 */
	public String[] monatStr;

	/**
	 * @param anahtar
	 *            searching string
	 * @param arr
	 *            searching in string array
	 * @return position of anahtar in arr. -1 if it not exist
	 */
	int sucheInArray(String anahtar, String[] arr) {
		int i = 0;
		for (String eleman : arr) {
			if (anahtar.equals(eleman)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * @brief convert database format to string format
	 * @param ex
	 *            database format
	 * @return string of exam "Frühjahr 2012"
	 */
	public String zahltostr(String ex) {
		int mnt = Integer.parseInt(ex.substring(4));
		return monatStr[mnt] + " " + ex.substring(0, 4);
	}

	/**
	 * @brief convert string format to database format
	 * @param ex
	 *            string of exam "Frühjahr 2012"
	 * @return database format "201203"
	 */
	public String strtozahl(String ex) {
		String jahr = ex.substring(ex.length() - 4);
		String monat = ex.substring(0, ex.length() - 5);
		int i = sucheInArray(monat, monatStr);
		if (i != -1) {
			monat = new DecimalFormat("#00").format(i);
		} else {
			monat = "??";
		}
		return jahr + monat;
	}

	/**
	 * @param ex
	 *            Array of exam session
	 * @param ergebniss
	 *            format: "String" or "Zahl"
	 * @return array of exam session
	 */
	String[] decodeExamenSet(String[] ex, String ergebniss) {
		String[] ergebnisse = new String[ex.length];
		if (ergebniss.equals("String")) {
			for (int i = 0; i < ex.length; i++) {
				ergebnisse[i] = zahltostr(ex[i]);
			}
			return ergebnisse;
		} else {
			for (int i = 0; i < ex.length; i++) {
				ergebnisse[i] = strtozahl(ex[i]);
			}
			return ergebnisse;
		}
	}

	/**
	 * @param ex
	 *            Array of exam session
	 * @return from: database format to string format
	 */
	public String[] decodeExamenZahltoStr(String[] ex) {
		return decodeExamenSet(ex, "String");
	}

	/**
	 * @param ex
	 *            Array of exam session
	 * @return from: string format to database format
	 */
	public String[] decodeExamenStrtoZahl(String[] ex) {
		return decodeExamenSet(ex, "Zahl");
	}

	/**
	 * @brief constructor for array Examen
	 */
	public ArrayExamina() {
		monatStr = new String[13];
		monatStr[3] = "Frühjahr";
		monatStr[8] = "Herbst";
	}
}
