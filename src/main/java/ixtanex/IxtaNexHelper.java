/*
 * Creates and migrates the SQLite schema behind MarketDatabase: a key/value config table, search
 * history, per-user alarms and per-stock overlap links. A fresh install builds every table through
 * onCreate. Older files are brought up to date step by step in onUpgrade, which shares the same
 * create helpers. Each statement uses IF NOT EXISTS, so a helper can run on a database that
 * already has its table.
 */
package ixtanex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class IxtaNexHelper extends SQLiteOpenHelper
{
	IxtaNexHelper(Context context )
	{
		// The file name and schema version 4 are fixed here. Raising the version triggers
		// onUpgrade with the old number.
		super( context, "market.db", null, 4 );
	}

	//============================================================
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		//config table
		db.execSQL( "CREATE TABLE IF NOT EXISTS config "
			+ "(key TEXT PRIMARY KEY,"
			+ "value TEXT)" );

		//search history
		db.execSQL( "CREATE TABLE IF NOT EXISTS search_history "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "setcode INTEGER,"
			+ "code TEXT,"
			+ "name TEXT,"
			+ "category INTEGER,"
			+ "modify_time INTEGER)" );
		// The unique index is what lets a replace in search history overwrite a matching entry
		// instead of adding another.
		createSearchHistoryIndex( db );

		//alarm, v3
		createAlarmNew(db);

		//create stock overlap table, v4
		createStockOverlap( db );
	}

	//============================================================
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion)
	{
		// The steps are not else-linked. A version 1 file runs all three in order, and each step
		// brings the schema up one version.
		if( oldVersion < 2 ) {
			// The old two-column index is dropped before the three-column one is created, so the
			// index set contains only the (setcode, code, name) index.
			db.execSQL( "DROP INDEX search_history_setcode_code" );
			createSearchHistoryIndex( db );
		}

		if( oldVersion < 3 ) {
			createAlarmNew( db );
		}

		if( oldVersion < 4 ) {
			createStockOverlap( db );
		}
	}

	/**
	 * Leaving this empty replaces the base class's default, which throws on a downgrade. An older
	 * build therefore opens a newer file with its schema untouched.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion,int newVersion)
	{
	}

	//============================================================
	private void createSearchHistoryIndex( SQLiteDatabase db)
	{
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS search_history_setcode_code_name " +
			"ON search_history (setcode, code, name);");
	}

	//============================================================
	private void createAlarmNew( SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS alarm_new " +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"setcode INTEGER," +
			"code TEXT," +
			"uid TEXT, " +
			"is_new INTEGER);");
		// One alarm row is kept per user and stock, so a repeated save replaces the row.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS alarm_new_setcode_code " +
			"ON alarm_new (uid, setcode, code);");
	}

	//============================================================
	private void createStockOverlap( SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS stock_overlap " +
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"setcode INTEGER," +
			"code TEXT," +
			"overlap_setcode INTEGER, " +
			"overlap_code TEXT, " +
			"overlap_name TEXT);");
		// Uniqueness on (setcode, code) means a stock maps to at most one overlap entry.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS stock_overlap_setcode_code " +
			"ON stock_overlap (setcode, code);");
	}
}
