/*
 * Keeps four SQLite tables: job categories, job search history, system messages and chat contacts,
 * each with insert, query and delete helpers. Each method opens the database through
 * getReadableDatabase or getWritableDatabase on every call, so callers need not open or close
 * anything in a set order; the tables are created on first access. History and message rows carry
 * a role type that every query and bulk delete on those tables filters by. Queries read cursor
 * columns by position into pojo objects and close the cursor before returning.
 */
package com.belvito.entity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvito.entity.HxModule.model.User;
import com.belvito.entity.pojo.Job;
import com.belvito.entity.pojo.JobHistory;
import com.belvito.entity.pojo.SystemNews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本地数据库: 岗位类别、岗位搜索历史、系统消息、聊天联系人
 */
public class BelviToDbService extends SQLiteOpenHelper {

    private static final String DB_NAME = "belvito.db";
    /**
     * Schema version passed to SQLiteOpenHelper, which runs onCreate only when the database file
     * does not exist yet.
     */
    private static final int DB_VERSION = 1;

    /** 系统消息与搜索历史的角色: 1 求职者, 2 企业 */
    private static final int TYPE_PERSON = 1;
    private static final int TYPE_COMPANY = 2;

    /**
     * Nothing is opened here; SQLiteOpenHelper creates the file and calls onCreate on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public BelviToDbService(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The job table takes its ids from the incoming Job objects rather than generating them,
        // so saveJob can replace a category by id, and parentId refers to another row's id.
        db.execSQL("CREATE TABLE job (id INTEGER PRIMARY KEY, name TEXT, level INTEGER, parentId INTEGER)");
        // AUTOINCREMENT ids are never reused, so ORDER BY id DESC in selectJobList and
        // selectSystemNews lists the newest rows first.
        db.execSQL("CREATE TABLE job_history (id INTEGER PRIMARY KEY AUTOINCREMENT, jobName TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE system_news (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, context TEXT, date TEXT, type INTEGER)");
        // imName is the primary key, so insertContacts with CONFLICT_REPLACE overwrites an
        // existing contact instead of adding a second row.
        db.execSQL("CREATE TABLE contacts (imName TEXT PRIMARY KEY, nickName TEXT, avatar TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 首次使用时写入欢迎消息, 求职者与企业各一条
     */
    public void insertSystem() {
        // SystemNewsActivty shows the date through new Date(String), which parses this pattern.
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date());
        // Both welcome rows share one timestamp; system_news has no unique column, so each further
        // call to insertSystem adds two more rows.
        insertNews("招聘助手", "欢迎使用招聘助手！完善您的简历，附近的好工作主动来找您。", date, TYPE_PERSON);
        insertNews("招聘助手", "欢迎使用招聘助手！发布岗位，附近的求职者马上就能看到。", date, TYPE_COMPANY);
    }

    /**
     * Writes one system_news row with an id assigned by the table; the context parameter is the
     * message text for the column of that name, not an Android Context.
     */
    private void insertNews(String name, String context, String date, int type) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("context", context);
        values.put("date", date);
        values.put("type", type);
        getWritableDatabase().insert("system_news", null, values);
    }

    /**
     * @param type 1 求职者, 2 企业; 新消息在前
     */
    public List<SystemNews> selectSystemNews(int type) {
        List<SystemNews> list = new ArrayList<SystemNews>();
        // Columns are read by index, so the SELECT order id, name, context, date must stay in step
        // with the setter calls below.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name, context, date FROM system_news WHERE type = ? ORDER BY id DESC",
                new String[]{String.valueOf(type)});
        while (cursor.moveToNext()) {
            SystemNews news = new SystemNews();
            news.setId(cursor.getInt(0));
            news.setName(cursor.getString(1));
            news.setContext(cursor.getString(2));
            news.setDate(cursor.getString(3));
            list.add(news);
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes by primary key; an id that no longer exists deletes nothing and raises no error.
     */
    public void deleteNews(int id) {
        getWritableDatabase().delete("system_news", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Removes every category row and leaves search history, messages and contacts untouched.
     */
    public void clearJob() {
        getWritableDatabase().delete("job", null, null);
    }

    public int getJobCount() {
        // queryNumEntries runs a COUNT over the whole table and returns a long, which is narrowed
        // to int here.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "job");
    }

    public void saveJob(List<Job> jobList) {
        SQLiteDatabase db = getWritableDatabase();
        // A single transaction makes the batch all-or-nothing: if an exception escapes the loop,
        // endTransaction runs without setTransactionSuccessful and every insert in the batch is
        // rolled back.
        db.beginTransaction();
        try {
            for (Job job : jobList) {
                ContentValues values = new ContentValues();
                values.put("id", job.getId());
                values.put("name", job.getName());
                values.put("level", job.getLevel());
                values.put("parentId", job.getParentId());
                // CONFLICT_REPLACE overwrites a category whose id is already stored, so saving the
                // same list twice still leaves one row per id.
                db.insertWithOnConflict("job", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 按样例查询岗位类别: 设置了 level 的按级别查, 设置了 parentId 的查其下级
     */
    public List<Job> selectJob(Job example) {
        // Starting from the always-true 1 = 1 lets each optional filter be appended with AND
        // without tracking whether it comes first.
        StringBuilder where = new StringBuilder("1 = 1");
        List<String> args = new ArrayList<String>();
        // Zero counts as unset, so level 0 or parentId 0 can never be matched, and an example with
        // both fields at zero returns every category.
        if (example.getLevel() != 0) {
            where.append(" AND level = ?");
            args.add(String.valueOf(example.getLevel()));
        }
        if (example.getParentId() != 0) {
            where.append(" AND parentId = ?");
            args.add(String.valueOf(example.getParentId()));
        }
        List<Job> list = new ArrayList<Job>();
        // Example: level 2 and parentId 5 give WHERE 1 = 1 AND level = ? AND parentId = ? with the
        // arguments 2 and 5, ordered by id.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name, level, parentId FROM job WHERE " + where + " ORDER BY id",
                args.toArray(new String[args.size()]));
        while (cursor.moveToNext()) {
            Job job = new Job();
            job.setId(cursor.getInt(0));
            job.setName(cursor.getString(1));
            job.setLevel(cursor.getInt(2));
            job.setParentId(cursor.getInt(3));
            list.add(job);
        }
        cursor.close();
        return list;
    }

    /**
     * 名称包含关键字的岗位 (不含一级类别)
     */
    public List<String> selectJob(String keyword) {
        List<String> list = new ArrayList<String>();
        // The keyword is bound as an argument wrapped in percent signs for a substring match; an
        // empty keyword matches every category below level 1, and a null one is searched as the
        // text null.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name FROM job WHERE level <> 1 AND name LIKE ? ORDER BY id",
                new String[]{"%" + keyword + "%"});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * 保存搜索历史, 同名的旧记录移到最前
     */
    public void saveJobList(String jobName, int type) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting the same name for this role before inserting gives it a new, larger id, so it
        // sorts first. Example: with ids 1 cook and 2 driver, saving cook again removes id 1 and
        // adds id 3, so the order becomes cook, driver.
        db.delete("job_history", "jobName = ? AND type = ?", new String[]{jobName, String.valueOf(type)});
        ContentValues values = new ContentValues();
        values.put("jobName", jobName);
        values.put("type", type);
        db.insert("job_history", null, values);
    }

    /**
     * Returns one role's search history, newest first, using the id order kept by saveJobList.
     */
    public List<JobHistory> selectJobList(int type) {
        List<JobHistory> list = new ArrayList<JobHistory>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, jobName FROM job_history WHERE type = ? ORDER BY id DESC",
                new String[]{String.valueOf(type)});
        while (cursor.moveToNext()) {
            JobHistory history = new JobHistory();
            history.setId(cursor.getInt(0));
            history.setJobName(cursor.getString(1));
            list.add(history);
        }
        cursor.close();
        return list;
    }

    public void deleteJobListById(int id) {
        getWritableDatabase().delete("job_history", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Clears history for the given role only; rows of the other role stay.
     */
    public void deleteAllHistoryJob(int type) {
        getWritableDatabase().delete("job_history", "type = ?", new String[]{String.valueOf(type)});
    }

    /**
     * 保存聊天联系人, 已有的同名联系人被更新
     */
    public void insertContacts(User user) {
        ContentValues values = new ContentValues();
        values.put("imName", user.getImName());
        values.put("nickName", user.getNickName());
        values.put("avatar", user.getAvatar());
        // Replace deletes the stored row and inserts the new one, so a null nickName or avatar in
        // user overwrites the stored value with null.
        getWritableDatabase().insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
