/*
 * Screen listing a user's collections: it hosts one list fragment, can open a create-collection
 * dialog, and moves a title bar in step with the list's scrolling. The fragment reports back
 * through two callbacks. onUserScroll slides the title layout and its shadow. onNetworkSuccess
 * resets them and fills in the count, plus the title for the user's own collections.
 */
package com.jalrafen.android.lists.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.navigation.L2AbstractActivity;
import com.jalrafen.android.lists.fragments.CollectionListFragment;
import com.jalrafen.android.lists.fragments.CreateNewListDialogFragment;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.collections.CollectionGistList;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import org.apache.commons.lang3.StringUtils;

public class CollectionListActivity extends L2AbstractActivity implements CollectionListFragment.INetworkSuccessListener, CollectionListFragment.IScrollListener {
   public static final String USER_COLLECTION_LISTS_FRAGMENT = "user_collection_lists_fragment";
   @BindView(R.id.title_layout)
   View titleLayout;

   @BindView(R.id.toolbar_shadow)
   View toolbarShadow;

   @BindView(R.id.title)
   MyntraTextView collectionName;

   @BindView(R.id.collection_count)
   MyntraTextView collectionCount;

   @Override
   protected int getActivityLayout() {
      return R.layout.activity_fragment_container;
   }

   @Override
   public int getHookId() {
      return 35;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      ButterKnife.bind(this);

      if (U.isLollipop()) {
         toolbar.setElevation(0);
      }
      Intent intent = getIntent();
      // The dialog opens only when CREATE_COLLECTION is true and the user is not a guest; a
      // missing extra counts as false.
      if (intent.hasExtra("CREATE_COLLECTION") && intent.getBooleanExtra("CREATE_COLLECTION", false) && !UserProfileManager.getInstance().isGuest()) {
         // Before Nougat an open dialog comes back on recreation (AbstractBaseActivity saves no
         // state from Nougat on); it is removed at once, before the new one sets the shared
         // listener, so only one dialog shows.
         CreateNewListDialogFragment restored = (CreateNewListDialogFragment) getSupportFragmentManager()
                 .findFragmentByTag("create_collection_fragment");
         if (restored != null) {
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
         }
         showCreateCollectionDialog();
      }

      // On recreation the fragment manager restores the existing list fragment, so adding one
      // again would stack a second copy.
      if (savedInstanceState == null) {
         Bundle args = getIntent().getExtras();
         args.putInt("hook-id", getHookId());
         getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, CollectionListFragment.newInstance(args), USER_COLLECTION_LISTS_FRAGMENT).commit();
      }
   }

   @Override
   public Screen getScreen() {
      // "me" is replaced by the logged-in user's uidx when one is loaded. For example, "me" with
      // uidx "u42" gives the screen name Profile/u42/Collections; with no loaded user the name
      // keeps "me".
      String uidx = getIntent().getExtras().getString("uidx");
      if (StringUtils.equals(uidx, "me") && UserProfileManager.getInstance().getUser() != null) {
         uidx = UserProfileManager.getInstance().getUser().getUidx();
      }
      screen.screenName = "Profile/" + uidx + "/Collections";
      return new MynacoScreenBuilder().name(screen.screenName).build();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      menu.setGroupVisible(R.id.home_menu_items, true);
      menu.setGroupVisible(R.id.search_menu_items, true);
      menu.removeItem(R.id.clear_menu_items);
      menu.removeItem(R.id.floatingActionButton);

      return true;
   }

   @Override
   public boolean delegateScreenViewEventToSuper() {
      return false;
   }

   @Override
   public void onUserScroll(int dy, int totalScrollY, int firstCompletelyVisibleItemPosition) {
      // Translation is zero or negative, so yOffset is the scroll delta plus how far the title is
      // already hidden. With height 120 and translation -30, dy 50 gives yOffset 80 and
      // translation -80, while dy 100 gives 130, clamped to -120. Scrolling back from -80, dy -40
      // gives 40, so the translation is -40; dy -100 gives -20, so it is clamped to 0. The title
      // moves back only while one of the first three items is fully visible.
      int yOffset = (int) (dy - titleLayout.getTranslationY());

      if (dy > 0) { // scrolling up, i.e. content below
         if (yOffset < titleLayout.getHeight()) {
            titleLayout.setTranslationY(-yOffset);
         } else {
            titleLayout.setTranslationY(-titleLayout.getHeight());
         }
      } else if (dy < 0) { // scrolling down, i.e content above
         if (firstCompletelyVisibleItemPosition <= 2) {
            if (yOffset < 0) {
               titleLayout.setTranslationY(0);
            } else {
               titleLayout.setTranslationY(-yOffset);
            }
         }
      }
      // The shadow copies the title's offset so it stays under the title's visible edge.
      toolbarShadow.setTranslationY(titleLayout.getTranslationY());
   }

   @Override
   public void postLoginSuccess() {
      // Relaunching with the same intent runs onCreate again, so the guest check for the create
      // dialog is made with the new login.
      super.postLoginSuccess();
      finish();
      startActivity(getIntent());
   }

   @Override
   public void onNetworkSuccess(CollectionGistList collectionGistList) {
      titleLayout.setTranslationY(0);
      toolbarShadow.setTranslationY(0);
      collectionCount.setText(String.valueOf(collectionGistList.listCount));
      Intent intent = getIntent();
      // Only the user's own collections get the fixed title; otherwise the name view keeps its
      // current text.
      if (intent.getBooleanExtra("is-me", false)) {
         collectionName.setText(getResources().getString(R.string.l3_my_collections));
      }
   }

   private void showCreateCollectionDialog() {
      CreateNewListDialogFragment fragment = CreateNewListDialogFragment.newInstance(
              new CreateNewListDialogFragment.ICreatedListener() {
                 // A null or empty id opens nothing; otherwise the new collection's detail screen
                 // opens with "me" as the owner.
                 @Override
                 public void onCollectionCreated(String id) {
                    if (StringUtils.isNotEmpty(id)) {
                       Intent intent = new Intent(CollectionListActivity.this, CollectionDetailActivity.class);
                       Bundle bundle = new Bundle();
                       bundle.putString("LIST_ID", id);
                       bundle.putString("LIST_OWNER_ID", "me");
                       intent.putExtras(bundle);
                       CollectionListActivity.this.startActivity(intent);
                    }
                 }
              }
              , getHookId());

      // This tag is the one onCreate looks up to remove a restored dialog.
      fragment.show(getSupportFragmentManager(), "create_collection_fragment");
   }
}
