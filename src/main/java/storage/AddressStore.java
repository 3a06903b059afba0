/*
 * Keeps server endpoints, key–value settings and a local stock code table in one SQLite database
 * behind a lazily built singleton. Endpoint lists are read and replaced for each pair of test flag
 * and address type, and settings are read and written one key at a time. Stock rows are written in
 * bulk by saveQuotes and read back through queryByCode or queryStocks. Each method catches its own
 * exceptions and prints them, then returns what it has: an empty or partial list, null, or false.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.player2.QuoteSource;
import model2.ServerEndpoint;
import app.util.AppContext;

public final class AddressStore {
    private static volatile AddressStore instance;

    public static AddressStore getInstance(Context context) {
        // Double-checked locking on a volatile field builds a single instance; the context of the
        // first caller is the one handed to the helper, and later contexts are ignored.
        if (instance == null) {
            synchronized (AddressStore.class) {
                if (instance == null) {
                    instance = new AddressStore(context);
                }
            }
        }
        return instance;
    }

    private StoreHelper dbHelper;

    private AddressStore(Context context) {
        dbHelper = new StoreHelper(AppContext.getAppContext(context));
    }

    public List<ServerEndpoint> getAddresses(boolean openTest, int addressType){
        List<ServerEndpoint> addresses = new ArrayList<>();
        // Both values in the selection are ints, so the string holds only numbers; for example,
        // openTest true and type 2 give is_test=1 AND address_type = 2.
        int test = openTest ? 1: 0;
        String[] columns = new String[]{"ip", "port", "servant_name", "display_name", "is_l2", "failed_count"};
        String selection = "is_test=" + test + " AND address_type = "+ addressType;
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("address", columns, selection, null, null, null, null, null);
            if(cursor !=null && cursor.moveToFirst()) {
                do {
                    ServerEndpoint address = new ServerEndpoint();
                    // Column indexes follow the columns array: servant_name feeds serialNumber and
                    // display_name feeds deviceName.
                    address.ip = cursor.getString(0);
                    address.port = cursor.getInt(1);
                    address.serialNumber = cursor.getString(2);
                    address.deviceName = cursor.getString(3);
                    address.secondLevel = cursor.getInt(4) != 0;
                    address.retryCount = cursor.getInt(5);
                    // priority is set from the requested type so that endpoints read here carry it
                    // into saveAddresses and updateFailedCount.
                    address.priority = addressType;
                    addresses.add(address);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // A failure partway through leaves the endpoints read so far in the returned list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return addresses;
    }

    private void deleteAddresses(SQLiteDatabase database, boolean openTest, int addressType) {
        int test = openTest ? 1 : 0;
        String selection = "is_test=" + test + " AND address_type = "+ addressType;
        try {
            database.delete("address", selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean saveAddresses(List<ServerEndpoint> addressList, boolean openTest, int addressType) {
        // A null or empty list returns true without touching the table, so the stored endpoints
        // for that pair remain.
        if (addressList == null || addressList.isEmpty()) return true;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // The delete and the inserts share one transaction: if anything throws before
            // setTransactionSuccessful, endTransaction rolls back and the old rows stay.
            database.beginTransaction();
            try {
                // deleteAddresses swallows its own exception, so a failed delete does not stop the
                // inserts.
                deleteAddresses(database, openTest, addressType);
                for (ServerEndpoint address : addressList) {
                    // Endpoints with an empty or null ip are skipped rather than stored.
                    if (TextUtils.isEmpty(address.ip))
                        continue;
                    ContentValues addressValues = new ContentValues();
                    addressValues.put("ip", address.ip);
                    addressValues.put("port", address.port);
                    addressValues.put("servant_name", address.serialNumber);
                    addressValues.put("display_name", address.deviceName);
                    addressValues.put("is_l2", address.secondLevel ? 1 : 0);
                    addressValues.put("is_test", openTest ? 1 : 0);
                    addressValues.put("failed_count", address.retryCount);
                    addressValues.put("address_type", address.priority);
                    database.insert("address", null, addressValues);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Deletes every stored address and setting. */
    public void clear() {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // Only the address and config tables are emptied; stock rows stay.
            database.delete("address", null, null);
            database.delete("config", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteConfig(String key) {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // The key is bound as an argument; a missing key deletes nothing.
            database.delete("config", "key=?", new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getConfig(String key) {
        String value = null;
        Cursor cursor = null;
        try {
            // Only the first matching row is read; null comes back when the key is absent or the
            // query fails.
            cursor = dbHelper.getReadableDatabase().query(false, "config", new String[]{"value"}, "key=?", new String[]{key}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public boolean putConfig(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // replace is SQLite's INSERT OR REPLACE, so a row that conflicts on a unique column is
            // deleted before the new one is inserted; false is returned only when this call
            // throws.
            db.replace("config", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void updateFailedCount(ServerEndpoint address) {
        if (address == null) return;
        ContentValues values = new ContentValues();
        values.put("failed_count", address.retryCount);
        // port is joined into the SQL as an int and the rest are bound; is_test is not in the
        // filter, so matching rows with either is_test value change.
        String selection = "ip=? AND port=" + address.port + " AND servant_name=? AND address_type=?";
        String[] args = new String[]{address.ip, address.serialNumber, String.valueOf(address.priority)};
        try {
            dbHelper.getWritableDatabase().update("address", values, selection, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- the local stock code table (MarketCodeService fills it, StockSearchHelper searches it) ----

    private static final String[] STOCK_COLUMNS = {"setcode", "code", "name", "normalized_code", "normalized_name",
            "pinyin", "category", "type", "sub_type", "unit", "precise", "flag", "used_name_id"};

    /**
     * Writes each row under its market, code and used-name order, replacing the row stored under
     * the same three. Simple and joined pinyin are kept beside the spellings for the search.
     */
    public boolean saveQuotes(List<QuoteSource> quotes) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (QuoteSource quote : quotes) {
                    ContentValues values = new ContentValues();
                    values.put("setcode", quote.market);
                    values.put("code", quote.code);
                    values.put("name", quote.name);
                    values.put("normalized_code", quote.searchCode);
                    values.put("normalized_name", quote.searchName);
                    values.put("pinyin", quote.pinyin);
                    // These two derived columns are written here but are not in STOCK_COLUMNS, so
                    // they serve only in where clauses passed to queryStocks.
                    values.put("simple_pinyin", initials(quote.pinyin));
                    values.put("normalized_pinyin", joined(quote.pinyin));
                    values.put("category", quote.stockType);
                    values.put("type", quote.type);
                    values.put("sub_type", quote.subType);
                    values.put("unit", quote.unit);
                    values.put("precise", quote.precise);
                    values.put("flag", quote.flag);
                    values.put("used_name_id", quote.order);
                    db.replace("stock", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<QuoteSource> queryByCode(int setCode, String code, String type) {
        // setCode -1 (MarketApi.fetchStockDefault): the code in any market.
        String where = (setCode == -1 ? "" : "setcode=" + setCode + " AND ") + "code=?";
        // type goes into the SQL as written, in parentheses; for setCode 1, code "600000" and type
        // "type=1", the filter is (type=1) AND setcode=1 AND code=?.
        if (!TextUtils.isEmpty(type)) {
            where = "(" + type + ") AND " + where;
        }
        // With used_name_id ascending and a limit of 1, at most the one row with the lowest
        // used-name order comes back.
        return queryStocks(where, new String[]{code}, "used_name_id ASC", 1);
    }

    /**
     * Never null: a failed read gives the rows read before it.
     */
    public List<QuoteSource> queryStocks(String where, String[] args, String orderBy, int limit) {
        List<QuoteSource> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null where or orderBy is passed through as is, and the limit goes in as its
            // decimal string.
            cursor = dbHelper.getReadableDatabase().query("stock", STOCK_COLUMNS, where, args, null, null, orderBy, String.valueOf(limit));
            while (cursor.moveToNext()) {
                QuoteSource quote = new QuoteSource();
                quote.market = cursor.getInt(0);
                quote.code = cursor.getString(1);
                quote.name = cursor.getString(2);
                quote.searchCode = cursor.getString(3);
                quote.searchName = cursor.getString(4);
                quote.pinyin = cursor.getString(5);
                quote.stockType = cursor.getInt(6);
                // Stored integers are narrowed by cast to the short and byte fields, so values
                // outside those ranges wrap.
                quote.type = (short) cursor.getInt(7);
                quote.subType = (short) cursor.getInt(8);
                quote.unit = (short) cursor.getInt(9);
                quote.precise = (byte) cursor.getInt(10);
                quote.flag = cursor.getInt(11);
                quote.order = cursor.getInt(12);
                list.add(quote);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    // The spellings are split on "\u2606", their syllables on spaces: "zhong guo" gives "zg".
    private static String initials(String pinyin) {
        if (pinyin == null) return null;
        StringBuilder sb = new StringBuilder();
        for (String spelling : pinyin.split("\u2606")) {
            // The separator is added only once something has been written, so a first spelling
            // that yields no letters leaves no leading separator.
            if (sb.length() > 0) sb.append('\u2606');
            for (String syllable : spelling.split(" ")) {
                if (!syllable.isEmpty()) sb.append(syllable.charAt(0));
            }
        }
        return sb.toString();
    }

    // "zhong guo" gives "zhongguo"; several spellings stay apart.
    private static String joined(String pinyin) {
        return pinyin == null ? null : pinyin.replace(" ", "");
    }
}
