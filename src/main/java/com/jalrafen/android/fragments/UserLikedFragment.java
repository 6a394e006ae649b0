/*
 * Shows a horizontal strip of users who liked an item, with a label that gives the total like
 * count. onCreateView binds the views and copies the arguments into fields, onActivityCreated
 * builds a PdpUserLikesAdapter from them and fills it from the serialized UserList, and
 * setPdpLikesText then decides whether the block is visible. Afterwards, addUserToPdpLikes,
 * removeUserFromPdpLikes and setAnalyticsInfo update the adapter in place, and the first add
 * creates the adapter if none exists. Two adapter constructors are used: one takes the lgp object
 * id, type, owner and screenDelegate when IS_LGP_OBJECT is set, and the other takes the style id.
 */
package com.jalrafen.android.fragments;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalrafen.android.R;
import com.jalrafen.android.fragments.main.AbstractBaseFragment;
import com.jalrafen.android.listadapters.PdpUserLikesAdapter;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.UserList;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment displays the users who liked a product or object
 */
public class UserLikedFragment extends AbstractBaseFragment {

  /**
   * Passed to every adapter this fragment creates, alongside the total like count.
   */
  private static final int MAX_USER_COUNT = 15;

  @BindView(R.id.user_likes_layout)
  LinearLayout mUserLikesLayout;
  @BindView(R.id.user_likes_icon)
  ImageView mUserLikesIcon;
  @BindView(R.id.user_likes_label)
  TypefaceTextView mUserLikesLabel;
  @BindView(R.id.user_likes_rv)
  RecyclerView mUserLikesRV;
  @BindView(R.id.liked_by_container)
  View mLikedByContainer;

  /**
   * Read from the "userlikedlist" argument; onActivityCreated dereferences it, so that argument is
   * required.
   */
  private UserList mUserList;

  /**
   * Copied from the arguments in onCreateView; setAnalyticsInfo can overwrite both later, and
   * adapters created after that receive the new values.
   */
  private boolean isOwnObject;
  private String ownerUidx;

  // this is the style-id for which pdp user likes list is requested
  private String styleId = null;
  private boolean isLgpObject = false;
  private String lgpObjectId = null;
  private String lgpObjectType = null;

  private PdpUserLikesAdapter pdpUserLikesAdapter;

  private Unbinder unbinder;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.pdp_user_liked_fragment_layout, container, false);
    // Kept so that onDestroyView can release the bindings.
    unbinder = ButterKnife.bind(this, view);

    mUserList = (UserList) getArguments().getSerializable("userlikedlist");
    styleId = getArguments().getString("style-id");
    isLgpObject = getArguments().getBoolean("IS_LGP_OBJECT", false);
    lgpObjectId = getArguments().getString("LGP_OBJECT_ID");
    lgpObjectType = getArguments().getString("LGP_OBJECT_TYPE");
    isOwnObject = getArguments().getBoolean("IS_OWN_OBJECT", false);
    ownerUidx = getArguments().getString("OWNER_UIDX");

    // The liked-by container is hidden for lgp objects and the icon is hidden when IS_PDP is set;
    // the two flags are read independently.
    if (isLgpObject) mLikedByContainer.setVisibility(View.GONE);

    if (getArguments().getBoolean("IS_PDP", false)) mUserLikesIcon.setVisibility(View.GONE);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color
        .size_chart_text_color), PorterDuff.Mode.SRC_ATOP);
    mUserLikesIcon.setColorFilter(filter);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
        false);
    mUserLikesRV.setLayoutManager(layoutManager);
    mUserLikesRV.setHasFixedSize(true);
    if (isLgpObject) {
      // A missing LGP_OBJECT_TYPE falls back to "Object", and the value is stored back in the
      // field so that a later addUserToPdpLikes uses the same default.
      lgpObjectType = lgpObjectType == null ? "Object" : lgpObjectType;
      pdpUserLikesAdapter = new PdpUserLikesAdapter(getActivity(), mUserList.getTotalCount(), MAX_USER_COUNT,
          lgpObjectId, lgpObjectType, isOwnObject, ownerUidx, screenDelegate);
    } else
      pdpUserLikesAdapter = new PdpUserLikesAdapter(getActivity(), mUserList.getTotalCount(), MAX_USER_COUNT, styleId);
    mUserLikesRV.setAdapter(pdpUserLikesAdapter);
    pdpUserLikesAdapter.setListItems(mUserList.getUsers());

    // The label is set after the items because setPdpLikesText hides the block when the adapter
    // reports no items.
    setPdpLikesText(mUserList.getTotalCount().intValue());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulling unbinder after the call keeps a repeated onDestroyView from unbinding twice, which
    // the binder rejects with an exception.
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }

  public void setPdpLikesText(int count) {

    // Returns early when the fragment is detached or its view is gone, because resources and views
    // are not usable then.
    if (!isAdded() || getView() == null) {
      return;
    }

    // The block shows only when both the count and the adapter report likes: a count of 3 with an
    // empty adapter, or with no adapter at all, keeps it hidden.
    if (count > 0 && pdpUserLikesAdapter != null && pdpUserLikesAdapter.getItemCount() > 0) {
      mUserLikesLayout.setVisibility(View.VISIBLE);
    } else {
      mUserLikesLayout.setVisibility(View.GONE);
    }
    // The label is the base string followed by a plural chosen by count and filled with the count
    // formatted through U.getformattedCurrency; it is updated even when the block is hidden.
    mUserLikesLabel.setText(getResources().getString(R.string.pdp_user_likes_label) + getResources().getQuantityString
        (R.plurals.size_label_other_wish_list, count, U.getformattedCurrency(count)));
  }

  /**
   * Without an adapter, one is created with a total of 1 that holds only this user; the label and
   * visibility are left as they were, so setPdpLikesText has to be called for them.
   */
  public void addUserToPdpLikes(User user, String specificType) {

    if (!isAdded()) {
      return;
    }

    if (pdpUserLikesAdapter != null) {
      pdpUserLikesAdapter.addUser(user, specificType);
    } else {
      if (isLgpObject) {
        pdpUserLikesAdapter = new PdpUserLikesAdapter(getActivity(), 1, MAX_USER_COUNT, lgpObjectId,
            lgpObjectType, isOwnObject, ownerUidx, screenDelegate);
      } else {
        pdpUserLikesAdapter = new PdpUserLikesAdapter(getActivity(), 1, MAX_USER_COUNT, styleId);
      }
      mUserLikesRV.setAdapter(pdpUserLikesAdapter);
      List<User> userList = new ArrayList<>();
      userList.add(user);
      pdpUserLikesAdapter.setListItems(userList);
    }
  }

  public void removeUserFromPdpLikes(User user) {
    // Does nothing when no adapter exists yet or the fragment is detached.
    if (pdpUserLikesAdapter != null && isAdded()) {
      pdpUserLikesAdapter.removeUser(user);
    }
  }

  public void setAnalyticsInfo(String ownerUidx, boolean isOwnObject) {
    this.ownerUidx = ownerUidx;
    this.isOwnObject = isOwnObject;
    // Pushed to the current adapter even when that adapter was built with the style-id
    // constructor.
    if (pdpUserLikesAdapter != null) {
      pdpUserLikesAdapter.setAnalyticsInfo(ownerUidx, isOwnObject, screenDelegate);
    }
  }

  @Override
  public int getHookId() {
    return 529;
  }
}
