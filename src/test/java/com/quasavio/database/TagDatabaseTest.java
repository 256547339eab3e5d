/*
 * Checks TagDatabase against megaCab.db: replacing tags by name, case-insensitive lookup, a
 * 100-row cap that drops the oldest tag, several instances sharing the database, and opening a
 * file built by hand with a version-2 tblTags table. Each test gets a freshly opened instance from
 * open(), and tag builds rows with the tag name stored in address.
 */
package com.quasavio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quasavio.tag.Tag;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagDatabaseTest {
	private TagDatabase db;

	/** A tag as SaveTagFragment builds it: the typed name in address, the place in name. */
	private static Tag tag(String tagName, String place) {
		Tag tag = new Tag();
		tag.setAddress(tagName);
		tag.setName(place);
		// All tags share one position, so only their names tell them apart in the checks.
		tag.setLatitude(28.6);
		tag.setLongitude(77.2);
		tag.setType(1);
		return tag;
	}

	@Before
	public void open() {
		db = new TagDatabase(RuntimeEnvironment.getApplication());
		db.open();
	}

	@Test
	public void saveReplacesATagOfTheSameNameAndDeleteFindsItByName() {
		db.save(tag("Office", "Connaught Place"));
		db.save(tag("Mom's", "Karol Bagh"));
		// Saving Office again replaces the first Office row, which leaves two tags, and the
		// replacement is listed after Mom's.
		db.save(tag("Office", "India Gate"));
		List<Tag> all = db.getAll();
		assertEquals(2, all.size());
		assertEquals("Mom's", all.get(0).getAddress());
		assertEquals("Karol Bagh", all.get(0).getName());
		assertEquals("Office", all.get(1).getAddress());
		assertEquals("India Gate", all.get(1).getName());
		assertEquals(28.6, all.get(1).getLatitude(), 0);

		// hasTag ignores case.
		assertTrue(db.hasTag("OFFICE"));
		Tag lookup = new Tag();
		lookup.setAddress("Mom's");
		// loadAddress looks a tag up by the name in address; for a missing tag it returns a tag
		// whose address is empty rather than null.
		assertEquals("Karol Bagh", db.loadAddress(lookup).getName());
		// deleteByTagName returns the number of rows removed: 1 the first time, 0 once the tag is
		// gone.
		assertEquals(1, db.deleteByTagName("Mom's"));
		assertFalse(db.hasTag("Mom's"));
		lookup.setAddress("Mom's");
		assertEquals("", db.loadAddress(lookup).getAddress());
		assertEquals(0, db.deleteByTagName("Mom's"));
	}

	@Test
	public void aFullTableDropsItsOldestTag() {
		// 100 tags fill the table; the 101st pushes out Tag 0, so Tag 1 becomes first and Tag 100
		// last.
		for (int i = 0; i < 100; i++) {
			db.save(tag("Tag " + i, "Place " + i));
		}
		db.save(tag("Tag 100", "Place 100"));
		List<Tag> all = db.getAll();
		assertEquals(100, all.size());
		assertFalse(db.hasTag("Tag 0"));
		assertEquals("Tag 1", all.get(0).getAddress());
		assertEquals("Tag 100", all.get(99).getAddress());
	}

	@Test
	public void tagsAreSavedAndLookedUpAfterAnotherScreenClosedTheDatabase() {
		// Opening and closing a second instance must not close the connection db uses; both the
		// save and the lookup run after such a close.
		TagDatabase other = new TagDatabase(RuntimeEnvironment.getApplication());
		other.open();
		other.close();
		db.save(tag("Office", "Connaught Place"));
		other.open();
		other.close();
		Tag lookup = new Tag();
		lookup.setAddress("Office");
		assertEquals("Connaught Place", db.loadAddress(lookup).getName());
	}

	@Test
	public void tagsSavedByAnOlderVersionOfTheAppAreKept() {
		db.close();
		Context app = RuntimeEnvironment.getApplication();
		app.deleteDatabase("megaCab.db");
		// The file gets one row and version 2 before TagDatabase opens it.
		SQLiteDatabase old = app.openOrCreateDatabase("megaCab.db", Context.MODE_PRIVATE, null);
		old.execSQL("create table tblTags(Id integer primary key autoincrement, TagName text not null, "
				+ "Address text not null, Lat real not null, Lng real not null, Status integer not null );");
		old.execSQL("insert into tblTags(TagName, Address, Lat, Lng, Status) values (?, ?, ?, ?, ?)",
				new Object[] { "Office", "Connaught Place", 28.6, 77.2, 1 });
		old.setVersion(2);
		old.close();
		db = new TagDatabase(app);
		db.open();
		// The row from that table survives the open, and a new save adds to it instead of
		// replacing it.
		assertTrue(db.hasTag("Office"));
		db.save(tag("Mom's", "Karol Bagh"));
		assertEquals(2, db.getAll().size());
	}
}
