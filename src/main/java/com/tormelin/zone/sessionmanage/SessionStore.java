/*
 * Reads and writes saved login records in the userSessionInfo table of the shared BookDatabase.
 * updateSession is the upsert path. It first clears auto-login and login on every row, then
 * inserts or updates the given user's row with the current local time as lastLoginTime. The
 * readers build UserSessionInfo objects by column position and read newest logins first. In
 * updateSession and the readers, errors are printed or logged and never reach callers.
 */
package com.tormelin.zone.sessionmanage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;

import java.util.ArrayList;
import java.util.List;

public class SessionStore {
	public SessionStore() {
	}

	/**
	 * A plain insert with no duplicate check and no lastLoginTime value. Calling it for an
	 * existing userId adds another row, and the new row gets whatever lastLoginTime the table
	 * gives by default.
	 */
	public void saveSession(UserSessionInfo session) {
		BookDatabase.getInstance()
				.getDatabase()
				.execSQL(
						"INSERT INTO userSessionInfo"
								+ "(userId,password,autoLogin,"
								+ "remember,login,flag,nickName,sex,money,giftMoney,payUrl,userHeadImg,uid,viplv,acc,eMail,explv,phone) "
								+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
						new Object[] { session.getUserId(),
								session.getPassword(),
								session.getAutoLogin(),
								session.getRemember(),
								session.getLogin(),
								session.getFlag(),
								session.getNickName(),
								session.getSex(), session.getMoney(),
								session.getGiftMoney(),
								session.getPayUrl(),
								session.getUserHeadImg(),
								session.getUid(),
								session.getVipLv(), session.getAcc(), session.getEMail(),
								session.getExpLv(), session.getPhone() });

	}

	/**
	 * Saves one record and makes it the most recent. Nothing happens when the database is null.
	 * Statement failures are printed and the method still finishes.
	 */
	public void updateSession(UserSessionInfo session) {
		SQLiteDatabase dbBookDatabase = BookDatabase.getInstance()
				.getDatabase();
		int c = 0;
		if (dbBookDatabase != null) {
			try {
				// Clears autoLogin and login on all rows first, so afterwards only the row written
				// below can carry either flag.
				dbBookDatabase.execSQL(" UPDATE userSessionInfo SET "
						+ "autoLogin=0,login=0 ");
				Cursor cursor = dbBookDatabase
						.rawQuery(
								"SELECT userId FROM userSessionInfo WHERE userId=?;",
								new String[] { session.getUserId() });
				// If this query throws, c stays 0 and the insert branch is taken.
				c = cursor.getCount();
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// No row for this userId yet, so the record is inserted and SQLite fills
				// lastLoginTime with the current local time.
				if (c == 0) {// 没有数据
					dbBookDatabase
							.execSQL(
									"INSERT INTO userSessionInfo"
											+ " (userId,password,autoLogin,remember,login,flag,lastLoginTime,nickName,sex,money,"
											+ "giftMoney,payUrl,userHeadImg,uid,viplv,acc,eMail,explv,phone) "
											+ "VALUES (?,?,?,?,?,?"
											+ ",datetime('now', 'localtime')"
											+ ",?,?,?,?,?,?,?,?,?,?,?,?);",
									new Object[] {
											session.getUserId(),
											session.getPassword(),
											session.getAutoLogin(),
											session.getRemember(),
											session.getLogin(),
											session.getFlag(),
											session.getNickName(),
											session.getSex(),
											session.getMoney(),
											session.getGiftMoney(),
											session.getPayUrl(),
											session.getUserHeadImg(),
											session.getUid(),
											session.getVipLv(), session.getAcc(), session.getEMail(),
											session.getExpLv(), session.getPhone() });
				} else {
					// An existing row overwrites every column except userId, which selects the
					// row, and refreshes lastLoginTime.
					dbBookDatabase
							.execSQL("UPDATE userSessionInfo" + " SET "
									+ "password=?,autoLogin=?"
									+ ",remember=?"
									+ ",login=?,flag=?, "
									+ "lastLoginTime=datetime('now', 'localtime')"
									+ ",nickName=?,sex=?"
									+ ",money=?"
									+ ",giftMoney=?"
									+ ",payUrl=?"
									+ ",userHeadImg=?"
									+ ",uid=?,viplv=?"
									+ ",acc =?,eMail =?,explv=?,phone =?"
									+ " WHERE userId=?;",
									new Object[] { session.getPassword(),
											session.getAutoLogin(),
											session.getRemember(),
											session.getLogin(),
											session.getFlag(),
											session.getNickName(),
											session.getSex(),
											session.getMoney(),
											session.getGiftMoney(),
											session.getPayUrl(),
											session.getUserHeadImg(),
											session.getUid(),
											session.getVipLv(),
											session.getAcc(), session.getEMail(), session.getExpLv(), session.getPhone(),
											session.getUserId() });
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The database is closed after every update, including one where the statements
			// failed.
			BookDatabase.getInstance().close();
		}
	}

	/**
	 * Returns every stored record, newest lastLoginTime first. The list is empty when the table is
	 * empty, and may be partial if reading a row throws, since that error is only logged.
	 */
	public List<UserSessionInfo> getAllSessions() {
		List<UserSessionInfo> list = new ArrayList<UserSessionInfo>();
		Cursor cursor = null;
		try {
			cursor = BookDatabase
					.getInstance()
					.getDatabase()
					.rawQuery(
							"SELECT * FROM userSessionInfo Order By lastLoginTime DESC",
							null);
			while (cursor.moveToNext()) {
				UserSessionInfo session = new UserSessionInfo();
				// Columns are read by position, not by name, so changing the table's column order
				// changes what lands in each field. Index 6 is never read.
				session.setUserId(cursor.getString(0));
				session.setPassword(cursor.getString(1));
				session.setAutoLogin(cursor.getInt(2));
				session.setRemember(cursor.getInt(3));
				session.setLogin(cursor.getInt(4));
				session.setFlag(cursor.getInt(5));
				session.setNickName(cursor.getString(7));
				session.setSex(cursor.getInt(8));
				session.setMoney(cursor.getInt(9));
				session.setGiftMoney(cursor.getInt(10));
				session.setPayUrl(cursor.getString(11));
				session.setUserHeadImg(cursor.getString(12));
				session.setUid(cursor.getLong(13));
				session.setVipLv(cursor.getInt(14));//vip level
				session.setAcc(cursor.getInt(15));//acc
				session.setEMail(cursor.getString(16));//email
				session.setExpLv(cursor.getInt(17));//explv
				session.setPhone(cursor.getString(18));	
				list.add(session);
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			// The close is checked and wrapped so that a failure here is only logged at debug
			// level and the list is still returned.
			if(cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
					Logger.debug(e);
				}
			}
		}
		return list;
	}

	/**
	 * Returns the first row with login=1, or null when there is none or the query fails. The query
	 * sets no order, but after updateSession at most one row has login=1 unless saveSession added
	 * more.
	 */
	public UserSessionInfo getLoggedInSession() {
		UserSessionInfo session = null;
		Cursor cursor = null;
		try {
			cursor = BookDatabase.getInstance()
					.getDatabase()
					.rawQuery("SELECT * FROM userSessionInfo where login=1",
							null);
			if (cursor.moveToNext()) {
				session = new UserSessionInfo();
				session.setUserId(cursor.getString(0));
				session.setPassword(cursor.getString(1));
				session.setAutoLogin(cursor.getInt(2));
				session.setRemember(cursor.getInt(3));
				session.setLogin(cursor.getInt(4));
				session.setFlag(cursor.getInt(5));
				session.setNickName(cursor.getString(7));
				session.setSex(cursor.getInt(8));
				session.setMoney(cursor.getInt(9));
				session.setGiftMoney(cursor.getInt(10));
				session.setPayUrl(cursor.getString(11));
				session.setUserHeadImg(cursor.getString(12));
				session.setUid(cursor.getLong(13));
				session.setVipLv(cursor.getInt(14));//vip level
				session.setAcc(cursor.getInt(15));//acc
				session.setEMail(cursor.getString(16));//email
				session.setExpLv(cursor.getInt(17));//explv
				session.setPhone(cursor.getString(18));
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
					Logger.debug(e);
				}
			}
		}
		return session;
	}
}
