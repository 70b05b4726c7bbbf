/*
 * Stores offline ad statistics in the SQLite table mogo_backup, one row per insert with a random
 * UUID, the hour it was recorded, and request, impression, click and blank counts, and reads them
 * back summed as one XML document. The database comes from DbHelper when open is called, so open
 * must precede insertRecord, exportXml and clearAll, and close must follow them. AdCounter writes
 * rows through insertRecord; OfflineDataSender reads them with exportXml and removes them with
 * clearAll after a successful upload.
 */
package com.adsmogo.controller.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 本地离线统计数据的创建和存取
 *
 */
public class BackupStore {
	private DbHelper dbHelper;
	private SQLiteDatabase database;

	private String tableName = "mogo_backup";
	private String uuidColumn = "uuid";
	private String nidColumn = "nid";
	private String aidColumn = "aid";
	private String countryColumn = "country";
	private String typeColumn = "type";
	private String requestColumn = "request";
	private String impressionColumn = "impression";
	private String clickColumn = "click";
	private String blankColumn = "blank";
	private String datetimeColumn = "datetime";
	private String adtypeColumn = "adtype";

	/**
	 * 格式化时间
	 */
	public static String formatHourTime(long timeMillis) {
		String result = "";
		// The pattern keeps the hour and writes literal zeros for minutes and seconds, so 14:37:05
		// becomes 14:00:00.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
		result = df.format(new Date(timeMillis));
		return result;
	}

	/**
	 * 插入数据
	 */
	public long insertRecord(Object[] params) {
		ContentValues initialValues = null;
		try {
			// Subtracting the default zone's raw offset before formatting in that zone yields an
			// hour without the zone offset and without daylight saving; at 15:42 in a UTC+8 zone
			// the stored value ends in 07:00:00.
			long timeMillis = Calendar.getInstance().getTimeInMillis()
					- TimeZone.getDefault().getRawOffset();
			String timeString = formatHourTime(timeMillis);
			UUID uuid = UUID.randomUUID();
			initialValues = new ContentValues();
			initialValues.put(this.uuidColumn, uuid.toString());
			// params must hold at least nine non-null values in the order app id, nid, type, ad
			// type, country, request, impression, click, blank; each is stored through toString.
			initialValues.put(this.aidColumn, params[0].toString());
			initialValues.put(this.nidColumn, params[1].toString());
			initialValues.put(this.typeColumn, params[2].toString());
			initialValues.put(this.adtypeColumn, params[3].toString());
			initialValues.put(this.countryColumn, params[4].toString());
			initialValues.put(this.requestColumn, params[5].toString());
			initialValues.put(this.impressionColumn, params[6].toString());
			initialValues.put(this.clickColumn, params[7].toString());
			initialValues.put(this.blankColumn, params[8].toString());
			initialValues.put(this.datetimeColumn, timeString);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return database.insert(tableName, null, initialValues);
	}

	/**
	 * 关闭
	 */
	public void close() {
		database.close();
		dbHelper.close();
	}

	/**
	 * 打开
	 */
	public void open(Context context) {
		dbHelper = new DbHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * xml封装数据
	 */
	public String exportXml() {

		String xmlData;
		Cursor c = null;
		try {

			// Groups rows by hour, type and app id and sums the four counters, so rows with
			// different nids in one group merge into one. The uuid, nid, country, date and ad type
			// columns are not aggregated, and SQLite takes them from one of the group's rows.
			c = database
					.query(tableName,
							new String[] {
									this.uuidColumn,
									this.nidColumn,
									this.aidColumn,
									this.countryColumn,
									this.typeColumn,
									"SUM (" + this.requestColumn + ")",
									"SUM (" + this.impressionColumn + ")",
									"SUM (" + this.clickColumn + ")",
									"SUM (" + this.blankColumn + ")",
									this.datetimeColumn, this.adtypeColumn },
							null,
							null,
							"strftime('%Y-%m-%d %H',"
									+ this.datetimeColumn
									+ ")"
									+ ","
									+ this.typeColumn
									+ ","
									+ this.aidColumn,
							null, null);
			xmlData = "";

			if (c.getCount() > 0) {
				if (c.moveToFirst()) {
					do {
						String hitTableS = "<HitTable>";
						String idS = "<ID>" + c.getString(0) + "</ID>";
						String nidTemp = c.getString(1);
						String nidS = "";
						// A 32-character id is split 8-4-4-4-12 with dashes into UUID layout; any
						// other length is written as it is.
						if (nidTemp.length() == 32) {
							nidTemp = "<Nid>"
									+ nidTemp.subSequence(0, 8)
									+ "-"
									+ nidTemp.subSequence(8, 12)
									+ "-"
									+ nidTemp.subSequence(12, 16)
									+ "-"
									+ nidTemp.subSequence(16, 20)
									+ "-"
									+ nidTemp.subSequence(20, 32)
									+ "</Nid>";
							nidS = nidTemp;
						} else {
							nidS = "<Nid>" + nidTemp + "</Nid>";
						}
						String aidTemp = c.getString(2);
						String aidS = "";
						if (aidTemp.length() == 32) {
							aidTemp = "<Aid>"
									+ aidTemp.subSequence(0, 8)
									+ "-"
									+ aidTemp.subSequence(8, 12)
									+ "-"
									+ aidTemp.subSequence(12, 16)
									+ "-"
									+ aidTemp.subSequence(16, 20)
									+ "-"
									+ aidTemp.subSequence(20, 32)
									+ "</Aid>";
							aidS = aidTemp;
						} else {
							aidS = "<Aid>" + aidTemp + "</Aid>";
						}

						String countryS = "<Country>" + c.getString(3)
								+ "</Country>";
						String typeS = "<Type>" + c.getString(4) + "</Type>";
						String requestS = "<Requests>" + c.getString(5)
								+ "</Requests>";
						String impressionS = "<Impressions>" + c.getString(6)
								+ "</Impressions>";
						String clickS = "<Clicks>" + c.getString(7)
								+ "</Clicks>";
						String blankS = "<Blanks>" + c.getString(8)
								+ "</Blanks>";
						// Replacing the space turns the stored yyyy-MM-dd HH:00:00 form into
						// yyyy-MM-ddTHH:00:00.
						String dateS = "<DateTime>"
								+ c.getString(9).replace(" ", "T")
								+ "</DateTime>";
						String adtypeS = "<ADType>" + c.getString(10)
								+ "</ADType>";
						String end_tag = "</HitTable>";
						xmlData = xmlData + hitTableS + idS + nidS + aidS
								+ countryS + typeS + requestS + impressionS
								+ clickS + blankS + dateS + adtypeS + end_tag;

					} while (c.moveToNext());
				}
				// Only a non-empty result gets the XML header and root element; an empty table
				// returns "" and a failed query returns null.
				xmlData = "<?xml version=\"1.0\" standalone=\"yes\"?><DocumentElement>"
						+ xmlData + "</DocumentElement>";
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			xmlData = null;
			if (c != null) {
				c.close();
			}
		}

		return xmlData;
	}

	/**
	 * 清除
	 */
	public boolean clearAll() {
		// True only when at least one row was deleted.
		int result = database.delete(tableName, null, null);
		return result > 0;
	}
}
