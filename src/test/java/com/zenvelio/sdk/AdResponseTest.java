/*
 * Parses sample server answers into AdResponse and checks the ads and report URLs it gives back.
 * ANSWER holds two ads: slot 3, with a resource, click settings and URL lists, and a bare slot 4.
 * The tests read its first ad, merge two answers through ResponseData, and fill the macros in its
 * action_url with given values.
 */
package com.zenvelio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvelio.sdk.ads.AdResponse;
import com.zenvelio.sdk.ads.AdSlotInfo;
import com.zenvelio.sdk.util.ResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** How the ad server's answer is read, and how the macros in its report URLs are filled. */
@RunWith(RobolectricTestRunner.class)
public class AdResponseTest {
    /**
     * The action_url carries all six macros in the order getActionUrls takes its arguments:
     * action, play_time, time, process, req_time, pre_play_time.
     */
    private static final String ANSWER = "{'id':'r1','ads':[{'adslot_id':3,'resource':'<p/>','click_type':1,'deep_url':'a.b',"
            + "'click_url':['h/a.apk'],'exposure':['h/e'],'click':['h/c'],"
            + "'action_url':['h/r?e={action}&n={play_time}&t={time}&p={process}&q={req_time}&s={pre_play_time}']},{'adslot_id':4}]}";

    @Test
    public void readsTheFirstUnknownAdOfEachAnswer() {
        AdSlotInfo ad = new AdResponse(ANSWER, null).getFirstAd();
        // Fields the answer omits take defaults: refreshInterval 10, showDuration 5, skip 5.
        assertEquals("3 <p/> 1 a.b [h/a.apk] 10 5 5", ad.slotId + " " + ad.resource + " " + ad.clickType + " " + ad.deepUrl
                + " " + ad.clickUrlList + " " + ad.refreshInterval + " " + ad.showDuration + " " + ad.skip);
        // From the first answer only slot 3 is taken; in the second, slot 3 is already known, so
        // slot 5 is taken, giving 2 ads with slot 5 second.
        AdResponse two = new AdResponse(new ResponseData(ANSWER, "{'ads':[{'adslot_id':3},{'adslot_id':5}]}"));
        assertEquals("2 5", two.getAds().size() + " " + two.getAds().get(1).slotId);
        assertEquals(1, new AdResponse("{'result':1,'ads':[]}", null).getResult());
        // An answer that is not JSON gives null action URLs, not an empty list.
        assertNull(new AdResponse("not json", null).getActionUrls("5", "", "", "", "", ""));
    }

    @Test
    public void fillsTheMacrosOfTheReportUrls() {
        AdResponse response = new AdResponse(ANSWER, null);
        // An empty process fills {process} with 1 (p=1), while "3" gives p=3; the other macros
        // take their arguments unchanged, commas included, as in e=1,6.
        assertEquals(Arrays.asList("h/r?e=5&n=2&t=100&p=1&q=7&s=8"), response.getActionUrls("5", "2", "100", "", "7", "8"));
        assertEquals(Arrays.asList("h/r?e=1,6&n=0&t=9&p=3&q=0&s=0"), response.getActionUrls("1,6", "0", "9", "3", "0", "0"));
        assertEquals("[h/e][h/c][h/a.apk]", "" + response.getExposureUrls("5", "", "", "", "", "")
                + response.getClickUrls("6", "", "", "", "", "") + response.getClickUrlList("6", "", "", "", "", ""));
    }
}
