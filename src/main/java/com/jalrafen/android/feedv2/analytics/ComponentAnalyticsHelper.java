/*
 * Builds analytics events for feed cards and their child items, then sends or queues them.
 * getEventMap assembles one attribute map from a card's props, its 1-based place in the helper's
 * card or header list, and the token manager's xid. Each sender copies that map, adds event names,
 * labels and extra keys from the IFragmentManagerHelper, and builds a MynacoEvent with screen and
 * widget data. Like, share, click, vote, answer, follow and brand events go out at once through
 * AnalyticsHelper.sendEvent. Load events are instead handed to addBannerLoadEvent together with
 * the delegate's events map and a key made from entity name and position. sendCardLoadEvent reads
 * and sets the card's impressionSent flag; the other senders ignore it.
 */
package com.jalrafen.android.feedv2.analytics;

import android.util.Log;

import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.service.user.TokenManager;

import java.util.HashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ComponentAnalyticsHelper {
    /**
     * Keys of the shared attribute map. The card id is stored under both KEY_WHOM and ENTITY_ID,
     * and meta.name under both KEY_CARD_TYPE and WIDGET_NAME. Child senders later overwrite
     * KEY_WHOM with the child id, and topic or card-type senders overwrite ENTITY_ID in their own
     * copy.
     */
    public static final String WIDGET_TYPE = "widget_type";
    public static final String KEY_WHOM = "whom";
    public static final String KEY_WHOM_TYPE = "whomType";
    public static final String KEY_WHO_TYPE = "whoType";
    public static final String KEY_POSITION = "position";
    public static final String KEY_TAGS = "tags";
    public static final String KEY_XID = "xid";
    public static final String KEY_PUBLISHER_TAG = "publisher_tag";
    public static final String KEY_LINK = "link";
    public static final String KEY_CARD_TYPE = "cardType";
    public static final String ENTITY_ID = "entity_id";
    public static final String ENTITY_NAME = "entity_name";
    public static final String WIDGET_POSITION = "widget_vposition";
    public static final String WIDGET_NAME = "widget_name";
    public static final String STORY_ID = "story_id";
    /**
     * Used only as the Log.e tag when getEventMap fails; the senders report through L.nonFatal
     * instead.
     */
    private static final String TAG = ComponentAnalyticsHelper.class.getSimpleName();

    //top level map that will send in all events
    public static HashMap<String, Object> getEventMap(Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // A fresh map is built on every call. Senders can therefore add keys such as link or a
        // child whom to it without touching other events.
        HashMap<String, Object> map = new HashMap<>();

        // Any exception here is logged and the map is returned with whatever entries were already
        // put. A props object that is not a ComponentCardProps throws ClassCastException at the
        // cast and gives an empty map.
        try {
            // A null component gives an empty map. Callers then see null for every lookup, and
            // string concatenation turns those nulls into the text "null".
            if (parentCardComponent != null) {
                ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
                map.put(KEY_WHOM, parentCardProps.id);
                // Fixed values: the subject is always "User", the object type is always "Object"
                // and the widget type is always "card", whatever the card's content is.
                map.put(KEY_WHOM_TYPE, "Object");
                map.put(KEY_WHO_TYPE, "User");
                map.put(KEY_CARD_TYPE, parentCardProps.meta.name);
                map.put(KEY_TAGS, parentCardProps.meta.tags);
                map.put(KEY_PUBLISHER_TAG, parentCardProps.meta.publisherTag);
                map.put(WIDGET_NAME, parentCardProps.meta.name);
                map.put(WIDGET_TYPE, "card");
                map.put(ENTITY_ID, parentCardProps.id);
                map.put(STORY_ID, parentCardProps.storyId);

                // Double quotes are stripped from the title, so a title of Say "hi" becomes Say
                // hi. A null or empty title is stored as "no_title". The label strings in the
                // senders still use the raw meta.title, not this cleaned value.
                String entityName = parentCardProps.meta.title;
                if (StringUtils.isNotEmpty(entityName)) {
                    map.put(ENTITY_NAME, entityName.replaceAll("\"", ""));
                } else {
                    map.put(ENTITY_NAME, "no_title");
                }

                // Position is the card's index in the feed list plus one, so it is 1-based. When
                // the nav header flag is on it is raised by one more. Example: index 2 gives 3, or
                // 4 with the nav header. A card missing from the list gives -1 + 1 = 0, and with
                // the flag off the guard below leaves both position keys unset.
                if (CollectionUtils.isNotEmpty(fragmentManagerHelper.getCardsList())) {
                    int intialPos = fragmentManagerHelper.getCardsList().indexOf(parentCardComponent) + 1;
                    if (Configurator.getSharedInstance().enableNavHeader) {
                        intialPos++;
                    }
                    if (intialPos > 0) {
                        map.put(KEY_POSITION, intialPos);
                        map.put(WIDGET_POSITION, intialPos);
                    }
                } else if (((ComponentCardProps) parentCardComponent.props).meta.contentType.equalsIgnoreCase("header")) {
                    if (CollectionUtils.isNotEmpty(fragmentManagerHelper.getHeaderCardList())) {
                        int intialPos = fragmentManagerHelper.getHeaderCardList().indexOf(parentCardComponent) + 1;
                        map.put(KEY_POSITION, intialPos);
                        map.put(WIDGET_POSITION, intialPos);
                    }
                }

                // The xid is added only when the token manager holds a non-empty one; otherwise
                // the key is absent rather than empty.
                if (StringUtils.isNotEmpty(TokenManager.getInstance().getXid())) {
                    map.put(KEY_XID, TokenManager.getInstance().getXid());
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }

        return map;
    }

    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static void sendCardLoadEvent(Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // The impression flag makes this a once-per-card event. After a successful build the flag
        // becomes true, and later calls for the same card do nothing. Everything before the inner
        // try runs unguarded. An exception from the helper, or from a props object that is not a
        // ComponentCardProps, reaches the caller.
        if (fragmentManagerHelper.canSendCardLoadEvent()
                && !parentCardComponent.getCardVariables().impressionSent) {
            // A blank Screen is the fallback when no delegate exists. Either way screenName is
            // then set from the helper, so the event name never depends on what the delegate had
            // stored.
            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }

            screen.screenName = fragmentManagerHelper.getEventScreenName();

            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
            String eventType;
            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            // Label format is whom|cardType|title|position. For card id c42, name promo, title
            // Sale and position 3 it reads c42|promo|Sale|3. A missing position shows as the text
            // null.
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" + parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            // Event-level keys go into a copy. The original map is passed as widget data and so
            // carries only the card attributes.
            HashMap<String, Object> eventMap = new HashMap<>(map);
            eventType = fragmentManagerHelper.getEventTypeForCardLoad();
            // The eventType attribute is always "widget_load_event". The builder's type uses the
            // helper's own card-load type, so the two can differ.
            eventMap.put("eventType", "widget_load_event");
            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));
            eventMap.put("actionOnEntity", "widget");

            // The label attribute is added only when the helper reports a non-empty card-load
            // type. The builder's label is set in every case.
            if (!fragmentManagerHelper.getEventTypeForCardLoad().isEmpty()) {
                eventMap.put("label", label);
            }
            try {
                // The card widget sits at (position, 1) and carries the card id, the cleaned
                // entity name, the type "card" and the shared map. Category and action come from
                // the helper for the same event type.
                MynacoEvent event = MynacoEventBuilder.with()
                        .label(label)
                        .screenName(screen.screenName)
                        .addScreen(screen)
                        .addWidget(MynacoWidgetBuilder.with()
                                .type("card")
                                .name(parentCardProps.meta.name)
                                .position((Integer) map.get(KEY_POSITION), 1)
                                .addData(parentCardProps.id, String.valueOf(map.get(ENTITY_NAME)), "card", map)
                                .build())
                        .type(eventType)
                        .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                        .action(fragmentManagerHelper.getActionForEventType(eventType))
                        .add(eventMap)
                        .build();
                // The flag is set only after build succeeds and before queuing. If building
                // throws, the flag stays false and the next call tries again.
                parentCardComponent.getCardVariables().impressionSent = true;
                // The event is queued rather than sent, keyed as entityName.position; for example
                // Sale.3 in group "group_load_event". With no screen delegate, null is passed as
                // the events map.
                AnalyticsHelper.addBannerLoadEvent(fragmentManagerHelper.getScreenDelegate() != null ? fragmentManagerHelper.getScreenDelegate().getEventsMap() : null,
                        map.get(ENTITY_NAME) + "." + map.get(KEY_POSITION), event, "group_load_event");
            } catch (Exception e) {
                L.nonFatal(e);
            }
        }
    }

    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static void sendNonUniqueCardLoadEvent(Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // Same event as sendCardLoadEvent, but with no canSendCardLoadEvent check and no
        // impressionSent read or write. Every call queues a new event under the same
        // entityName.position key. The whole body is inside the try, so no failure reaches the
        // caller.
        try {
            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }

            screen.screenName = fragmentManagerHelper.getEventScreenName();

            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
            String eventType;
            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" + parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            HashMap<String, Object> eventMap = new HashMap<>(map);
            eventType = fragmentManagerHelper.getEventTypeForCardLoad();
            eventMap.put("eventType", "widget_load_event");
            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));
            eventMap.put("actionOnEntity", "widget");

            if (!fragmentManagerHelper.getEventTypeForCardLoad().isEmpty()) {
                eventMap.put("label", label);
            }
            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .addWidget(MynacoWidgetBuilder.with()
                            .type("card")
                            .name(parentCardProps.meta.name)
                            .position((Integer) map.get(KEY_POSITION), 1)
                            .addData(parentCardProps.id, String.valueOf(map.get(ENTITY_NAME)), "card", map)
                            .build())
                    .type(eventType)
                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();
            AnalyticsHelper.addBannerLoadEvent(fragmentManagerHelper.getScreenDelegate() != null ? fragmentManagerHelper.getScreenDelegate().getEventsMap() : null,
                    map.get(ENTITY_NAME) + "." + map.get(KEY_POSITION), event, "group_load_event");

        } catch (Exception e) {
            L.nonFatal(e);
        }
    }


    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static void sendLikeEvent(Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // Builds a like event the same way as a load event, but with eventType "entity_event", and
        // sends it at once. The helper's like map is merged last, so its entries replace
        // same-named base keys, eventName included. The label attribute is added only when that
        // map is non-empty.
        try {
            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
            String eventType;
            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" + parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            HashMap<String, Object> eventMap = new HashMap<>(map);
            eventType = fragmentManagerHelper.getEventTypeForLike();
            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));
            eventMap.put("eventType", "entity_event");
            eventMap.put("actionOnEntity", "widget");
            if (!fragmentManagerHelper.getEventMapForLike().isEmpty()) {
                eventMap.put("label", label);
                eventMap.putAll(fragmentManagerHelper.getEventMapForLike());
            }
            // The screen is fetched after the attributes are built. Only the builder uses it, so
            // the order of these two steps does not change the result.
            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }

            screen.screenName = fragmentManagerHelper.getEventScreenName();

            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .addWidget(MynacoWidgetBuilder.with()
                            .type("card")
                            .name(parentCardProps.meta.name)
                            .position((Integer) map.get(KEY_POSITION), 1)
                            .addData(parentCardProps.id, String.valueOf(map.get(ENTITY_NAME)), "card", map)
                            .build())
                    .type(eventType)
                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();
            // Sent at once instead of queued, so repeated likes each produce an event.
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
        }
    }

    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static void sendUnLikeEvent(Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // Mirror of sendLikeEvent using the helper's unlike type and unlike map. The builder calls
        // are in a different order, but the event ends up with the same fields.
        try {
            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
            String eventType;
            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" + parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            HashMap<String, Object> eventMap = new HashMap<>(map);
            eventType = fragmentManagerHelper.getEventTypeForUnlike();

            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));
            eventMap.put("eventType", "entity_event");
            eventMap.put("actionOnEntity", "widget");
            if (!fragmentManagerHelper.getEventMapForUnlike().isEmpty()) {
                eventMap.put("label", label);
                eventMap.putAll(fragmentManagerHelper.getEventMapForUnlike());
            }
            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }

            screen.screenName = fragmentManagerHelper.getEventScreenName();

            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(screen.screenName)
                    .type(eventType)
                    .addScreen(screen)
                    .addWidget(MynacoWidgetBuilder.with()
                            .type("card")
                            .name(parentCardProps.meta.name)
                            .position((Integer) map.get(KEY_POSITION), 1)
                            .addData(parentCardProps.id, String.valueOf(map.get(ENTITY_NAME)), "card", map)
                            .build())
                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
        }
    }

    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static void sendShareEvent(Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // Mirror of sendLikeEvent using the helper's share type and share map. The helper map
        // again overrides base keys, and the label attribute is added only when that map is
        // non-empty.
        try {
            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
            String eventType;

            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" + parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            HashMap<String, Object> eventMap = new HashMap<>(map);
            eventType = fragmentManagerHelper.getEventTypeForShare();

            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));
            eventMap.put("eventType", "entity_event");
            eventMap.put("actionOnEntity", "widget");
            if (!fragmentManagerHelper.getEventMapForShare().isEmpty()) {
                eventMap.put("label", label);
                eventMap.putAll(fragmentManagerHelper.getEventMapForShare());
            }
            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }

            screen.screenName = fragmentManagerHelper.getEventScreenName();

            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .addWidget(MynacoWidgetBuilder.with()
                            .type("card")
                            .name(parentCardProps.meta.name)
                            .position((Integer) map.get(KEY_POSITION), 1)
                            .addData(parentCardProps.id, String.valueOf(map.get(ENTITY_NAME)), "card", map)
                            .build())
                    .type(eventType)
                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
        }
    }


    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static MynacoEvent sendClickEvent(Component parentCardComponent, String link, IFragmentManagerHelper fragmentManagerHelper) {
        // Returns the event it sent, or null if anything threw. Callers must handle null.
        MynacoEvent event;

        try {
            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
            String eventType;
            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" + parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            HashMap<String, Object> eventMap = new HashMap<>(map);
            eventType = fragmentManagerHelper.getEventTypeForClick();
            eventMap.put("eventType", "entity_event");
            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));
            eventMap.put("actionOnEntity", "widget");
            // The link goes into the base map after the copy was taken. It therefore appears only
            // in the card widget's data and not among the top-level event attributes.
            if (StringUtils.isNotEmpty(link)) {
                map.put(KEY_LINK, link);
            }
            // The helper's click map is merged after eventName and eventType. Keys it provides
            // with those names replace the defaults.
            if (!fragmentManagerHelper.getEventMapForClick().isEmpty()) {
                eventMap.put("label", label);
                eventMap.putAll(fragmentManagerHelper.getEventMapForClick());
            }
            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }

            screen.screenName = fragmentManagerHelper.getEventScreenName();

            event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .addWidget(MynacoWidgetBuilder.with()
                            .type("card")
                            .name(parentCardProps.meta.name)
                            .position((Integer) map.get(KEY_POSITION), 1)
                            .addData(parentCardProps.id, String.valueOf(map.get(ENTITY_NAME)), "card", map)
                            .build())
                    .type(eventType)
                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
            // On failure the return value is null, and the partly built event is discarded.
            event = null;
        }
        return event;
    }


    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static MynacoEvent sendTopicClickEvent(String topicId, Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // The props are not cast here. A null component still works, because getEventMap returns
        // an empty map and the topic id, entity type and event name fill the attributes. Category,
        // action and type are fixed strings, and no widget is attached. Returns null on failure.
        MynacoEvent event;

        try {
            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);

            HashMap<String, Object> eventMap = new HashMap<>(map);
            // The topic id replaces the card id under entity_id in the copy only.
            eventMap.put(ENTITY_ID, topicId);
            eventMap.put("entity_type", "Topic");
            eventMap.put("eventName", "topic-click");
            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }

            screen.screenName = fragmentManagerHelper.getEventScreenName();

            event = MynacoEventBuilder.with()
                    .addScreen(screen)
                    .category("Social")
                    .action("Topic-Click")
                    .label(topicId)
                    .screenName(screen.screenName)
                    .type("topic-click")
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
            event = null;
        }

        return event;
    }

    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static MynacoEvent sendCardTypeClickEvent(String cardType, Component parent, IFragmentManagerHelper fragmentManagerHelper) {
        // Same shape as sendTopicClickEvent, with the card type as both entity_id and label.
        // Category "Social" and type "cardtype-click" are fixed. Returns null on failure.
        MynacoEvent event;

        try {
            HashMap<String, Object> map = getEventMap(parent, fragmentManagerHelper);
            HashMap<String, Object> eventMap = new HashMap<>(map);
            eventMap.put(ENTITY_ID, cardType);
            eventMap.put("entity_type", "CardType");
            eventMap.put("eventName", "cardtype-click");
            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }

            screen.screenName = fragmentManagerHelper.getEventScreenName();

            event = MynacoEventBuilder.with()
                    .addScreen(screen)
                    .category("Social")
                    .action("CardType-Click")
                    .label(cardType)
                    .screenName(screen.screenName)
                    .type("cardtype-click")
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
            event = null;
        }

        return event;
    }

    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static void sendNonUniqueChildLoadEvent(int position, String objectId, String entityName,
                                                   Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // Queues a load event for one child item inside a card. The card widget and a sub-card
        // widget item are both attached. No impression flag is checked or set, so every call
        // queues again.
        try {
            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }

            screen.screenName = fragmentManagerHelper.getEventScreenName();

            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
            String eventType;
            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            // The child position is made 1-based, so index 0 becomes 1. The card's own position
            // still comes from getEventMap.
            int pos = position + 1;
            String childPostFix = "";
            // A non-empty child id replaces whom in the base map, and the card widget's data
            // carries it too; entity_id keeps the card id. The label also gets a "-child" suffix
            // on the card type. Example: child p7 at index 0 in card promo titled Sale gives
            // p7|promo-child|Sale|1.
            if (StringUtils.isNotEmpty(objectId)) {
                map.put(KEY_WHOM, objectId);
                childPostFix = "-child";
            }
            eventType = fragmentManagerHelper.getEventTypeForChildLoad();
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + childPostFix + "|" + parentCardProps.meta.title + "|" + pos;

            // Child load events set no actionOnEntity. The only event-level keys added are
            // eventType, eventName and, conditionally, label.
            HashMap<String, Object> eventMap = new HashMap<>(map);

            eventMap.put("eventType", "widget_load_event");
            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));


            if (!fragmentManagerHelper.getEventTypeForChildLoad().isEmpty()) {
                eventMap.put("label", label);
            }
            // The card widget is placed at (cardPosition, 1). The sub-card item is placed at (1,
            // childPosition) and carries only id, name and type, with null extra data.
            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .type(eventType)
                    .addWidget(MynacoWidgetBuilder.with()
                            .type("card")
                            .name(parentCardProps.meta.name)
                            .position((Integer) map.get(KEY_POSITION), 1)
                            .addData(parentCardProps.id, String.valueOf(map.get(ENTITY_NAME)), "card", map)
                            .build())
                    .addWidgetItems(MynacoWidgetBuilder.with()
                            .type("sub-card")
                            .name(parentCardProps.meta.name)
                            .position(1, pos)
                            .addData(objectId, entityName, "sub-card", null)
                            .build()
                    )

                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();

            // The queue key adds the child position to the card key. Entity name Sale, card
            // position 3 and child index 0 give Sale.3.1 in group "child_load_event".
            AnalyticsHelper.addBannerLoadEvent(fragmentManagerHelper.getScreenDelegate() != null ? fragmentManagerHelper.getScreenDelegate().getEventsMap() : null,
                    map.get(ENTITY_NAME) + "." + map.get(KEY_POSITION) + "." + pos, event, "child_load_event");
        } catch (Exception e) {
            L.nonFatal(e);
        }
    }

    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static void sendChildLoadEvent(int position, String objectId, String entityName,
                                          Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // The body is identical to sendNonUniqueChildLoadEvent; neither consults the impression
        // flag. The same rules for the 1-based child position, the whom override, the "-child"
        // label suffix and the queue key apply.
        try {
            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }

            screen.screenName = fragmentManagerHelper.getEventScreenName();

            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
            String eventType;
            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            int pos = position + 1;
            String childPostFix = "";
            if (StringUtils.isNotEmpty(objectId)) {
                map.put(KEY_WHOM, objectId);
                childPostFix = "-child";
            }
            eventType = fragmentManagerHelper.getEventTypeForChildLoad();
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + childPostFix + "|" + parentCardProps.meta.title + "|" + pos;

            HashMap<String, Object> eventMap = new HashMap<>(map);

            eventMap.put("eventType", "widget_load_event");
            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));


            if (!fragmentManagerHelper.getEventTypeForChildLoad().isEmpty()) {
                eventMap.put("label", label);
            }
            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .type(eventType)
                    .addWidget(MynacoWidgetBuilder.with()
                            .type("card")
                            .name(parentCardProps.meta.name)
                            .position((Integer) map.get(KEY_POSITION), 1)
                            .addData(parentCardProps.id, String.valueOf(map.get(ENTITY_NAME)), "card", map)
                            .build())
                    .addWidgetItems(MynacoWidgetBuilder.with()
                            .type("sub-card")
                            .name(parentCardProps.meta.name)
                            .position(1, pos)
                            .addData(objectId, entityName, "sub-card", null)
                            .build()
                    )

                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();

            AnalyticsHelper.addBannerLoadEvent(fragmentManagerHelper.getScreenDelegate() != null ? fragmentManagerHelper.getScreenDelegate().getEventsMap() : null,
                    map.get(ENTITY_NAME) + "." + map.get(KEY_POSITION) + "." + pos, event, "child_load_event");
        } catch (Exception e) {
            L.nonFatal(e);
        }
    }

    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static MynacoEvent sendChildClickEvent(int position, String objectId, String entityName, String link,
                                                  Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // Sends a click on one child item and returns the event, or null if anything threw. Whom
        // override, "-child" suffix and 1-based position follow the child load senders.
        // actionOnEntity is "widget_items" rather than "widget".
        MynacoEvent event;

        try {
            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
            String eventType;
            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            int pos = position + 1;
            String childPostFix = "";
            if (StringUtils.isNotEmpty(objectId)) {
                map.put(KEY_WHOM, objectId);
                childPostFix = "-child";
            }
            eventType = fragmentManagerHelper.getEventTypeForChildClick();
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + childPostFix + "|" + parentCardProps.meta.title + "|" + pos;

            HashMap<String, Object> eventMap = new HashMap<>(map);

            eventMap.put("eventType", "entity_event");
            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));
            eventMap.put("actionOnEntity", "widget_items");


            // The label and the helper's child-click map are added only when that map is
            // non-empty. Helper entries override the defaults set just above.
            if (!fragmentManagerHelper.getEventMapForChildClick().isEmpty()) {
                eventMap.put("label", label);
                eventMap.putAll(fragmentManagerHelper.getEventMapForChildClick());
            }
            // The link rides on the sub-card item's data, not on the card widget or the top-level
            // attributes. When the link is empty this map is still passed, just empty.
            HashMap<String, Object> widgetItemMap = new HashMap<>();
            if (StringUtils.isNotEmpty(link)) {
                widgetItemMap.put(KEY_LINK, link);
            }

            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }

            screen.screenName = fragmentManagerHelper.getEventScreenName();


            event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .type(eventType)
                    .addWidget(MynacoWidgetBuilder.with()
                            .type("card")
                            .name(parentCardProps.meta.name)
                            .position((Integer) map.get(KEY_POSITION), 1)
                            .addData(parentCardProps.id, String.valueOf(map.get(ENTITY_NAME)), "card", map)
                            .build())
                    .addWidgetItems(MynacoWidgetBuilder.with()
                            .type("sub-card")
                            .name(parentCardProps.meta.name)
                            .position(1, pos)
                            .addData(objectId, entityName, "sub-card", widgetItemMap)
                            .build()
                    )
                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
            event = null;
        }
        return event;
    }

    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static void sendVoteEvent(Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // Vote events carry no screen object, no widget and no eventType attribute. The label is
        // set on the builder but never put into the attributes, even when the helper's vote map is
        // non-empty. Category, action, type and eventName all come from the helper's vote type,
        // which is fetched separately for each.
        try {
            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;

            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" +
                    parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            HashMap<String, Object> eventMap = new HashMap<>(map);
            eventMap.put("eventName", fragmentManagerHelper.getEventName(fragmentManagerHelper.getEventTypeForVote()));

            if (!fragmentManagerHelper.getEventMapForVote().isEmpty()) {
                eventMap.putAll(fragmentManagerHelper.getEventMapForVote());
            }

            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .category(fragmentManagerHelper.getCategoryForEventType(fragmentManagerHelper.getEventTypeForVote()))
                    .action(fragmentManagerHelper.getActionForEventType(fragmentManagerHelper.getEventTypeForVote()))
                    .screenName(fragmentManagerHelper.getEventScreenName())
                    .type(fragmentManagerHelper.getEventTypeForVote())
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
        }
    }


    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static void sendAnswerEvent(Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // Like sendVoteEvent, with no screen or widget. Here, though, the label attribute is added
        // when the helper's answer map is non-empty.
        try {
            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;

            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" +
                    parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            HashMap<String, Object> eventMap = new HashMap<>(map);
            eventMap.put("eventName", fragmentManagerHelper.getEventName(fragmentManagerHelper.getEventTypeForAnswer()));

            if (!fragmentManagerHelper.getEventMapForAnswer().isEmpty()) {
                eventMap.put("label", label);
                eventMap.putAll(fragmentManagerHelper.getEventMapForAnswer());
            }

            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .category(fragmentManagerHelper.getCategoryForEventType(fragmentManagerHelper.getEventTypeForAnswer()))
                    .action(fragmentManagerHelper.getActionForEventType(fragmentManagerHelper.getEventTypeForAnswer()))
                    .screenName(fragmentManagerHelper.getEventScreenName())
                    .type(fragmentManagerHelper.getEventTypeForAnswer())
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
        }
    }

    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static void sendQuestionFollowEvent(Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // eventName is written after the helper's follow map is merged. Any eventName inside that
        // map is therefore replaced, unlike in the like, share and click senders. No screen or
        // widget is attached.
        try {
            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;

            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" +
                    parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            HashMap<String, Object> eventMap = new HashMap<>(map);

            if (!fragmentManagerHelper.getEventMapForQuestionFollow().isEmpty()) {
                eventMap.put("label", label);
                eventMap.putAll(fragmentManagerHelper.getEventMapForQuestionFollow());
            }
            String eventType = fragmentManagerHelper.getEventTypeForQuestionFollow();
            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));
            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(fragmentManagerHelper.getEventScreenName())
                    .type(eventType)
                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
        }
    }

    //Common fields will be added here, rest fields will come from fragmentManagerHelper
    public static void sendQuestionUnFollowEvent(Component parentCardComponent, IFragmentManagerHelper fragmentManagerHelper) {
        // Mirror of sendQuestionFollowEvent using the unfollow getters. eventName again set after
        // the merge wins over the helper map's value.
        try {
            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;

            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);
            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" +
                    parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            HashMap<String, Object> eventMap = new HashMap<>(map);
            if (!fragmentManagerHelper.getEventMapForQuestionUnFollow().isEmpty()) {
                eventMap.put("label", label);
                eventMap.putAll(fragmentManagerHelper.getEventMapForQuestionUnFollow());
            }
            String eventType = fragmentManagerHelper.getEventTypeForQuestionUnFollow();
            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));
            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(fragmentManagerHelper.getEventScreenName())
                    .type(eventType)
                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
        }
    }

    /**
     * Sends a brand follow from a carousel card. The card widget is typed "carousel", and the
     * brand is a "child_card" item. The label attribute is always added, and no helper map is
     * merged.
     */
    public static void sendBrandFollowEvent(int position, String objectId, String entityName, Component parentCardComponent,
                                            IFragmentManagerHelper fragmentManagerHelper) {
        try {
            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
            String eventType;
            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);

            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" +
                    parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            HashMap<String, Object> eventMap = new HashMap<>(map);

            // eventType attribute is fixed to "entity_event"; the builder type and eventName come
            // from the helper's brand-follow type.
            eventType = fragmentManagerHelper.getEventTypeForBrandFollow();
            eventMap.put("eventType", "entity_event");
            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));
            eventMap.put("label", label);

            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }
            screen.screenName = fragmentManagerHelper.getEventScreenName();


            // The child position is used exactly as passed, with no +1, unlike the child load and
            // click senders. The item is named by entityName, and its data type is "brand" with
            // null extra data.
            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .addWidget(MynacoWidgetBuilder.with()
                            .type("carousel")
                            .name(parentCardProps.meta.name)
                            .position((Integer) map.get(KEY_POSITION), 1)
                            .addData(parentCardProps.id, String.valueOf(map.get(ENTITY_NAME)), "carousel", map)
                            .build())
                    .addWidgetItems(MynacoWidgetBuilder.with()
                            .type("child_card")
                            .name(entityName)
                            .position(1, position)
                            .addData(objectId, entityName, "brand", null)
                            .build())
                    .type(eventType)
                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
        }
    }

    /**
     * Same shape as sendBrandFollowEvent, using the helper's brand-not-interested type. The brand
     * id arrives as entityId; position is again used as passed, and the label attribute is always
     * set.
     */
    public static void sendBrandNotInterestedEvent(int position, String entityId, String entityName, Component parentCardComponent,
                                                   IFragmentManagerHelper fragmentManagerHelper) {
        try {
            ComponentCardProps parentCardProps = (ComponentCardProps) parentCardComponent.props;
            String eventType;
            HashMap<String, Object> map = getEventMap(parentCardComponent, fragmentManagerHelper);

            String label = map.get(KEY_WHOM) + "|" + map.get(KEY_CARD_TYPE) + "|" +
                    parentCardProps.meta.title + "|" + map.get(KEY_POSITION);

            HashMap<String, Object> eventMap = new HashMap<>(map);

            eventType = fragmentManagerHelper.getEventTypeForBrandNotInterested();
            eventMap.put("eventType", "entity_event");
            eventMap.put("eventName", fragmentManagerHelper.getEventName(eventType));
            eventMap.put("label", label);

            Screen screen = new Screen();
            if (fragmentManagerHelper.getScreenDelegate() != null) {
                screen = fragmentManagerHelper.getScreenDelegate().getScreenData();
            }
            screen.screenName = fragmentManagerHelper.getEventScreenName();


            // The carousel widget uses the card's position from getEventMap. The brand item sits
            // at (1, position) with data type "brand".
            MynacoEvent event = MynacoEventBuilder.with()
                    .label(label)
                    .screenName(screen.screenName)
                    .addScreen(screen)
                    .addWidget(MynacoWidgetBuilder.with()
                            .type("carousel")
                            .name(parentCardProps.meta.name)
                            .position((Integer) map.get(KEY_POSITION), 1)
                            .addData(parentCardProps.id, String.valueOf(map.get(ENTITY_NAME)), "carousel", map)
                            .build())
                    .addWidgetItems(MynacoWidgetBuilder.with()
                            .type("child_card")
                            .name(entityName)
                            .position(1, position)
                            .addData(entityId, entityName, "brand", null)
                            .build())
                    .type(eventType)
                    .category(fragmentManagerHelper.getCategoryForEventType(eventType))
                    .action(fragmentManagerHelper.getActionForEventType(eventType))
                    .add(eventMap)
                    .build();
            AnalyticsHelper.sendEvent(event);
        } catch (Exception e) {
            L.nonFatal(e);
        }
    }

}
