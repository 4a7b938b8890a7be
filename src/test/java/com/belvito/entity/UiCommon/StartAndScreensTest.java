/*
 * Robolectric smoke tests, with StandInServer started once for the class. The first test builds
 * the splash, waits 2100 ms of looper time and expects the role choice to be started. It then
 * checks that the local job database returns rows for "服务员". The second builds each listed screen
 * with no intent extras and runs its looper briefly, rethrowing any runtime exception as an
 * assertion that names the screen.
 */
package com.belvito.entity.UiCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.belvito.entity.Ui;
import com.belvito.entity.UiCompany.CompanyAddIconRecordActivity;
import com.belvito.entity.UiCompany.CompanyChooseWelfareActivity;
import com.belvito.entity.UiCompany.CompanyDownloadActivity;
import com.belvito.entity.UiCompany.CompanyFavoriteActivity;
import com.belvito.entity.UiCompany.CompanyFinishPublishActivity;
import com.belvito.entity.UiCompany.CompanyJobListActivity;
import com.belvito.entity.UiCompany.CompanyLoginActivity;
import com.belvito.entity.UiCompany.CompanyMainActivity;
import com.belvito.entity.UiCompany.CompanyMessageActivity;
import com.belvito.entity.UiCompany.CompanyStatementActivity;
import com.belvito.entity.UiCompany.CompanyWantedListActivity;
import com.belvito.entity.UiPerson.PersonAddBasicinfoActivity;
import com.belvito.entity.UiPerson.PersonFamousCompanyActivity;
import com.belvito.entity.UiPerson.PersonFavoriteActivity;
import com.belvito.entity.UiPerson.PersonFindPassActivity;
import com.belvito.entity.UiPerson.PersonLoginActivity;
import com.belvito.entity.UiPerson.PersonMainActivity;
import com.belvito.entity.UiPerson.PersonPublishCircleActivity;
import com.belvito.entity.UiPerson.PersonRecruitmentFairActivity;
import com.belvito.entity.UiPerson.PersonResumeActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once, before any test, so that screens whose start sends requests get answers.
        StandInServer.start();
    }

    @Test
    public void freshInstallLeadsFromTheSplashToTheRoleChoice() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash must have started its next screen within this time; Ui.next fails if it has
        // not.
        Ui.settle(2100);
        Activity next = Ui.next(welcome);
        assertEquals(ChooseRoleActivity.class, next.getClass());
        // The database service is opened on the splash's context; a non-empty result shows the job
        // data is present once the splash has run.
        assertFalse(new com.belvito.entity.db.BelviToDbService(welcome).selectJob("服务员").isEmpty());
    }

    @Test
    public void everyScreenWithoutExtrasOpens() {
        // JobFilterActivity and JobFilterActvity are two separate classes, and each is built on
        // its own.
        List<Class<? extends Activity>> screens = Arrays.asList(AboutBelvitoActivity.class, ChooseAgeActivity.class,
                ChooseCityActivity.class, ChooseComTypeActivity.class, ChooseEducationActivity.class,
                ChooseFirmSizeActivity.class, ChooseJobOneActivity.class, ChoosePayScopeActivity.class,
                ChooseRoleActivity.class, ChooseWelfareActivity.class, ChooseWorkLongActivity.class,
                FeedbackActivity.class, JobFilterActivity.class, JobFilterActvity.class, LocalAlbumActivity.class,
                PositionActivity.class, SettingActivity.class, SweepActivity.class, SystemNewsActivty.class,
                CompanyAddIconRecordActivity.class, CompanyChooseWelfareActivity.class, CompanyDownloadActivity.class,
                CompanyFavoriteActivity.class, CompanyFinishPublishActivity.class, CompanyJobListActivity.class,
                CompanyLoginActivity.class, CompanyMainActivity.class, CompanyMessageActivity.class,
                CompanyStatementActivity.class, CompanyWantedListActivity.class, PersonAddBasicinfoActivity.class,
                PersonFamousCompanyActivity.class, PersonFavoriteActivity.class, PersonFindPassActivity.class,
                PersonLoginActivity.class, PersonMainActivity.class, PersonPublishCircleActivity.class,
                PersonRecruitmentFairActivity.class, PersonResumeActivity.class);
        // All screens are built inside one test, so the first one that fails stops the rest from
        // being tried.
        for (Class<? extends Activity> screen : screens) {
            try {
                Robolectric.buildActivity(screen).setup();
                // 200 ms of looper time lets each screen's first posted work and network answers
                // run, so failures there count too.
                Ui.settle(200);
            } catch (RuntimeException e) {
                // Wrapping the exception keeps the failing screen's name alongside the original
                // cause.
                throw new AssertionError(screen.getSimpleName() + " did not open", e);
            }
        }
    }
}
