/*
 * Drives the job seeker's circle screens under Robolectric against a server that StandInServer
 * starts once for the whole class. Before each test, device() resets the static selection state in
 * MultipleChoiceUtils and writes four small PNG files. It exposes them through MediaStoreImages,
 * registered under the "media" authority, so the album screen lists them. Static helpers find the
 * circle list and its PersonCircleAdapter, publish through the publish, album and photo screens,
 * send touch pulls, and read the comment screen's rows. The tests chain these helpers with
 * account, map and network helpers from other classes to check publishing, paging, comments, lauds
 * and how recruiters and guests see posts.
 */
package com.belvito.entity.UiPerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvito.entity.Accounts;
import com.belvito.entity.Maps;
import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiCommon.LocalAlbumActivity;
import com.belvito.entity.UiCommon.PhotoActivity;
import com.belvito.entity.UiCompany.CompanyMainActivity;
import com.belvito.entity.UiPerson.adapter.PersonCircleAdapter;
import com.belvito.entity.internet.RequestUtils;
import com.belvito.entity.pojo.Circle;
import com.belvito.entity.utils.MultipleChoiceUtils;
import com.belvito.entity.view.PullToRefresh.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The circle of a job seeker: feed, publishing with photos, comments, lauds, the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /**
     * Gives each test a fresh directory for its image files; JUnit deletes it after the test,
     * while the static file list in MediaStoreImages keeps its paths until device() clears it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's image store, as MediaStore answers LocalAlbumActivity's query: the files put in, newest first. */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * Static because Robolectric builds the provider from its class, so the test can only hand
         * it data through shared state; device() clears and refills it before every test.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The row below has exactly two values, so the caller's projection must have exactly
            // two columns; MatrixCursor.addRow rejects a row whose length differs from the column
            // count.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walks backwards so the last file added comes first, with its 1-based index as the
            // id: with four files the rows are (4, IMG_3), (3, IMG_2), (2, IMG_1), (1, IMG_0).
            // Selection, arguments and sort order are ignored.
            for (int i = files.size() - 1; i >= 0; i--) {
                cursor.addRow(new Object[]{String.valueOf(i + 1), files.get(i).getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the PNG type, matching the files device() writes.
            return "image/png";
        }

        /**
         * The provider is only read from; insert, delete and update change nothing and report
         * nothing changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test in the class, so server data such as posts and accounts
        // carries over from one test to the next.
        StandInServer.start();
    }

    @Before
    public void device() throws Exception {
        // MultipleChoiceUtils keeps its picks in static fields that outlive any activity, so
        // without this reset one test's chosen photos would appear in the next test's publish
        // grid.
        MultipleChoiceUtils.bmp.clear();
        MultipleChoiceUtils.imagePaths.clear();
        MultipleChoiceUtils.max = 0;
        MediaStoreImages.files.clear();
        for (int i = 0; i < 4; i++) {
            File f = folder.newFile("IMG_" + i + ".png");
            // Widths 60 to 63 with height 40 tell the four files apart; the viewer check in the
            // first test looks for width 61, the width of IMG_1.
            ImageIO.write(new BufferedImage(60 + i, 40, BufferedImage.TYPE_INT_RGB), "png", f);
            MediaStoreImages.files.add(f);
        }
        // Registered anew for each test under the authority that MediaStore content URIs use, so
        // the album's image query reaches MediaStoreImages.
        Robolectric.setupContentProvider(MediaStoreImages.class, "media");
    }

    /** Opens the circle tab and returns its list once the first page is in. */
    static PullToRefreshListView openCircle(Activity main) {
        Ui.click(main, R.id.circle);
        Fragment tab = null;
        // Keeps the last fragment whose simple class name contains CircleFragment; if none
        // matches, tab stays null and the next line throws NullPointerException.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().contains("CircleFragment")) {
                tab = f;
            }
        }
        PullToRefreshListView list = (PullToRefreshListView) tab.getView().findViewById(R.id.circle_state_list_view);
        View empty = tab.getView().findViewById(R.id.empty_view);
        // Waits for either posts or the empty view, so the helper also returns for a feed with no
        // posts yet.
        Ui.waitFor(() -> adapter(list).getCount() > 0 || empty.getVisibility() == View.VISIBLE);
        return list;
    }

    static PersonCircleAdapter adapter(PullToRefreshListView list) {
        // The pull-to-refresh ListView holds its adapter inside a HeaderViewListAdapter, so the
        // PersonCircleAdapter is unwrapped; its positions count posts only, without the header and
        // footer rows.
        return (PersonCircleAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** The row of the post with this text, as the list draws it. */
    static View row(PullToRefreshListView list, String content) {
        PersonCircleAdapter a = adapter(list);
        for (int i = 0; i < a.getCount(); i++) {
            // Matches content exactly and returns the first match. The view is built fresh with no
            // convertView and is not attached to the list, so later changes need another call, as
            // laudsAPostOnce does.
            if (content.equals(a.getItem(i).getContent())) {
                return a.getView(i, null, list.getRefreshableView());
            }
        }
        throw new AssertionError("no post " + content);
    }

    static void tap(AdapterView<?> grid, int position) {
        // Clicks with a freshly built cell view and passes the position as the id too, which the
        // grids here do not rely on.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Ui.settle(100);
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger pulling the list down at its start (or up at its end) and letting go. */
    static void pull(PullToRefreshListView list, boolean down) {
        ListView inner = list.getRefreshableView();
        // A hundred scrolls of 200 pixels bring the inner list to its very start or end, where the
        // pull-to-refresh view takes the pull.
        for (int i = 0; i < 100; i++) {
            inner.scrollListBy(down ? -200 : 200);
        }
        Ui.settle(200);
        // Pulling down goes from y 100 to 140 and then 500; pulling up goes from 300 to 260 and
        // then -100. All events are at x 50 and 10 ms apart.
        float y = down ? 100 : 300;
        float step = down ? 1 : -1;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + step * 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + step * 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + step * 400, 0));
        Ui.settle(100);
    }

    /** The circle's publish button, three photos picked from the device, one removed, text, publish. */
    static void publish(Activity main, String content, int photos) {
        Ui.click(main, R.id.publish_circle);
        // The publish button starts PersonPublishCircleActivity for result with request code 1.
        // Robolectric only records that start, so the test builds the screen itself from the
        // captured intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        ActivityController<PersonPublishCircleActivity> screen =
                Robolectric.buildActivity(PersonPublishCircleActivity.class, started.intent).setup();
        PersonPublishCircleActivity publish = screen.get();
        AdapterView<?> grid = (AdapterView<?>) publish.findViewById(R.id.choosed_img);
        if (photos > 0) {
            // The first cell of an empty chosen-images grid opens the album.
            tap(grid, 0);
            LocalAlbumActivity album = Ui.next(publish);
            AdapterView<?> images = (AdapterView<?>) album.findViewById(R.id.album_grid);
            assertEquals(MediaStoreImages.files.size(), images.getAdapter().getCount());
            // Four taps, but only three picks are kept: the fourth is refused with a toast and the
            // confirm button reads 3/3.
            for (int i = 0; i < 4; i++) {
                tap(images, i);
            }
            assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
            assertEquals("确定(3/3)", text(album, R.id.confirm));
            Ui.click(album, R.id.confirm);
            assertTrue(album.isFinishing());
            // Cycles the publish screen from pause back to resume, as it would go when the album
            // closes; the grid then has four cells, the three photos and one extra cell.
            screen.pause().stop().restart().start().resume();
            Ui.waitFor(() -> grid.getAdapter().getCount() == 4);
            // Any photos value of 1 or 2 takes the same path: one photo is removed, leaving two
            // and a grid of three cells. Values of 3 or more keep all three photos, so only 0, 2
            // and 3 photos are reachable.
            if (photos < 3) {
                tap(grid, 1);
                PhotoActivity photo = Ui.next(publish);
                Ui.click(photo, R.id.delete_photo);
                screen.pause().stop().restart().start().resume();
                Ui.waitFor(() -> grid.getAdapter().getCount() == 3);
                assertEquals(2, MultipleChoiceUtils.imagePaths.size());
            }
        }
        Ui.click(publish, R.id.publish_circle);
        assertEquals("请填写要发布的内容", ShadowToast.getTextOfLatestToast());
        // Builds 201 copies of '字' by replacing the NUL chars of a new char array. The field keeps
        // 200 of them and a toast reports the 200-character limit.
        Ui.type(publish, R.id.publish_content, new String(new char[201]).replace('\0', '字'));
        assertEquals("输入内容不能超过200个字!", ShadowToast.getTextOfLatestToast());
        assertEquals(200, text(publish, R.id.publish_content).length());
        Ui.type(publish, R.id.publish_content, content);
        Ui.click(publish, R.id.publish_circle);
        Ui.waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(publish).getResultCode());
        // Hands the publish screen's result back to the main activity, because the test launched
        // that screen outside the main activity's normal flow.
        shadowOf(main).receiveResult(started.intent, 1, shadowOf(publish).getResultIntent());
    }

    @Test
    public void publishesAPostWithTwoPhotosAndTheFeedShowsIt() throws Exception {
        PersonMainActivity main = Accounts.person("13700070001");
        PullToRefreshListView list = openCircle(main);
        publish(main, "找一份服务员的工作", 2);
        // Waits until the new post is first in the feed, newest first.
        Ui.waitFor(() -> adapter(list).getCount() > 0 && adapter(list).getItem(0).getContent().equals("找一份服务员的工作"));
        Circle post = adapter(list).getItem(0);
        assertEquals(2, post.getImages().size());
        View row = row(list, "找一份服务员的工作");
        assertEquals("张三", text(row, R.id.person_name));
        assertEquals("岗位：服务员", text(row, R.id.job_name));
        assertEquals("工作经验：1-2年", text(row, R.id.work_long));
        assertTrue(text(row, R.id.age).matches("年龄：\\d+岁"));
        assertEquals("0", text(row, R.id.support_count));
        // The call button stays hidden when a job seeker looks at the feed; it shows for a
        // recruiter in aRecruiterSeesThePostsLaudsCommentsAndCallsThePoster.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.call_phone).getVisibility());
        assertEquals(2, ((AdapterView<?>) row.findViewById(R.id.circle_photo_grid_view)).getAdapter().getCount());
        // After a successful publish the shared photo selection is empty again, so a later publish
        // starts with no picks.
        assertTrue(MultipleChoiceUtils.imagePaths.isEmpty());

        // The second photo full screen, its picture as the stand-in stored the upload
        tap((AdapterView<?>) row.findViewById(R.id.circle_photo_grid_view), 1);
        // Tapping grid cell 1 opens the viewer on the second photo: index 2/2, with the pager at
        // item 1.
        CirclePriPhotoActivity viewer = Ui.next(main);
        assertEquals("2/2", text(viewer, R.id.photo_index));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_pager);
        assertEquals(1, pager.getCurrentItem());
        // The album lists files newest first, so the picks were IMG_3, IMG_2 and IMG_1, and
        // removing the second cell leaves IMG_1, 61 pixels wide, as the second photo. The pager
        // may also hold neighbouring pages, so every child is checked.
        Ui.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView shown = (ImageView) pager.getChildAt(i);
                if (shown.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 61) {
                    return true;
                }
            }
            return false;
        });
        pager.setCurrentItem(0);
        assertEquals("1/2", text(viewer, R.id.photo_index));
    }
    /** Back on the publish screen twice while the chosen photos are still being read; each shows once. */
    @Test
    public void returningTwiceWhileThePhotosAreReadShowsEachOnce() throws Exception {
        // Replaces the four small files with three 3000 by 2000 images, which take long enough to
        // read that the two resumes below overlap the loading.
        MediaStoreImages.files.clear();
        for (int i = 0; i < 3; i++) {
            File f = folder.newFile("BIG_" + i + ".png");
            ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "png", f);
            MediaStoreImages.files.add(f);
        }
        PersonMainActivity main = Accounts.person("13700070008");
        openCircle(main);
        Ui.click(main, R.id.publish_circle);
        ActivityController<PersonPublishCircleActivity> screen = Robolectric.buildActivity(
                PersonPublishCircleActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
        AdapterView<?> grid = (AdapterView<?>) screen.get().findViewById(R.id.choosed_img);
        tap(grid, 0);
        LocalAlbumActivity album = Ui.next(screen.get());
        for (int i = 0; i < 3; i++) {
            tap((AdapterView<?>) album.findViewById(R.id.album_grid), i);
        }
        Ui.click(album, R.id.confirm);
        // Two resume cycles in a row; the counts below show that each picked photo is added once,
        // not once per resume.
        screen.pause().stop().restart().start().resume();
        screen.pause().stop().restart().start().resume();
        // Waits for MultipleChoiceUtils.max to reach 3, then leaves one more second for any late
        // load before counting.
        Ui.waitFor(() -> MultipleChoiceUtils.max >= 3);
        Ui.settle(1000);
        assertEquals(3, MultipleChoiceUtils.bmp.size());
        // Four cells: the three photos and the extra cell.
        assertEquals(4, grid.getAdapter().getCount());
    }

    /** "Me", settings, log out and confirm. */
    static void logout(Activity main) {
        Ui.click(main, R.id.myself);
        Ui.click(main, R.id.settings_view);
        Activity settings = Ui.next(main);
        Ui.click(settings, R.id.logout);
        // Confirms through the confirm view of the most recent dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    /** Saves a post through the app's own request, with the session of the logged-in job seeker. */
    static void post(String content) {
        Map<String, Object> values = new HashMap<>();
        values.put("content", content);
        boolean[] done = {false};
        // The flag flips only when the response text contains "result":1, so a failed save never
        // ends the wait. The one-element array lets the lambda set a value, since a captured local
        // must be effectively final.
        RequestUtils.personPublishCircle(values, response -> done[0] = response.contains("\"result\":1"), null);
        Ui.waitFor(() -> done[0]);
    }

    /** The header of the comment screen (the post) and its comment rows, as its list holds them. */
    static View header(PersonCircleCommentActivity detail) {
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.comment_list_view)).getRefreshableView();
        // Position 0 of the list is a header row ahead of the post and position 1 is the post. The
        // last position is a footer, so comments run from 2 to count - 2.
        return list.getAdapter().getView(1, null, list);
    }

    static List<View> comments(PersonCircleCommentActivity detail) {
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.comment_list_view)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 2; i < list.getAdapter().getCount() - 1; i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static void send(PersonCircleCommentActivity detail, String text) {
        // The input is the application's latest popup window, so an input must already be open,
        // whether from open_input_round or a click on a comment row.
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) input.findViewById(R.id.circle_input_round)).setText(text);
        input.findViewById(R.id.send_comment).performClick();
        Ui.settle(100);
    }

    @Test
    public void feedPagesByTenRefreshesAndRetriesAfterANetworkError() throws Exception {
        PersonMainActivity main = Accounts.person("13700070002");
        // Eleven posts, so the feed needs a second page after a first page of ten.
        for (int i = 1; i <= 11; i++) {
            post("分页动态" + i);
        }
        // Counts every row in the placard table, including posts from earlier tests on the same
        // server, hence Math.min(total, 20) after the second page.
        int total = StandInServer.get().state().table("placard").rows.size();
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes the first load fail; the finally restores the port even if openCircle
        // throws.
        System.setProperty("http.proxyPort", "1");
        PullToRefreshListView list;
        try {
            list = openCircle(main);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        View panel = ((View) list.getParent()).findViewById(R.id.network_error);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        panel.findViewById(R.id.try_again).performClick();
        // The retry loads one page of ten, newest first: 分页动态11 at 0 down to 分页动态2 at 9.
        Ui.waitFor(() -> adapter(list).getCount() == 10);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("分页动态11", adapter(list).getItem(0).getContent());
        assertEquals("分页动态2", adapter(list).getItem(9).getContent());

        // Pulling up at the end appends the second page, where 分页动态1 is item 10.
        pull(list, false);
        Ui.waitFor(() -> adapter(list).getCount() == Math.min(total, 20));
        assertEquals("分页动态1", adapter(list).getItem(10).getContent());
        // Pulling down reloads the feed and leaves one page of ten again.
        pull(list, true);
        Ui.waitFor(() -> adapter(list).getCount() == 10);
        assertEquals("分页动态11", adapter(list).getItem(0).getContent());

        // A retry after a failed pull-up starts the feed afresh
        FavouriteFamousFairTest.network(false);
        // With the network off, the pull-up fails and the error panel shows.
        pull(list, false);
        Ui.waitFor(panel::isShown);
        FavouriteFamousFairTest.network(true);
        // After the retry the list has ten posts, not twenty: the retry loads page one again
        // instead of the failed second page.
        panel.findViewById(R.id.try_again).performClick();
        FavouriteFamousFairTest.answered();
        assertEquals(10, adapter(list).getCount());
    }

    @Test
    public void commentsAndRepliesOnAPost() throws Exception {
        PersonMainActivity main = Accounts.person("13700070003");
        PullToRefreshListView list = openCircle(main);
        publish(main, "今天面试了三家", 0);
        Ui.waitFor(() -> adapter(list).getCount() > 0 && adapter(list).getItem(0).getContent().equals("今天面试了三家"));
        row(list, "今天面试了三家").findViewById(R.id.comment).performClick();
        PersonCircleCommentActivity detail = Ui.next(main);
        Ui.settle(300);
        View header = header(detail);
        assertEquals("今天面试了三家", text(header, R.id.content));
        assertEquals("张三", text(header, R.id.person_name));
        // The new post has no comments, so only the post and the header and footer rows are in the
        // list.
        assertTrue(comments(detail).isEmpty());

        header.findViewById(R.id.open_input_round).performClick();
        // A comment made only of spaces is refused with a toast.
        send(detail, "  ");
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        send(detail, "祝你顺利");
        Ui.waitFor(() -> comments(detail).size() == 1);
        assertEquals("祝你顺利", text(comments(detail).get(0), R.id.content));
        // A plain comment on the post keeps its reply marker hidden.
        assertEquals(View.INVISIBLE, comments(detail).get(0).findViewById(R.id.reply_text).getVisibility());

        ListView inner = ((PullToRefreshListView) detail.findViewById(R.id.comment_list_view)).getRefreshableView();
        // Clicking the first comment row at list position 2 opens the input as a reply, with the
        // hint naming the commenter, here the poster.
        inner.performItemClick(comments(detail).get(0), 2, 0);
        Ui.settle(100);
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("回复张三:", ((EditText) input.findViewById(R.id.circle_input_round)).getHint().toString());
        send(detail, "谢谢");
        Ui.waitFor(() -> comments(detail).size() == 2);
        // Newest first: the reply is at 0, and both names are 张三 because the poster replied to his
        // own comment.
        View reply = comments(detail).get(0);
        assertEquals("谢谢", text(reply, R.id.content));
        assertEquals("张三", text(reply, R.id.person_name_one));
        assertEquals("张三", text(reply, R.id.person_name_two));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.reply_text).getVisibility());

        // The pull refreshes the main feed, where the post's comment count becomes 2 once the
        // server has both comments.
        pull(list, true);
        Ui.waitFor(() -> adapter(list).getCount() > 0 && "2".equals(text(row(list, "今天面试了三家"), R.id.comment_count)));

        // a reply begun and dismissed: the post's own input then comments on the post
        inner.performItemClick(comments(detail).get(0), 2, 0);
        // Starts a reply, then closes its popup; the post's own input then makes a plain comment,
        // so closing the popup cleared the reply target.
        Ui.settle(100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        header(detail).findViewById(R.id.open_input_round).performClick();
        send(detail, "加油");
        Ui.waitFor(() -> comments(detail).size() == 3);
        assertEquals("加油", text(comments(detail).get(0), R.id.content));
        assertEquals(View.INVISIBLE, comments(detail).get(0).findViewById(R.id.reply_text).getVisibility());
    }

    @Test
    public void laudsAPostOnce() throws Exception {
        PersonMainActivity main = Accounts.person("13700070005");
        PullToRefreshListView list = openCircle(main);
        publish(main, "求推荐夜班工作", 0);
        Ui.waitFor(() -> adapter(list).getCount() > 0 && adapter(list).getItem(0).getContent().equals("求推荐夜班工作"));
        View row = row(list, "求推荐夜班工作");
        row.findViewById(R.id.support).performClick();
        // The laud shows once the checkbox is checked and the count reads 1.
        Ui.waitFor(() -> ((CheckBox) row.findViewById(R.id.support_or_unsupport)).isChecked());
        assertEquals("1", text(row, R.id.support_count));
        row.findViewById(R.id.support).performClick();
        // A second laud is refused with a toast, and a freshly drawn row still shows one laud.
        assertEquals("已赞过该条圈子", ShadowToast.getTextOfLatestToast());
        View redrawn = row(list, "求推荐夜班工作");
        assertTrue(((CheckBox) redrawn.findViewById(R.id.support_or_unsupport)).isChecked());
        assertEquals("1", text(redrawn, R.id.support_count));

        redrawn.findViewById(R.id.comment).performClick();
        PersonCircleCommentActivity detail = Ui.next(main);
        View header = header(detail);
        // The comment screen's header shows the same laud state and refuses a second laud the same
        // way.
        assertTrue(((CheckBox) header.findViewById(R.id.support_or_unsupport)).isChecked());
        assertEquals("1", text(header, R.id.support_count));
        header.findViewById(R.id.support).performClick();
        assertEquals("已赞过该条圈子", ShadowToast.getTextOfLatestToast());
        pull(list, true);
        // After a reload the server reports the laud: isLaud 1 and laudNum 1.
        Ui.waitFor(() -> adapter(list).getCount() > 0 && adapter(list).getItem(0).getIsLaud() == 1);
        assertEquals(1, adapter(list).getItem(0).getLaudNum());
    }

    @Test
    public void aRecruiterSeesThePostsLaudsCommentsAndCallsThePoster() throws Exception {
        PersonMainActivity seeker = Accounts.person("13700070004");
        openCircle(seeker);
        publish(seeker, "求职：厨师，五年经验", 0);
        // Logging the seeker out lets the recruiter account sign in on the same device.
        logout(seeker);
        CompanyMainActivity hr = Accounts.recruiter("circlehr1");
        PullToRefreshListView list = openCircle(hr);
        View row = row(list, "求职：厨师，五年经验");
        assertEquals("张三", text(row, R.id.person_name));
        // A recruiter sees the call button on a seeker's post.
        assertEquals(View.VISIBLE, row.findViewById(R.id.call_phone).getVisibility());

        // The number comes from the stand-in, the dialog names the poster, and its button dials
        row.findViewById(R.id.call_phone).performClick();
        // Waits for a dialog that has a cancel view, which the call dialog has.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The expected text ends with a space.
        assertEquals("拨打张三的电话 ", ((TextView) tip.findViewById(R.id.content)).getText().toString());
        tip.findViewById(R.id.call_phone).performClick();
        Intent dial = shadowOf(hr).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialled is the seeker's account name, 13700070004.
        assertEquals("tel:13700070004", dial.getDataString());

        row.findViewById(R.id.support).performClick();
        Ui.waitFor(() -> "1".equals(text(row, R.id.support_count)));
        row.findViewById(R.id.comment).performClick();
        PersonCircleCommentActivity detail = Ui.next(hr);
        header(detail).findViewById(R.id.open_input_round).performClick();
        send(detail, "欢迎来面试");
        Ui.waitFor(() -> comments(detail).size() == 1);
        // The recruiter's comment is shown under the name circlehr1公司.
        assertEquals("circlehr1公司", text(comments(detail).get(0), R.id.person_name_one));
        assertEquals(View.VISIBLE, header(detail).findViewById(R.id.call_phone).getVisibility());
    }
    @Test
    public void aGuestSeesTheFeedButIsAskedToLogInToPublishCommentOrLaud() throws Exception {
        PersonMainActivity seeker = Accounts.person("13700070006");
        post("游客也能看到的动态");
        logout(seeker);
        // Back at the start screen, picking the job seeker role without logging in gives a guest.
        Activity role = Accounts.start();
        Ui.click(role, R.id.job_seeker);
        PersonMainActivity guest = Ui.next(role);
        PullToRefreshListView list = openCircle(guest);
        View row = row(list, "游客也能看到的动态");
        // A guest also sees the call button hidden.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.call_phone).getVisibility());
        Ui.click(guest, R.id.publish_circle);
        // Publishing and commenting both toast and open PersonLoginActivity; a laud only toasts
        // and leaves the checkbox unchecked.
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.comment).performClick();
        assertEquals("请登录后再进行评论!", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.support).performClick();
        assertEquals("请登录后再进行点赞!", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) row.findViewById(R.id.support_or_unsupport)).isChecked());
    }
    /** The posts under a resume (header, rows, "load more" footer) once the screen has its first page. */
    static List<String> postsUnder(Activity resume, int count) {
        // Waits until the wrapped adapter holds exactly count posts, then returns their texts in
        // list order.
        ListView lv = (ListView) resume.findViewById(R.id.resume_list_view);
        Ui.waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == count);
        PersonCircleAdapter a = (PersonCircleAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> posts = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            posts.add(a.getItem(i).getContent());
        }
        return posts;
    }

    static View headerOrFooter(Activity resume, boolean header) {
        ListView lv = (ListView) resume.findViewById(R.id.resume_list_view);
        // Position 0 is the list header and the last position is the footer that holds load_more.
        return lv.getAdapter().getView(header ? 0 : lv.getAdapter().getCount() - 1, null, lv);
    }

    @Test
    public void oneUsersPostsUnderTheResumeForThemselfAndForARecruiter() throws Exception {
        // Seeker and recruiter in a town of their own, so the recruiter's map finds this one seeker there
        Maps.deviceAt(45.803, 126.535, "哈尔滨市", "南岗区", "红军街1号");
        // Maps.deviceHome in the finally runs even when an assertion below fails.
        try {
            PersonMainActivity main = Accounts.person("13700070007");
            Ui.click(main, R.id.myself);
            Ui.click(main, R.id.resume_view);
            Activity empty = Ui.next(main);
            View heading = headerOrFooter(empty, true).findViewById(R.id.my_circle_text);
            // With no posts, the header's my_circle_text goes GONE and the list has none.
            Ui.waitFor(() -> heading.getVisibility() == View.GONE);
            assertTrue(postsUnder(empty, 0).isEmpty());
            // Twenty-one posts fill a first page of twenty and leave one for load more.
            for (int i = 1; i <= 21; i++) {
                post("我的第" + i + "条");
            }
            Ui.click(main, R.id.resume_view);
            Activity mine = Ui.next(main);
            // Reopening the resume screen shows the first twenty, newest first.
            assertEquals("我的第21条", postsUnder(mine, 20).get(0));
            assertEquals(View.VISIBLE, headerOrFooter(mine, true).findViewById(R.id.my_circle_text).getVisibility());
            // Load more appends the last post, 我的第1条 at index 20, then hides itself because
            // nothing is left.
            headerOrFooter(mine, false).findViewById(R.id.load_more).performClick();
            assertEquals("我的第1条", postsUnder(mine, 21).get(20));
            assertEquals(View.GONE, headerOrFooter(mine, false).findViewById(R.id.load_more).getVisibility());

            logout(main);
            CompanyMainActivity hr = Accounts.recruiter("circlehr2");
            Ui.click(hr, R.id.map);
            // Waits until the recruiter's map has exactly one marker.
            Ui.waitFor(() -> Maps.map(hr).getMarkers().size() == 1);
            Maps.map(hr).performMarkerClick(Maps.map(hr).getMarkers().get(0));
            Activity talents = Ui.next(hr);
            Ui.waitFor(() -> Maps.rows((PullToRefreshListView) talents.findViewById(R.id.talents_list_view)).size() == 1);
            Maps.tapRow((PullToRefreshListView) talents.findViewById(R.id.talents_list_view), 1);
            Activity seen = Ui.next(talents);
            // The recruiter sees the same posts under the seeker's resume, paged the same way.
            assertEquals("我的第21条", postsUnder(seen, 20).get(0));
            headerOrFooter(seen, false).findViewById(R.id.load_more).performClick();
            assertEquals("我的第1条", postsUnder(seen, 21).get(20));
            assertEquals(View.GONE, headerOrFooter(seen, false).findViewById(R.id.load_more).getVisibility());
        } finally {
            Maps.deviceHome();
        }
    }
}
