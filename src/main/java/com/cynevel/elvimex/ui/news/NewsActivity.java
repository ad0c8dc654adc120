/*
 * Reads a NewsRow from the launching intent in onCreate and fills four text views of the layout
 * that BaseActivity inflates from getLayoutResId. The description is turned from HTML into styled
 * text with tappable links, the link text gets web links from Linkify, and each of the two views
 * is hidden when its text is null or empty.
 */
package com.cynevel.elvimex.ui.news;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.cynevel.elvimex.api.model.NewsRow;

import app.ui.base.BaseActivity;

import ru.centrinvest.mobilebanking.R;

/**
 * Shows one news item passed as the "news" extra: its title, date, text and link.
 */
public class NewsActivity extends BaseActivity {

    /**
     * Set in onCreate; it stays null only when the extra was missing, and then the activity is
     * already finishing.
     */
    public NewsRow news;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_news;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.navigation_drawer_news);
        news = getIntent().getParcelableExtra("news");
        // With no news item there is nothing to show, so the activity finishes and returns before
        // any view is looked up or any getter is called on null.
        if (news == null) {
            finish();
            return;
        }
        TextView titleText = (TextView) findViewById(R.id.news_title);
        TextView dateText = (TextView) findViewById(R.id.news_date);
        TextView descriptionText = (TextView) findViewById(R.id.news_description);
        TextView linkText = (TextView) findViewById(R.id.news_link);

        titleText.setText(news.getTitle());
        dateText.setText(news.getPubDate());
        // RSS descriptions carry HTML markup.
        if (!TextUtils.isEmpty(news.getDescription())) {
            descriptionText.setText(Html.fromHtml(news.getDescription()));
            // Html.fromHtml only turns anchors into link spans; LinkMovementMethod is what makes
            // those spans respond to taps.
            descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            descriptionText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(news.getLink())) {
            linkText.setText(news.getLink());
            Linkify.addLinks(linkText, Linkify.WEB_URLS);
        } else {
            linkText.setVisibility(View.GONE);
        }
    }
}
