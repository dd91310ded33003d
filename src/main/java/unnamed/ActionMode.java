/*
 * Abstract base for a contextual action mode. Subclasses supply the title, subtitle, custom view,
 * menu, inflater, invalidate and finish, while the base keeps a caller-set tag and a focusable
 * flag. ActionModeCallback receives the create, prepare, item-click and destroy events, and each
 * one is passed the mode it concerns.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.RestrictTo;

public abstract class ActionMode {
	/**
	 * Opaque value attached by callers through setTag; this class stores it and hands it back but
	 * never reads it.
	 */
	private Object mTag;
	private boolean mFocusable;

	public abstract void setTitle(CharSequence title);

	public abstract void setTitle(int resId);

	public abstract void setSubtitle(CharSequence subtitle);

	public abstract void setSubtitle(int resId);

	public abstract void setCustomView(View view);

	public abstract void invalidate();

	public abstract void finish();

	public abstract Menu getMenu();

	public abstract CharSequence getTitle();

	public abstract CharSequence getSubtitle();

	public abstract View getCustomView();

	public abstract MenuInflater getMenuInflater();

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public void setFocusable(boolean focusable) {
		mFocusable = focusable;
	}

	public boolean isFocusable() {
		return mFocusable;
	}

	/**
	 * Returns false here; subclasses can override it to report a different answer.
	 */
	public boolean isTitleOptional() {
		return false;
	}

	/**
	 * Restricted to the library group, and returns true unless a subclass overrides it.
	 */
	@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
	public boolean isUiFocusable() {
		return true;
	}

	public static interface ActionModeCallback {
		public boolean onCreateActionMode(ActionMode mode, Menu menu);

		public boolean onPrepareActionMode(ActionMode mode, Menu menu);

		public boolean onActionItemClicked(ActionMode mode, MenuItem item);

		public void onDestroyActionMode(ActionMode mode);
	}
}
