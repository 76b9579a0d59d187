/*
 * Robolectric tests for the data rules that learning relies on. They cover how exam sessions
 * convert between database codes and display text, how settings are read and stored, how cursors
 * become arrays and questions are updated, and what the evaluation screen counts. Each database
 * test gets a writable database from a DatenbankManager on the Robolectric application. The
 * evaluation test fills ZFRAGE directly and then builds Auswertung through a helper.
 */
package de.ml.yy.physikum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import de.ml.yy.physikum.daten.ArrayExamina;
import de.ml.yy.physikum.daten.DatenbankManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that learning rests on. */
@RunWith(RobolectricTestRunner.class)
public class RegelnTest {

  @Test
  public void examSessionsConvertBetweenDatabaseAndDisplay() {
    ArrayExamina examina = new ArrayExamina();
    // The code "201203" (year 2012, part 03) shows as "Frühjahr 2012". "Herbst 2006" converts back
    // to "200608".
    assertEquals("Frühjahr 2012", examina.zahltostr("201203"));
    assertEquals("200608", examina.strtozahl("Herbst 2006"));
    // A season name outside the known set keeps its year and gets "??" in place of the two-digit
    // part.
    assertEquals("2010??", examina.strtozahl("Sommer 2010"));
    // The bulk decoders must be exact inverses on the class's own datenbank and display arrays, so
    // the two arrays have to stay aligned element by element.
    assertArrayEquals(examina.datenbank, examina.decodeExamenStrtoZahl(examina.display));
    assertArrayEquals(examina.display, examina.decodeExamenZahltoStr(examina.datenbank));
  }

  @Test
  public void settingsAreReadStoredAndOnlyKnownOptionsCreated() {
    DatenbankManager helper = new DatenbankManager(RuntimeEnvironment.getApplication());
    SQLiteDatabase db = helper.getWritableDatabase();
    // A setting that has never been stored reads as "N/A".
    assertEquals("N/A", helper.getEinstellung(db, "ZUFAELLIGE_FRAGE"));
    assertEquals(1, helper.setEinstellung(db, "ZUFAELLIGE_FRAGE", "Ja"));
    assertEquals("Ja", helper.getEinstellung(db, "ZUFAELLIGE_FRAGE"));
    // Storing a known option a second time still reports 1 row and replaces the value.
    assertEquals(1, helper.setEinstellung(db, "ZUFAELLIGE_FRAGE", "Nein"));
    assertEquals("Nein", helper.getEinstellung(db, "ZUFAELLIGE_FRAGE"));
    assertEquals(1, helper.setEinstellung(db, "ZUFAELLIGE_ANTWORT", "Ja"));
    // An unknown option reports 0 rows and is not created, so it still reads "N/A" afterwards.
    assertEquals(0, helper.setEinstellung(db, "UNBEKANNT", "Ja"));
    assertEquals("N/A", helper.getEinstellung(db, "UNBEKANNT"));
  }

  @Test
  public void cursorToArrayKeepsTheOrderAndGivesNullForNoRows() {
    DatenbankManager helper = new DatenbankManager(RuntimeEnvironment.getApplication());
    SQLiteDatabase db = helper.getWritableDatabase();
    // Rows get Z_PK 1 to 3 in insertion order, which the ORDER BY below relies on.
    for (int i = 1; i <= 3; i++) {
      db.execSQL("INSERT INTO ZFRAGE (Z_PK, ZFRAGEID, ZFACH) VALUES (?, ?, ?)",
          new Object[] {i, i, "Fach" + i});
    }
    assertArrayEquals(new String[] {"Fach1", "Fach2", "Fach3"},
        helper.cursorToArray(db.rawQuery("SELECT ZFACH FROM ZFRAGE ORDER BY Z_PK", null)));
    // A query with no rows yields null, not an empty array.
    assertNull(helper.cursorToArray(db.rawQuery("SELECT ZFACH FROM ZFRAGE WHERE Z_PK > 3", null)));
    // The int overload updates by primary key. The string overload below takes a WHERE clause, and
    // "Z_PK <> 2" matches rows 1 and 3, giving 2.
    assertEquals(1, helper.updateFrage(db, 2, "ZLETZTEANTWORT", "4"));
    assertEquals(2, helper.updateFrage(db, "Z_PK <> 2", "ZLETZTEANTWORT", "0"));
    // Row 2 keeps "4" because the second update excluded it. getDatensatz takes the key as a
    // string.
    assertEquals("4", helper.getDatensatz("2", new String[] {"ZLETZTEANTWORT"}).getString(0));
  }

  @Test
  public void evaluationCountsNegativeAnswersAsWrongAndShowsNaNWithoutAnswers() {
    DatenbankManager helper = new DatenbankManager(RuntimeEnvironment.getApplication());
    SQLiteDatabase db = helper.getWritableDatabase();
    // Subject A holds one right answer (2 = 2), one negative answer (-3 against 3, counted as
    // wrong) and one 0 (unanswered). Subject B has only an unanswered question, so its percentage
    // is 0/0, which shows as NaN.
    db.execSQL("INSERT INTO ZFRAGE (Z_PK, ZFRAGEID, ZFACH, ZRICHTIGEANTWORT, ZLETZTEANTWORT)"
        + " VALUES (1, 1, 'A', 2, 2), (2, 2, 'A', 3, -3), (3, 3, 'A', 1, 0), (4, 4, 'B', 1, 0)");
    Auswertung auswertung = auswertung("ZFACH = 'A'");
    assertEquals("2 von 3 Fragen beantwortet", Stapel.text(auswertung, R.id.view_pie_antwortet));
    assertEquals("davon richtig: 1", Stapel.text(auswertung, R.id.view_pie_richtig));
    assertEquals("NaN % der beantworteten Fragen richtig",
        Stapel.text(auswertung("ZFACH = 'B'"), R.id.view_pie_prozent_richtig));
  }

  /**
   * The FragenSql extra is the condition that selects the evaluated questions. setup() runs the
   * full create/start/resume lifecycle before the views are read.
   */
  private static Auswertung auswertung(String fragenSql) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Auswertung.class);
    intent.putExtra("FragenSql", fragenSql);
    return Robolectric.buildActivity(Auswertung.class, intent).setup().get();
  }
}
