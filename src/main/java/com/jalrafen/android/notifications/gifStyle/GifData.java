/*
 * Holds a serializable snapshot of the settings for one GIF-style notification, with value-based
 * equality. equals, hashCode and toString each cover the same fourteen fields, so two snapshots
 * are equal only when every field matches, and equal snapshots hash alike.
 */
package com.jalrafen.android.notifications.gifStyle;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.android.notifications.model.NotificationItem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class GifData implements Serializable
{
	/**
	 * Fixed so that a snapshot serialized into an intent extra still deserializes after
	 * recompiling; changing it makes previously serialized snapshots fail to load.
	 */
	private static final long serialVersionUID = 5866393752659966198L;

	/**
	 * Compared with Objects.equal, so both list order and element equality matter.
	 */
	public List<NotificationItem> items;
	public String contentTitle;
	public String contentText;
	public String bigContentTitle;
	public String bigContentText;
	/**
	 * Defaults to 999, the same default the notification class uses, and that class compares this
	 * id to decide whether an existing snapshot can be reused.
	 */
	public int notificationId = 999;
	public int notificationPriority = 0;
	public String smallIcon;
	public int smallIconResourceId = -1;
	public String query;
	public String channelId;
	public int notifColor;
	public int notifOrdinal;
	public String notifStyle;

	@Override
	public final boolean equals( Object o )
	{
		if( this == o )
		{
			return true;
		}
		if( o == null || getClass() != o.getClass() )
		{
			return false;
		}
		GifData gifData = ( GifData ) o;
		return notificationId == gifData.notificationId && notificationPriority == gifData.notificationPriority
				&& smallIconResourceId == gifData.smallIconResourceId && Objects.equal( items, gifData.items )
				&& Objects.equal( contentTitle, gifData.contentTitle ) && Objects.equal( contentText, gifData.contentText )
				&& Objects.equal( bigContentTitle, gifData.bigContentTitle )
				&& Objects.equal( bigContentText, gifData.bigContentText ) && Objects.equal( smallIcon, gifData.smallIcon )
				&& Objects.equal( channelId, gifData.channelId ) && Objects.equal( notifStyle, gifData.notifStyle ) && Objects
				.equal( notifColor, gifData.notifColor ) && Objects.equal( notifOrdinal, gifData.notifOrdinal )
				&& Objects.equal( query, gifData.query );
	}

	@Override
	public final int hashCode()
	{
		// Primitive fields are boxed into the array, so hashing lines up with the Objects.equal
		// comparisons above.
		return Arrays.hashCode( new Object[] { items, contentTitle, contentText, bigContentTitle, bigContentText,
				notificationId, notificationPriority, smallIcon, smallIconResourceId, query, channelId, notifStyle,
				notifColor, notifOrdinal} );
	}

	@Override
	public final String toString() {
		final MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper( this );
		toStringHelper.add("items", items);
		toStringHelper.add("contentTitle", contentTitle);
		toStringHelper.add("contentText", contentText);
		toStringHelper.add("bigContentTitle", bigContentTitle);
		toStringHelper.add("bigContentText", bigContentText);
		toStringHelper.add("notificationId", notificationId);
		toStringHelper.add("notificationPriority", notificationPriority);
		toStringHelper.add("smallIcon", smallIcon);
		toStringHelper.add("smallIconResourceId", smallIconResourceId);
		toStringHelper.add("query", query);
		toStringHelper.add("channelId", channelId);
		toStringHelper.add("notifStyle", notifStyle);
		toStringHelper.add("notifColor", notifColor);
		toStringHelper.add("notifOrdinal", notifOrdinal);
		return toStringHelper.toString();
	}
}
