package com.jalrafen.android.forum;

import static com.jalrafen.android.TestHelpers.find;
import static com.jalrafen.android.TestHelpers.signIn;
import static com.jalrafen.android.TestHelpers.useWifi;
import static com.jalrafen.android.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.jalrafen.android.R;
import com.jalrafen.android.TestHelpers;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.views.RenderDescription;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.DefaultContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.server.StubServer;

/**
 * Issue 28: resources the forum code names by number: an answer's picture and product rows, and
 * the related question's menu, signed in as Ravi.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberedResourcesTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHelpers.startServer();
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        useWifi();
        signIn("ravi@example.com", "ravi@123");
    }

    @After
    public void stop() {
        server.stop();
        DefaultContextExtKt.stopKoin();
    }

    @Test
    public void anAnswersPictureAndProductAreDrawn() {
        DescriptionItem[] items = new Gson().fromJson("[{'type':'PHOTOS','images':[{'url':'" + server.baseUrl()
                + "/images/style/10001/default.jpg'}]},{'type':'PRODUCTS','products':{'products':[{'id':10001,'brand':'Roadster','price':799}]}}]",
                DescriptionItem[].class);
        LinearLayout answer = new LinearLayout(RuntimeEnvironment.getApplication());
        new RenderDescription(new ArrayList<>(Arrays.asList(items)), answer, answer.getContext(), null).render();

        assertEquals(2, answer.getChildCount());
        View product = answer.getChildAt(1);
        assertEquals("Roadster", ((TextView) product.findViewById(R.id.item_small_brand)).getText().toString());
        assertEquals("Rs. 799", ((TextView) product.findViewById(R.id.item_small_discounted_price)).getText().toString());
    }

    @Test
    public void aRelatedQuestionsMenuSpamsIt() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class).putExtra("FEED_ID", "question-3");
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, open).setup().get();
        View screen = question.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.question_details_widget);
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return find(screen, "Are trail shoes fine for road runs?") != null;
        });
        screen.findViewById(R.id.menu_overflow).performClick();

        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertFalse(menu.findItem(R.id.action_edit).isVisible());
        assertTrue(menu.findItem(R.id.action_markNSpam).isVisible());
        menu.performIdentifierAction(R.id.action_markNSpam, 0);
        String spammed = question.getString(R.string.spammed_question_msg);
        waitFor(() -> find(screen, spammed) != null);
    }
}
