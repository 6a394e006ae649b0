/*
 * Shows a list of share groups as cards in a RecyclerView, each with up to four round avatars and
 * the group name underneath. getItemViewType maps a group to a slot count taken from its icon
 * array, or to one slot for a group whose type is "more". onBindViewHolder uses that count to
 * decide which of the four avatar slots are filled, hidden or resized. Each avatar gets an oval
 * background whose color is picked by hashing a name into a resource color array, and
 * bindGroupItem decides whether a slot shows text, an image or a fallback letter. Groups are
 * appended through addGroups, and a tap on a card reports its position to the click listener
 * passed to the constructor.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.interfaces.ShareHalfCardItemClickListener;
import com.jalrafen.android.viewmodels.sharehalfcard.ShareGroupInfo;
import com.jalrafen.android.views.ShareHalfCardView;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareGroupsAdapter extends RecyclerView.Adapter {
    /**
     * Slot counts used as view types; each value equals its number of icons, so getItemViewType
     * maps icon array sizes 1 to 4 directly.
     */
    private final int TYPE_SINGLE = 1,
            TYPE_DOUBLE = 2,
            TYPE_TRIPLE = 3,
            TYPE_QUADRUPLE = 4;

    /**
     * Group type compared case-insensitively; such a group is always drawn as one slot with a
     * drawable icon instead of its icon array.
     */
    private final String MORE = "more";

    private LayoutInflater mInflater;
    private List<ShareGroupInfo> mShareGroupInfos;
    private ShareHalfCardItemClickListener onShareHalfCardItemClickListener;
    /**
     * Avatar background colors from R.array.contact_bg_color; makeColorBackground indexes it
     * modulo its length, so the array must hold at least one entry.
     */
    private int[] colorsArr;

    public ShareGroupsAdapter(Context context, ShareHalfCardItemClickListener shareHalfCardItemClickListener) {
        mInflater = LayoutInflater.from(context);
        onShareHalfCardItemClickListener = shareHalfCardItemClickListener;
        mShareGroupInfos = new ArrayList<>();
        colorsArr = context.getResources().getIntArray(R.array.contact_bg_color);
    }

    private void onGroupClick(int position) {
        onShareHalfCardItemClickListener.onShareGroupItemClicked(position);
    }

    public class ShareHalfCardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.groupContainer)
        LinearLayout groupContainer;
        @BindView(R.id.topLeftItem)
        RelativeLayout topLeftItem;
        @BindView(R.id.topRightItem)
        RelativeLayout topRightItem;
        @BindView(R.id.bottomLeftItem)
        RelativeLayout bottomLeftItem;
        @BindView(R.id.bottomRightItem)
        RelativeLayout bottomRightItem;
        @BindView(R.id.topLeftIcon)
        MYNDraweeView topLeftIcon;
        @BindView(R.id.topRightIcon)
        MYNDraweeView topRightIcon;
        @BindView(R.id.bottomLeftIcon)
        MYNDraweeView bottomLeftIcon;
        @BindView(R.id.bottomRightIcon)
        MYNDraweeView bottomRightIcon;
        @BindView(R.id.topLeftText)
        MyntraTextView topLeftText;
        @BindView(R.id.topRightText)
        MyntraTextView topRightText;
        @BindView(R.id.bottomLeftText)
        MyntraTextView bottomLeftText;
        @BindView(R.id.bottomRightText)
        MyntraTextView bottomRightText;
        @BindView(R.id.groupName)
        MyntraTextView groupName;

        public ShareHalfCardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        ShareGroupInfo shareGroupInfo = mShareGroupInfos.get(position);

        if (MORE.equalsIgnoreCase(shareGroupInfo.type)) {
            return TYPE_SINGLE;
        }

        ReadableArray iconArr = shareGroupInfo.iconArray;
        // A null icon array counts as zero icons. Any count outside 1 to 4 falls through to 0, a
        // type that onBindViewHolder's switch has no case for, so such a card gets only its name
        // and click listener.
        int iconSize = iconArr != null ? iconArr.size() : 0;

        switch (iconSize) {
            case 1:
                return TYPE_SINGLE;
            case 2:
                return TYPE_DOUBLE;
            case 3:
                return TYPE_TRIPLE;
            case 4:
                return TYPE_QUADRUPLE;
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Every view type shares this one layout; the type only changes how onBindViewHolder fills
        // it.
        final View view = mInflater.inflate(R.layout.share_half_card_group_item, parent, false);
        final ShareHalfCardViewHolder holder = new ShareHalfCardViewHolder(view);
        // Tagging the view with its holder lets code that holds only the view get back to the
        // holder through getTag.
        view.setTag(holder);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {
        ShareHalfCardViewHolder holder = (ShareHalfCardViewHolder) rawHolder;

        // Each icon map is read by its type, value and textValue keys into a GroupInfo, in array
        // order. Slot placement below indexes this list, so index 0 is always the first icon.
        List<GroupInfo> groupInfoList = new ArrayList<>(4);
        ShareGroupInfo currentGroup = mShareGroupInfos.get(position);
        int iconSize = currentGroup.iconArray != null ? currentGroup.iconArray.size() : 0;

        for (int i = 0; i < iconSize; i++) {
            ReadableMap iconInfo = currentGroup.iconArray.getMap(i);
            groupInfoList.add(new GroupInfo(iconInfo.getString("type"), iconInfo.getString("value"), iconInfo.getString("textValue")));
        }

        final int viewType = getItemViewType(position);
        holder.groupContainer.setVisibility(View.VISIBLE);

        switch (viewType) {
            case TYPE_QUADRUPLE:
                holder.topLeftItem.setBackground(makeColorBackground(groupInfoList.get(0).textValue));
                bindGroupItem(groupInfoList.get(0).type, groupInfoList.get(0).value, groupInfoList.get(0).textValue, holder.topLeftText, holder.topLeftIcon);

                holder.topRightItem.setBackground(makeColorBackground(groupInfoList.get(1).textValue));
                bindGroupItem(groupInfoList.get(1).type, groupInfoList.get(1).value, groupInfoList.get(1).textValue, holder.topRightText, holder.topRightIcon);

                holder.bottomLeftItem.setBackground(makeColorBackground(groupInfoList.get(2).textValue));
                bindGroupItem(groupInfoList.get(2).type, groupInfoList.get(2).value, groupInfoList.get(2).textValue, holder.bottomLeftText, holder.bottomLeftIcon);

                holder.bottomRightItem.setBackground(makeColorBackground(groupInfoList.get(3).textValue));
                bindGroupItem(groupInfoList.get(3).type, groupInfoList.get(3).value, groupInfoList.get(3).textValue, holder.bottomRightText, holder.bottomRightIcon);
                break;

            case TYPE_TRIPLE:
                holder.topLeftItem.setBackground(makeColorBackground(groupInfoList.get(0).textValue));
                bindGroupItem(groupInfoList.get(0).type, groupInfoList.get(0).value, groupInfoList.get(0).textValue, holder.topLeftText, holder.topLeftIcon);

                // With three icons the top-right slot is removed from layout (GONE), and icons 0,
                // 1 and 2 fill top-left, bottom-left and bottom-right.
                holder.topRightItem.setVisibility(View.GONE);

                holder.bottomLeftItem.setBackground(makeColorBackground(groupInfoList.get(1).textValue));
                bindGroupItem(groupInfoList.get(1).type, groupInfoList.get(1).value, groupInfoList.get(1).textValue, holder.bottomLeftText, holder.bottomLeftIcon);

                holder.bottomRightItem.setBackground(makeColorBackground(groupInfoList.get(2).textValue));
                bindGroupItem(groupInfoList.get(2).type, groupInfoList.get(2).value, groupInfoList.get(2).textValue, holder.bottomRightText, holder.bottomRightIcon);
                break;

            case TYPE_DOUBLE:
                holder.topLeftItem.setBackground(makeColorBackground(groupInfoList.get(0).textValue));

                // Example: at density 2.0 the margin is 6px. The top-left slot gets margins (6, 6,
                // -6, -6) and the bottom-right slot the mirror (-6, -6, 6, 6), while the other two
                // slots are INVISIBLE and so still take up space.
                int margin = dpToPx(holder.groupContainer.getContext(), 3);
                LinearLayout.LayoutParams topLeftItemParams = (LinearLayout.LayoutParams) holder.topLeftItem.getLayoutParams();
                topLeftItemParams.setMargins(margin, margin, -margin, -margin);
                bindGroupItem(groupInfoList.get(0).type, groupInfoList.get(0).value, groupInfoList.get(0).textValue, holder.topLeftText, holder.topLeftIcon);

                holder.topRightItem.setVisibility(View.INVISIBLE);
                holder.bottomLeftItem.setVisibility(View.INVISIBLE);

                holder.bottomRightItem.setBackground(makeColorBackground(groupInfoList.get(1).textValue));

                LinearLayout.LayoutParams bottomRightItemParams = (LinearLayout.LayoutParams) holder.bottomRightItem.getLayoutParams();
                bottomRightItemParams.setMargins(-margin, -margin, margin, margin);
                bindGroupItem(groupInfoList.get(1).type, groupInfoList.get(1).value, groupInfoList.get(1).textValue, holder.bottomRightText, holder.bottomRightIcon);

                break;

            case TYPE_SINGLE:
                // Single slot: the top-left avatar is resized to 56dp square with a 28dp left
                // margin; at density 2.75 that is 154px square with a 77px margin.
                LinearLayout.LayoutParams topLeftItemLpParams = (LinearLayout.LayoutParams) holder.topLeftItem.getLayoutParams();
                topLeftItemLpParams.height = dpToPx(holder.groupContainer.getContext(), 56);
                topLeftItemLpParams.width = dpToPx(holder.groupContainer.getContext(), 56);
                topLeftItemLpParams.setMargins(dpToPx(holder.groupContainer.getContext(), 28), 0, 0, 0);

                if (MORE.equalsIgnoreCase(currentGroup.type)) {
                    // Looks up a drawable whose resource name is the group's icon string in the
                    // app package; Android's getIdentifier returns 0 when no such drawable exists.
                    int resourceId = holder.groupContainer.getContext().getResources().getIdentifier(currentGroup.icon, "drawable", holder.groupContainer.getContext().getPackageName());

                    // white circular background behind the "more" icon
                    GradientDrawable whiteCircle = new GradientDrawable();
                    whiteCircle.setOrientation(GradientDrawable.Orientation.TL_BR);
                    whiteCircle.setShape(GradientDrawable.OVAL);
                    whiteCircle.setColor(Color.WHITE);
                    holder.topLeftItem.setBackground(whiteCircle);
                    holder.topLeftIcon.setController(MYNImagePipeline.createWithResId(resourceId).buildController());
                    holder.topLeftIcon.setVisibility(View.VISIBLE);
                    holder.topLeftText.setVisibility(View.GONE);
                } else {
                    // Non-"more" single groups take their color from the group name rather than
                    // the icon's textValue, with larger 18sp text. This branch is reached only
                    // with exactly one icon, so index 0 exists.
                    holder.topLeftItem.setBackground(makeColorBackground(currentGroup.name));
                    holder.topLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    bindGroupItem(groupInfoList.get(0).type, groupInfoList.get(0).value, groupInfoList.get(0).textValue, holder.topLeftText, holder.topLeftIcon);
                }
                break;
        }

        holder.groupName.setText(currentGroup.name);

        // The position is captured at bind time and passed to onShareGroupItemClicked as is.
        holder.groupContainer.setOnClickListener(view -> onGroupClick(position));

    }

    /**
     * Converts dp to pixels by scaling with the display density and truncating toward zero; for
     * example, 3dp at density 2.625 is 7.875, returned as 7.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public final GradientDrawable makeColorBackground(String name) {
        // The same name always maps to the same color. Example: with eight colors and a name whose
        // hashCode is -13, abs gives 13 and 13 % 8 picks index 5.
        int colorIndex = Math.abs(name.hashCode()) % colorsArr.length;

        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.TL_BR);
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(colorsArr[colorIndex]);
        return gd;
    }

    @Override
    public final int getItemCount() {
        return mShareGroupInfos.size();
    }

    public final ShareGroupInfo getItem(int position) {
        return mShareGroupInfos.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the hash of the group name, so two groups with equal names share an id.
        return mShareGroupInfos.get(position).name.hashCode();
    }

    public final void addGroups(List<ShareGroupInfo> shareGroupInfos) {
        // Appends after the existing groups and keeps duplicates.
        mShareGroupInfos.addAll(shareGroupInfos);
    }

    public static void bindGroupItem(String iconType, String value, String textValue, MyntraTextView contactText, MYNDraweeView contactImage) {
        // Three outcomes: a missing type or value shows the letter U with the image hidden; type
        // "text", in any case, shows value as text; any other type loads value as an image URL at
        // scale 0.25 and shows textValue alongside it. Example: ("image", url, "AB") shows both
        // the picture from url and the text "AB".
        if (TextUtils.isEmpty(iconType) || TextUtils.isEmpty(value)) {
            contactText.setText("U");
            contactText.setVisibility(View.VISIBLE);
            contactImage.setVisibility(View.GONE);
        } else {
            contactText.setVisibility(View.VISIBLE);
            if ("text".equalsIgnoreCase(iconType)) {
                contactText.setText(value);
                contactImage.setVisibility(View.GONE);
            } else {
                contactImage.setController(MYNImagePipeline.create(CloudinaryUtils.getScaledImageUrl(0.25f, value)).buildController());
                contactImage.setVisibility(View.VISIBLE);
                contactText.setText(textValue);
            }
        }
    }

    /**
     * One icon entry copied from the group's icon array; its fields hold the type, value and
     * textValue keys of that map.
     */
    public class GroupInfo {
        public final String type;

        public final String value;

        public final String textValue;


        public GroupInfo(String type, String value, String textValue) {
            this.type = type;
            this.value = value;
            this.textValue = textValue;
        }
    }
}
