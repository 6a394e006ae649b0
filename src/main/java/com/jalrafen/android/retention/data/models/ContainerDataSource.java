/*
 * Per-hook data for a container screen, adding a layout id, a skeleton id, analytics screen names
 * and hashes, analytics maps and a Screen to the string list of HooksData.
 */
package com.jalrafen.android.retention.data.models;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.mynaco.data.MynacoEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContainerDataSource extends HooksData {

    private static final long serialVersionUID = 3300711449016701308L;
    public int layoutId = 0;
    public String containerSkltnId = "";

    public String mAnalyticsScreenName = "";
    public String mPrevScreenName = "";

    public int mPrevScreenHookId = 0;
    public int mNextScreenHookId = 0;
    public String mPrevScreenHash = "";
    public String mCurrentScreenHash = "";

    public Map<String, String> mContentGroupMap = new HashMap<>();
    public Map<Integer, String> mCustomDimensionMap = new HashMap<>();
    /**
     * LinkedHashMap keeps events in the order they were put.
     */
    public Map<String, MynacoEvent> eventsMap = new LinkedHashMap<>();
    public Screen screen = new Screen();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ContainerDataSource that = (ContainerDataSource) other;

        // Only layoutId and containerSkltnId count; the analytics fields, screen and the inherited
        // activeStrgList are ignored, and hashCode and toString use the same two fields.
        return layoutId == that.layoutId && Objects.equal(containerSkltnId, that.containerSkltnId);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{layoutId, containerSkltnId});
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper stringHelper = MoreObjects.toStringHelper(this);
        stringHelper.addValue(layoutId);
        stringHelper.addValue(containerSkltnId);
        return stringHelper.toString();
    }
}
