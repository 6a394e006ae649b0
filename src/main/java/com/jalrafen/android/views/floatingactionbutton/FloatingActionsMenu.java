package com.jalrafen.android.views.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The floating action button of the list screens: one round button whose tap starts the screen's
 * create flow; it slides away while a list attached to it scrolls down and returns when it
 * scrolls up.
 */
public class FloatingActionsMenu extends FrameLayout {

  public interface OnFloatingActionsMenuUpdateListener {
    void onMenuExpanded();

    void onMenuCollapsed();

    void onFabClicked();
  }

  private final ImageButton menuButton;
  private OnFloatingActionsMenuUpdateListener listener;

  public FloatingActionsMenu(Context context) {
    this(context, null);
  }

  public FloatingActionsMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    menuButton = new ImageButton(context);
    addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    OnClickListener fabClick = new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) listener.onFabClicked();
      }
    };
    menuButton.setOnClickListener(fabClick);
    // the menu is its button: a click on it (not only a touch at the button's middle, which a
    // snackbar over the screen's bottom takes while it shows) opens the screen's create flow
    setOnClickListener(fabClick);
  }

  public void setMenuButtonIcon(int drawableResId) {
    menuButton.setImageResource(drawableResId);
  }

  public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
    this.listener = listener;
  }

  public void attachRecyclerView(RecyclerView recyclerView) {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView rv, int dx, int dy) {
        if (dy > 0) animate().translationY(getHeight() + getPaddingBottom() * 2f);
        else if (dy < 0) animate().translationY(0);
      }
    });
  }
}
