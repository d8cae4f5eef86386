/*
 * Stores and reads home task messages for the signed-in user through the app's content provider.
 * Queries, the bulk read-state change and the delete are scoped by the user id that SessionManager
 * reports at the moment of the call, and toValues stamps that same id on inserted rows, so a
 * change of session changes what each method sees without recreating this object. The resolver is
 * captured once in the constructor, and table URIs come from getUri in ContentUriHolder. Each
 * public method catches and logs any exception, so callers get a fallback result (zero, an empty
 * or partial list, or no change) rather than an error.
 */
package com.sollatro.navsiji.android.resolver;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sollatro.lib.cache.ContentUriHolder;
import com.sollatro.lib.cache.DatabaseConfig;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.model.Message2;

import java.util.ArrayList;
import java.util.List;

public class HomeTaskTable extends ContentUriHolder {

    public static String tableName = "home_task";


    /**
     * 任务表描述信息sql
     */
    public static final StringBuffer createTableSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ").append(tableName).append("( ")
            .append("userId").append(" text,")//用户id
            .append("title").append(" text,")//标题
            .append("content").append(" text,")//内容
            .append("type").append(" integer,")//  类型
            .append("time").append(" integer,")
            .append("isRead").append(" integer,")//是否读过 0，1
            .append("requestUrl").append(" text,")//请求地址
            .append("taskId").append(" text,")
            .append("_id").append(" text primary key );");

    private ContentResolver resolver = null;

    /**
     * Column order here fixes the cursor indices read in getMessages: 0 _id, 1 title, 2 content, 3
     * requestUrl, 4 type, 5 time, 6 isRead, 7 taskId.
     */
    private String[] projection = new String[]{"_id", "title", "content", "requestUrl", "type", "time", "isRead", "taskId"};

    public HomeTaskTable(Context context) {
        resolver = context.getContentResolver();
    }

    private static String currentUserId() {
        return SessionManager.getInstance().getUserId();
    }

    /**
     * 消息转换为ContentValues，并带上当前用户id
     */
    private static ContentValues toValues(Message2 entry) {
        ContentValues values = new ContentValues();
        values.put("_id", entry.id);
        values.put("title", entry.title);
        values.put("content", entry.content);
        values.put("type", entry.type);
        values.put("time", entry.time);
        // The boolean is stored as 1 or 0 to fit the integer isRead column that getMessages and
        // countUnread read back.
        values.put("isRead", entry.isRead ? 1 : 0);
        values.put("requestUrl", entry.requestUrl);
        values.put("taskId", entry.taskId);
        values.put("userId", currentUserId());
        return values;
    }


    /**
     * 未读任务数
     */
    public int countUnread() {
        int count = 0;
        try {
            String filters = "userId = '" + currentUserId() + "' and isRead = '0'";
            // count(*) returns a single row even when nothing matches, so moveToFirst and
            // getInt(0) read 0 in that case rather than failing.
            Cursor cursor = resolver.query(getUri(tableName), new String[]{"count(*) AS count"}, filters, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return count;
    }

    /**
     * 设置本地任务读取状态
     */
    public void setReadStatus(String id, boolean isRead) {
        try {
            ContentValues values = new ContentValues();
            values.put("isRead", isRead ? 1 : 0);
            // Matches on _id alone, without the userId filter that the other methods use.
            resolver.update(getUri(tableName), values, new StringBuilder("_id='").append(id).append("'").toString(), null);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 标记所有本地未读任务为已读
     */
    public void markAllRead() {
        try {
            ContentValues values = new ContentValues();
            values.put("isRead", 1);
            // Sets isRead to 1 on every row of the current user, whether or not it was already
            // read.
            resolver.update(getUri(tableName), values, "userId='" + currentUserId() + "'", null);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 本地任务集合
     */
    public List<Message2> getMessages() {
        List<Message2> list = new ArrayList<Message2>();
        try {
            // Rows are sorted by time descending, so index 0 of the returned list is the most
            // recent message.
            Cursor cursor = resolver.query(getUri(tableName), projection, "userId='" + currentUserId() + "'", null, "time desc");
            // If an exception stops the loop, the messages already added are still returned.
            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    Message2 m = new Message2(//
                            cursor.getString(0),// id
                            cursor.getString(1),// title
                            cursor.getString(2), // content
                            cursor.getString(3),//requestUrl
                            cursor.getInt(4),// type
                            cursor.getLong(5),// time
                            cursor.getInt(6)==1,// isRead
                            cursor.getString(7));
                    list.add(m);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return list;
    }

    /**
     * 插入任务集合
     */
    public void insertAll(List<Message2> messages) {
        // Null or empty input returns before any batch is built, and null elements inside the list
        // are skipped one by one.
        if ((messages == null) || (messages.isEmpty())) {
            return;
        }
        ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
        for (Message2 m : messages) {
            if (m != null) {
                list.add(ContentProviderOperation.newInsert(getUri(tableName)).withValues(toValues(m)).build());
            }
        }
        try {
            // All inserts go to the provider in one applyBatch call under the configured
            // authority. Any exception from that call is logged and not rethrown.
            resolver.applyBatch(DatabaseConfig.getInstance().getAuthority(), list);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 删除当前用户的全部任务
     */
    public void clear() {
        try {
            // Here the user id is passed as a selection argument, while the other methods
            // concatenate it into the filter text.
            resolver.delete(getUri(tableName), "userId = ?", new String[]{currentUserId()});
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
