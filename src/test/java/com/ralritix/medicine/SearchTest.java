/*
 * Exercises the search screens: the global search, the Chinese and Japanese category lists, the
 * solar-term list, and the comparator and adapter behind the letter index. Screens are started
 * with start, and server answers are awaited either by counting adapter change notifications or by
 * polling with waitFor. Visible rows are read back by building each adapter view, and taps go
 * through performItemClick, after which the started intent is checked for its target and its full
 * set of extras. Some tests set Default.langType to 3 before starting a Japanese screen, so that
 * static value is shared between the screens of one test.
 */
package com.ralritix.medicine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralritix.medicine.adapter.SortAdapter;
import com.ralritix.medicine.main.Index_Search;
import com.ralritix.medicine.main.JieQiActivity;
import com.ralritix.medicine.main.JlysActivity;
import com.ralritix.medicine.main.JqysActivity;
import com.ralritix.medicine.main.ProductActivity;
import com.ralritix.medicine.main.SearchActivity;
import com.ralritix.medicine.main.SearchActivity1;
import com.ralritix.medicine.main.SymptomsActivity;
import com.ralritix.medicine.main.XueWeiActivity;
import com.ralritix.medicine.utils.ClearEditText;
import com.ralritix.medicine.utils.Default;
import com.ralritix.medicine.utils.SideBar;
import com.ralritix.medicine.utils.sort.PinyinComparator;
import com.ralritix.medicine.utils.sort.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    /** Waits for that many answers to reach the list's current adapter (each notifies it once). */
    private static void awaitAnswers(AdapterView<?> list, int answers) throws Exception {
        // A one-element array lets the anonymous observer raise a count that the lambda below can
        // read, because captured locals must be effectively final.
        int[] seen = {0};
        // The observer is attached to whichever adapter is set at the moment of the call, so a
        // screen that later swaps in a new adapter would not be counted; callers register right
        // after the action that sends the request.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                seen[0]++;
            }
        });
        waitFor(() -> seen[0] >= answers);
    }

    /**
     * Builds every row fresh, with a null convertView, and reads one text field; a hidden field
     * reads as "", so catalog rows such as A, "", B, # show that the second row shares the first
     * row's header.
     */
    private static List<String> rows(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(textId);
            out.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
        }
        return out;
    }

    private static Intent tap(Activity screen, AdapterView<?> list, int position) {
        // Passing a null view, with the position also used as the id, fires the list's item click
        // listener as a user tap would; the intent the screen starts in response is returned.
        list.performItemClick(null, position, position);
        return nextStarted(screen);
    }

    /** The intent opens that screen with exactly these extras (name, value pairs). */
    private static void assertOpens(Intent intent, Class<?> screen, Object... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Compares the extras count as well, so any extra the screen adds beyond the listed pairs
        // fails; pairs run name then value, so ("typeId", 102) checks that
        // getExtras().get("typeId") equals the Integer 102.
        assertEquals(extras.length / 2, intent.getExtras().size());
        for (int i = 0; i < extras.length; i += 2) {
            // The extra's name is the failure message, so a mismatch reports which extra differs.
            assertEquals((String) extras[i], extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
    }

    /** Touches the side bar at the middle of a letter. */
    private static void touchLetter(SideBar bar, String letter) {
        // Splits the bar into LETTERS.length equal bands and aims at the middle of the letter's
        // band: with a height of 540 and 27 letters, index 19 gives 540 × 19.5 / 27 = 390. A
        // letter missing from LETTERS gives index -1, which lands above the bar.
        float y = bar.getHeight() * (asList(SideBar.LETTERS).indexOf(letter) + 0.5f) / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent; the tests read the overlay letter and the list selection
        // straight after it.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Category screens take their id and title from these two extras.
     */
    private static Intent category(int typeId, String typeName) {
        return new Intent().putExtra("typeId", typeId).putExtra("typeName", typeName);
    }

    @Test
    public void globalSearchShowsHotTermsAndResultsOfATermTypingAndTheSearchKey() throws Exception {
        Index_Search search = start(Index_Search.class, new Intent());
        AdapterView<?> hot = search.findViewById(R.id.mygridview);
        ListView results = search.findViewById(R.id.lv_index);
        EditText box = search.findViewById(R.id.et_search);
        // The hot terms load asynchronously, so the test polls until all four are in the grid.
        waitFor(() -> hot.getAdapter().getCount() == 4);
        assertEquals(asList("头痛", "失眠", "合谷", "立春"), rows(hot, R.id.text_item));

        // Tapping the third hot term searches it; the grid is hidden, the result list is shown,
        // and the count line reads the number of hits.
        hot.performItemClick(null, 2, 2);
        awaitAnswers(results, 1);
        assertEquals(View.GONE, hot.getVisibility());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("3 results", text(search, R.id.seach_num));
        assertEquals(asList("配穴", "配穴", "合谷"), rows(results, R.id.search_title));

        box.setText("足"); // onTextChanged and afterTextChanged each ask
        awaitAnswers(results, 2);
        assertEquals("5 results", text(search, R.id.seach_num));
        assertEquals(asList("配穴", "足阳明胃经", "足三里", "节气养生", "足の陽明胃経"), rows(results, R.id.search_title));

        shadowOf(search).setCurrentFocus(box); // as typing leaves it; the handler hides the keyboard
        // The search key sends one more request for the same text, so the count stays at 5 after
        // its answer.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitAnswers(results, 1);
        assertEquals("5 results", text(search, R.id.seach_num));
        // The row's show type picks the target screen, and the row supplies tabName and content
        // besides the type fields.
        assertOpens(tap(search, results, 0), SymptomsActivity.class, "tabName", "配穴", "content", 1,
                "typeName", "失眠", "typeUrl", "http://img.example/ill102.png", "typeId", 102);
    }

    @Test
    public void aSearchResultOpensTheScreenOfItsShowType() throws Exception {
        Index_Search search = start(Index_Search.class, new Intent());
        ListView results = search.findViewById(R.id.lv_index);
        EditText box = search.findViewById(R.id.et_search);

        box.setText("失眠");
        awaitAnswers(results, 2);
        // The same typeId 102 arrives here with tabName "" and content 0, while the earlier hit
        // gave "配穴" and 1, so those two extras come from the hit row rather than from the ill
        // itself.
        assertOpens(tap(search, results, 0), SymptomsActivity.class, "tabName", "", "content", 0,
                "typeName", "失眠", "typeUrl", "http://img.example/ill102.png", "typeId", 102);
        assertOpens(tap(search, results, 1), XueWeiActivity.class, "typeName", "定位",
                "typeUrl", "http://img.example/ill302.png", "typeId", 302, "typeDec", "足阳明胃经合穴，强壮要穴。");

        box.setText("足");
        awaitAnswers(results, 2);
        assertOpens(tap(search, results, 1), JlysActivity.class, "typeName", "足阳明胃经",
                "typeUrl", "http://img.example/ill202.png", "typeId", 202, "typeDec", "起于鼻旁，下行至足，主治胃肠病。");
        assertOpens(tap(search, results, 3), JieQiActivity.class, "content", 2, "typeName", "节气养生",
                "typeUrl", "http://img.example/ill401.png", "typeId", 401);

        // A product hit opens the product screen with its own three extras instead of the type
        // extras.
        box.setText("艾灸盒");
        awaitAnswers(results, 2);
        assertOpens(tap(search, results, 0), ProductActivity.class, "pro_name", "艾灸盒", "pro_id", 1, "pro_showtype", 7);
    }

    @Test
    public void globalSearchWithoutNetworkOffersTheSettings() {
        // Clearing the active network before start makes the screen's network check fail during
        // creation, so the dialog is already showing when the test reads it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Index_Search search = start(Index_Search.class, new Intent());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络没有连接，请到设置进行网络设置！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button click posted before the settings intent
        // and the dialog state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(search).getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void categoryListSortsUnderLettersJumpsBySideBarAndSearchesTheServer() throws Exception {
        SearchActivity list = start(SearchActivity.class, category(29, "常见病症"));
        assertEquals("常见病症", text(list, R.id.title_tv));
        ListView entries = list.findViewById(R.id.country_lvcountry);
        waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 4);
        // Entries come back sorted under their letters, and each row shows its letter because each
        // letter here has exactly one entry.
        assertEquals(asList("感冒", "失眠", "头痛", "腰痛"), rows(entries, R.id.title));
        assertEquals(asList("G", "S", "T", "Y"), rows(entries, R.id.catalog));

        // T is the third letter that has entries (G, S, T), so touching it selects position 2.
        touchLetter(list.findViewById(R.id.sidrbar), "T");
        assertEquals("T", text(list, R.id.dialog));
        assertEquals(View.VISIBLE, list.findViewById(R.id.dialog).getVisibility());
        assertEquals(2, entries.getSelectedItemPosition());
        touchLetter(list.findViewById(R.id.sidrbar), "A"); // no entry: the list stays
        assertEquals("A", text(list, R.id.dialog));
        assertEquals(2, entries.getSelectedItemPosition());

        EditText filter = list.findViewById(R.id.filter_edit);
        ListView found = list.findViewById(R.id.lv_2);
        // Typing into the filter sends a server search; the letter list container fms is hidden
        // and lv_2 shows the hits.
        filter.setText("痛");
        awaitAnswers(found, 1);
        assertEquals(View.GONE, list.findViewById(R.id.fms).getVisibility());
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(asList("头痛", "医理", "腰痛"), rows(found, R.id.search_title));
        assertOpens(tap(list, found, 1), SymptomsActivity.class, "tabName", "医理", "content", 0,
                "typeName", "头痛", "typeUrl", "http://img.example/ill101.png", "typeId", 101);

        // Clearing the filter shows the letter list again straight away, with no answer to wait
        // for.
        filter.setText("");
        assertEquals(View.VISIBLE, list.findViewById(R.id.fms).getVisibility());
        assertEquals(View.GONE, found.getVisibility());
        // A tap on the sorted list sends the type fields with tabName "" and no content extra.
        assertOpens(tap(list, entries, 2), SymptomsActivity.class, "typeName", "头痛",
                "typeUrl", "http://img.example/ill101.png", "typeId", 101, "tabName", "");
    }

    /**
     * An answer to a text that has since changed is dropped (global, category and Japanese
     * search). The later text finds the server gone, so only the earlier answer could show.
     */
    @Test
    public void anAnswerToAnEarlierTextIsDropped() throws Exception {
        Index_Search search = start(Index_Search.class, new Intent());
        SearchActivity list = start(SearchActivity.class, category(29, "常见病症"));
        Default.langType = 3;
        // langType must be 3 before SearchActivity1 starts; the first two screens are already
        // created by then.
        SearchActivity1 list1 = start(SearchActivity1.class, category(32, "経絡"));
        EditText[] boxes = {search.findViewById(R.id.et_search), list.findViewById(R.id.filter_edit),
                list1.findViewById(R.id.filter_edit)};
        for (EditText box : boxes) {
            box.setText("足");
        }
        letAnswersArrive();
        offline();
        for (EditText box : boxes) {
            box.setText("手");
        }
        // Idling the main looper runs any answer still queued, after which all three result lists
        // are expected to be empty.
        shadowOf(Looper.getMainLooper()).idle();
        ListView[] lists = {search.findViewById(R.id.lv_index), list.findViewById(R.id.lv_2), list1.findViewById(R.id.lv_2)};
        for (ListView results : lists) {
            assertEquals(0, results.getAdapter().getCount());
        }
    }

    /**
     * A category list that cannot be had says "无数据", and the side bar and the filter box bear
     * touches and typing with no list (SearchActivity, SearchActivity1).
     */
    @Test
    public void aCategoryListThatCannotLoadSaysNoDataAndBearsTouchesAndTyping() throws Exception {
        // With the network gone before start, both category loads fail, and one toast is expected
        // from each screen.
        offline();
        SearchActivity list = start(SearchActivity.class, category(1, "经络"));
        Default.langType = 3;
        SearchActivity1 list1 = start(SearchActivity1.class, category(1, "経絡"));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("无数据", ShadowToast.getTextOfLatestToast());
        for (Activity screen : new Activity[] {list, list1}) {
            touchLetter(screen.findViewById(R.id.sidrbar), "S");
            ((EditText) screen.findViewById(R.id.filter_edit)).setText("shou");
            // No adapter is ever set on the letter list, so a null adapter here confirms the touch
            // and the typing ran against no list.
            assertNull(((ListView) screen.findViewById(R.id.country_lvcountry)).getAdapter());
        }
    }

    @Test
    public void otherTypesFileByIllTypeAndFilterByNameOrPinyinUntilCleared() throws Exception {
        SearchActivity list = start(SearchActivity.class, category(1, "经络"));
        ListView entries = list.findViewById(R.id.country_lvcountry);
        waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 2);
        assertEquals(asList("手太阴肺经", "足阳明胃经"), rows(entries, R.id.title));
        // Catalog letters come from the ill type, so the second entry files under W although its
        // name's pinyin starts with Z.
        assertEquals(asList("S", "W"), rows(entries, R.id.catalog)); // illType W, not pinyin Z

        ClearEditText filter = list.findViewById(R.id.filter_edit);
        // Index 2 of the compound drawables is the right-hand one, the clear control; it is absent
        // while the box is empty.
        assertNull(filter.getCompoundDrawables()[2]); // the clear control
        filter.setText("足");
        // "足" matches by name and "shou" by pinyin, filtering the loaded list in place; lv_2 stays
        // hidden for this category.
        assertEquals(asList("足阳明胃经"), rows(entries, R.id.title));
        filter.setText("shou");
        assertEquals(asList("手太阴肺经"), rows(entries, R.id.title));
        assertEquals(View.GONE, list.findViewById(R.id.lv_2).getVisibility());
        assertNotNull(filter.getCompoundDrawables()[2]);

        long now = SystemClock.uptimeMillis();
        // One pixel inside the right padding edge is where the clear drawable sits; an up event
        // there empties the text.
        float x = filter.getWidth() - filter.getPaddingRight() - 1;
        filter.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, filter.getHeight() / 2f, 0));
        assertEquals("", filter.getText().toString());
        assertNull(filter.getCompoundDrawables()[2]);
        // Clearing the box brings back the full list and removes the clear control.
        assertEquals(asList("手太阴肺经", "足阳明胃经"), rows(entries, R.id.title));
    }

    @Test
    public void hashSortsLastAndOnlyALettersFirstRowHasTheHeader() {
        List<SortModel> models = new ArrayList<>();
        // The first character becomes the sort letter and the rest the name, so "#1" files the
        // name "1" under "#".
        for (String entry : new String[] {"Bb", "#1", "Aa", "Ac"}) {
            SortModel model = new SortModel();
            model.setSortLetters(entry.substring(0, 1));
            model.setName(entry.substring(1));
            models.add(model);
        }
        // The expected order puts "#" after the letters; Collections.sort is stable, so rows the
        // comparator ties keep their input order, as "a" before "c" does here.
        Collections.sort(models, new PinyinComparator());
        SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), models);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        assertEquals(asList("a", "c", "b", "1"), rows(list, R.id.title));
        assertEquals(asList("A", "", "B", "#"), rows(list, R.id.catalog));
        // Returns the first row filed under that letter, or -1 when no row has it.
        assertEquals(3, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('C'));
    }

    @Test
    public void japaneseCategoryListFilesUnderHashAndSearchesType32() throws Exception {
        Default.langType = 3;
        SearchActivity1 list = start(SearchActivity1.class, category(32, "経絡"));
        assertEquals("経絡", text(list, R.id.title_tv));
        ListView entries = list.findViewById(R.id.country_lvcountry);
        waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 2);
        assertEquals(asList("手の太陰肺経", "足の陽明胃経"), rows(entries, R.id.title));
        // Both Japanese names file under "#", so only the first row shows a header.
        assertEquals(asList("#", ""), rows(entries, R.id.catalog));
        touchLetter(list.findViewById(R.id.sidrbar), "#");
        assertEquals("#", text(list, R.id.dialog));
        // Touching "#" selects the first row, where that section starts.
        assertEquals(0, entries.getSelectedItemPosition());

        EditText filter = list.findViewById(R.id.filter_edit);
        ListView found = list.findViewById(R.id.lv_2);
        filter.setText("足");
        awaitAnswers(found, 1);
        assertEquals(View.GONE, list.findViewById(R.id.fms).getVisibility());
        // The Japanese search returns one hit for "足", shown in lv_2 while fms is hidden.
        assertEquals(asList("足の陽明胃経"), rows(found, R.id.search_title));
        assertOpens(tap(list, found, 0), JlysActivity.class, "typeName", "足の陽明胃経",
                "typeUrl", "http://img.example/ill502.png", "typeId", 502, "typeDec", "鼻の傍らに起こり、足に至る。");

        filter.setText("");
        assertEquals(View.VISIBLE, list.findViewById(R.id.fms).getVisibility());
        assertEquals(View.GONE, found.getVisibility());
        // After clearing, a tap on the letter list opens the meridian screen with the type fields
        // and description of the tapped row.
        assertOpens(tap(list, entries, 0), JlysActivity.class, "typeName", "手の太陰肺経",
                "typeUrl", "http://img.example/ill501.png", "typeId", 501, "typeDec", "中焦に起こり、大腸を絡う。");
    }

    @Test
    public void solarTermListShowsItsBannersAndOpensATerm() throws Exception {
        JqysActivity terms = start(JqysActivity.class, category(40, "节气养生"));
        assertEquals("节气养生", text(terms, R.id.title_tv));
        ListView banners = terms.findViewById(R.id.lv_jieqiyangsheng);
        // Waits for three laid-out child views as well as three rows, because the image checks
        // below read the children.
        waitFor(() -> banners.getChildCount() == 3 && banners.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            ImageView image = banners.getChildAt(i).findViewById(R.id.ima_product);
            // Each banner image loads on its own, so every row is polled until its drawable is
            // set.
            waitFor(() -> image.getDrawable() != null);
        }
        assertOpens(tap(terms, banners, 1), JieQiActivity.class, "typeName", "雨水",
                "typeUrl", "http://img.example/info402.png", "typeId", 402);
    }
}
