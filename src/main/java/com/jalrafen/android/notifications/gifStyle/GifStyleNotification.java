/*
 * Builds a custom Android notification that plays a list of product images frame by frame, and
 * handles taps on it. Callers fill the fields through the setters and addItems, which drops items
 * with invalid image URLs. loadImages then prefetches every image, and once the download callbacks
 * have all arrived with no failure and every image decodes from cache, it posts the first frame
 * with a play button. Tapping play broadcasts a serialized GifData snapshot; handleAction restores
 * state from it, redraws the notification once per image and then returns to the first frame. A
 * process-wide instance, a static builder, a static priority and a static app icon are shared by
 * every update; reset clears most per-notification state and cancels the notification.
 */
package com.jalrafen.android.notifications.gifStyle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.notifications.MyntraNotificationManager;
import com.jalrafen.android.notifications.model.NotificationItem;
import com.jalrafen.android.notifications.receivers.CustomNotificationEventReceiver;
import com.jalrafen.android.notifications.utils.BaseCustomNotification;
import com.jalrafen.mynaco.builders.resultset.CustomData;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.ConcatHelper;
import unnamed.RemoteViewsHelper;

public class GifStyleNotification extends BaseCustomNotification {

	public static final String TAG = "GifStyleNotification";
	public static final String GIF_NOTIFICATION_FIRED = "com.jalrafen.android.GIF_NOTIFICATION_FIRED";
	public static final String GIF_SET_UP_KEY = "GIF_SET_UP_KEY";
	public static final String EVENT_GIF_ITEM_CLICKED_KEY = "EVENT_GIF_ITEM_CLICKED_KEY";
	private static final int EVENT_PLAY_BUTTON_CLICKED = 1;
	/**
	 * Process-wide instance returned by getInstance, so every caller drives the same notification
	 * state.
	 */
	private static GifStyleNotification gifStyleNotification;
	private List<NotificationItem> items;
	private String contentTitle;
	private String contentText;
	private String bigContentTitle;
	private String bigContentText;
	private int notificationId = 999;
	/**
	 * Static, so it is shared by every instance, and reset never clears it; it keeps the last
	 * valid value that was set.
	 */
	private static int notificationPriority;
	private String query;
	private String channelId;
	private int notifColor;
	private int notifOrdinal;
	private Bitmap largeIcon;
	private Bitmap productPlaceholder;
	private boolean isOtherRegionClickable;
	/**
	 * successCount, failCount and numberOfImages track one loadImages run; the completion branches
	 * fire when successes plus failures reach numberOfImages.
	 */
	private int successCount = 0;
	private int failCount = 0;
	private int numberOfImages = 0;
	private PendingIntent deleteIntent;
	private Uri sound;
	private Bitmap imageBitmap;
	private static Bitmap appIcon;
	/**
	 * Checked before each frame in handleAction; clearing it stops the frame loop early.
	 */
	private boolean isGifPlaying;
	private boolean showPlayIcon = true;
	/**
	 * The snapshot last sent with the play-button intent; showNotification reuses it while its
	 * notificationId matches the current one.
	 */
	private GifData gifData;
	private static final String GIF_NOTIFICATION_FORMAT = "gif";
	private static final String GIF_NOTIFICATION_FORMAT_FALLBACK = "gifFallback";

	/**
	 * Reused across every showNotification call, so any setting not overwritten on a later call
	 * keeps its earlier value; for example, the large icon is set only below Android 12.
	 */
	private static NotificationCompat.Builder builderObject;

	/**
	 * Creates the instance on the first call and decodes the app icon at that point; later calls
	 * return the same instance and ignore the context they are given.
	 */
	public static GifStyleNotification getInstance( final Context context )
	{
		if( gifStyleNotification == null )
		{
			gifStyleNotification = new GifStyleNotification( context );
			appIcon = BitmapFactory.decodeResource( context.getResources(), R.drawable.app_icon_transparent );
		}

		return gifStyleNotification;
	}

	public GifStyleNotification( final Context context )
	{
		super( context, "GIF" );
	}

	/**
	 * If decoding throws, the placeholder stays null, and showNotification then substitutes the
	 * app icon.
	 */
	public final void loadProductPlaceholder()
	{
		try
		{
			productPlaceholder = BitmapFactory.decodeResource( context.getResources(), R.drawable.default_product );
		}
		catch( Exception e )
		{
			productPlaceholder = null;
		}
	}

	/**
	 * Does nothing when there are no items. The snapshot is built before the defaults below are
	 * applied, so it holds the raw field values, for example a null bigContentText.
	 */
	public final void showNotification()
	{
		if( org.apache.commons.collections.CollectionUtils.isNotEmpty( items ) )
		{
			// With the same id, only the ordinal is refreshed, and every other snapshot field
			// keeps what it held when it was first built.
			if( gifData != null && gifData.notificationId == notificationId )
			{
				gifData.notifOrdinal = notifOrdinal;
			}
			else
			{
				GifData data = new GifData();

				data.items = items;
				data.contentTitle = contentTitle;
				data.contentText = contentText;
				data.bigContentTitle = bigContentTitle;
				data.bigContentText = bigContentText;
				data.notificationId = notificationId;
				data.notificationPriority = notificationPriority;
				data.query = query;
				data.channelId = channelId;
				data.notifColor = notifColor;
				data.notifOrdinal = notifOrdinal;
				data.notifStyle = this.notifStyle;

				gifData = data;
			}

			// Fallback chain: the app icon is decoded if it is missing, and it then stands in for
			// a missing large icon and a missing placeholder.
			if( appIcon == null )
			{
				appIcon = BitmapFactory.decodeResource( context.getResources(), R.drawable.app_icon_transparent );
			}

			if( largeIcon == null )
			{
				largeIcon = appIcon;
			}

			if( productPlaceholder == null )
			{
				productPlaceholder = appIcon;
			}

			if( TextUtils.isEmpty( contentTitle ) )
			{
				String appName = context.getString( R.string.app_name );

				if( appName != null )
					contentTitle = appName;
			}

			// Replaced with an empty string because Html.fromHtml is applied to bigContentText
			// below.
			if( bigContentTitle == null )
			{
				bigContentTitle = "";
			}

			if( bigContentText == null )
			{
				bigContentText = "";
			}

			final RemoteViews smallView = new RemoteViews( context.getApplicationContext().getPackageName(), R.layout.gif_notification_layout );

			// The text row is hidden when there is no big text.
			smallView.setViewVisibility( R.id.tvContent, TextUtils.isEmpty( bigContentText ) ? View.GONE : View.VISIBLE );

			// handleAction clears showPlayIcon while frames play, which hides the button during
			// the animation.
			smallView.setViewVisibility( R.id.ivPlayIcon, ( ( showPlayIcon ) ? View.VISIBLE : View.GONE ) );

			// On Android 12 and later, the in-layout app icon is hidden and the layout is
			// adjusted.
			if( !MyntraNotificationManager.isBelowAndroid12() )
			{
				smallView.setViewVisibility( R.id.ivAppIcon, View.GONE );
			}
			if( !MyntraNotificationManager.isBelowAndroid12() )
			{
				RemoteViewsHelper.adjustLayout( smallView );
			}

			smallView.setTextViewText( R.id.tvContent, Html.fromHtml( bigContentText ) );

			// This may still be null before loadImages or handleAction has chosen a frame.
			smallView.setImageViewBitmap( R.id.ivImage, imageBitmap );

			smallView.setOnClickPendingIntent( R.id.ivImage, getPendingIntent( query ) );

			// The broadcast carries the event code and the snapshot, which lets handleAction
			// rebuild state even in a fresh instance.
			Intent localIntent = new Intent( context, CustomNotificationEventReceiver.class );
			localIntent.setAction( GIF_NOTIFICATION_FIRED );

			Bundle bundle = new Bundle();
			bundle.putInt( EVENT_GIF_ITEM_CLICKED_KEY, EVENT_PLAY_BUTTON_CLICKED );
			bundle.putSerializable( GIF_SET_UP_KEY, gifData );

			localIntent.putExtras( bundle );

			// FLAG_UPDATE_CURRENT with the fixed request code 1 replaces the extras of the one
			// existing pending intent on every redraw; FLAG_IMMUTABLE is added from Android 6
			// onward.
			int flag = PendingIntent.FLAG_UPDATE_CURRENT;
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
			{
				flag |= PendingIntent.FLAG_IMMUTABLE;
			}

			final PendingIntent clickReceiverIntent = PendingIntent.getBroadcast( context, EVENT_PLAY_BUTTON_CLICKED, localIntent, flag );
			smallView.setOnClickPendingIntent( R.id.ivPlayIcon, clickReceiverIntent );

			// One builder is shared by all updates of the notification
			if( builderObject == null )
			{
				builderObject = new NotificationCompat.Builder( context, channelId );
			}

			final NotificationCompat.Builder remoteNotification = builderObject;
			remoteNotification.setContentTitle( Html.fromHtml( contentTitle ) );
			remoteNotification.setContentText( contentText == null ? null : Html.fromHtml( contentText ) );
			remoteNotification.setAutoCancel(true);
			remoteNotification.setDeleteIntent(deleteIntent);
			remoteNotification.setChannelId(channelId);
			remoteNotification.setSmallIcon(R.drawable.icon_white_on_white);
			remoteNotification.setCustomBigContentView(smallView);
			// Each frame reposts the notification, so only the first post alerts the user.
			remoteNotification.setOnlyAlertOnce(true);
			remoteNotification.setColor(notifColor);
			remoteNotification.setContentIntent(getPendingIntent( query ));
			remoteNotification.setPriority(notificationPriority);

			// The large icon is applied only below Android 12.
			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.S )
			{
				remoteNotification.setLargeIcon( largeIcon );
			}

			if( isOtherRegionClickable )
			{
				remoteNotification.setContentIntent(getPendingIntent( query ));
			}

			// Falls back to the default notification sound when none has been set.
			remoteNotification.setSound( this.sound == null ? RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION ) : this.sound );

			Notification notification = remoteNotification.build();

			try
			{
				final NotificationManager notificationManager = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );

				if( notificationManager != null )
				{
					// Posted under notifOrdinal, not notificationId, so each frame replaces the
					// same notification. The shown callback runs only when the manager exists, and
					// failures are swallowed.
					notificationManager.notify( notifOrdinal, notification );
					getRichNotificationCallback().onNotificationShown();
				}
			}
			catch( Exception e )
			{
			}
		}
	}

	/**
	 * Copies the snapshot into the fields only when no snapshot is held. If one is held with the
	 * same id, the current fields win. With a different id, the snapshot is dropped and the method
	 * recurses once into the copy branch. It never sets gifData itself; the next showNotification
	 * builds it.
	 */
	public final void restoreFromData( GifData data )
	{
		if( gifData == null )
		{
			items = data.items;
			contentTitle = data.contentTitle;
			contentText = data.contentText;
			bigContentTitle = data.bigContentTitle;
			bigContentText = data.bigContentText;
			notificationId = data.notificationId;
			notificationPriority = data.notificationPriority;
			query = data.query;
			channelId = data.channelId;
			notifColor = data.notifColor;
			notifOrdinal = data.notifOrdinal;
			notifStyle = data.notifStyle;
		}
		else if( notificationId != data.notificationId )
		{
			gifData = null;
			restoreFromData( data );
		}
	}

	/**
	 * Appends to the existing list, and a null argument is ignored. Each item whose image fails
	 * CloudinaryUtils.isValidImageUrl is left out and reported as its own failure event with a
	 * count of 1.
	 */
	public final void addItems( final List< NotificationItem > items )
	{
		if( items != null )
		{
			if( this.items == null )
			{
				this.items = new ArrayList< NotificationItem >();
			}

			this.items.addAll( new ArrayList< NotificationItem >()
			{
				{
					for( NotificationItem item : items )
					{
						if( CloudinaryUtils.isValidImageUrl( item.image ) )
						{
							add( item );
						}
						else
						{
							getRichNotificationCallback().trackActionEvent( buildEventMap( "media load fail", "&count=1", "rich_notification_media_download_failure" ) );
						}
					}
				}
			} );
		}
	}

	public final void loadImages()
	{
		if( org.apache.commons.collections.CollectionUtils.isNotEmpty( items ) )
		{
			// Items with an empty image start no download but still count toward numberOfImages.
			numberOfImages = items.size();
			if( org.apache.commons.collections.CollectionUtils.isNotEmpty( items ) )
			{
				// The counters are reset on each call so that callbacks from this run start from
				// zero.
				successCount = 0;
				failCount = 0;

				for( int i = 0; i < items.size(); i++ )
				{
					if( !TextUtils.isEmpty( items.get( i ).image ) )
					{
						MYNImageUtils.prefetchBitmap( items.get( i ).image, Priority.HIGH, context, new IBitmapDownloader()
						{
							@Override
							public void onDataSourceReady( AbstractDataSource dataSource )
							{
								// Counted as a failure. For example, with 3 images, 2 successes
								// and this failure, the third callback sees a total of 3 and
								// reports the fallback with count=1.
								failCount++;
								if( ( successCount + failCount ) >= numberOfImages )
								{
									getRichNotificationCallback().setNotificationFormat( GIF_NOTIFICATION_FORMAT_FALLBACK );
									getRichNotificationCallback().onImagesFailed();
									getRichNotificationCallback().trackActionEvent( buildEventMap( "media load fail", "&count=" + failCount, "rich_notification_media_download_failure" ) );
								}
							}

							@Override
							public void onBitmapLoaded( CloseableReference<CloseableImage> ref )
							{
								successCount++;
								if( ( successCount + failCount ) >= numberOfImages )
								{
									// The first frame is shown only if nothing failed and every
									// image can still be decoded from cache; otherwise the
									// fallback is reported.
									if( failCount == 0 && allImagesDecodable( GifStyleNotification.this ) )
									{
										imageBitmap = loadBitmap( items.get( 0 ).image );
										showNotification();

										getRichNotificationCallback().setNotificationFormat( GIF_NOTIFICATION_FORMAT );
										getRichNotificationCallback().trackReceived();

										if( Configurator.getInstance().eventPushHelperConfig.pnMediaLoadSuccessEventEnabled )
										{
											getRichNotificationCallback().trackActionEvent( buildEventMap( "media load success", "&count=" + successCount, "rich_notification_media_download_success" ) );
										}
									}
									else
									{
										getRichNotificationCallback().setNotificationFormat( GIF_NOTIFICATION_FORMAT_FALLBACK );
										getRichNotificationCallback().onImagesFailed();
										getRichNotificationCallback().trackActionEvent( buildEventMap( "media load fail", "&count=" + failCount, "rich_notification_media_download_failure" ) );
									}
								}
							}
						} );
					}
				}
			}
		}
		else
		{
			// An empty or null item list goes straight to the fallback format.
			getRichNotificationCallback().setNotificationFormat( GIF_NOTIFICATION_FORMAT_FALLBACK );
			getRichNotificationCallback().onImagesFailed();
		}
	}

	/**
	 * Returns true for a null or empty list, and false at the first item whose image is empty or
	 * not decodable from cache.
	 */
	public static boolean allImagesDecodable( GifStyleNotification gifStyleNotification )
	{
		if( CollectionUtils.isNotEmpty( gifStyleNotification.items ) )
		{
			for( NotificationItem item : gifStyleNotification.items )
			{
				if( TextUtils.isEmpty( item.image ) || MYNImageUtils.decodeCachedImage( item.image ) == null )
					return false;
			}
		}

		return true;
	}

	/**
	 * Does nothing when items is null. Otherwise it evicts each cached image, clears the list in
	 * place and cancels the notification by ordinal. Channel, colour, sound, ids and priority are
	 * kept.
	 */
	public final void reset()
	{
		if( items != null )
		{
			for( NotificationItem item : items )
			{
				MYNImageUtils.evictImage( item.image );
			}

			items.clear();
			largeIcon = null;
			isOtherRegionClickable = false;
			productPlaceholder = null;
			contentText = null;
			contentTitle = null;
			bigContentText = null;
			bigContentTitle = null;
			isGifPlaying = false;
			showPlayIcon = true;
			deleteIntent = null;
			successCount = 0;
			failCount = 0;
			query = null;
			imageBitmap = null;
			gifData = null;

			try
			{
				NotificationManager notificationManager = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );
				notificationManager.cancel( notifOrdinal );
			}
			catch( Exception e )
			{
			}
		}
	}

	/**
	 * Tries the cached decode first and logs why it failed. It then falls back to the placeholder,
	 * then the app icon, and returns null only when all three are missing.
	 */
	public final Bitmap loadBitmap( String imageUrl )
	{
		if( !TextUtils.isEmpty( imageUrl ) )
		{
			Bitmap bitmap = MYNImageUtils.decodeCachedImage( imageUrl );

			if( bitmap != null )
			{
				return bitmap;
			}
			else
			{
				MyntraException exception = new MyntraException( TAG + " Bitmap is null " + imageUrl );
				L.logException( exception );
			}
		}
		else
		{
			MyntraException exception = new MyntraException( TAG + " Image url is null or empty" );

			L.logException( exception );
		}

		if( productPlaceholder != null ) return productPlaceholder;

		if( appIcon != null ) return appIcon;

		return null;
	}

	/**
	 * Returns null if the callback throws, which leaves the tap target without an action.
	 */
	public final PendingIntent getPendingIntent( String query )
	{
		try
		{
			return getRichNotificationCallback().getPendingIntent( query );
		}
		catch( Exception e )
		{
			L.logInfo( TAG + "Unable to get pending intent" );
			return null;
		}
	}

	/**
	 * Play event: redraws once per item with 500 ms between frames on the calling thread, so 4
	 * items take about 2 seconds before the final first-frame redraw. Any other event type opens
	 * the query as a deep link and then resets.
	 */
	public final void handleAction( int eventType, GifData data )
	{

		restoreFromData( data );

		switch( eventType )
		{
		case EVENT_PLAY_BUTTON_CLICKED:
			try
			{
				if( CollectionUtils.isNotEmpty( items ) )
				{
					isGifPlaying = true;
					showPlayIcon = false;
					getRichNotificationCallback().trackActionEvent( buildEventMap( "gif action", "&action=play", "rich_notification_media_gif_play" ) );

					for( NotificationItem item : items )
					{
						if( isGifPlaying )
						{
							imageBitmap = loadBitmap( item.image );
							showNotification();
							// An interruption here jumps to the outer catch, which skips the
							// restore below and leaves the last frame showing with the play icon
							// hidden.
							Thread.sleep( 500 );
						}
						else
						{
							break;
						}
					}

					// Puts the play icon back and returns to the first image.
					isGifPlaying = false;
					showPlayIcon = true;
					imageBitmap = loadBitmap( items.get( 0 ).image );
					showNotification();
				}
			}
			catch( Exception e )
			{
			}

			break;

		default:
			try
			{
				String cta = query;

				isGifPlaying = false;

				getRichNotificationCallback().openDeepLink( cta );

				reset();
			}
			catch( Exception e )
			{
			}
			break;
		}
	}

	/**
	 * The label is the query followed by the suffix: query "abc" with "&count=2" gives
	 * "abc&count=2", and a null query gives "null&count=2".
	 */
	public final HashMap< String, Object > buildEventMap( String action, String eventLabel, String eventName )
	{
		HashMap< String, Object > map = ConcatHelper.newMap( "eventName", eventName );
		map.put( "label", query + eventLabel );
		map.put( "category", "Push Notification" );
		map.put( "action", action );
		map.put( "custom", new CustomData( "GIF", null, null, null, null ) );
		map.put( "mapping", new CustomData( "notification media type", null, null, null, null ) );
		return map;
	}

	/**
	 * Empty values are ignored, so the setters can never clear a field; only reset clears fields.
	 */
	public final void setChannelId(String channelId)
	{
		if (!TextUtils.isEmpty(channelId))
		{
			this.channelId = channelId;
		}
	}

	/**
	 * If decoding throws, the previous large icon is kept.
	 */
	public final void loadLargeIcon()
	{
		try
		{
			largeIcon = BitmapFactory.decodeResource( context.getResources(), R.drawable.app_icon_transparent );
		}
		catch( Exception e )
		{
		}
	}

	public final void setNotifOrdinal( int notifOrdinal )
	{
		this.notifOrdinal = notifOrdinal;
	}

	/**
	 * Values outside PRIORITY_MIN to PRIORITY_MAX are ignored, and a valid value is written to the
	 * static field shared by all instances.
	 */
	public final void setNotificationPriority( int notificationPriority )
	{
		if( notificationPriority >= NotificationCompat.PRIORITY_MIN && notificationPriority <= NotificationCompat.PRIORITY_MAX )
		{
			GifStyleNotification.notificationPriority = notificationPriority;
		}
	}

	public final void enableOtherRegionClickable()
	{
		isOtherRegionClickable = true;
	}

	/**
	 * Like the other setters below, a null argument leaves the current value unchanged.
	 */
	public final void setQuery( String query )
	{
		if( query != null )
		{
			this.query = query;
		}
	}

	public final void setSound( Uri sound )
	{
		if( sound != null )
		{
			this.sound = sound;
		}
	}

	public final void setBigContentText( String bigContentText )
	{
		if( bigContentText != null )
		{
			this.bigContentText = bigContentText;
		}
	}

	public final void setBigContentTitle( String bigContentTitle )
	{
		if( bigContentTitle != null )
		{
			this.bigContentTitle = bigContentTitle;
		}
	}

	public final void setNotifColor( int color )
	{
		this.notifColor = color;
	}

	public final void setContentText( String content )
	{
		if( content != null )
		{
			this.contentText = content;
		}
	}

	public final void setContentTitle( String title )
	{
		if( title != null )
		{
			this.contentTitle = title;
		}
	}

	public final void setDeleteIntent( PendingIntent pendingIntent )
	{
		if( pendingIntent != null )
		{
			this.deleteIntent = pendingIntent;
		}
	}
}
