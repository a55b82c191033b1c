package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.db.SqlUtils;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * SQLite store for private messages and a blocked-user list, one database file per name passed to
 * the constructor. Every public method opens the database and closes it again before returning,
 * and it swallows errors by logging them.
 */
public class MessageMetaDBHelper extends SQLiteOpenHelper
{

	
	private static final String TABLE_MESSAGE = "table_message";
	private static final String TABLE_BLANK= "table_blank";
	private static final String DB_NAME = "message_meta_";
	private static final String SQL_CREATE_MESSAGE = " create table if not exists "
			+ TABLE_MESSAGE
			+ "(msg_id integer primary key autoincrement, uid text, nick_name text, head_url text,  is_read integer, msg text, ts text, send_success integer, is_reply integer, show_time integer, msgid_s long, type int, act VARCHAR, ts_long long, ts1 long)";
	private static final String SQL_CREATE_BLANK = "create table if not exists "+ 
			TABLE_BLANK  +"(" +
			"userid integer primary key, " +
			"nick_name text, " +
			"head_url text)";

	private static final int VERSION = 4;
	/**
	 * Order must match the columns in SQL_CREATE_MESSAGE, because createEntry reads cursor
	 * positions through the COLUMN_* indexes below, and "select *" returns columns in table order.
	 */
	private static final String[] COLUMNS = {
			"msg_id", // 0
			"uid", // 1
			"nick_name", // 2
			"head_url", // 3
			"is_read", // 4
			"msg", // 5
			"ts", // 6
			"send_success", // 7
			"is_reply", // 8
			"show_time", // 9
			"msgid_s", // 10
			"type", // 11
			"act", // 12
			"ts_long", // 13
			"ts1" // 14
	};
	
	private static final int COLUMN_MSG_ID = 0;
	private static final int COLUMN_UID = 1;
	private static final int COLUMN_NICK_NAME = 2;
	private static final int COLUMN_HEAD_URL = 3;
	private static final int COLUMN_IS_READ = 4;
	private static final int COLUMN_MSG= 5;
	private static final int COLUMN_TS= 6;
	private static final int COLUMN_SEND_SUCCESS= 7;
	private static final int COLUMN_IS_REPLY= 8;
	private static final int COLUMN_SHOW_TIME= 9;
	private static final int COLUMN_MSGID_S= 10;
	private static final int COLUMN_TYPE= 11;
	private static final int COLUMN_ACT= 12;
	private static final int COLUMN_TS_LONG= 13;
	private static final int COLUMN_TS1= 14;
	
	 public static String MESSAGE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";


	public MessageMetaDBHelper(String name) {
		// The file name is "message_meta_" + name + ".db", so each name gets its own separate
		// database.
		super(ApplicationInit.appContext, DB_NAME + name + ".db", null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			db.execSQL(SQL_CREATE_MESSAGE);
			db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX1 ON " + TABLE_MESSAGE  + "(msgid_s)");
			db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX2 ON " + TABLE_MESSAGE  + "(ts_long)");
			db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX3 ON " + TABLE_MESSAGE  + "(uid)");
			db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX4 ON " + TABLE_MESSAGE  + "(ts1)");
			db.execSQL(SQL_CREATE_BLANK);
		}catch(Exception e){
			Logger.e(e);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Each step from here on checks db.getVersion() and then bumps it. An old database
			// therefore climbs 1 to 2 to 3 to 4 in a single call.
			if(oldVersion <= 0){
				db.execSQL(SQL_CREATE_MESSAGE);
			}else if(db.getVersion() == 1){
				db.execSQL("alter table "+ TABLE_MESSAGE +" add msgid_s long");
				db.execSQL("alter table "+ TABLE_MESSAGE +" add type int");
				db.execSQL("alter table "+ TABLE_MESSAGE +" add act VARCHAR");
				db.execSQL("alter table "+ TABLE_MESSAGE +" add ts_long long");
				db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX1 ON " + TABLE_MESSAGE  + "(msgid_s)");
				db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX2 ON " + TABLE_MESSAGE  + "(ts_long)");
				
				// Fills ts_long for existing rows by parsing the text ts column. Failures are
				// caught here so the version still advances to 2.
				try{
					ArrayList<Update_TsInfo> ts_list = null;
					Cursor cursor = null;
					cursor = db.rawQuery("select msg_id,ts from table_message" + ";", null);
					if(cursor != null && cursor.getCount() > 0){
						cursor.moveToFirst();
						int num = cursor.getCount();
						ts_list = new  ArrayList<Update_TsInfo>();
						for(int i = 0;i < num;i++){
							Update_TsInfo  updatetsinfo = new Update_TsInfo();
							updatetsinfo.msg_id = cursor.getLong(0);
							updatetsinfo.ts_long =  AppHelper.parseDateMillis(cursor.getString(1),MESSAGE_TIME_FORMAT);
							ts_list.add(updatetsinfo);
							cursor.moveToNext();
						}
						cursor.close();
					}
					if (ts_list != null && ts_list.size() > 0) {
						
						for(Iterator<Update_TsInfo> iterator = ts_list.iterator();iterator.hasNext();){
							long msg_id = -1;
							ContentValues cv=new ContentValues();
							Update_TsInfo update_TsInfo = iterator.next();
							msg_id = update_TsInfo.msg_id;
							cv.put(COLUMNS[COLUMN_TS_LONG], update_TsInfo.ts_long);
							db.update("table_message", cv, COLUMNS[COLUMN_MSG_ID] + "=?", new String[]{Long.toString(msg_id)});
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				db.setVersion(2);
			}
			
			if(db.getVersion() == 2){
				try{
					db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX3 ON " + TABLE_MESSAGE  + "(uid)");
				}catch(Exception e){
					e.printStackTrace();
				}
				db.setVersion(3);
			}
			
			// The blank table and the ts1 column are each wrapped in their own try, so a failure
			// in one does not stop the other or the move to version 4.
			if(db.getVersion() == 3){
				try {
					db.execSQL(SQL_CREATE_BLANK);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try{
					db.execSQL("alter table "+ TABLE_MESSAGE +" add ts1 long");
					db.execSQL("CREATE INDEX " + TABLE_MESSAGE + "_INDEX4 ON " + TABLE_MESSAGE  + "(ts1)");
				}catch(Exception e){
					e.printStackTrace();
				}
				db.setVersion(4);
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public class Update_TsInfo{
		public long  msg_id = 0;
		public long  ts_long = 0;
	}
	
	  /**
	   * Returns null if the cursor is null or closed. Flags are stored as 1 or 0, and any other
	   * value reads as false.
	   */
	  private MessageMetaData.Entry createEntry(Cursor cursor){
	    	MessageMetaData.Entry mData = null;
	    	if(cursor != null && !cursor.isClosed()){
	    		mData = new MessageMetaData.Entry();
	    		mData.msgId = cursor.getLong(COLUMN_MSG_ID);
	    		mData.uid = cursor.getString(COLUMN_UID);
	    		mData.nickName = cursor.getString(COLUMN_NICK_NAME);
	    		mData.headUrl = cursor.getString(COLUMN_HEAD_URL);
	    		mData.isRead = cursor.getInt(COLUMN_IS_READ) == 1;
	    		mData.msg = cursor.getString(COLUMN_MSG);
	    		mData.ts = cursor.getString(COLUMN_TS);
	    		mData.sendSuccess = cursor.getInt(COLUMN_SEND_SUCCESS) == 1;
	    		mData.isReply = cursor.getInt(COLUMN_IS_REPLY) == 1;
	    		mData.showTime = cursor.getInt(COLUMN_SHOW_TIME) == 1;
	    		mData.msgId_s = cursor.getLong(COLUMN_MSGID_S);
	    		mData.type = cursor.getInt(COLUMN_TYPE);
	    		mData.act = cursor.getString(COLUMN_ACT);
	    		mData.ts_long = cursor.getLong(COLUMN_TS_LONG);
	    		mData.ts2 = cursor.getLong(COLUMN_TS1);
	    	}
	    	return mData;
	    }
    
    
    public List<MessageMetaData.Entry> getMainList(){
    	List<MessageMetaData.Entry> list = new ArrayList<MessageMetaData.Entry>();
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	try {
			db = this.getWritableDatabase();
			// The group by uid keeps one row per conversation, and the list is ordered newest
			// first by ts_long. Which row of a uid's group SQLite returns is not fixed by this
			// query.
			String sql = "select msg_id, uid, nick_name, head_url, is_read, msg, ts, send_success, is_reply, show_time, msgId_s, type, act, ts_long, ts1 " +
					 	"from " + TABLE_MESSAGE+" group by uid order by ts_long desc ";
			cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				list.add(createEntry(cursor));
			}
			close(cursor);
			
			for(MessageMetaData.Entry data : list){
				// Each row runs countNoRead separately, which opens and closes the database once
				// per conversation.
				data.noRead = countNoRead(data.uid);
			}
		} catch(Exception e){
			Logger.e(e);
		} finally{
			close(db);
		}
    	return list;
    }

    /**
     * Returns 0 when the query fails or matches no rows.
     */
    public Integer countNoRead(String uid){
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	int count = 0;
    	try {
			db = this.getWritableDatabase();
			String sql = "select  uid, count(1) " +
					 	"from " + TABLE_MESSAGE+" where is_read=0 and uid = ?";
			cursor = db.rawQuery(sql, new String[]{uid});
			if(cursor.moveToFirst()){
				count = cursor.getInt(1);
			}
			close(cursor);
		} catch(Exception e){
			Logger.e(e);
		} finally{
			
			close(db);
		}
    	return count;
    }
    
    public Integer countNoRead(){
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	int count = 0;
    	try {
			db = this.getWritableDatabase();
			String sql = "select  uid, count(1) " +
					 	"from " + TABLE_MESSAGE+" where is_read=0";
			cursor = db.rawQuery(sql, new String[]{});
			if(cursor.moveToFirst()){
				count = cursor.getInt(1);
			}
			close(cursor);
		} catch(Exception e){
			Logger.e(e);
		} finally{
			close(db);
		}
    	return count;
    }
    
    public List<MessageMetaData.Entry> getMessage(String uid, Integer rows){
    	List<MessageMetaData.Entry> list = new ArrayList<MessageMetaData.Entry>();
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	try {
			db = this.getWritableDatabase();
			// ts1 is the primary sort key and ts_long breaks ties. A null rows value means no
			// limit.
			String sql = "select * from "  + TABLE_MESSAGE + " where uid = ? order by ts1 desc,ts_long desc";
			String[] selectArgs = {uid};
			if(rows != null){
				sql += " limit ?";
				selectArgs = new String[]{uid, rows +""};
			}
			cursor = db.rawQuery(sql, selectArgs);
			if(cursor.moveToFirst()){
				do{
					list.add(this.createEntry(cursor));
				}while(cursor.moveToNext());
			}
			close(cursor);
		} catch(Exception e){
			Logger.e(e);
		}finally{
			close(db);
		}
    	return list;
    }
    
    public List<MessageMetaData.Entry> getMessage(String uid, long ts1, Integer rows){
    	List<MessageMetaData.Entry> list = new ArrayList<MessageMetaData.Entry>();
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	try {
			db = this.getWritableDatabase();
			// Pages backwards: only rows with ts_long strictly below the given value are returned.
			// The parameter named ts1 is compared against ts_long.
			String sql = "select * from "  + TABLE_MESSAGE + " where uid = ? and ts_long < ? order by ts1 desc, ts_long desc";
			String[] selectArgs = {uid, ts1 + ""};
			
			if(rows != null){
				sql += " limit ?";
				selectArgs = new String[]{uid,ts1 + "", rows +""};
			}
			cursor = db.rawQuery(sql, selectArgs);
			while(cursor.moveToNext()){
				list.add(createEntry(cursor));
			}
			close(cursor);
		} catch(Exception e){
			Logger.e(e);
		} finally{
			close(db);
		}
    	return list;
    }
    
    
    //键值重复
    public void addRecvMessage(ContentValues cv,boolean count)
    {
        // Throws if msgid_s is absent from cv, because getAsLong returns null and unboxing it
        // fails. This happens before the try block.
        long msgid_s = cv.getAsLong("msgid_s");
    	SQLiteDatabase db = null;
    	Boolean find = false;
        Cursor cursor =null;
    	try {
    		db = this.getWritableDatabase();
    		cursor = db.rawQuery("select * from "  + TABLE_MESSAGE + " where msgid_s = "+msgid_s, new String[]{});
    		if(cursor.getCount()>0){
    			find = true;
    			close(cursor);
    		}
    		
		} catch(Exception e){
			Logger.e(e);
		} finally{
			if(cursor != null){
				close(cursor);
			}
			
			close(db);
		}
    	if(find == true){
    		if(count == false){
            try{
        		db = this.getWritableDatabase();
                String sql = "update " + TABLE_MESSAGE + " Set " + "msg" + "='" + SqlUtils.escape(cv.getAsString("msg"))  + "'" + " where " + "msgid_s=" + msgid_s + ";";
                db.execSQL(sql);
            }catch(Exception e){
            	e.printStackTrace();
            }finally{
            	close(db);
            }
    		}
    	}else{
    		try{
                // show_time has to be computed before the insert, because ifShowTime compares
                // against the latest message already stored; and before the database is taken,
                // because ifShowTime closes the helper's database when it is done.
                cv.put("show_time", ifShowTime(cv.getAsString("uid"),cv.getAsString("ts")));
        		db = this.getWritableDatabase();
                db.insert(TABLE_MESSAGE, null, cv);
            }catch(Exception e){
            	e.printStackTrace();
            }finally{
            	close(db);
            }
    	}
    }

    
    //键值自增
    public void addMessage(MessageMetaData.Entry data){
    	SQLiteDatabase db = null;
    	try {
    		if(data != null){
	    		db = this.getWritableDatabase();
	    		ContentValues cv = new ContentValues();
	    		cv.put(COLUMNS[COLUMN_UID], data.uid);
	    		cv.put(COLUMNS[COLUMN_NICK_NAME], data.nickName);
	    		cv.put(COLUMNS[COLUMN_HEAD_URL], data.headUrl);
	    		cv.put(COLUMNS[COLUMN_IS_READ], data.isRead ? 1 : 0);
	    		cv.put(COLUMNS[COLUMN_MSG], data.msg);
	    		cv.put(COLUMNS[COLUMN_TS], data.ts);
	    		cv.put(COLUMNS[COLUMN_SEND_SUCCESS], data.sendSuccess ? 1 : 0);
	    		cv.put(COLUMNS[COLUMN_IS_REPLY], data.isReply ? 1 : 0);
	    		cv.put(COLUMNS[COLUMN_SHOW_TIME], data.showTime ? 1 : 0);
	    		cv.put(COLUMNS[COLUMN_MSGID_S], data.msgId_s);
	    		cv.put(COLUMNS[COLUMN_TYPE], data.type);
	    		cv.put(COLUMNS[COLUMN_ACT], data.act);
	    		cv.put(COLUMNS[COLUMN_TS_LONG], AppHelper.parseDateMillis(data.ts, MESSAGE_TIME_FORMAT));
	    		cv.put(COLUMNS[COLUMN_TS1], data.ts2);
	    		// insert returns -1 on failure, so data.msgId becomes -1 in that case.
	    		data.msgId = db.insert(TABLE_MESSAGE, null, cv);
    		}
		} catch(Exception e){
			Logger.e(e);
		} finally{
			close(db);
		}
	}
    
    public void addSendList(MessageMetaData.Entry message){
    }
    
    public void notifySendResult(){
    }
   
    /**
     * Rewrites the message as a new row: the old row is deleted by msg_id and the message is
     * re-added. This gives it a new msg_id, time and show_time flag.
     */
    public void updateSendState(boolean sendSuccess, MessageMetaData.Entry data,String ts, long ts2){
    	SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.execSQL("delete from "+TABLE_MESSAGE+" where msg_id= ? ", new Object[] { data.msgId });
            data.sendSuccess = sendSuccess;
            if(TextUtils.isEmpty(ts)){
            	// An empty ts falls back to the current device time.
            	ts = new SimpleDateFormat(MESSAGE_TIME_FORMAT).format(new Date());
            }
            data.ts = ts;
            data.showTime = ifShowTime(data.uid,ts);
            data.ts_long= AppHelper.parseDateMillis(data.ts, MESSAGE_TIME_FORMAT);   
            // When no ts2 is supplied, one more than the ts1 of the latest row is used, so the
            // message sorts after the existing ones.
            if(ts2 > 0){
            	data.ts2 = ts2;
            }else{
            	data.ts2 = getLastMessageTime(data.uid) + 1;
            }
            addMessage(data);
        } catch (Exception e) {
        		Logger.e(e);
        } finally {
            close(db);
        }
    }
    
    
    /**
     * Meant to return ts1 of the row with the largest ts_long. It returns 0 when there are no rows
     * or the query fails.
     */
    private long getLastMessageTime(String uid){
    	SQLiteDatabase db = null;
    	long ts = 0;
    	try {
    		db = this.getWritableDatabase();
    		Cursor cursor = db.rawQuery("select Max(ts_long), ts1 from " + TABLE_MESSAGE + " where uid = ?", new String[]{uid});
    		while(cursor.moveToNext()){
    			ts = cursor.getLong(1);
    		}
    		close(cursor);
    	} catch (Exception e) {
			Logger.e(e);
		} finally {
			close(db);
		}
    	return ts;
    }

    //设置某个id的状态
    public void setReadState(String uid){
    	SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.execSQL("update "+TABLE_MESSAGE + " set is_read= ? where uid = ? " , new Object[] { 1, uid });
        } catch (Exception e) {
        		Logger.e(e);
        } finally {
            close(db);
        }
    }
    
    //删除列表信息
    public void deleteMsg(String uid)
    {
    	SQLiteDatabase db = null;
    		try{
		    	db = this.getWritableDatabase();
		    	if (uid !=null) {
		    		String sql = "delete from "+TABLE_MESSAGE + 
		    				" where uid = ? " ;
		    		db.execSQL(sql,new String[]{uid});
				} else {
		    		String sql = "delete from "+TABLE_MESSAGE;
		    		db.execSQL(sql);
				}
    		
    	} catch (Exception e) {
			Logger.e(e);
		} finally {
			close(db);
		}
    }
    public void close(SQLiteDatabase db){
		if(db != null && db.isOpen()){
			try {
				db.close();
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
	}
	
	public void close(Cursor cursor){
		if(cursor != null){
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
	}
    
    
    
    
    //是否显示时间，两条记录之间如果超过五分种，则显示
    public boolean ifShowTime(String uid, String ts2){
    	try{
    		// This takes the first row by ts1 desc, not by time, and compares it against the new
    		// timestamp.
    		List<MessageMetaData.Entry> list = getMessage(uid, 1);
    		if(list.size()<= 0){
    			return true;
    		}
    		String ts1 = list.get(0).ts;
    		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		long time1 = sd.parse(ts1).getTime();
    		long time2 = sd.parse(ts2).getTime();
    		if(time2 - time1 > 300000){
    			return true;
    		}
    	}catch(Exception e){
    		Logger.e(e);
    	}
    	return false;
    }
    
    /**
     * Replaces the entire blank table inside one transaction, so a failure part-way leaves the
     * previous contents in place. A null or empty list changes nothing.
     */
    public void resetAllBlank(ArrayList<ProtocolData.UserBasicInfo> list){
    	SQLiteDatabase db = null;
    	if(list != null && list.size() != 0){
    		try {
    			db = this.getWritableDatabase();
    			db.beginTransaction();
    			db.execSQL("delete from "+TABLE_BLANK);
    			for (ProtocolData.UserBasicInfo data : list) {
    				ContentValues cv = new ContentValues();
    				cv.put("userid", data.userId);
    				cv.put("nick_name", data.nick);
    				cv.put("head_url", data.headUrl);
	        		db.insert(TABLE_BLANK, null, cv);
    			}
    			db.setTransactionSuccessful();
			} catch(Exception e){
				Logger.e(e);
			} finally{
				// db is set before beginTransaction. If getWritableDatabase throws, db is null at
				// this point.
				db.endTransaction();
				close(db);
			}
    	}
    }
    
    
    public boolean checkUserIsInBlank(String uid){
    	SQLiteDatabase db = null;
    	int count = -1;
    	try{
    		db = this.getWritableDatabase();
    		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_BLANK + " where userid = ?", new String[]{uid});
    		while(cursor.moveToNext()){
    			count = cursor.getInt(0);
    		}
    		close(cursor);
    	}catch(Exception e){
    		Logger.e(e);
    	}finally{
    		close(db);
    	}
    	// Returns true only when at least one row matches. Errors count as false.
    	return count <= 0 ? false:true;
    }
    
    public void deleteFromBlank(String uid){
    	SQLiteDatabase db = null;
		try{
	    	db = this.getWritableDatabase();
	    	String sql = "delete from "+TABLE_BLANK +" where userid= ? " ;
			db.execSQL(sql, new Object[]{uid});
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			close(db);
		}
    }
    
    public void addToBlank(String uid, String nickName, String headUrl){
    	SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Deleting before inserting keeps a single row per userid, the primary key.
            db.execSQL("delete from "+TABLE_BLANK+" where userid= ? ", new Object[] { uid });
            ContentValues cv = new ContentValues();
            cv.put("userid", uid);
            cv.put("nick_name", nickName);
            cv.put("head_url", headUrl);
            db.insert(TABLE_BLANK, null, cv);
        } catch (Exception e) {
        	Logger.e(e);
        } finally {
            close(db);
        }
    }
	
}
