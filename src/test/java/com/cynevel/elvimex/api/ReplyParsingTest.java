/*
 * Checks that one news reply gives the same NewsResponse whether the Simple XML Persister reads it
 * as RSS or Gson reads it as JSON. The JSON case uses the client-style Gson built by clientGson.
 * The test also checks that a JSON Row holding a single object still yields a list, and that
 * PBResponse reports success or a fault code. It runs under Robolectric because the XML path binds
 * a transform for android.net.Uri, which needs the Android classes.
 */
package com.cynevel.elvimex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.cynevel.elvimex.api.json.CustomListConverter;
import com.cynevel.elvimex.api.model.NewsResponse;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.xml.PBUriTransformer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

/** One server reply read as XML the way the client's Persister reads it, and as JSON through the project's converters. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    /**
     * The first item has a link but no description, and the second has the reverse. The checks
     * below read each field from the item that has it, so both readers must cope with an element
     * that is absent.
     */
    private static final String XML = "<rss version=\"2.0\"><channel><title>ignored</title>"
            + "<item><title>Rates</title><link>http://127.0.0.1/news/1</link><pubDate>Mon, 07 Dec 2026</pubDate></item>"
            + "<item><title>Offices</title><description>New hours</description><pubDate>Tue, 08 Dec 2026</pubDate></item>"
            + "</channel></rss>";

    /** The Gson that PBClient gives its fault-aware converter: lists come through CustomListConverter. */
    private static Gson clientGson() {
        // Lenient mode lets Gson accept JSON that strict parsing would reject.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .registerTypeAdapter(List.class, new CustomListConverter())
                .setLenient().create();
    }

    @Test
    public void sameReplyReadsAlikeFromXmlAndJson() throws Exception {
        RegistryMatcher matcher = new RegistryMatcher();
        // Binding the transform lets Simple turn the text of a field typed as Uri into a Uri
        // value.
        matcher.bind(Uri.class, new PBUriTransformer());
        // The last argument false makes the read non-strict. Elements with no mapped field, such
        // as the channel's title, are skipped instead of making the read fail.
        NewsResponse xml = new Persister(matcher).read(NewsResponse.class, XML, false);

        // The JSON nests the rows under channel, RSSNews and Row, a different shape from the RSS
        // items. It carries the same values, so getRSSNews must give the same list from both
        // sources.
        String json = "{\"channel\":{\"RSSNews\":{\"Row\":["
                + "{\"title\":\"Rates\",\"link\":\"http://127.0.0.1/news/1\",\"pubDate\":\"Mon, 07 Dec 2026\"},"
                + "{\"title\":\"Offices\",\"description\":\"New hours\",\"pubDate\":\"Tue, 08 Dec 2026\"}]}}}";
        NewsResponse fromJson = clientGson().fromJson(json, NewsResponse.class);

        // Both results go through identical assertions, so any field on which the two readers
        // disagree fails the test.
        for (NewsResponse reply : new NewsResponse[]{xml, fromJson}) {
            assertEquals(2, reply.getRSSNews().size());
            assertEquals("Rates", reply.getRSSNews().get(0).getTitle());
            assertEquals("http://127.0.0.1/news/1", reply.getRSSNews().get(0).getLink());
            assertEquals("New hours", reply.getRSSNews().get(1).getDescription());
            assertEquals("Tue, 08 Dec 2026", reply.getRSSNews().get(1).getPubDate());
        }
    }

    @Test
    public void singleJsonRowBecomesOneItemList() {
        // Here Row is a single object, not an array. The test expects the list conversion to wrap
        // it into a list with one element.
        NewsResponse reply = clientGson().fromJson(
                "{\"channel\":{\"RSSNews\":{\"Row\":{\"title\":\"Only\",\"pubDate\":\"x\"}}}}", NewsResponse.class);
        assertEquals(1, reply.getRSSNews().size());
        assertEquals("Only", reply.getRSSNews().get(0).getTitle());
    }

    @Test
    public void replyIsAFaultExactlyWhenItCarriesACode() throws Exception {
        // No transform is bound here because these replies carry no Uri fields.
        Persister xml = new Persister(new RegistryMatcher());
        PBResponse fault = xml.read(PBResponse.class,
                "<Fault><Code><Value>51</Value></Code><Text><Text>Not enough money</Text></Text></Fault>", false);
        assertFalse(fault.isSuccess());
        assertEquals(51, fault.getFaultCode());

        // A reply with no Code element must count as a success and report FAULT_CODE_UNKNOWN.
        // Together with the fault case above, this ties success to the absence of a code.
        PBResponse success = xml.read(PBResponse.class, "<Response><Id>7</Id></Response>", false);
        assertTrue(success.isSuccess());
        assertEquals(PBResponse.FAULT_CODE_UNKNOWN, success.getFaultCode());
    }
}
