/*
 * Wraps one shared SQLite connection, reached through DBHelper's db field, with the reads and
 * writes the app needs for stock-check lines, the shopping list, the saved sign-in and department,
 * an auto-login flag, shop config and a log table. Callers take the single instance from
 * getExecSql and then call its methods directly. Rows go in and out as Map<String, String>, and
 * each table's map keys are fixed by the methods that read and write it. SetDepInfor only changes
 * a user row whose username equals MySettings.user_id, so that row has to be written first through
 * SetUser or SetReplaceUser. Exceptions are caught inside each method, so callers see a false,
 * zero, null, empty or partial result, or nothing at all for void methods.
 */
package com.veldalor.mobileerp.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.veldalor.mobileerp.Utils.MySettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecSql {
    /**
     * Created on the first getExecSql call and reused after that; the Context given to that first
     * call is the only one handed to DBHelper.getInstance, and later contexts are ignored.
     */
    private static ExecSql instance = null;
    private DBHelper dbhelper;
    /**
     * Rebuilt by saveGoods on every call before it formats createtime; no other method reads it.
     */
    private SimpleDateFormat formatDate;

    private ExecSql(Context context) {
        this.dbhelper = DBHelper.getInstance(context);
    }

    public static ExecSql getExecSql(Context context) {
        if (instance == null) {
            instance = new ExecSql(context);
        }
        return instance;
    }

    /**
     * Upserts one stock-check line keyed by goods code id, goods id and check id. No match inserts
     * a new row, while a match rewrites every matching row with the map's values. Reads the map
     * keys goodsid, goodscodeid, goodsname, checkamount and unitname, the same keys
     * getCheStoDetData produces, so a map read there can be written back here.
     */
    public void saveCheckStockDetails(Map<String, String> map, String strCheckId) {
        Cursor cur = null;
        try {
            // String.valueOf keeps a missing value matching the text 'null'
            cur = this.dbhelper.db.rawQuery("select * from t_stock_details where goods_code_id=? and goods_id=? and check_id=?", new String[]{String.valueOf(map.get("goodscodeid")), String.valueOf(map.get("goodsid")), String.valueOf(strCheckId)});
            ContentValues contentValues = new ContentValues();
            // A null cursor is treated like no match, so the line is inserted.
            if (cur == null || cur.getCount() == 0) {
                contentValues.put("goods_id", map.get("goodsid"));
                contentValues.put("check_id", strCheckId);
                contentValues.put("goods_code_id", map.get("goodscodeid"));
                contentValues.put("goods_name", map.get("goodsname"));
                contentValues.put("check_amount", map.get("checkamount"));
                contentValues.put("unit_name", map.get("unitname"));
                this.dbhelper.db.insert("t_stock_details", "id", contentValues);
            } else {
                contentValues.put("goods_id", map.get("goodsid"));
                contentValues.put("check_id", strCheckId);
                contentValues.put("goods_code_id", map.get("goodscodeid"));
                contentValues.put("goods_name", map.get("goodsname"));
                contentValues.put("check_amount", map.get("checkamount"));
                contentValues.put("unit_name", map.get("unitname"));
                this.dbhelper.db.update("t_stock_details", contentValues, "goods_code_id=? and goods_id=? and check_id=? ", new String[]{map.get("goodscodeid"), map.get("goodsid"), strCheckId});
            }
            // The cursor is closed on the normal path and in both catch blocks. The Throwable
            // branch only sees Errors, because Exceptions are handled above it, and rethrows them
            // after closing.
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null) {
                cur.close();
            }
        } catch (Throwable th) {
            if (cur != null) {
                cur.close();
            }
            throw th;
        }
    }

    /**
     * Adds one to the counted amount of a goods code on a check, as when the same item is scanned
     * again. Returns false when no row matches or the query fails, and true once the update has
     * run.
     */
    public Boolean addCheckStockDetails(String strGoodCodeId, String strCheckId) {
        Boolean bInfFlag = false;
        Cursor cur = null;
        try {
            cur = this.dbhelper.db.rawQuery("select * from t_stock_details where goods_code_id=? and check_id=?", new String[]{String.valueOf(strGoodCodeId), String.valueOf(strCheckId)});
            ContentValues contentValues = new ContentValues();
            if (cur == null || cur.getCount() <= 0) {
                bInfFlag = false;
            } else {
                float amount = 0;
                // Walks to the last matching row and keeps its check_amount, then leaves through
                // the else branch once moveToNext runs out. With matching rows holding 3 and 7,
                // both are rewritten to 8.
                while (true) {
                    if (cur.moveToNext()) {
                        amount = cur.getFloat(cur.getColumnIndex("check_amount"));
                    } else {
                        float newAmount = amount + 1;
                        // a whole amount stays whole ("41" gives "42"), a set fraction is kept ("2.5" gives "3.5")
                        contentValues.put("check_amount", newAmount % 1 == 0 ? String.valueOf((long) newAmount) : String.valueOf(newAmount));
                        this.dbhelper.db.update("t_stock_details", contentValues, "goods_code_id=? and check_id=?", new String[]{strGoodCodeId, strCheckId});
                        bInfFlag = true;
                        break;
                    }
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null) {
                cur.close();
            }
        } catch (Throwable th) {
            if (cur != null) {
                cur.close();
            }
            throw th;
        }
        return bInfFlag;
    }

    /**
     * Overwrites the counted amount instead of incrementing it. The value goes through
     * String.valueOf(float), so 5 is stored as "5.0", while addCheckStockDetails stores a whole 5
     * as "5".
     */
    public Boolean setCheckStockAmount(String strGoodCodeId, String strCheckId, float goodsnum) {
        Boolean bInfFlag = false;
        Cursor cur = null;
        try {
            cur = this.dbhelper.db.rawQuery("select * from t_stock_details where goods_code_id=? and check_id=?", new String[]{String.valueOf(strGoodCodeId), String.valueOf(strCheckId)});
            ContentValues contentValues = new ContentValues();
            // Only existing lines can be set; a missing line returns false and nothing is
            // inserted.
            if (cur == null || cur.getCount() <= 0) {
                bInfFlag = false;
            } else {
                contentValues.put("check_amount", String.valueOf(goodsnum));
                this.dbhelper.db.update("t_stock_details", contentValues, "goods_code_id=? and check_id=?", new String[]{strGoodCodeId, strCheckId});
                bInfFlag = true;
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            bInfFlag = false;
            if (cur != null) {
                cur.close();
            }
        } catch (Throwable th) {
            if (cur != null) {
                cur.close();
            }
            throw th;
        }
        return bInfFlag;
    }

    /**
     * Lists every stock line of one check in the cursor's order. The list is created before the
     * query, so a check with no lines gives an empty list, and a failure partway through the read
     * returns the rows gathered so far instead of null.
     */
    public List<Map<String, String>> getCheStoDetData(String strCheckId) {
        List<Map<String, String>> lists = null;
        Cursor cur = null;
        try {
            lists = new ArrayList<>();
            cur = this.dbhelper.db.rawQuery("select * from t_stock_details where check_id=?", new String[]{String.valueOf(strCheckId)});
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("goodsname", cur.getString(cur.getColumnIndex("goods_name")));
                    map.put("goodsid", cur.getString(cur.getColumnIndex("goods_id")));
                    map.put("checkamount", cur.getString(cur.getColumnIndex("check_amount")));
                    map.put("unitname", cur.getString(cur.getColumnIndex("unit_name")));
                    // checkid is returned here, although saveCheckStockDetails takes the check id
                    // as a separate argument.
                    map.put("checkid", cur.getString(cur.getColumnIndex("check_id")));
                    map.put("goodscodeid", cur.getString(cur.getColumnIndex("goods_code_id")));
                    lists.add(map);
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null) {
                cur.close();
            }
        } catch (Throwable th) {
            if (cur != null) {
                cur.close();
            }
            throw th;
        }
        return lists;
    }

    /**
     * Records one more scan of a goods item. A new BarCode and Goods_ID pair is inserted with num
     * 1, while an existing pair has num raised by one and its name, price and createtime
     * rewritten. Expects the map keys Goods_ID, BarCode, Goods_Name and Standard_Price, which
     * differ in case from the keys getGoodsList returns.
     */
    public void saveGoods(Map<String, String> map) {
        Cursor cur = null;
        try {
            // One timestamp per call, formatted only to the minute, so two scans within the same
            // minute store the same createtime.
            Date d = new Date();
            this.formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            cur = this.dbhelper.db.rawQuery("select * from t_shopping where BarCode=? and goods_id=?", new String[]{String.valueOf(map.get("BarCode")), String.valueOf(map.get("Goods_ID"))});
            ContentValues contentValues = new ContentValues();
            // A null cursor also takes the update path; if the re-query then finds no row, num
            // stays 0 and an update writing 1 matches no rows.
            if (cur == null || cur.getCount() != 0) {
                // The first cursor is closed before the variable is reused, so only one cursor is
                // open at a time.
                if (cur != null) {
                    cur.close();
                }
                cur = this.dbhelper.db.rawQuery("select num from t_shopping where BarCode=? and goods_id=?", new String[]{String.valueOf(map.get("BarCode")), String.valueOf(map.get("Goods_ID"))});
                int num = 0;
                // Keeps num from the last matching row, so a stored 3 is written back as 4.
                while (true) {
                    if (cur.moveToNext()) {
                        num = cur.getInt(cur.getColumnIndex("num"));
                    } else {
                        int newNum = num + 1;
                        contentValues.put("goods_id", map.get("Goods_ID"));
                        contentValues.put("BarCode", map.get("BarCode"));
                        contentValues.put("goods_name", map.get("Goods_Name"));
                        contentValues.put("Standard_Price", map.get("Standard_Price"));
                        contentValues.put("num", newNum);
                        contentValues.put("createtime", this.formatDate.format(d));
                        // Every row with this barcode and goods id pair gets the same new count
                        // and timestamp.
                        this.dbhelper.db.update("t_shopping", contentValues, "BarCode=? and goods_id=?", new String[]{map.get("BarCode"), map.get("Goods_ID")});
                        break;
                    }
                }
            } else {
                contentValues.put("goods_id", map.get("Goods_ID"));
                contentValues.put("BarCode", map.get("BarCode"));
                contentValues.put("goods_name", map.get("Goods_Name"));
                contentValues.put("Standard_Price", map.get("Standard_Price"));
                contentValues.put("num", 1);
                contentValues.put("createtime", this.formatDate.format(d));
                this.dbhelper.db.insert("t_shopping", "id", contentValues);
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null) {
                cur.close();
            }
        } catch (Throwable th) {
            if (cur != null) {
                cur.close();
            }
            throw th;
        }
    }

    /**
     * Removes every shopping row for the goods id, whatever its barcode. Returns true only when at
     * least one row was deleted, and false for no match or an error.
     */
    public boolean delOrder(String goods_id) {
        boolean res = false;
        try {
            if (this.dbhelper.db.delete("t_shopping", "goods_id = ?", new String[]{goods_id}) > 0) {
                res = true;
            }
        } catch (Exception e) {
            Log.e("System.out", "DBHelper.DeleteShopping|t_shopping goods_id=" + goods_id + ",err:" + e);
        }
        return res;
    }

    public boolean deleteTable(String tableName) {
        boolean res = false;
        try {
            // A null where clause deletes all rows, so an already empty table returns false, just
            // as a failed delete does.
            if (this.dbhelper.db.delete(tableName, null, null) > 0) {
                res = true;
            }
        } catch (Exception e) {
            Log.e("System.out", "DBHelper.Delete" + tableName + e);
        }
        return res;
    }

    /**
     * Sets num, stored as text, on every shopping row with the goods id. execSQL reports no row
     * count, so true only means the statement ran, even when no row matched.
     */
    public boolean UpdateNum(String goods_id, String num) {
        boolean res = false;
        try {
            this.dbhelper.db.execSQL("update t_shopping set num=? where goods_id=?", new Object[]{String.valueOf(num), String.valueOf(goods_id)});
            res = true;
        } catch (Exception e) {
            Log.e("System.out", "DBHelper.DeleteShopping|t_shopping goods_id=" + goods_id + ",err:" + e);
        }
        return res;
    }

    /**
     * Returns the shopping list as maps keyed goods_id, num, BarCode, goods_name and
     * Standard_Price. An empty table gives an empty list.
     */
    public List<Map<String, String>> getGoodsList() {
        Cursor cursor = null;
        List<Map<String, String>> lists = null;
        try {
            lists = new ArrayList<>();
            // Rows come newest first by id; id is selected but not copied into the maps.
            cursor = this.dbhelper.db.query("t_shopping", new String[]{"id", "goods_id", "num", "BarCode", "goods_name", "Standard_Price"}, null, null, null, null, " id desc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("goods_id", cursor.getString(cursor.getColumnIndex("goods_id")));
                    map.put("num", cursor.getString(cursor.getColumnIndex("num")));
                    map.put("BarCode", cursor.getString(cursor.getColumnIndex("BarCode")));
                    map.put("goods_name", cursor.getString(cursor.getColumnIndex("goods_name")));
                    map.put("Standard_Price", cursor.getString(cursor.getColumnIndex("Standard_Price")));
                    lists.add(map);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return lists;
    }

    /**
     * Keeps a single current sign-in. The row with the highest id is overwritten, and a row is
     * inserted only when the table is empty, because then MAX(id) is null and the update touches
     * nothing.
     */
    public void SetUser(String userName, String userpwd) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("username", userName);
            contentValues.put("userpwd", userpwd);
            // the saved sign-in is the last row, the one getUserInfo returns
            if (this.dbhelper.db.update("t_user", contentValues, "id=(SELECT MAX(id) FROM t_user)", null) == 0) {
                this.dbhelper.db.insert("t_user", "id", contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * REPLACE inserts a new row and first deletes any row it conflicts with on a unique or primary
     * key. Columns left out, such as depID and depName, start from their defaults in the new row.
     * String.valueOf stores a null argument as the text "null".
     */
    public void SetReplaceUser(String isRemeberPwd, String userName, String userpwd) {
        try {
            this.dbhelper.db.execSQL("REPLACE INTO  t_user (isremeberpwd, username,userpwd) values (?,?,?)", new Object[]{String.valueOf(isRemeberPwd), String.valueOf(userName), String.valueOf(userpwd)});
        } catch (Exception e) {
            Log.e("System.out", "t_user|replace into userName=" + userName + ",err:" + e);
        }
    }

    /**
     * Writes the department id and name onto the user rows whose username equals
     * MySettings.user_id. If none match, nothing is saved and no error is raised. getDepInfo reads
     * these values back.
     */
    public void SetDepInfor(String depID, String depName) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("depID", depID);
            contentValues.put("depName", depName);
            this.dbhelper.db.update("t_user", contentValues, "username=?", new String[]{MySettings.user_id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Auto-login counts as on while t_autologin has any rows. Passing true adds one more row on
     * each call, and passing false deletes them all. With false, the result is true only if there
     * were rows to delete.
     */
    public boolean SetAutoLogin(Boolean isauto) {
        boolean res = false;
        try {
            if (isauto) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("autologin", "true");
                this.dbhelper.db.insert("t_autologin", "id", contentValues);
                res = true;
            } else if (this.dbhelper.db.delete("t_autologin", null, null) > 0) {
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * count(*) with no grouping yields exactly one row, so the loop reads it once. A result of 0
     * means auto-login is off, and an error also gives 0.
     */
    public int GetAutoLoginCount() {
        int count = 0;
        Cursor cur = null;
        try {
            cur = this.dbhelper.db.rawQuery("select count(*) as countnum from t_autologin", null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    count = cur.getInt(cur.getColumnIndex("countnum"));
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null) {
                cur.close();
            }
        } catch (Throwable th) {
            if (cur != null) {
                cur.close();
            }
            throw th;
        }
        return count;
    }

    /**
     * Returns username and userpwd from the last row the query yields, or null when t_user is
     * empty. isremeberpwd is selected but not put into the map.
     */
    public Map<String, String> getUserInfo() {
        Map<String, String> map = null;
        Cursor cursor = null;
        try {
            cursor = this.dbhelper.db.query("t_user", new String[]{"username", "userpwd", "isremeberpwd"}, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Each row replaces the map, so only the final row in the cursor's order survives.
                while (cursor.moveToNext()) {
                    map = new HashMap<>();
                    map.put("username", cursor.getString(cursor.getColumnIndex("username")));
                    map.put("userpwd", cursor.getString(cursor.getColumnIndex("userpwd")));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return map;
    }

    /**
     * Uses the same last-row rule as getUserInfo, but for the department columns. Failures are
     * dropped without a log and give null, or the map as far as it was filled.
     */
    public Map<String, String> getDepInfo() {
        Map<String, String> map = null;
        Cursor cursor = null;
        try {
            cursor = this.dbhelper.db.query("t_user", new String[]{"depID", "depName"}, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    map = new HashMap<>();
                    map.put("depID", cursor.getString(cursor.getColumnIndex("depID")));
                    map.put("depName", cursor.getString(cursor.getColumnIndex("depName")));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return map;
    }

    /**
     * Inserts a new config row on every call, so repeated calls add more rows; getShopConfig picks
     * among those whose defaultdisplay is '1'.
     */
    public void SetConfig(String shopid, String shopname, String secretkey, String phonenum, String apiuri, String isreg, String defaultdisplay) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("shopid", shopid);
            contentValues.put("shopname", shopname);
            contentValues.put("secretkey", secretkey);
            contentValues.put("phonenum", phonenum);
            contentValues.put("apiuri", apiuri);
            contentValues.put("isreg", isreg);
            contentValues.put("defaultdisplay", defaultdisplay);
            this.dbhelper.db.insert("t_config", "id", contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * REPLACE form of SetConfig. Whether an earlier row is replaced or kept alongside depends on
     * the table's unique keys. Null arguments are stored as the text "null".
     */
    public void SetReplaceConfig(String shopid, String shopname, String secretkey, String phonenum, String apiuri, String isreg, String defaultdisplay) {
        try {
            this.dbhelper.db.execSQL("REPLACE INTO  t_config (shopid,shopname,secretkey,phonenum,apiuri,isreg,defaultdisplay) values (?,?,?,?,?,?,?)", new Object[]{String.valueOf(shopid), String.valueOf(shopname), String.valueOf(secretkey), String.valueOf(phonenum), String.valueOf(apiuri), String.valueOf(isreg), String.valueOf(defaultdisplay)});
        } catch (Exception e) {
            Log.e("System.out", "t_config|replace into shopid=" + shopid + ",err:" + e);
        }
    }

    /**
     * Loads the shop config from rows whose defaultdisplay is the text '1'. If several rows
     * qualify, the last one returned wins; if none do, the result is null. Failures are swallowed
     * and give null or a partly filled map.
     */
    public Map<String, String> getShopConfig() {
        Map<String, String> map = null;
        Cursor cursor = null;
        try {
            cursor = this.dbhelper.db.query("t_config", new String[]{"shopid", "shopname", "secretkey", "phonenum", "apiuri", "isreg", "defaultdisplay"}, "defaultdisplay='1'", null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    map = new HashMap<>();
                    map.put("shopid", cursor.getString(cursor.getColumnIndex("shopid")));
                    map.put("shopname", cursor.getString(cursor.getColumnIndex("shopname")));
                    map.put("secretkey", cursor.getString(cursor.getColumnIndex("secretkey")));
                    map.put("phonenum", cursor.getString(cursor.getColumnIndex("phonenum")));
                    map.put("apiuri", cursor.getString(cursor.getColumnIndex("apiuri")));
                    map.put("isreg", cursor.getString(cursor.getColumnIndex("isreg")));
                    map.put("defaultdisplay", cursor.getString(cursor.getColumnIndex("defaultdisplay")));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return map;
    }

    /**
     * createtime is stored exactly as the caller formats it; nothing here sets or checks it.
     */
    public void SetLog(String title, String createtime) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            contentValues.put("createtime", createtime);
            this.dbhelper.db.insert("t_log", "id", contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the rows in t_log the same way GetAutoLoginCount counts t_autologin, so an error also
     * yields 0.
     */
    public int GetLogCount() {
        int count = 0;
        Cursor cur = null;
        try {
            cur = this.dbhelper.db.rawQuery("select count(*) as logcount from t_log", null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    count = cur.getInt(cur.getColumnIndex("logcount"));
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cur != null) {
                cur.close();
            }
        } catch (Throwable th) {
            if (cur != null) {
                cur.close();
            }
            throw th;
        }
        return count;
    }
}
