/*
 * Robolectric tests that pin down what BelviToDbService stores and returns for job categories,
 * per-role search history and seeded system news. open() builds a new service on the test
 * application before each test. Each test saves data through the service, reads it back through
 * its queries and then deletes it, so the assertions fix result counts, order and duplicate
 * handling.
 */
package com.belvito.entity.db;

import static org.junit.Assert.assertEquals;

import com.belvito.entity.pojo.Job;
import com.belvito.entity.pojo.JobHistory;
import com.belvito.entity.pojo.SystemNews;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BelviToDbServiceTest {
    private BelviToDbService db;

    @Before
    public void open() {
        db = new BelviToDbService(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets only the four fields the queries filter on; level-1 categories here use parent id 0.
     */
    private static Job job(int id, String name, int level, int parentId) {
        Job job = new Job();
        job.setId(id);
        job.setName(name);
        job.setLevel(level);
        job.setParentId(parentId);
        return job;
    }

    @Test
    public void jobCategoriesAreQueriedByLevelParentAndKeyword() {
        List<Job> jobs = new ArrayList<>();
        jobs.add(job(1, "餐饮", 1, 0));
        jobs.add(job(11, "服务员", 2, 1));
        jobs.add(job(12, "传菜服务员", 2, 1));
        jobs.add(job(2, "服务业", 1, 0));
        jobs.add(job(21, "保洁", 2, 2));
        db.saveJob(jobs);
        // A second save of the same five ids must still leave five rows, so saveJob must not
        // duplicate rows with the same id.
        db.saveJob(jobs);
        assertEquals(5, db.getJobCount());

        // Only level is set on this probe; the two level-1 categories, ids 1 and 2, are expected.
        Job level1 = new Job();
        level1.setLevel(1);
        assertEquals(2, db.selectJob(level1).size());
        // Parent id 1 should give ids 11 and 12 with 服务员 first, which matches both insertion and
        // id order.
        Job children = new Job();
        children.setParentId(1);
        List<Job> found = db.selectJob(children);
        assertEquals(2, found.size());
        assertEquals("服务员", found.get(0).getName());
        // the keyword search leaves out first-level categories ("服务业")
        assertEquals(2, db.selectJob("服务").size());
        db.clearJob();
        assertEquals(0, db.getJobCount());
    }

    @Test
    public void searchHistoryIsKeptPerRoleNewestFirstWithoutRepeats() {
        db.saveJobList("厨师", 1);
        db.saveJobList("司机", 1);
        db.saveJobList("厨师", 1);
        db.saveJobList("文员", 2);
        // 厨师 was saved twice for role 1 but must appear once and first, as the newest entry; 文员
        // belongs to role 2 and must not be counted.
        List<JobHistory> person = db.selectJobList(1);
        assertEquals(2, person.size());
        assertEquals("厨师", person.get(0).getJobName());
        db.deleteJobListById(person.get(0).getId());
        assertEquals(1, db.selectJobList(1).size());
        // Clearing role 1's history must leave role 2's single entry.
        db.deleteAllHistoryJob(1);
        assertEquals(0, db.selectJobList(1).size());
        assertEquals(1, db.selectJobList(2).size());
    }

    @Test
    public void welcomeNewsIsSeededForEachRoleAndCanBeDeleted() {
        // Seeds one welcome item for each of roles 1 and 2.
        db.insertSystem();
        List<SystemNews> person = db.selectSystemNews(1);
        assertEquals(1, person.size());
        assertEquals(1, db.selectSystemNews(2).size());
        // SystemNewsActivty parses the stored date with new Date(String)
        new Date(person.get(0).getDate());
        // Deleting role 1's item by id must leave role 2's item in place.
        db.deleteNews(person.get(0).getId());
        assertEquals(0, db.selectSystemNews(1).size());
        assertEquals(1, db.selectSystemNews(2).size());
    }
}
