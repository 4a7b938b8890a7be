/*
 * Opens the education, training and work-experience entry screens directly with isEdit and
 * position extras and checks that they add, edit and delete entries in the static lists on
 * PersonEditResumeActivity. isEdit 0 appends a new entry; isEdit 1 loads the entry at position for
 * editing or deleting. The lists are nulled before each test, so each test's first add starts from
 * a null list, and entries then carry over from screen to screen, which is how later positions
 * refer to earlier adds.
 */
package com.belvito.entity.UiPerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiCommon.ChoosePayScopeActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The other-version entry screens, opened by explicit Intent, edit the lists they share with the resume editor. */
@RunWith(RobolectricTestRunner.class)
public class ResumeEntriesTest {

    @Before
    public void noLists() {
        // Nulling the static lists keeps one test's entries out of the next.
        PersonEditResumeActivity.educationExperienceList = null;
        PersonEditResumeActivity.trainExperienceList = null;
        PersonEditResumeActivity.workStaticExperienceList = null;
    }

    private static <T extends Activity> T open(Class<T> screen, int isEdit, int position) {
        // Every add here passes position 0, yet the second add lands at index 1, so position does
        // not pick the slot when adding.
        Intent intent = new Intent().putExtra("isEdit", isEdit).putExtra("position", position);
        // setup runs create, start and resume, so the views are ready when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the date row's picker and sets the date, as the user does. */
    private static void pick(Activity a, int row, int year, int month, int day) {
        a.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so the helper takes 1 to 12 and subtracts one:
        // pick(a, row, 2010, 9, 1) sets month index 8, shown as 2010.09.01.
        dialog.updateDate(year, month - 1, day);
        // The positive button fires the date listener, as a user's tap does.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle(0) runs posted UI work so the row shows the date before the next step.
        Ui.settle(0);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void educationIsAddedEditedAndDeleted() {
        PersonAddEducationActivity add = open(PersonAddEducationActivity.class, 0, 0);
        // A new entry has no delete row.
        assertEquals(View.GONE, add.findViewById(R.id.delete_view).getVisibility());
        pick(add, R.id.start_time_view, 2010, 9, 1);
        pick(add, R.id.end_time_view, 2014, 7, 1);
        add.findViewById(R.id.confirm).performClick();
        // The dates are set first, so the toasts that follow are for the missing school and then
        // the missing major.
        assertEquals("请填写学校名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.school_name, "北京大学");
        add.findViewById(R.id.confirm).performClick();
        assertEquals("请填写专业名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.major_in, "数学");
        add.findViewById(R.id.confirm).performClick();
        // A valid add finishes the screen.
        assertTrue(add.isFinishing());
        PersonAddEducationActivity second = open(PersonAddEducationActivity.class, 0, 0);
        pick(second, R.id.start_time_view, 2014, 9, 1);
        pick(second, R.id.end_time_view, 2012, 7, 1);
        type(second, R.id.school_name, "清华大学");
        type(second, R.id.major_in, "物理");
        second.findViewById(R.id.confirm).performClick();
        // An end date before the start date, 2014.09 to 2012.07, is refused.
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        pick(second, R.id.end_time_view, 2017, 7, 1);
        second.findViewById(R.id.confirm).performClick();
        // Entries keep add order, and dates are stored as year.month.day text.
        assertEquals(2, PersonEditResumeActivity.educationExperienceList.size());
        assertEquals("2010.09.01", PersonEditResumeActivity.educationExperienceList.get(0).getStartDate());

        // isEdit 1 with position 1 loads the second entry into the form.
        PersonAddEducationActivity edit = open(PersonAddEducationActivity.class, 1, 1);
        assertEquals("清华大学", text(edit, R.id.school_name));
        assertEquals("2017.07.01", text(edit, R.id.end_time));
        type(edit, R.id.major_describle, "理论物理");
        edit.findViewById(R.id.confirm).performClick();
        assertEquals("理论物理", PersonEditResumeActivity.educationExperienceList.get(1).getDescription());

        PersonAddEducationActivity delete = open(PersonAddEducationActivity.class, 1, 0);
        // An edited entry shows the delete row.
        assertEquals(View.VISIBLE, delete.findViewById(R.id.delete_view).getVisibility());
        delete.findViewById(R.id.delete).performClick();
        // Deleting index 0 shifts the second entry to index 0.
        assertEquals(1, PersonEditResumeActivity.educationExperienceList.size());
        assertEquals("清华大学", PersonEditResumeActivity.educationExperienceList.get(0).getSchool());
    }

    @Test
    public void trainingIsAddedEditedAndDeleted() {
        PersonAddTrainActivity add = open(PersonAddTrainActivity.class, 0, 0);
        add.findViewById(R.id.confirm).performClick();
        // With no dates picked, confirm fails on the dates before checking the organisation.
        assertEquals("请选择时间期限", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.start_time_view, 2015, 3, 1);
        pick(add, R.id.end_time_view, 2015, 6, 30);
        add.findViewById(R.id.confirm).performClick();
        assertEquals("请填写培训机构", ShadowToast.getTextOfLatestToast());
        type(add, R.id.organization, "新东方烹饪");
        add.findViewById(R.id.confirm).performClick();
        PersonAddTrainActivity second = open(PersonAddTrainActivity.class, 0, 0);
        pick(second, R.id.start_time_view, 2016, 1, 1);
        pick(second, R.id.end_time_view, 2016, 2, 1);
        type(second, R.id.organization, "驾校");
        type(second, R.id.train_content, "C1");
        second.findViewById(R.id.confirm).performClick();
        assertEquals(2, PersonEditResumeActivity.trainExperienceList.size());

        // Editing position 0 loads the first training back into the form.
        PersonAddTrainActivity edit = open(PersonAddTrainActivity.class, 1, 0);
        assertEquals("新东方烹饪", text(edit, R.id.organization));
        type(edit, R.id.train_content, "中式面点");
        edit.findViewById(R.id.confirm).performClick();
        assertEquals("中式面点", PersonEditResumeActivity.trainExperienceList.get(0).getContent());
        // Deleting position 1 removes the second training and leaves one.
        open(PersonAddTrainActivity.class, 1, 1).findViewById(R.id.delete).performClick();
        assertEquals(1, PersonEditResumeActivity.trainExperienceList.size());
    }

    @Test
    public void workExperienceTakesItsSalaryFromThePayScopePicker() {
        PersonAddWorkExperienceActivity add = open(PersonAddWorkExperienceActivity.class, 0, 0);
        pick(add, R.id.start_time_view, 2012, 1, 1);
        pick(add, R.id.end_time_view, 2013, 1, 1);
        type(add, R.id.company_name, "海底捞");
        add.findViewById(R.id.confirm).performClick();
        assertEquals("请填写担任的职务", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.pay_scope_view).performClick();
        // The pay row starts ChoosePayScopeActivity for a result; the captured intent both builds
        // the picker and routes its result back.
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        ChoosePayScopeActivity payScope = Robolectric.buildActivity(ChoosePayScopeActivity.class, asked).setup().get();
        findText(payScope.findViewById(R.id.items), "3000-5000").performClick();
        // Picking an option ends the picker with result code 8, which receiveResult delivers to
        // add along with the picker's result intent.
        assertEquals(8, shadowOf(payScope).getResultCode());
        shadowOf(add).receiveResult(asked, 8, shadowOf(payScope).getResultIntent());
        assertEquals("3000-5000", text(add, R.id.pay_scope));
        type(add, R.id.in_role, "服务员");
        add.findViewById(R.id.confirm).performClick();
        PersonAddWorkExperienceActivity second = open(PersonAddWorkExperienceActivity.class, 0, 0);
        pick(second, R.id.start_time_view, 2013, 2, 1);
        pick(second, R.id.end_time_view, 2015, 2, 1);
        type(second, R.id.company_name, "全聚德");
        type(second, R.id.in_role, "领班");
        second.findViewById(R.id.confirm).performClick();
        // With no pay picked, the salary is saved as an empty string.
        assertEquals("", PersonEditResumeActivity.workStaticExperienceList.get(1).getSalary());

        PersonAddWorkExperienceActivity edit = open(PersonAddWorkExperienceActivity.class, 1, 0);
        // Editing restores the picked pay range.
        assertEquals("3000-5000", text(edit, R.id.pay_scope));
        type(edit, R.id.in_role, "传菜员");
        edit.findViewById(R.id.confirm).performClick();
        assertEquals("传菜员", PersonEditResumeActivity.workStaticExperienceList.get(0).getJob());
        open(PersonAddWorkExperienceActivity.class, 1, 0).findViewById(R.id.delete).performClick();
        // Deleting index 0 leaves the second job as the only entry.
        assertEquals("全聚德", PersonEditResumeActivity.workStaticExperienceList.get(0).getCompany());
        assertEquals(1, PersonEditResumeActivity.workStaticExperienceList.size());
    }

    /**
     * Collects the views under root whose text contains label, ignoring case; fails with the label
     * as message when none is found and returns the first match otherwise.
     */
    private static View findText(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(label, !found.isEmpty());
        return found.get(0);
    }
}
