/*
 * Implements an action mode that draws itself in an ActionBarContextView and delegates its
 * behaviour to an ActionModeCallback. Title, subtitle and the title-optional flag are written to
 * the context view and read back from it. The mode is the callback of its own MenuBuilder, so item
 * selection goes to onActionItemClicked and menu mode changes re-run onPrepareActionMode through
 * invalidate. finish reports onDestroyActionMode once, and the custom view is held only weakly.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SupportActionMode extends ActionMode implements MenuBuilder.Callback {

    private Context context;
    private ActionBarContextView contextView;
    private ActionMode.ActionModeCallback callback;
    /**
     * Set by the first finish call so the destroy callback and accessibility event are not
     * repeated.
     */
    private boolean finished;
    private MenuBuilder menu;
    private boolean titleOptional;
    /**
     * Weak, so the mode does not keep a custom view alive after the context view lets it go;
     * getCustomView can then return null.
     */
    private WeakReference<View> customViewRef;

    public SupportActionMode(
            Context context,
            ActionBarContextView contextView,
            ActionMode.ActionModeCallback callback,
            boolean titleOptional) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        // The menu is built on the context view's context and given a default show-as-action flag.
        this.menu = new MenuBuilder(contextView.getContext()).setDefaultShowAsAction(1);
        this.menu.setCallback(this);
        this.titleOptional = titleOptional;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        invalidate();
        this.contextView.showOverflowMenu();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return this.callback.onActionItemClicked(this, menuItem);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        this.contextView.setTitle(charSequence);
    }

    @Override
    public void setSubtitle(CharSequence charSequence) {
        this.contextView.setSubtitle(charSequence);
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // Passing null clears the reference, so getCustomView returns null afterwards.
        this.customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public boolean isTitleOptional() {
        return this.contextView.isTitleOptional();
    }

    /**
     * Intentionally empty: closing menus needs no work from this mode.
     */
    public void closeMenu(MenuBuilder menuBuilder, boolean allMenusClosing) {
    }

    /**
     * Reports the submenu as handled in both cases; a popup is only created when the submenu has
     * at least one visible item.
     */
    public boolean showSubMenu(SubMenuBuilder subMenu) {
        if (!subMenu.hasVisibleItems()) {
            return true;
        }
        new MenuPopupHelper(this.contextView.getContext(), subMenu).show();
        return true;
    }

    public void closeSubMenu(SubMenuBuilder subMenu) {
    }

    /**
     * A second finish call does nothing.
     */
    @Override
    public void finish() {
        if (!this.finished) {
            this.finished = true;
            this.contextView.sendAccessibilityEvent(32);
            this.callback.onDestroyActionMode(this);
        }
    }

    @Override
    public View getCustomView() {
        WeakReference<View> weakReference = this.customViewRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Each call returns a new inflater bound to the context view's context.
        return new ActionMenuInflater(this.contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public void invalidate() {
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override
    public boolean isFocusable() {
        return this.titleOptional;
    }

    @Override
    public void setTitle(int resId) {
        setTitle(this.context.getString(resId));
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(this.context.getString(resId));
    }

    @Override
    public void setFocusable(boolean enabled) {
        // Passes the flag to the superclass and also mirrors it into the context view's
        // title-optional setting.
        super.setFocusable(enabled);
        this.contextView.setTitleOptional(enabled);
    }
}
