package app.profile;

import android.net.Uri;

import datasource.SourceStream;
import extractor.InputSource;
import manifestparse.Manifest;
import tagdata.TagMetadata;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // An ID3v2.4 tag with one 5-byte TIT2 frame, then the stream's own data.
        byte[] bytes = {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 15, 'T', 'I', 'T', '2', 0, 0, 0, 5, 0, 0, 'H', 'e', 'l', 'l', 'o', 'M', 'P', '3'};
        TagMetadata tag = new MultiHolder(21).parseId3Tag(new InputSource(bytes), null);
        System.out.println(tag.frames.get(0).id + ": " + new String(tag.frames.get(0).body));

        ByteArrayInputStream in = new ByteArrayInputStream("<MPD><Period id=\"1\"/></MPD>".getBytes());
        Manifest manifest = (Manifest) new MultiHolder(9).parseXml(Uri.parse("https://example.test/a.mpd"), new SourceStream(in));
        System.out.println(manifest.baseUri + ": " + manifest.root.name + " > " + manifest.root.children.get(0).name);
    }
}
