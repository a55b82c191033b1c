package com.tormelin.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main window's tab bar: a tab click selects the tab and tells the listener; the disabled
 * "last read" tab tells the listener but keeps the selection where it was.
 */
@RunWith(RobolectricTestRunner.class)
public class TabGroupTest {

	@Test
	public void disabledTabReportsTheClickButKeepsTheSelection() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TabGroup tabs = new TabGroup(activity);
		activity.setContentView(tabs);
		tabs.setTabs(new TabGroup.TabItem("Shelf", 0), new TabGroup.TabItem("Store", 0),
				new TabGroup.TabItem("Last read", 0));
		// Index 2, "Last read", is disabled.
		tabs.setDisabledTabs(2);
		final List<Integer> changes = new ArrayList<Integer>();
		tabs.setOnTabChangeListener(new TabGroup.OnTabChangeListener() {
			@Override
			public void onTabChanged(TabGroup tabGroup, int tabIndex) {
				changes.add(tabIndex);
			}
		});

		tabs.getTabView(1).performClick();
		assertEquals(1, tabs.getSelectedTabIndex());

		// The disabled tab's click reaches the listener, but the selection stays on tab 1.
		tabs.getTabView(2).performClick();
		assertEquals(1, tabs.getSelectedTabIndex());
		// The listener receives both clicks in order, including the one on the disabled tab.
		assertEquals("[1, 2]", changes.toString());
	}

	@Test
	public void withAThumbTheChangeArrivesWhenTheThumbHasSlid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TabGroup tabs = new TabGroup(activity);
		activity.setContentView(tabs);
		tabs.setTabs(new TabGroup.TabItem("Shelf", 0), new TabGroup.TabItem("Store", 0));
		// With a thumb set, the change is reported only once the thumb has finished sliding.
		// Idling for a second lets the slide complete.
		tabs.setThumbDrawableResource(android.R.drawable.btn_default);
		final List<Integer> changes = new ArrayList<Integer>();
		tabs.setOnTabChangeListener(new TabGroup.OnTabChangeListener() {
			@Override
			public void onTabChanged(TabGroup tabGroup, int tabIndex) {
				changes.add(tabIndex);
			}
		});

		tabs.getTabView(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(1, tabs.getSelectedTabIndex());
		// The listener receives exactly one report, after the slide.
		assertEquals("[1]", changes.toString());
	}
}
