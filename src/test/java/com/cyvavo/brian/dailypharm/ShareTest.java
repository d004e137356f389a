/*
 * Robolectric test that Share on the fact screen starts a chooser wrapping a PNG send intent. The
 * intent uses a content URI with read permission granted, and the image behind that URI can be
 * opened and is not empty.
 */
package com.cyvavo.brian.dailypharm;

import static com.cyvavo.brian.dailypharm.Launch.clickStarts;
import static com.cyvavo.brian.dailypharm.Launch.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Checks that the chooser offers a readable PNG and returns the bytes read from it. */
    static int sharedImageSize(Activity screen, Intent chooser) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The read-grant flag lets the app that receives the send intent open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        int size = 0;
        InputStream in = screen.getContentResolver().openInputStream(image);
        // Counts the stream byte by byte. The test checks only that the total is above zero, not
        // the image data itself.
        while (in.read() != -1) {
            size++;
        }
        in.close();
        return size;
    }

    @Test
    public void shareSendsAScreenshotOfTheFactScreen() throws Exception {
        FactOfDay screen = open(FactOfDay.class);
        assertTrue(sharedImageSize(screen, clickStarts(screen, R.id.btnShare)) > 0);
    }
}
