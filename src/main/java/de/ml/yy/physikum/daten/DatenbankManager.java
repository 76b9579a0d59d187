package de.ml.yy.physikum.daten;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.Arrays;

public class DatenbankManager extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "datenbank2015.sqlite";
	private static final String TABLE_FRAGE = "ZFRAGE";
	public static final String TABLE_EINSTELLUNG = "ZEINSTELLUNG";



	public static final String ZEINSTELLUNG_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_EINSTELLUNG + " (ZOPTION VARCHAR, ZWERT VARCHAR);";
	public static final String ZEINSTELLUNG_DEFAULT_ANTWORT = "INSERT INTO " + TABLE_EINSTELLUNG + " (ZOPTION, ZWERT) VALUES ('ZUFAELLIGE_ANTWORT','Nein');";
	public static final String ZEINSTELLUNG_DEFAULT_FRAGE = "INSERT INTO " + TABLE_EINSTELLUNG + " (ZOPTION, ZWERT) VALUES ('ZUFAELLIGE_FRAGE','Nein');";

	private static final String ZFRAGE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_FRAGE + " (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER," +
			" Z_OPT INTEGER, ZFRAGEID DECIMAL NOT NULL, ZFRAGETEXT VARCHAR, ZBILD BLOB," +
			" ZANTWORT1 VARCHAR, ZANTWORTBILD1 blob, ZANTWORT2 VARCHAR, ZANTWORTBILD2 blob," +
			" ZANTWORT3 VARCHAR, ZANTWORTBILD3 blob, ZANTWORT4 VARCHAR, ZANTWORTBILD4 blob," +
			" ZANTWORT5 VARCHAR, ZANTWORTBILD5 blob, ZRICHTIGEANTWORT DECIMAL, ZLETZTEANTWORT DECIMAL," +
			" ZMARKIERT DECIMAL, ZFACH VARCHAR, ZTHEMA VARCHAR, ZJAHR DECIMAL," +
			" ZNOTIZ VARCHAR, ZFRAGENUMMER DECIMAL, ZFRAGETAG DECIMAL);";

	/**
	 * @brief Spaltennamen der Tabelle ZFRAGE
	 */
	public static final String[] ZFRAGE_FELDER = { "Z_PK AS _id", "Z_ENT", "Z_OPT", "ZFRAGEID", "ZFRAGETEXT", "ZBILD", "ZANTWORT1", "ZANTWORTBILD1", "ZANTWORT2", "ZANTWORTBILD2", 
		"ZANTWORT3", "ZANTWORTBILD3", "ZANTWORT4", "ZANTWORTBILD4", "ZANTWORT5", "ZANTWORTBILD5", "ZRICHTIGEANTWORT", "ZLETZTEANTWORT",
		"ZMARKIERT", "ZFACH", "ZTHEMA", "ZJAHR", "ZNOTIZ", "ZFRAGENUMMER", "ZFRAGETAG" };

	public DatenbankManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION); 
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ZFRAGE_CREATE);
	}

	/**
	 * Die alte Datenbankversion wird gelöscht und neu erzeugt.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FRAGE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EINSTELLUNG);
		onCreate(db);
	}

	/**
	 * @brief update eine Spalte einer Frage bei bekannter ID
	 * @param SQLiteDatabase dbSQLite, die gwänschte Datenbank/Tabelle
	 * @param int idFrage, die Frage-id die geupdatet werden soll
	 * @param String spalte, die SQL-Spalte die ersetzt werden soll
	 * @param String neuwert, der neue Wert der SQL-Spalte
	 * @return int, 0 -> Nicht OK, sonst OK
	 */
	public int updateFrage(SQLiteDatabase dbSQLite, int idFrage, String spalte, String neuwert  )
	{
		ContentValues args = new ContentValues();
		args.put(spalte, neuwert);
		Log.d("updateFrage", "OK #id -> "+ idFrage);
		return dbSQLite.update(TABLE_FRAGE, args, "Z_PK" + " =" + idFrage, null);
	}

	/**
	 * @brief update eine Spalte einer Frage, where muss direkte hinzugefügt werden
	 * @param SQLiteDatabase dbSQLite, die gwänschte Datenbank/Tabelle
	 * @param String where, die update-Bedigung, z.B. "Z_PK = 42" oder "Z_ENT = 1"
	 * @param String spalte, die SQL-Spalte die ersetzt werden soll
	 * @param String neuwert, der neue Wert der SQL-Spalte
	 * @return int, 0 -> Nicht OK, sonst OK
	 */
	public int updateFrage(SQLiteDatabase dbSQLite, String stringwhere, String spalte, String neuwert  )
	{
		ContentValues args = new ContentValues();
		args.put(spalte, neuwert);
		Log.d("updateFrage", "OK #where -> "+ stringwhere);
		return dbSQLite.update(TABLE_FRAGE, args, stringwhere , null);
	}

	/**
	 * @brief konvertiere cursor in array
	 * @param Cursor mCur
	 * @return String[] vom Cursor 
	 */
	public String[] cursorToArray(Cursor mCur) {
		String[] newArray;
		int mCurAnzahl = mCur.getCount();
		// Cursor mCur nicht leer - Daten in ein Array importieren
		if (mCurAnzahl >0) {
			newArray = new String[mCurAnzahl];
			Arrays.fill(newArray, null);
			mCur.moveToNext();
			int j = 0;
			do {
				newArray[j] = mCur.getString(0);
				j++;
			}while (mCur.moveToNext());
		}else
		{
			newArray = null;
		}
		return newArray;
	}


	/**
	 * @brief Eine Einstellung wird gesetzt
	 * @param SQLiteDatabase dbSQLite, die gwänschte Datenbank/Tabelle
	 * @param String spalte, die Option der Einstellung
	 * @param String neuwert, der neue Wert der Einstellung
	 * @return int, 0 -> Nicht OK, sonst OK
	 */
	public int setEinstellung (SQLiteDatabase dbSQLite, String spalte, String neuwert) {
		Log.d("updateEinstellung", "key -> " + spalte + " val ->" + neuwert);
		ContentValues args = new ContentValues();
		args.put("ZWERT", neuwert);
		try {
			try {
				if((dbSQLite.update(TABLE_EINSTELLUNG, args, "ZOPTION=?", new String[] { spalte })) > 0) {
					return 1;
				}else {
					if(spalte.equals("ZUFAELLIGE_FRAGE")) {
						dbSQLite.execSQL(ZEINSTELLUNG_DEFAULT_FRAGE); // Setze Zufällige Fragen auf "Nein"
					}
					if(spalte.equals("ZUFAELLIGE_ANTWORT")) {
						dbSQLite.execSQL(ZEINSTELLUNG_DEFAULT_ANTWORT); // Setze Zufällige Antwort auf "Nein"
					}
					return dbSQLite.update(TABLE_EINSTELLUNG, args, "ZOPTION=?", new String[] { spalte });
				}
			}catch(Exception e) {
				args.put("ZOPTION", spalte);
				return (int) dbSQLite.insertOrThrow(TABLE_EINSTELLUNG, null, args);
			}
		}catch(Exception e) {
			// Tabelle neu anlegen, falls auch das Einfügen scheitert, dann die Einstellung darin setzen
			Log.d("setEinstellung", "Drop Table....");
			dbSQLite.execSQL("DROP TABLE IF EXISTS " + TABLE_EINSTELLUNG);
			dbSQLite.execSQL(ZEINSTELLUNG_CREATE);
			return setEinstellung(dbSQLite, spalte, neuwert);
		}
	}


	/**
	 * @brief Auslesen der Einstellung der Spalte, falls existiert
	 * @param SQLiteDatabase dbSQLite, die gwänschte Datenbank/Tabelle
	 * @param String spalte, die Option der Einstellung
	 * @return String, Auslesen der Einstellung mit der gewüschte Spalte, N/A -> falls Spalte nicht existiert
	 */
	public String getEinstellung(SQLiteDatabase dbSQLite, String spalte) {
		Log.d("getEinstellung","key -> "+spalte);
		String whereStr = "ZOPTION = ?";
		String ergebnis = "N/A";
		Cursor mCur;
		try {
			mCur = dbSQLite.query(true, TABLE_EINSTELLUNG, new String[] { "ZWERT" }, whereStr, new String[] { spalte }, null, null, null, null);
			if ((mCur == null)) {
				return ergebnis;
			}
		}catch(Exception e) {
			return ergebnis;
		}

		if (mCur.getCount() > 0) { 
			mCur.moveToFirst();
			ergebnis = mCur.getString(0).toString();
		}else {
			ergebnis = "N/A";
		}
		mCur.close();
		return ergebnis;
	}

	// Lese Frage aus der Datenbank
	/**
	 * @param selection Bedingung der Abfrage
	 * @param selectionArgs Argumente der Bedingung
	 * @param columns Spalten der Abfrage
	 * @return Cursor auf dem ersten Datensatz, null falls kein Ergebnis
	 */
	public Cursor query(String selection, String[] selectionArgs,
			String[] columns) {
		Cursor cursor = null;

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLE_FRAGE);

		Cursor cursor1 = builder.query(this.getReadableDatabase(), columns,
				selection, selectionArgs, null, null, null);

		/* Log das Ergebnis */
		if (cursor1 == null){
			Log.d("DatenbankManager ", "null-1");/*no cursor to show */
			/* gebe null zurück */
		}else if (!cursor1.moveToFirst()) {
			/* kein Text in der Datenbank */
			Log.d("DatenbankManager ", "null-2");
			cursor1.close();
		}else{
			Log.d("DatenbankManager ", "not null");/*We got results - show them*/
			cursor = cursor1;
		}
		return cursor;
	}

	/**
	 * @brief gebe einen Datensatz zurück
	 * @param rowId
	 * @param columns
	 * @return Row in database as given id, mit den columns als Spalten
	 */
	public Cursor getDatensatz(String rowId, String[] columns) {
		String selection = "rowid = ?";
		String[] selectionArgs = { rowId };

		return query(selection, selectionArgs, columns);
	}


}
