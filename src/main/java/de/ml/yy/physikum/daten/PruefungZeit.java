package de.ml.yy.physikum.daten;

/**
 * @brief class that defined time duration
 * 
 */
public class PruefungZeit {

	/**
	 * @brief duration of exam in seconds
	 */
	public final int sekundePruefungDauer;
	/**
	 * @brief time threshold in seconds for ample remaining time
	 */
	public final int sekundeZeitLoker;
	/**
	 * @brief time threshold in seconds for tight remaining time
	 */
	public final int sekundeZeitKnapp;
	/**
	 * @brief time in seconds for each question
	 */
	public final int sekundeProFrage;

	/**
	 * @brief constructor that return valued time
	 */
	public PruefungZeit() {
		this.sekundePruefungDauer = 14400;
		this.sekundeZeitLoker = 7200;
		this.sekundeZeitKnapp = 3600;
		this.sekundeProFrage = 90;
	}

}
