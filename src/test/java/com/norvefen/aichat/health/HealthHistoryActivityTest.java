/*
 * Drives the health history screen and its four section screens (past illnesses, operations,
 * allergies, family) through Robolectric. The tests answer 有 or 无, tap dictionary chips, type own
 * entries into the input dialog, and pick dates and relations, then check the chosen rows and the
 * saved summary. The helpers read only RecyclerView children that are laid out, so every check on
 * a list comes after the list has been laid out. openAndAnswerYes holds the lock on the shared
 * server object while it opens a screen and taps its yes buttons. Each test first logs in with a
 * phone number that no other test here uses.
 */
package com.norvefen.aichat.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.AppTest;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.AllergicHistoryActivity;
import com.norvefen.aichat.activity.EditFamilyActivity;
import com.norvefen.aichat.activity.FamilyHistoryActivity;
import com.norvefen.aichat.activity.HealthHistoryActivity;
import com.norvefen.aichat.activity.OperationSituationActivity;
import com.norvefen.aichat.activity.PreviousHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class HealthHistoryActivityTest extends AppTest {

    /**
     * Builds the activity with an explicit intent naming its own class, and runs it through
     * create, start and resume with setup before returning the instance.
     */
    private static <T extends Activity> T open(Class<T> type) {
        // the history screen is opened from EditFamilyActivity, its sections from the history screen, without extras
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Opens the screen and answers 有 before the dictionaries arrive (the server is held meanwhile),
     * so the chips come in while their sections are already on screen.
     */
    private static <T extends Activity> T openAndAnswerYes(Class<T> type, int... yes) {
        // Java monitors are re-entrant, so a caller that already holds server can call this again
        // without blocking, as ownEntriesStayWhenDictionariesArrive does.
        synchronized (server) {
            T a = open(type);
            for (int id : yes) {
                a.findViewById(id).performClick();
            }
            // Runs the tasks queued on the main looper, so the clicks take effect before the lock
            // is released and before the caller reads the screen.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return a;
        }
    }

    /** The texts the list shows on screen (laid out children), in order. */
    private static List<String> shown(Activity a, int listId, int textId) {
        RecyclerView rv = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        // Only children the RecyclerView has attached are read, so rows that are not laid out are
        // missing from the result.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Waits until the dictionary chips are on screen, then taps the named one. */
    private static void tapChip(Activity a, int listId, String name) {
        // The chips load after the screen opens, so this waits for the named chip first. Every
        // child with that name is clicked, so a name shown twice would be tapped twice.
        until(() -> shown(a, listId, R.id.disease_name).contains(name));
        RecyclerView rv = a.findViewById(listId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView chip = rv.getChildAt(i).findViewById(R.id.disease_name);
            if (name.equals(chip.getText().toString())) {
                chip.performClick();
            }
        }
        until(() -> true);
    }

    /** Types an own entry into the bottom input dialog that the add button opens. */
    private static void addOwn(Activity a, int addId, String text) {
        a.findViewById(addId).performClick();
        // Takes the dialog the add button opened to be the latest one shown, so no other dialog
        // may open between the click and this lookup.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_text)).setText(text);
        d.findViewById(R.id.ok).performClick();
        until(() -> true);
    }

    /** Picks 2020-1-1 in the date picker that the given row's time field opens. */
    private static void pickDate(Activity a, int listId, int row) {
        ((RecyclerView) a.findViewById(listId)).getChildAt(row).findViewById(R.id.select_time).performClick();
        // The time field's click must have shown the date picker as the latest dialog; its year,
        // month and day pickers are then set directly.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.year_picker)).setValue(2020);
        ((NumberPicker) picker.findViewById(R.id.month_picker)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.day_picker)).setValue(1);
        // Confirming writes the picked date into the row unpadded, as 2020-1-1.
        picker.findViewById(R.id.btn_ok).performClick();
        until(() -> true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Each section: yes, dictionary chips and own entries; Save shows the summary of all four. */
    @Test
    public void fillsAndSavesHistory() {
        login("13900000601");
        HealthHistoryActivity a = openAndAnswerYes(HealthHistoryActivity.class, R.id.previous_history_hava,
                R.id.operation_situation_hava, R.id.allergy_hava, R.id.family_history_hava);
        // Yes on operations shows that section's layout and marks its yes button as selected.
        assertEquals(View.VISIBLE, a.findViewById(R.id.operation_situation_layout).getVisibility());
        assertTrue(a.findViewById(R.id.operation_situation_hava).isSelected());

        tapChip(a, R.id.disease_rv, "糖尿病");
        addOwn(a, R.id.add_previous, "贫血");
        // 贫血 is already chosen when it is added, so tapping its chip leaves a single 贫血 row and
        // the list stays [糖尿病, 贫血].
        tapChip(a, R.id.disease_rv, "贫血"); // the own entry's chip: chosen already, not taken twice
        assertEquals(List.of("糖尿病", "贫血"), shown(a, R.id.fallIllInfo_rv, R.id.pastName));
        pickDate(a, R.id.fallIllInfo_rv, 1); // a row's time field takes its date from the date picker
        // Row 0 has no date and shows the placeholder 请选择, while row 1 shows the picked date.
        assertEquals(List.of("请选择", "2020-1-1"), shown(a, R.id.fallIllInfo_rv, R.id.tvOnsetDate));
        tapChip(a, R.id.tag_operation_rv, "剖宫产");
        tapChip(a, R.id.common_no_drug_rv, "海鲜");
        tapChip(a, R.id.common_drug_rv, "青霉素");
        addOwn(a, R.id.add_allergic, "猫毛");
        assertTrue(shown(a, R.id.common_no_drug_rv, R.id.disease_name).contains("猫毛"));
        // The typed allergy joins the non-drug chips, and the drug chip list still has seven
        // children.
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.common_drug_rv)).getChildCount());
        addOwn(a, R.id.add_family, "高血压");
        // the relation comes from the kinship dictionary
        RecyclerView family = a.findViewById(R.id.familial_disease_rv);
        // Tapping the first family row's relation field brings up the kinship choice, which
        // arrives as an AlertDialog.
        family.getChildAt(0).findViewById(R.id.select_relation).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog kinship = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks position 1 of the kinship dialog's list, which the next assertion expects to set
        // the row's relation to 母亲.
        kinship.getListView().performItemClick(null, 1, 1);
        assertEquals("母亲", ((TextView) family.getChildAt(0).findViewById(R.id.relation)).getText().toString());

        a.findViewById(R.id.health_history_save).performClick();
        // Each summary joins the section's chosen names with commas in the order they were chosen,
        // counting chips and own entries alike: 海鲜, then 青霉素, then 猫毛.
        assertEquals("糖尿病,贫血", text(a, R.id.save_previous));
        assertEquals("剖宫产", text(a, R.id.save_operation));
        assertEquals("海鲜,青霉素,猫毛", text(a, R.id.save_allergic));
        assertEquals("高血压", text(a, R.id.save_family));
        // A section's edit link starts that section's own screen.
        a.findViewById(R.id.edit_allergic).performClick();
        assertEquals(AllergicHistoryActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each section screen shows its dictionary chips and own entries, and Save goes back to the history screen. */
    @Test
    public void sectionScreensReturnOnSave() {
        login("13900000602");
        // The section screens use the same ids as the history screen for their yes buttons, chip
        // lists and add buttons.
        PreviousHistoryActivity previous = openAndAnswerYes(PreviousHistoryActivity.class, R.id.previous_history_hava);
        tapChip(previous, R.id.disease_rv, "痛风");
        addOwn(previous, R.id.add_previous, "贫血");
        tapChip(previous, R.id.disease_rv, "贫血"); // own entries' chips: chosen already, not taken twice
        assertEquals(List.of("痛风", "贫血"), shown(previous, R.id.fallIllInfo_rv, R.id.pastName));
        previous.findViewById(R.id.previous_save).performClick();

        OperationSituationActivity operation = openAndAnswerYes(OperationSituationActivity.class, R.id.operation_situation_hava);
        tapChip(operation, R.id.tag_operation_rv, "剖宫产");
        addOwn(operation, R.id.add_operation, "阑尾切除");
        tapChip(operation, R.id.tag_operation_rv, "阑尾切除");
        assertEquals(List.of("剖宫产", "阑尾切除"), shown(operation, R.id.operation_info_rv, R.id.pastName));
        pickDate(operation, R.id.operation_info_rv, 1);
        // The operation screen's empty time field shows 请输入, unlike the 请选择 shown for past
        // illnesses.
        assertEquals(List.of("请输入", "2020-1-1"), shown(operation, R.id.operation_info_rv, R.id.tvOnsetDate));
        operation.findViewById(R.id.operation_save).performClick();

        AllergicHistoryActivity allergic = openAndAnswerYes(AllergicHistoryActivity.class, R.id.allergy_hava);
        tapChip(allergic, R.id.common_drug_rv, "青霉素");
        addOwn(allergic, R.id.add_allergic, "猫毛");
        tapChip(allergic, R.id.common_no_drug_rv, "猫毛");
        assertEquals(List.of("青霉素", "猫毛"), shown(allergic, R.id.drug_info_rv, R.id.pastName));
        allergic.findViewById(R.id.allergy_save).performClick();

        // Opened without holding server, because this part only adds an own entry and taps no
        // chips.
        FamilyHistoryActivity familyScreen = open(FamilyHistoryActivity.class);
        familyScreen.findViewById(R.id.family_history_hava).performClick();
        addOwn(familyScreen, R.id.add_family, "糖尿病");
        // A single own entry gives a single row in the family list.
        assertEquals(1, ((RecyclerView) familyScreen.findViewById(R.id.familial_disease_rv)).getChildCount());
        familyScreen.findViewById(R.id.family_save).performClick();

        // Saving finishes each section screen without starting any activity, which returns control
        // to the screen beneath it.
        for (Activity screen : List.of(previous, operation, allergic, familyScreen)) {
            assertTrue(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    /** Yes opens a section and No closes it; tapping the chosen answer again changes nothing. */
    @Test
    public void yesAndNoPerSection() {
        login("13900000603");
        HealthHistoryActivity a = open(HealthHistoryActivity.class);
        // Answering 无 first hides the section and selects the no button.
        a.findViewById(R.id.previous_history_no).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.previous_history_layout).getVisibility());
        assertTrue(a.findViewById(R.id.previous_history_no).isSelected());
        a.findViewById(R.id.previous_history_hava).performClick();
        // A second tap on the yes that is already chosen must leave the section open rather than
        // toggle it shut.
        a.findViewById(R.id.previous_history_hava).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.previous_history_layout).getVisibility());
        // Answers are kept per section, so yes on allergies leaves past illnesses as they are and
        // the later no closes only that section.
        a.findViewById(R.id.allergy_hava).performClick();
        a.findViewById(R.id.previous_history_no).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.previous_history_layout).getVisibility());
        assertFalse(a.findViewById(R.id.previous_history_hava).isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.allergic_history_layout).getVisibility());
        // a section answered No is saved as 无 even with chips chosen before
        tapChip(a, R.id.common_no_drug_rv, "花生");
        a.findViewById(R.id.allergy_no).performClick();
        a.findViewById(R.id.health_history_save).performClick();
        // The saved summary is the no string resource itself, not the chip chosen earlier.
        assertEquals(a.getString(R.string.no), text(a, R.id.save_allergic));
        assertNotNull(a.findViewById(R.id.edit_previous));
    }

    /** Own entries typed before the dictionaries arrive stay chosen once the chips come in. */
    @Test
    public void ownEntriesStayWhenDictionariesArrive() {
        login("13900000604");
        HealthHistoryActivity a;
        PreviousHistoryActivity previous;
        OperationSituationActivity operation;
        AllergicHistoryActivity allergic;
        // Holding server across every opening and typed entry keeps all four screens' dictionaries
        // back until the block ends, so each own entry exists before any chip arrives.
        synchronized (server) {
            a = openAndAnswerYes(HealthHistoryActivity.class, R.id.previous_history_hava,
                    R.id.operation_situation_hava, R.id.allergy_hava);
            addOwn(a, R.id.add_previous, "贫血");
            addOwn(a, R.id.add_operation, "阑尾切除");
            addOwn(a, R.id.add_allergic, "猫毛");
            previous = openAndAnswerYes(PreviousHistoryActivity.class, R.id.previous_history_hava);
            addOwn(previous, R.id.add_previous, "贫血");
            operation = openAndAnswerYes(OperationSituationActivity.class, R.id.operation_situation_hava);
            addOwn(operation, R.id.add_operation, "阑尾切除");
            allergic = openAndAnswerYes(AllergicHistoryActivity.class, R.id.allergy_hava);
            addOwn(allergic, R.id.add_allergic, "猫毛");
        }
        tapChip(a, R.id.disease_rv, "痛风");
        tapChip(a, R.id.tag_operation_rv, "剖宫产");
        tapChip(a, R.id.common_no_drug_rv, "海鲜");
        tapChip(a, R.id.common_drug_rv, "青霉素");
        a.findViewById(R.id.health_history_save).performClick();
        // Own entries typed before the dictionaries arrived stay ahead of chips tapped later, so
        // 贫血 and then 痛风 gives 贫血,痛风.
        assertEquals("贫血,痛风", text(a, R.id.save_previous));
        assertEquals("阑尾切除,剖宫产", text(a, R.id.save_operation));
        assertEquals("猫毛,海鲜,青霉素", text(a, R.id.save_allergic));

        // The section screens opened inside the lock keep their typed entries first in the same
        // way.
        tapChip(previous, R.id.disease_rv, "痛风");
        assertEquals(List.of("贫血", "痛风"), shown(previous, R.id.fallIllInfo_rv, R.id.pastName));
        tapChip(operation, R.id.tag_operation_rv, "剖宫产");
        assertEquals(List.of("阑尾切除", "剖宫产"), shown(operation, R.id.operation_info_rv, R.id.pastName));
        tapChip(allergic, R.id.common_no_drug_rv, "海鲜");
        tapChip(allergic, R.id.common_drug_rv, "青霉素");
        assertEquals(List.of("猫毛", "海鲜", "青霉素"), shown(allergic, R.id.drug_info_rv, R.id.pastName));
    }

    /** Deselecting a chip takes every chosen entry of its name, e.g. an own entry typed twice. */
    @Test
    public void deselectedChipLeavesNoEntryOfItsName() {
        login("13900000605");
        AllergicHistoryActivity allergic = openAndAnswerYes(AllergicHistoryActivity.class, R.id.allergy_hava);
        until(() -> shown(allergic, R.id.common_drug_rv, R.id.disease_name).contains("青霉素"));
        // Two identical own entries give two rows, both named 青霉素.
        addOwn(allergic, R.id.add_allergic, "青霉素");
        addOwn(allergic, R.id.add_allergic, "青霉素");
        tapChip(allergic, R.id.common_drug_rv, "青霉素"); // chosen already: not taken a third time
        assertEquals(List.of("青霉素", "青霉素"), shown(allergic, R.id.drug_info_rv, R.id.pastName));
        // A second tap deselects the chip and removes both rows of that name, which leaves the
        // list empty.
        tapChip(allergic, R.id.common_drug_rv, "青霉素");
        assertEquals(List.of(), shown(allergic, R.id.drug_info_rv, R.id.pastName));
    }
}
