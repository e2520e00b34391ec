/*
 * Tests the two list screens opened from the home menu. The company list opens a company's detail,
 * with a phone number that can be dialled and a picture. The news list opens an article's detail
 * and needs no login.
 */
package com.melrolin.changething;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest extends ApiTestBase {

    @Test
    public void companiesOpenTheirDetail() throws Exception {
        login(USER1, PWD1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.linCilke6);
        OthersAty others = next(main, OthersAty.class);
        ListView list = (ListView) others.findViewById(R.id.listView1);
        View row = firstRow(list);
        // The list holds both companies from the server's data.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("北京易物商贸有限公司", ((TextView) row.findViewById(R.id.textView6)).getText().toString());
        assertEquals("北京市东城区东长安街1号", ((TextView) row.findViewById(R.id.textView7)).getText().toString());
        // Clicking position 1 with the first row's view opens the second company, as the title
        // check below shows.
        list.performItemClick(row, 1, 1);
        DetileAty detile = next(others, DetileAty.class);
        waitForText(detile, R.id.textTitle, "上海互换广告传媒有限公司");
        assertEquals("021-63330002", ((TextView) detile.findViewById(R.id.textView2)).getText().toString());
        click(detile, R.id.textView2);
        // Tapping the number starts a direct call intent rather than opening the dialer.
        Intent call = shadowOf(detile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-63330002", call.getDataString());
        waitFor(pictureLoaded((ImageView) detile.findViewById(R.id.imageView1), 64));
    }

    @Test
    public void newsOpenTheirDetail() throws Exception {
        // No login happens here, so news loads for a logged-out user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.linCilke7);
        NewsAty news = next(main, NewsAty.class);
        View row = firstRow((ListView) news.findViewById(R.id.newslist));
        assertEquals("授信额度申请流程说明", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        waitFor(pictureLoaded((ImageView) row.findViewById(R.id.imageView1), 64));
        // The row from firstRow is not inside the list, so this click relies on a listener that
        // the adapter set on the row itself.
        row.performClick();
        NewsDetilAty detail = next(news, NewsDetilAty.class);
        waitForText(detail, R.id.textView1, "授信额度申请流程说明");
        assertEquals("风控中心", ((TextView) detail.findViewById(R.id.textView2)).getText().toString());
    }
}
