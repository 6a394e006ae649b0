/*
 * Turns an onboarding link from the feed into a screen to open. openOnboardingUri asks
 * resolveOnboardingType for a category and then acts on it: a link it cannot classify goes to the
 * app-wide resolver in MyntraResourceMatcher, and a signup link opens the login screen in signup
 * mode. Classification looks at one path segment, either "/x" or "/search/x", and checks it for
 * fixed keywords. Every member is static, so there is no shared state.
 */
package com.jalrafen.android.onboarding;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalrafen.android.activities.LoginRegisterActivity;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyntraFeedOnboardingResourceMatcher
{

    /** The form the feed's onboarding cards call: openOnboardingUri. */
    public static void actionForUrl(Uri uri, Context context) {
        openOnboardingUri(uri, context);
    }

    public static void openOnboardingUri(Uri uri, Context context)
    {
        MyntraUrlOnBoardLMatcherType type;
        try
        {
            // Any exception while resolving, such as a null path from a site URL that has no path,
            // is logged and treated as None. The link then still opens through the general
            // resolver.
            type = resolveOnboardingType(uri.toString());
        }
        catch (Exception e)
        {
            L.logException(e);
            type = MyntraUrlOnBoardLMatcherType.MyntraURLMatcherTypeNone;
        }
        switch (type)
        {
            // Only the None and Signup cases start an activity. CreateCollection, AskOnForum and
            // Personalise are resolved, but this switch opens nothing for them.
            case MyntraURLMatcherTypeNone:
                context.startActivity(MyntraResourceMatcher.getIntentForUri(uri, context));
                break;
            case MyntraURLMatcherTypeSignup:
                Intent intent = new Intent(context, LoginRegisterActivity.class);
                intent.putExtra("showSignup", true);
                context.startActivity(intent);

            default:
                break;
        }
    }

    /**
     * These are the categories resolveOnboardingType can return. None also serves as the fallback
     * for links that fail to match or fail to parse.
     */
    public enum MyntraUrlOnBoardLMatcherType
    {
        MyntraURLMatcherTypeNone,
        MyntraURLMatcherTypeCreateCollection,
        MyntraURLMatcherTypeAskOnForum,
        MyntraURLMatcherTypeSignup,
        MyntraURLMatcherTypePersonalise
    }

    private static Map<String, String> getUrlPatterns()
    {
        Map<String, String> patterns = new HashMap<>();
        // The pattern matches one segment ("/signup") or a search segment ("/search/topics"), with
        // an optional trailing slash. Group 1 captures the whole matched path.
        patterns.put("list", "^(\\/(?:([^\\/]+?))|\\/search\\/(?:([^\\/]+?)))\\/?$");
        return patterns;
    }

    private static MyntraUrlOnBoardLMatcherType resolveOnboardingType(String url)
    {
        // The path is used only when the host contains "jalrafen.com"; for other hosts the whole URL
        // is matched, so an absolute link from another host normally resolves to None.
        url = Uri.parse(url).getHost() != null && Uri.parse(url).getHost().contains("jalrafen.com") ? Uri.parse(url).getPath() : url;
        if (url.matches(getUrlPatterns().get("list")))
        {
            // This is the first fallback: the URL with its leading slash removed. It is used only
            // if find() fails or throws.
            String query = url.replaceFirst("/", "");
            try
            {
                Matcher m = Pattern.compile(getUrlPatterns().get("list")).matcher(url);
                if (m.find())
                {
                    // For example, "/search/topics/" gives group 1 "/search/topics". After the
                    // first slash is removed, the query is "search/topics", which contains
                    // "topics" and so resolves to Personalise.
                    query = m.group(1).replaceFirst("/", "");
                }
            }
            catch (Exception e)
            {
                L.logException(e);
            }
            // The checks run in order and the first substring hit wins. For example,
            // "/signup-topics" resolves to Signup, not Personalise.
            if (query.contains("createcollection"))
                return MyntraUrlOnBoardLMatcherType.MyntraURLMatcherTypeCreateCollection;
            else if (query.contains("askonforum"))
                return MyntraUrlOnBoardLMatcherType.MyntraURLMatcherTypeAskOnForum;
            else if (query.contains("signup"))
                return MyntraUrlOnBoardLMatcherType.MyntraURLMatcherTypeSignup;
            else if (query.contains("topics"))
                return MyntraUrlOnBoardLMatcherType.MyntraURLMatcherTypePersonalise;
        }
        return MyntraUrlOnBoardLMatcherType.MyntraURLMatcherTypeNone;
    }
}
