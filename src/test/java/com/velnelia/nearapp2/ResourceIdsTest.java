/*
 * Robolectric check that resource ids in the packed resources agree with the generated R class.
 * Each public int field of R's nested classes is looked up by its id, and the resource name found
 * must match the field's class and name.
 */
package com.velnelia.nearapp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource the packed APK defines has the id that the committed R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void apkIdsAreTheCommittedIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			// R.styleable holds int[] fields, on which getInt would throw, so that class is
			// skipped.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				String name;
				try {
					name = res.getResourceName(id);
				} catch (Resources.NotFoundException notPacked) {
					continue;
				}
				// getResourceName gives package:type/entry. Dropping everything through the colon
				// and turning dots into underscores turns
				// com.velnelia.nearapp2:layout/activity_launch into layout/activity_launch.
				assertEquals(type.getSimpleName() + "/" + f.getName(), name.substring(name.indexOf(':') + 1).replace('.', '_'));
				found++;
			}
		}
		// Guards against a loop that compared nothing, for example one where every lookup was
		// skipped.
		assertTrue(found > 100);
		// Also checks the reverse lookup, by name and type.
		assertEquals(R.layout.activity_launch, res.getIdentifier("activity_launch", "layout", "com.velnelia.nearapp2"));
	}
}
