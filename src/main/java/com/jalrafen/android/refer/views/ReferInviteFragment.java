/*
 * Shows the refer-and-earn invite screen as one RecyclerView: a header with the banner and
 * referral code, a grid of installed apps that accept plain-text shares, and a footer button, all
 * laid out by ShareAppsAdapter. onCreateView starts the invite-code fetch, builds and sorts the
 * share targets, and sends page-load analytics. The adapter reads the shared inviteCode and
 * activityInfos fields to decide what each row shows. When the user's phone is unverified and both
 * the A/B test and the config flag for mobile verification are on, the code and app cells are
 * hidden and the footer offers verification instead. onResume opens the general share flow once
 * the user has become verified.
 */
package com.jalrafen.android.refer.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.CustomActivityInfo;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.refer.ReferHelper;
import com.jalrafen.android.refer.models.ReferInviteCode;
import com.jalrafen.android.refer.service.ReferNEarnService;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ReferInviteFragment extends Fragment {

    /**
     * Number of app cells shown while collapsed. The layout manager also uses four spans, so a
     * collapsed list fills exactly one grid row.
     */
    private static final int NUMBER_OF_COLUMN = 4;
    private static final String BRANCH_MYNTRA_LOGO_IMAGE_URL = "http://assets.example/images/banners/brand-logo.png";
    private static final String URL_REGEX = "(http|ftp|https)://([\\w_-]+(?:(?:\\.[\\w_-]+)+))([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?";
    @BindView(R.id.recycler_view_share_app)
    RecyclerView shareRecyclerView;
    @BindView(R.id.main_layout)
    View mainLayout;
    @BindView(R.id.loader)
    CircularProgressBar loader;
    @BindView(R.id.program_over)
    View programOver;
    @BindView(R.id.error_title)
    TypefaceTextView errorTitle;
    @BindView(R.id.error_desc)
    TypefaceTextView errorDesc;
    ReferHelper referHelper;
    User user;
    /**
     * Null until fetchInviteCode succeeds with a body. Header binding, cell clicks, shareMore and
     * copyToClipboard all check it before use.
     */
    ReferInviteCode inviteCode;
    /**
     * Share targets in display order, possibly including a More entry. The adapter maps list
     * position p to index p - 1 because position 0 is the header.
     */
    List<CustomActivityInfo> activityInfos;
    /**
     * Filled by filterShareTargets from string-array resources. isKept and isNotRemoved read these
     * fields, so the fields must be set before those methods run.
     */
    String[] removePackageKeywords;
    String[] keepPackageKeywords;
    ShareAppsAdapter shareAppsAdapter;
    /**
     * Read from the fragment arguments and used to look up the analytics container for every event
     * this screen sends.
     */
    int hookId;


    /**
     * Layout manager that allows us to control the arrangement of share icons
     */
    private StaggeredGridLayoutManager mShareLayoutManager;
    /**
     * Whether or not the share menu is expanded to show all activities
     */
    private boolean mShowAll = false;

    public ReferInviteFragment() {
    }

    /**
     * Stores the hook id under "hook-id". onCreateView reads it from getArguments() without a null
     * check, so the fragment must be created through this factory.
     */
    public static ReferInviteFragment newInstance(int hookId) {
        ReferInviteFragment fragment = new ReferInviteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("hook-id", hookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        referHelper = new ReferHelper();
        // Starts as an empty list so the adapter's counts work before onCreateView fills it.
        activityInfos = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_refer_invite, container, false);
        ButterKnife.bind(this, rootView);
        hookId = getArguments().getInt("hook-id");
        shareAppsAdapter = new ShareAppsAdapter();
        shareRecyclerView.setHasFixedSize(true);
        // Four vertical spans. Header and footer mark themselves full-span in onBindViewHolder so
        // they stretch across all columns.
        mShareLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        shareRecyclerView.setLayoutManager(mShareLayoutManager);
        shareRecyclerView.setAdapter(shareAppsAdapter);


        // With the feature off, no fetch is made and the program-over view is shown without
        // setting the error texts.
        if (Configurator.getInstance().enableReferNEarn) {
            loader.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            //call api
            referHelper.fetchInviteCode(new ServiceCallback<ReferInviteCode>() {
                @Override
                public void onSuccess(ReferInviteCode response) {
                    showMainLayout();
                    // A null body is handled like an error: the grid is hidden and the
                    // program-over title and description are shown.
                    if (response != null) {
                        shareRecyclerView.setVisibility(View.VISIBLE);
                        programOver.setVisibility(View.GONE);
                        inviteCode = response;
                        // Rebinds all rows so the header and footer pick up the new code.
                        shareAppsAdapter.notifyDataSetChanged();
                    } else {
                        if (isAdded()) {
                            shareRecyclerView.setVisibility(View.GONE);
                            programOver.setVisibility(View.VISIBLE);
                            errorTitle.setText(getString(R.string.refer_error_title));
                            errorDesc.setText(getString(R.string.refer_error_desc));
                        }
                    }
                }


                @Override
                public void onError(MyntraException myntraException) {
                    if (isAdded()) {
                        showMainLayout();
                        shareRecyclerView.setVisibility(View.GONE);
                        programOver.setVisibility(View.VISIBLE);
                        errorTitle.setText(getString(R.string.refer_error_title));
                        errorDesc.setText(getString(R.string.refer_error_desc));
                    }
                }
            });
            user = UserProfileManager.getInstance().getUser();
            PackageManager packageManager = getActivity().getPackageManager();
            // Queries every activity that accepts a text/plain ACTION_SEND, which are the
            // candidate apps for the share grid.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(shareIntent, 0);
            List<ResolveInfo> resolveInfoss = filterShareTargets(resolveInfos);
            activityInfos = new ArrayList<>(resolveInfoss.size());
            for (ResolveInfo resolveInfo : resolveInfoss) {
                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activity.packageName, activity.name);
                // Rank from the share_toporder resource; packages not listed there get 7.
                int order = getTopOrder(name.getPackageName());

                CustomActivityInfo customActivityInfo = new CustomActivityInfo(resolveInfo.loadIcon(packageManager),
                        resolveInfo.loadLabel(packageManager), name, order, false);
                activityInfos.add(customActivityInfo);
            }

            //Sort Activity Infos
            Collections.sort(activityInfos, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    CustomActivityInfo first = (CustomActivityInfo) o1;
                    CustomActivityInfo second = (CustomActivityInfo) o2;
                    return (first.displayOrder - second.displayOrder);
                }
            });

            // Adds the More cell only when there are more than four targets, and places it at
            // index 3 so it is the last of the four collapsed cells. Example: 6 filtered apps
            // become a list of 7, and the grid shows apps 0 to 2 then More. Its order value of 7
            // plays no part in sorting, since the list is already sorted.
            if (activityInfos.size() > 4 && !mShowAll) {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_more_refer, getActivity().getTheme());
                CustomActivityInfo shareAllItem = new CustomActivityInfo(drawable, "More", null, 7, true);
                activityInfos.add(3, shareAllItem);
            }
            shareAppsAdapter.notifyDataSetChanged();
        } else {
            showMainLayout();
            shareRecyclerView.setVisibility(View.GONE);
            programOver.setVisibility(View.VISIBLE);
        }
        // Remembered so onResume can tell whether the phone was verified while the user was away
        // from this screen.
        isMobileNumberVerified = UserProfileManager.getInstance().getUser().phoneVerified;
        // If no hook data exists, no page-load analytics are sent.
        ContainerDataSource hookContainer = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);

        /*
         * Analytics page load event.
         */
        if (hookContainer != null) {
            // The first event puts verification into its category; the second puts it into its
            // action with a fixed "Referral" category and label.
            AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                    .setScreenName(hookContainer.mAnalyticsScreenName)
                    .setCategory(isMobileNumberVerified ? "Referral/Invite" : "Referral/Invite Unverified")
                    .setType("referral-page-load").build());

            AnalyticsHelper.trackEvent(MynacoEventBuilder.create().setScreenName(hookContainer.mAnalyticsScreenName)
                    .setCategory("Referral")
                    .setAction(isMobileNumberVerified ? "referral verified user" : "referral unverified user")
                    .setType("referral-page-load")
                    .setLabel("page-load")
                    .build());
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row so the verification gating reflects the current user.
        shareAppsAdapter.notifyDataSetChanged();
        // Only a change from unverified to verified since the last check triggers the share flow.
        // Example: false at creation, true now, and both flags on, so shareMore runs. The field
        // then becomes true, so later resumes do not repeat the call.
        if (!isMobileNumberVerified && UserProfileManager.getInstance().getUser().phoneVerified && MYNABTest.isMobileNumberVerfReferralEnabled()
                && Configurator.getInstance().enableMobileVerificationOnReferral) {
            shareMore();
        }
        isMobileNumberVerified = UserProfileManager.getInstance().getUser().phoneVerified;
    }

    /**
     * Swaps the loader for the content. It is called from both fetch callbacks and from the
     * feature-off branch.
     */
    final void showMainLayout() {
        loader.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

    }

    /**
     * A target is kept only if its package name contains at least one keep keyword and none of the
     * remove keywords. Example: with keep {"a"} and remove {"ab"}, package "x.a" is kept and
     * "x.ab" is dropped. An empty keep array drops every target.
     */
    private List<ResolveInfo> filterShareTargets(List<ResolveInfo> resolveInfos) {
        List<ResolveInfo> activitiesToShow = new ArrayList<>();
        String shareintent_remove[] = getResources().getStringArray(R.array.shareintent_remove);
        // Stored in fields before the loop because isKept and isNotRemoved read the fields, not
        // these locals.
        removePackageKeywords = shareintent_remove;
        String shareintent_keep[] = getResources().getStringArray(R.array.shareintent_keep);
        keepPackageKeywords = shareintent_keep;
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (isKept(resolveInfo) && isNotRemoved(resolveInfo)) {
                activitiesToShow.add(resolveInfo);
            }
        }
        return activitiesToShow;
    }

    private boolean isNotRemoved(ResolveInfo resolveInfo) {
        for (String removeKeyword :
                removePackageKeywords) {
            if (packageContains(resolveInfo, removeKeyword)) {
                return false;
            }
        }
        return true;
    }

    private boolean isKept(ResolveInfo resolveInfo) {
        for (String keepKeyword :
                keepPackageKeywords) {
            if (packageContains(resolveInfo, keepKeyword)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Case-sensitive substring match on the package name alone; the activity name is ignored.
     */
    private static boolean packageContains(ResolveInfo resolveInfo, String keyword) {
        return resolveInfo.activityInfo.packageName.contains(keyword);
    }

    /**
     * Copies the bare code when isCodeOnly is true, otherwise the share link. It does nothing
     * without an invite code. Any exception, such as a null activity after detaching, is
     * swallowed, and then no toast is shown.
     */
    public final void copyToClipboard(boolean isCodeOnly) {
        try {
            if (inviteCode == null) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Share Url", isCodeOnly ? inviteCode.code : inviteCode.shareLink);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {

        }
    }


    /**
     * Returns the index of the first share_toporder entry whose text contains the package name, so
     * a lower index sorts earlier. Unlisted apps get 7 and come after ranked ones. Example:
     * entries {"p.one", "p.two"} with package "p.two" give 1.
     */
    private int getTopOrder(String packageName) {
        String displayOrder[] = getResources().getStringArray(R.array.share_toporder);
        for (int i = 0; i < displayOrder.length; i++) {
            if (displayOrder[i].contains(packageName)) {
                return i;
            }
        }
        return 7;
    }

    /**
     * Hands the invite to the host activity's generic share flow; the host must be an
     * AbstractBaseActivity or the cast throws. A non-empty Facebook content URL wins over the
     * share link, and a non-empty share image wins over the banner image. Nothing happens before
     * the code has loaded.
     */
    public final void shareMore() {
        if (inviteCode != null) {
            String shareUrl = StringUtils.isNotEmpty(inviteCode.fbContentUrl) ? inviteCode.fbContentUrl : inviteCode.shareLink;
            String imageUrl = StringUtils.isNotEmpty(inviteCode.shareImage) ? inviteCode.shareImage : inviteCode.imageUrl;
            Map<String, String> shareData = new HashMap<>();
            shareData.put("shareTitle", inviteCode.shareHeader);
            shareData.put("shareSubject", inviteCode.shareHeader);
            shareData.put("shareUrl", shareUrl);
            shareData.put("shareType", "non_meta_share");
            shareData.put("shareFbTitle", inviteCode.shareHeader);
            shareData.put("shareBody", inviteCode.shareMessage);
            shareData.put("imageUrl", imageUrl);
            ((AbstractBaseActivity) getActivity()).share(shareData, null);

            // Analytics errors are swallowed, so a failed lookup cannot disturb the share that has
            // already started.
            try {
                if (MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
                    ContainerDataSource container = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
                    if (container != null) {
                        AnalyticsHelper.trackEvent(MynacoEventBuilder.create().setScreenName(container.mAnalyticsScreenName)
                                .setCategory("Referral")
                                .setAction("Invite Options More")
                                .putPayload("eventName", "inviteOptionsMore")
                                .putPayload("eventType", "invite_options_more")
                                .setScreen(container.screen)
                                .setType("invite_options_more")
                                .build());
                    }
                }
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Holds the banner, description and code views. The fixed aspect ratio set here applies until
     * onBindViewHolder replaces it with the invite's own width and height.
     */
    class ShareHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tt_refer_code)
        TypefaceTextView referCodeText;

        @BindView(R.id.refer_desc)
        TypefaceTextView referDesc;

        @BindView(R.id.refer_image)
        MYNDraweeView referImage;
        @BindView(R.id.ll_refer_code)
        LinearLayout referCodeLayout;


        public ShareHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            referImage.setAspectRatio(1.1529412f);

        }
    }


    /**
     * Row types are 0 for the header, 1 for an app cell and 2 for the footer. getItemViewType and
     * getItemCount must agree on where the footer sits, or binding would read past the list.
     */
    public class ShareAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    View viewGroupHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_refer_invite, parent, false);
                    return new ShareHeaderViewHolder(viewGroupHeader);
                case 1:
                    View viewShareMenu = LayoutInflater.from(parent.getContext()).inflate(R.layout.refer_share_item, parent, false);
                    return new ShareAppViewHolder(viewShareMenu);
                case 2:
                    View viewGroupFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_refer_invite, parent, false);
                    return new ShareFooterViewHolder(getActivity(), viewGroupFooter);
            }
            return null;
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    ShareHeaderViewHolder viewHolder = (ShareHeaderViewHolder) holder;
                    ReferInviteCode referInviteCode = inviteCode;
                    if (referInviteCode != null) {
                        // Float division, so for example width 600 and height 400 give 1.5.
                        viewHolder.referImage.setAspectRatio(referInviteCode.width / (float) referInviteCode.height);
                        viewHolder.referDesc.setText(referInviteCode.description);
                        //show referral code
                        if (!UserProfileManager.getInstance().getUser().phoneVerified && MYNABTest.isMobileNumberVerfReferralEnabled() && Configurator.getInstance().enableMobileVerificationOnReferral) {
                            // Same three-part test as the app cells and footer: an unverified
                            // phone with the A/B test and config flag both on hides the code row.
                            viewHolder.referCodeLayout.setVisibility(View.GONE);
                        } else {
                            viewHolder.referCodeText.setText(referInviteCode.code);
                            viewHolder.referCodeLayout.setVisibility(View.VISIBLE);
                        }

                        // Without an image URL, the drawee keeps whatever hierarchy and controller
                        // it already had.
                        if (StringUtils.isNotEmpty(referInviteCode.imageUrl)) {
                            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(ReferInviteFragment.this.getActivity().getResources());
                            GenericDraweeHierarchy hierarchy = builder.build();
                            hierarchy.setPlaceholderImage(getResources().getDrawable(R.drawable.search_results_image_loader));
                            viewHolder.referImage.setHierarchy(hierarchy);
                            viewHolder.referImage.setController(MYNImagePipeline.create(referInviteCode.imageUrl).buildController());
                        }

                        // Tapping the code row copies only the code, not the link.
                        viewHolder.referCodeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                copyToClipboard(true);
                            }
                        });

                    }
                    // Full span stretches the header across all four columns. This runs even when
                    // no code has loaded yet.
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
                    params.setFullSpan(true);
                    break;
                case 1:
                    ShareAppViewHolder vh = (ShareAppViewHolder) holder;
                    // Position 1 maps to index 0 because the header occupies position 0.
                    final CustomActivityInfo info = activityInfos.get(position - 1);
                    if (!UserProfileManager.getInstance().getUser().phoneVerified && MYNABTest.isMobileNumberVerfReferralEnabled() && Configurator.getInstance().enableMobileVerificationOnReferral) {
                        // Hides the cell's contents for unverified users but still leaves a
                        // one-column slot in the grid.
                        vh.layout.setVisibility(View.GONE);
                        vh.icon.setVisibility(View.GONE);
                        vh.label.setVisibility(View.GONE);
                    } else {
                        vh.layout.setVisibility(View.VISIBLE);
                        vh.icon.setVisibility(View.VISIBLE);
                        vh.label.setVisibility(View.VISIBLE);
                        vh.icon.setImageDrawable(info.icon);
                        vh.label.setText(info.label);
                        vh.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The More entry has no component name, so it must branch to
                                // shareMore before an intent is built from that name.
                                if (info.isMore) {
                                    shareMore();
                                    return;
                                }
                                if (inviteCode != null) {
                                    try {
                                        if (MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
                                            ContainerDataSource container = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
                                            if (container != null) {
                                                AnalyticsHelper.trackEvent(MynacoEventBuilder.create().setScreenName(container.mAnalyticsScreenName).
                                                        setCategory("Referral")
                                                        .setAction("Invite Initiated")
                                                        .putPayload("eventName", "inviteInitiated")
                                                        .putPayload("eventType", "invite_initiated")
                                                        .setScreen(container.screen)
                                                        .setType("invite_initiated")
                                                        .setLabel(info.label)
                                                        .build());
                                            }

                                        }
                                    } catch (Exception ex) {

                                    }

                                    // Setting the component sends the text straight to the chosen
                                    // app, with no chooser.
                                    final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                    intent.putExtra(android.content.Intent.EXTRA_TEXT, inviteCode.shareMessage);
                                    intent.setType("text/plain");
                                    intent.setComponent(info.componentName);
                                    // Packages whose name contains "whatsapp" get no subject
                                    // extra; every other target gets the share header as its
                                    // subject.
                                    if (!intent.getComponent().getPackageName().contains("whatsapp")) {
                                        intent.putExtra(Intent.EXTRA_SUBJECT, inviteCode.shareHeader);
                                    }

                                    String shareUrl = StringUtils.isNotEmpty(inviteCode.fbContentUrl) ? inviteCode.fbContentUrl : inviteCode.shareLink;
                                    String imageUrl = StringUtils.isNotEmpty(inviteCode.shareImage) ? inviteCode.shareImage : inviteCode.imageUrl;

                                    // The com.facebook.katana package is handled through the
                                    // Facebook SDK ShareDialog with link content, not through the
                                    // intent's text.
                                    if (intent.getComponent().getPackageName().equalsIgnoreCase("com.facebook.katana")) {
                                        final ShareDialog dialog = new ShareDialog(getActivity());
                                        ShareContent shareContent = new ShareLinkContent.Builder()
                                                .setContentUrl(Uri.parse(shareUrl))
                                                .build();
                                        // the image url is parsed but not attached to the link content
                                        Uri.parse(imageUrl);
                                        dialog.show(shareContent);
                                    } else {
                                        startActivity(intent);
                                    }

                                }
                            }
                        });
                    }
                    StaggeredGridLayoutManager.LayoutParams vhParams = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                    // App cells take one column each, so four cells fill a row.
                    vhParams.setFullSpan(false);
                    break;
                case 2:
                    final ShareFooterViewHolder shareFooterViewHolder = (ShareFooterViewHolder) holder;
                    ReferInviteCode referInviteCode1 = inviteCode;
                    // For unverified users the footer replaces the copy action with a button that
                    // opens phone verification.
                    if (!UserProfileManager.getInstance().getUser().phoneVerified && MYNABTest.isMobileNumberVerfReferralEnabled() && Configurator.getInstance().enableMobileVerificationOnReferral) {
                        shareFooterViewHolder.footerTitle.setText("To view referral code");
                        shareFooterViewHolder.bottomButton.setText("Verify your number");
                        shareFooterViewHolder.bottomButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Uses the activity context captured when the holder was created
                                // to start the verification screen.
                                Context context = shareFooterViewHolder.context;
                                Intent intent = ReferNEarnService.getVerifyProfileIntent(
                                        context);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        // Verified users get the full share link, while the header's code row
                        // copies only the code.
                        shareFooterViewHolder.footerTitle.setText("OR");
                        shareFooterViewHolder.bottomButton.setText("Copy referral link");
                        shareFooterViewHolder.bottomButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                copyToClipboard(false);
                            }
                        });
                    }

                    // Full span puts the footer on its own row below the grid.
                    StaggeredGridLayoutManager.LayoutParams footerParams = (StaggeredGridLayoutManager.LayoutParams) shareFooterViewHolder.itemView.getLayoutParams();
                    footerParams.setFullSpan(true);
                    break;
            }
        }


        /**
         * Example, collapsed with 7 entries: position 0 is the header, 1 to 4 are cells and 5 is
         * the footer. With 3 entries, position 4 is the footer. Exactly 4 entries take the
         * collapsed branch and still end with the footer at 5.
         */
        @Override
        public final int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if (mShowAll || activityInfos.size() < NUMBER_OF_COLUMN) {
                if (position == activityInfos.size() + 1) {
                    return 2;
                } else {
                    return 1;
                }
            } else if (position == NUMBER_OF_COLUMN + 1) {
                return 2;
            } else {
                return 1;
            }

        }

        /**
         * Collapsed lists of four or more always give 6 rows: the header, four cells and the
         * footer. Shorter lists give size + 2 rows. A null list gives just the header and footer.
         */
        @Override
        public final int getItemCount() {
            if (activityInfos != null) {
                if (mShowAll || activityInfos.size() < NUMBER_OF_COLUMN) {
                    return activityInfos.size() + 1 + 1;//+1 for header, +1 for footer
                } else {
                    return NUMBER_OF_COLUMN + 2; //+1 for header, +1 for footer
                }
            } else {
                return 2;//header and footer
            }
        }

    }

    /**
     * Keeps the activity context passed in onCreateViewHolder for launching the verification
     * screen from the footer button.
     */
    class ShareFooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.copy_share_link)
        Button bottomButton;

        @BindView(R.id.share_title)
        TypefaceTextView footerTitle;

        Context context;

        public ShareFooterViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);

        }
    }


    /**
     * One app cell. The whole itemView is the tap target, while layout, icon and label are hidden
     * together for unverified users.
     */
    class ShareAppViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.label)
        TypefaceTextView label;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.share_layout)
        LinearLayout layout;


        public ShareAppViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Phone-verification state as of the last onCreateView or onResume. onResume compares it with
     * the live value to detect a new verification.
     */
    private boolean isMobileNumberVerified;
}
