/*
 * Builds MainActivity with Robolectric and checks that it sets one content view, has an action
 * bar, and fills a menu holding action_settings.
 */
package com.jalnero.erayanelibcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensWithItsLayoutAndMenu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertNotNull(activity.getActionBar());
		// PopupMenu supplies a plain Menu to hand to onCreateOptionsMenu without going through the
		// action bar.
		Menu menu = new PopupMenu(activity, content).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
