/*
 * Process-wide access to the market database: config values, notice ids, search history, per-user
 * alarms and stock overlap links. Every public operation opens the helper's database, runs a
 * single query, replace or delete, and catches any exception. A failure therefore comes back as
 * null, false, an empty list or no effect, never as a throw. Writes rely on the helper's unique
 * indexes, so replace overwrites an existing row rather than duplicating it. Clearing alarms also
 * sends a local broadcast so other parts of the app can react.
 */
package ixtanex;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.market.data.StockData;

import model.Item;

import java.util.ArrayList;
import java.util.List;

import user.UserManager;

import account.UserInfo2;

import app.util.AppContext;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class MarketDatabase
{
	//singleton
	private static volatile MarketDatabase instance;
	/**
	 * The database is opened through this helper for each call and is never closed here.
	 */
	private IxtaNexHelper dbHelper;

	private MarketDatabase( final Context app )
	{
		dbHelper = new IxtaNexHelper( AppContext.get( app ) );
	}

	public static MarketDatabase getInstance( final Context context )
	{
		// Double-checked locking: the volatile field keeps the lock off the path once the instance
		// exists. Only the first caller's context is used.
		if( instance == null ) synchronized(MarketDatabase.class) {
			if( instance == null ) {
				instance = new MarketDatabase( context );
			}
		}
		return instance;
	}

	//============================================================
	public static StockData getStockOverlap(final Context context, final int setCode, final String code)
	{
		return getInstance(context).readStockOverlap(setCode, code);
	}

	public static void putStockOverlap(final Context context, final int setCode, final String code,
		final StockData data){
		getInstance(context).writeStockOverlap(setCode, code, data);
	}

	public void clearAlarms(Context context){
		UserInfo2 user = UserManager.getLoginUser(context);
		// With no logged-in user the uid is the empty string, so only rows saved under an empty
		// uid are deleted.
		String uid = user == null ? "" : user.uid;
		try{
			final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.delete("alarm_new", "uid=?", new String[]{uid});

		}catch(Exception e){
			e.printStackTrace();
		}

		// The broadcast is sent even when the delete failed, because the catch above does not
		// return.
		Intent intent = new Intent( "ACTION_ALARM_MSG_CLEARED" );
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance( context );
		manager.sendBroadcast( intent );
	}

	public void clearSearchHistory(){
		try{
			final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			// Null selection arguments delete every search history row.
			db.delete("search_history", null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param key
	 * @return null if not found
	 */
	public String getConfig( String key )
	{
		Cursor c = null;
		try {
			final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			c = db.query(false,
				"config",
				new String[]{"value"},
				"key=?",
				new String[]{key},
				null,
				null,
				null,
				null);

			// Only the first row is read. Since key is the primary key, at most one row can match.
			if (c == null || !c.moveToFirst()) {
				return null;
			}

			return c.getString(0);
		}catch( Exception e ){
			e.printStackTrace();
			return null;
		}finally {
			if (c != null) c.close();
		}
	}

	/**
	 * get the newest notice id
	 *
	 * @return null if not found
	 */
	public String getNewestNoticeId(String uid)
	{
		// Keys are built from a prefix plus the uid, so each user gets a separate config row. The
		// setter below uses the same prefix.
		return getConfig("optional_notice_newest_id_" + uid);
	}

	/**
	 * get the last viewing notice id
	 *
	 * @return null if not found
	 */
	public String getViewNoticeId(String uid)
	{
		return getConfig("optional_notice_view_id_" + uid);
	}

	public StockData readStockOverlap(int setCode, String code){
		StockData stock = null;
		// An empty code returns null without touching the database.
		if( TextUtils.isEmpty(code ) ) return null;
		Cursor c = null;
		try{
			final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			final String[] cols = new String[]{"overlap_setcode", "overlap_code", "overlap_name"};
			final String[] args = new String[]{String.valueOf(setCode), code};
			c = db.query("stock_overlap", cols, "setcode=? and code=?", args, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				String overlapCode = c.getString(1);
				// A row whose overlap code is empty is treated as no overlap, so null is returned.
				if( !TextUtils.isEmpty( overlapCode ) ){
					stock = new StockData();
					stock.market = c.getInt(0);
					stock.code = overlapCode;
					stock.name = c.getString(2);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if( c != null )c.close();
		}

		return stock;
	}

	/**
	 * save to db.
	 * @param stock
	 * @return false when error occurs
	 */
	public boolean saveSearchHistory( StockData stock )
	{
		if( stock == null || TextUtils.isEmpty( stock.code ) ) {
			return false;
		}

		final ContentValues cv = new ContentValues();
		cv.put("setcode", stock.market);
		cv.put("code", stock.code);
		cv.put("name", stock.name );
		cv.put("category", stock.category );
		cv.put("modify_time", System.currentTimeMillis() );

		try {
			// replace returns the new row id, or -1 on failure, so any positive id counts as
			// success.
			return this.dbHelper.getWritableDatabase().replace("search_history", null, cv) > 0;
		}catch( Exception e ){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Alarm rows are packed into Item fields: id holds setcode, title holds code, and selected is
	 * true when is_new is 1. saveAlarm uses the same mapping.
	 */
	public List<Item> getAlarms(String uid){
		List<Item> alarms = new ArrayList<>();
		Cursor c = null;
		try{
			final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			final String[] cols = new String[]{"setcode", "code", "is_new"};
			final String[] args = new String[]{uid};
			c = db.query("alarm_new", cols, "uid=?", args, null, null, null, null );

			if( c != null && c.moveToFirst() ){
				do{
					Item item = new Item();
					item.id = c.getInt(0);
					item.title = c.getString(1);
					item.selected = c.getInt(2) == 1;
					alarms.add( item );
				}while( c.moveToNext() );
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if( c != null )c.close();
		}
		return alarms;
	}

	/**
	 * get search history, order by modify_time desc
	 *
	 * @param limit max query count
	 * @return [StockData] query result
	 */
	public List<StockData> getSearchHistory( int limit )
	{
		List<StockData> result = new ArrayList<>();
		Cursor c = null;
		try{
			final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			final String[] cols = new String[]{"setcode", "code", "name", "category"};
			// The limit is passed as a string LIMIT clause, with the newest modify_time first.
			c = db.query("search_history", cols, null, null, null, null, "modify_time DESC", String.valueOf(limit) );

			if( c != null && c.moveToFirst() ){
				do{
					StockData stock = new StockData();
					stock.market = c.getInt(0);
					stock.code = c.getString(1);
					stock.name = c.getString(2);
					stock.category = c.getInt(3);

					result.add( stock );
				}while( c.moveToNext() );
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if( c != null )c.close();
		}

		return result;
	}

	/**
	 *
	 * @param key
	 * @param value
	 * @return false when error occurs
	 */
	public boolean putConfig( String key, String value )
	{
		final ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);

		try {
			// The result of replace is not checked, so false comes back only when an exception is
			// thrown.
			this.dbHelper.getWritableDatabase().replace("config", null, cv);
		}catch( Exception e ){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * set the newest notice id
	 */
	public void setNewestNoticeId(String uid, String id )
	{
		putConfig("optional_notice_newest_id_" + uid, id );
	}

	/**
	 * set the last viewing notice id
	 */
	public void setViewNoticeId(String uid, String id )
	{
		putConfig("optional_notice_view_id_" + uid, id );
	}

	public void writeStockOverlap( int setCode, String code, StockData stock )
	{
		if( TextUtils.isEmpty(code) ) return;

		// A null or code-less overlap deletes the stored link instead of writing an empty one.
		if( stock == null || TextUtils.isEmpty( stock.code ) ){
			final String[] args = new String[]{String.valueOf(setCode), code};
			try{
				dbHelper.getWritableDatabase().delete("stock_overlap", "setcode=? and code=?", args);
			}catch (Exception e){
				e.printStackTrace();
			}
			return;
		}

		final ContentValues cv = new ContentValues();
		cv.put("setcode", setCode );
		cv.put("code", code);
		cv.put("overlap_setcode", stock.market);
		cv.put("overlap_code", stock.code);
		cv.put("overlap_name", stock.name);

		try {
			// Because of the unique (setcode, code) index, this overwrites any earlier overlap for
			// the same stock.
			this.dbHelper.getWritableDatabase().replace("stock_overlap", null, cv);
		}catch( Exception e ){
			e.printStackTrace();
		}
	}

	public void saveAlarm(Item item) {
		try{
			final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			// A selected item is upserted and an unselected one is deleted. Item.url carries the
			// uid in both branches.
			if( item.selected ){
				final ContentValues cv = new ContentValues();
				cv.put("setcode", item.id);
				cv.put("code", item.title);
				// The boolean is stored as 1, which getAlarms reads back as selected.
				cv.put("is_new", item.selected );
				cv.put("uid", item.url );

				db.replace("alarm_new", null, cv);
			}else{
				final String whereClause = "setcode=? and code=? and uid=?";
				final String[] whereArgs = new String[]{ String.valueOf(item.id), item.title, item.url};
				db.delete("alarm_new", whereClause, whereArgs);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
