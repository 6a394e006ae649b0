package com.jalrafen.cortexlib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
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
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void aRowOfTwoFlexibleTextsSharesTheTilesWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cortex.init(Config.with(activity).withMeasureBoxPx(new RectF(0, 0, ResUtil.dpToPixels(360f), ResUtil.dpToPixels(640f))));

        View screen = Cortex.getInstance().renderLayout(JsonParser.parseString("{type: 'tile', props: {style: "
                + "{flexDirection: 'row', width: 300, height: 80, padding: 10, backgroundColor: '#ffffff'}}, children: ["
                + "{type: 'text', props: {value: 'Shirts', style: {flex: 1, fontSize: 14}}},"
                + "{type: 'text', props: {value: 'Shoes', style: {flex: 2, fontSize: 14, marginLeft: 10}}}]}").getAsJsonObject());

        List<TextView> texts = new ArrayList<>();
        collect(screen, texts);
        assertEquals(2, texts.size());
        assertEquals("Shirts", texts.get(0).getText().toString());
        assertEquals("Shoes", texts.get(1).getText().toString());
        // 280 inside the padding, less the margin: 90 and 180 wide, side by side
        RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) texts.get(0).getLayoutParams();
        RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams) texts.get(1).getLayoutParams();
        assertEquals(ResUtil.dpToPixels(90f).intValue(), first.width);
        assertEquals(ResUtil.dpToPixels(180f).intValue(), second.width);
        assertEquals(ResUtil.dpToPixels(10f).intValue(), first.leftMargin);
        assertEquals(ResUtil.dpToPixels(110f).intValue(), second.leftMargin);
    }

    private static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
