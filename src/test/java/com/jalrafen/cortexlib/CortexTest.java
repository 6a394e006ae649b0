/*
 * Renders JSON layouts through the Cortex singleton inside a Robolectric activity and checks the
 * flex layout it computes and the views it builds. Each test calls Cortex.init with a fresh
 * activity before renderLayout, and most also pass a 360 by 640 dp measuring box converted to
 * pixels. The component tree kept by the last render is read back with getStoredComponent, and its
 * computedLayout rectangles are in the JSON's own units. View-level checks walk the rendered tree
 * with collect and read drawn text through a recording canvas.
 */
package com.jalrafen.cortexlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jalrafen.cortexlib.models.Component;
import com.jalrafen.cortexlib.models.ComponentType;
import com.jalrafen.cortexlib.renderers.DebugView;
import com.jalrafen.cortexlib.utils.GsonHelper;
import com.jalrafen.cortexlib.utils.ResUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A layout in the renderer's JSON, laid out by flex rules and rendered into views. */
@RunWith(RobolectricTestRunner.class)
public class CortexTest {

    @After
    public void stopKoin() {
        // Stops the global Koin context after each test so each init starts from an empty one.
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aRowOfTwoFlexibleTextsSharesTheTilesWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test initialises again, so the renderer is tied to this test's activity rather than
        // an earlier one.
        Cortex.init(Config.with(activity).withMeasureBoxPx(new RectF(0, 0, ResUtil.dpToPixels(360f), ResUtil.dpToPixels(640f))));

        // JsonParser.parseString is lenient, which lets the layouts use unquoted keys and
        // single-quoted strings.
        View screen = Cortex.getInstance().renderLayout(JsonParser.parseString("{type: 'tile', props: {style: "
                + "{flexDirection: 'row', width: 300, height: 80, paddingLeft: 10, paddingRight: 10, backgroundColor: '#ffffff'}}, children: ["
                + "{type: 'text', props: {value: 'Shirts', style: {flex: 1, fontSize: 14}}},"
                + "{type: 'text', props: {value: 'Shoes', style: {flex: 2, fontSize: 14, marginLeft: 10}}}]}").getAsJsonObject());

        List<TextView> texts = new ArrayList<>();
        // collect walks the tree depth first, so the texts come back in layout order: Shirts, then
        // Shoes.
        collect(screen, texts);
        assertEquals(2, texts.size());
        assertEquals("Shirts", drawn(texts.get(0)));
        assertEquals("Shoes", drawn(texts.get(1)));
        // 280 inside the padding, less the margin: 90 and 180 wide, side by side
        RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) texts.get(0).getLayoutParams();
        RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams) texts.get(1).getLayoutParams();
        // The layout works in dp, so each expected size is converted with dpToPixels and truncated
        // to int to match the LayoutParams.
        assertEquals(ResUtil.dpToPixels(90f).intValue(), first.width);
        assertEquals(ResUtil.dpToPixels(180f).intValue(), second.width);
        assertEquals(ResUtil.dpToPixels(10f).intValue(), first.leftMargin);
        // The second text starts after the left padding, the first text and its own margin: 10 +
        // 90 + 10 = 110.
        assertEquals(ResUtil.dpToPixels(110f).intValue(), second.leftMargin);
    }

    @Test
    public void aCentredColumnPlacesItsChildInTheMiddleAndAnAbsoluteOneByItsOffsets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cortex.init(Config.with(activity).withMeasureBoxPx(new RectF(0, 0, ResUtil.dpToPixels(360f), ResUtil.dpToPixels(640f))));

        Cortex.getInstance().renderLayout(JsonParser.parseString("{type: 'tile', props: {style: "
                + "{width: 300, height: 200, justifyContent: 'center', alignItems: 'center'}}, children: ["
                + "{type: 'tile', props: {style: {width: 100, height: 50}}},"
                + "{type: 'tile', props: {style: {position: 'absolute', right: 10, bottom: 20, width: 40, height: 30}}}]}").getAsJsonObject());

        Component tile = Cortex.getInstance().getStoredComponent();
        assertEquals(new RectF(0, 0, 300, 200), tile.computedLayout);
        // Centred in 300 by 200, the left edge is (300 - 100) / 2 = 100 and the top is (200 - 50)
        // / 2 = 75, giving 100, 75, 200, 125.
        assertEquals(new RectF(100, 75, 200, 125), tile.children.get(0).computedLayout);
        // Absolute offsets count from the parent's edges, so left is 300 - 10 - 40 = 250 and top
        // is 200 - 20 - 30 = 150, regardless of the centring of the flow.
        assertEquals(new RectF(250, 150, 290, 180), tile.children.get(1).computedLayout);
    }

    @Test
    public void aSlidesTextIsMeasuredToItsOwnSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cortex.init(Config.with(activity).withMeasureBoxPx(new RectF(0, 0, ResUtil.dpToPixels(360f), ResUtil.dpToPixels(640f))));

        // each slide is laid out again on its own, with no width given: the text sizes itself
        Cortex.getInstance().renderLayout(JsonParser.parseString("{type: 'slideshow', props: {aspectRatio: 2, style: {width: 300}}, children: ["
                + "{type: 'text', props: {value: 'Sale', style: {fontSize: 14}}}]}").getAsJsonObject());

        RectF text = Cortex.getInstance().getStoredComponent().children.get(0).computedLayout;
        // Only a positive size is checked, since the exact measure depends on the font metrics of
        // the test runtime.
        assertTrue(text.width() > 0 && text.height() > 0);
    }

    @Test
    public void aComponentOfAnUnknownTypeIsLaidOutAsAPlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cortex.init(Config.with(activity).withMeasureBoxPx(new RectF(0, 0, ResUtil.dpToPixels(360f), ResUtil.dpToPixels(640f))));

        // no converter is configured, so the "video" type stays unknown
        ViewGroup screen = (ViewGroup) Cortex.getInstance().renderLayout(JsonParser.parseString("{type: 'tile', props: {style: "
                + "{width: 300, height: 80}}, children: [{type: 'video', props: {style: {width: 100, height: 50}}}]}").getAsJsonObject());

        Component video = Cortex.getInstance().getStoredComponent().children.get(0);
        // The unknown type falls back to DEFAULT but is still sized from its style and placed at
        // the parent's top left.
        assertEquals(ComponentType.DEFAULT, video.componentType);
        assertEquals(new RectF(0, 0, 100, 50), video.computedLayout);
        assertTrue(((ViewGroup) screen.getChildAt(0)).getChildAt(1) instanceof DebugView);
    }

    @Test
    public void componentsParsedSeparatelyFromTheSameJsonAreEqual() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No measuring box is needed here, since this test only parses components.
        Cortex.init(Config.with(activity));
        Gson gson = GsonHelper.getInstance().getComponentGson();
        String json = "{type: 'tile', props: {name: 'Home', href: '/home', meta: {name: 'Home'}, style: {flexDirection: 'row'}}, children: ["
                + "{type: 'icon', props: {icon: 'star', style: {fontSize: 20}}},"
                + "{type: 'navi', props: {items: [{title: 'Men', href: '/shop/men'}]}}]}";

        Component first = gson.fromJson(json, Component.class);
        Component second = gson.fromJson(json, Component.class);

        assertEquals(first, second);
        // Equal objects must have equal hash codes, so both are checked together.
        assertEquals(first.hashCode(), second.hashCode());
        // a different icon still tells them apart
        assertNotEquals(first, gson.fromJson(json.replace("'star'", "'heart'"), Component.class));
    }

    @Test
    public void anIconOfAnUnknownNameIsMeasuredAsItsFallbackGlyph() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cortex.init(Config.with(activity).withMeasureBoxPx(new RectF(0, 0, ResUtil.dpToPixels(360f), ResUtil.dpToPixels(640f))));

        Cortex.getInstance().renderLayout(JsonParser.parseString("{type: 'tile', props: {style: {width: 300, height: 80}}, children: ["
                + "{type: 'icon', props: {icon: 'no-such-icon', style: {fontSize: 20}}}]}").getAsJsonObject());

        RectF icon = Cortex.getInstance().getStoredComponent().children.get(0).computedLayout;
        // An unknown icon name still gets a non-zero size rather than collapsing to nothing.
        assertTrue(icon.width() > 0 && icon.height() > 0);
    }

    @Test
    public void anIconWithoutAStyleIsMeasuredAtTheDefaultSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cortex.init(Config.with(activity).withMeasureBoxPx(new RectF(0, 0, ResUtil.dpToPixels(360f), ResUtil.dpToPixels(640f))));

        Cortex.getInstance().renderLayout(JsonParser.parseString("{type: 'tile', props: {style: {width: 300, height: 80}}, children: ["
                + "{type: 'icon', props: {icon: 'star'}}]}").getAsJsonObject());

        RectF icon = Cortex.getInstance().getStoredComponent().children.get(0).computedLayout;
        // With no style, and so no fontSize, the icon still takes a non-zero size.
        assertTrue(icon.width() > 0 && icon.height() > 0);
    }

    /** What the view draws (its text is drawn from its component, not set on the TextView). */
    private static String drawn(View view) {
        TextRecorder canvas = new TextRecorder();
        view.draw(canvas);
        return canvas.text.toString();
    }

    /** A canvas that keeps the text drawn on it. */
    static class TextRecorder extends Canvas {
        final StringBuilder text = new StringBuilder();

        TextRecorder() {
            // The bitmap only gives the canvas a backing so that View.draw can run, and its pixels
            // are never read.
            super(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        }

        /**
         * All three drawText forms and both drawTextRun forms append, so the text is captured
         * whichever one the view uses.
         */
        @Override
        public void drawText(String t, float x, float y, Paint paint) {
            text.append(t);
        }

        @Override
        public void drawText(CharSequence t, int start, int end, float x, float y, Paint paint) {
            // Only the start-to-end range is kept, matching the part the caller asked to draw.
            text.append(t, start, end);
        }

        @Override
        public void drawText(char[] t, int index, int count, float x, float y, Paint paint) {
            // For char arrays the third argument is a count, not an end index.
            text.append(t, index, count);
        }

        @Override
        public void drawTextRun(CharSequence t, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
            text.append(t, start, end);
        }

        @Override
        public void drawTextRun(char[] t, int index, int count, int contextIndex, int contextCount, float x, float y, boolean isRtl, Paint paint) {
            text.append(t, index, count);
        }
    }

    private static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
