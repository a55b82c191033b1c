package com.tormelin.favorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.FavoriteRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookNoteEditListActivityTest {

	@Test
	public void theNotesOfAMarkedPassageAreListedAndEdited() {
		// the databases open again in this test's data folder
		BookDatabase.closeAll();
		BookDataStore store = BookDatabase.getInstance();
		// the reader stores a note as TextViewerActivity.addNoteFromSelection does
		store.saveNote(range(10, 20));
		store.saveNote(range(40, 48));
		Cursor cursor = store.queryNotes("/sdcard/Pandread/a.txt", 0, null, 0, null);
		cursor.moveToFirst();
		// The ids go in as one comma-separated string. The second is taken as the first plus one,
		// so this holds only while the two notes get consecutive ids and the cursor's first row is
		// the lower one.
		String ids = cursor.getInt(0) + "," + (cursor.getInt(0) + 1);
		cursor.close();

		// a tap on two overlapping notes opens their list with the ids (TextViewerMessageHandler)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteEditListActivity.class);
		// BOOK_NOTE_IDS is the only input the screen gets, so it lists exactly these two notes.
		intent.putExtra(BookNoteEditListActivity.BOOK_NOTE_IDS, ids);
		BookNoteEditListActivity activity = Robolectric.buildActivity(BookNoteEditListActivity.class, intent).setup().get();
		// the notes page stands in the screen's frame
		ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.frame)).getChildAt(0).findViewById(R.id.listView);
		// A measure and layout pass makes the ListView create its rows. Without it getChildAt(0)
		// returns null and the button below cannot be clicked.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(2, list.getAdapter().getCount());

		// the edit button of a row asks for the note's text and saves it
		list.getChildAt(0).findViewById(R.id.image).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is a LinearLayout with the text field as its first child.
		EditText input = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
		input.setText("worth rereading");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the save posted to the main looper, so the new text is in place before the
		// list lays out again.
		shadowOf(Looper.getMainLooper()).idle();
		// A second layout rebinds the row, so its content view shows the saved text.
		list.layout(0, 0, 480, 800);
		assertEquals("worth rereading", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
	}

	/**
	 * Both notes belong to a.txt, chapter 0, the same book and chapter that queryNotes asks for
	 * above.
	 */
	private static FavoriteRange range(long start, long end) {
		FavoriteRange range = new FavoriteRange();
		range.setBookPath("/sdcard/Pandread/a.txt");
		range.setChapterIndex(0);
		range.setStart(start);
		range.setEnd(end);
		return range;
	}
}
