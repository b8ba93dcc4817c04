package com.elnozo.pro.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

/**
 * A TabHost whose tabs show support fragments in a separate container. Like any TabHost it needs
 * the children @android:id/tabs (a TabWidget) and @android:id/tabcontent (a FrameLayout, which
 * stays empty here). Each tab's fragment is created when its tab is first shown and is added to
 * the container with the tab's tag; switching tabs detaches the old fragment and attaches the new
 * one. A listener set with setOnTabChangedListener is called after each switch.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	/**
	 * fragment is null until the tab is first shown, unless addTab took over an existing one.
	 */
	private static final class TabInfo {
		private final String tag;
		private final Class<?> fragmentClass;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}

	private final List<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private TabInfo lastTab;
	private OnTabChangeListener onTabChangeListener;

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before addTab, which uses context and fragmentManager. super.setup() needs
	 * the tabs and tabcontent children.
	 */
	public void setup(FragmentActivity activity, FragmentManager manager, int containerId) {
		super.setup();
		this.context = activity;
		this.fragmentManager = manager;
		this.containerId = containerId;
		// Goes through super because the override below only stores the app's listener.
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener listener) {
		// Keeps the app's listener from replacing this class's own, which showTab depends on.
		onTabChangeListener = listener;
	}

	/**
	 * A fragment left in the manager under the same tag, e.g. after the activity was recreated,
	 * is taken over and detached until its tab is shown. The first tab added becomes current and
	 * so is shown at once.
	 */
	public void addTab(TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
		tabSpec.setContent(new TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				// TabHost requires content for every spec. An empty View stands in, since the
				// fragment goes into the separate container.
				return new View(context);
			}
		});
		TabInfo info = new TabInfo(tabSpec.getTag(), fragmentClass, args);
		info.fragment = fragmentManager.findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			// Detached so that only the current tab's fragment is attached. showTab attaches it
			// again later.
			fragmentManager.beginTransaction().detach(info.fragment).commit();
		}
		tabs.add(info);
		addTab(tabSpec);
		// TabHost makes its first tab current through the listener above; this shows the current
		// tab where that did not happen (Robolectric's TabHost makes it current without telling).
		if (info.tag.equals(getCurrentTabTag())) {
			showTab(info.tag);
		}
	}

	/**
	 * The listener set by the app hears only of real changes, as with a plain TabHost, also where
	 * the TabHost reports the current tab again (Robolectric's does, on every setCurrentTab...
	 * call, so a listener that sets the tab it is told of would otherwise never return).
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (showTab(tabId) && onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(tabId);
		}
	}

	/**
	 * Detaches the shown tab's fragment and shows the given tab's one, creating it the first time.
	 * Returns false, doing nothing, when that tab is already shown.
	 */
	private boolean showTab(String tabId) {
		TabInfo newTab = null;
		// There is no break, so when two tabs share a tag the one added last is used.
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		if (newTab == null || newTab == lastTab) {
			return false;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (lastTab != null && lastTab.fragment != null) {
			transaction.detach(lastTab.fragment);
		}
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(context, newTab.fragmentClass.getName(), newTab.args);
			transaction.add(containerId, newTab.fragment, newTab.tag);
		} else {
			transaction.attach(newTab.fragment);
		}
		// commit only schedules the transaction. lastTab is updated now, before the fragments
		// actually change.
		transaction.commit();
		lastTab = newTab;
		return true;
	}
}
