package app.profile;

import static org.junit.Assert.*;
import static android.media.AudioAttributes.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.window.extensions.layout.WindowLayoutComponent;

import adaptive.AdaptivePeriod;
import adaptive.StreamWrapper;
import attach.Attachment;
import audio.AudioRenderer;
import binding.Target;
import datasource.SourceStream;
import delegate.RangeTarget;
import dispatch.EventDispatcher;
import eventing.Listener;
import extractor.InputSource;
import format.AudioSettings;
import format.ParseFailure;
import format.StreamFormat;
import format.TrackSet;
import inject.ContextSource;
import listeners.ListenerHolder;
import loading.Loader;
import loading.TrackGroupEntries;
import loading.TrackGroupEntry;
import manifestparse.Manifest;
import ranges.UriRange;
import segmented.SampleWrapper;
import segmented.SegmentedPeriod;
import segmenttracking.EntryTracker;
import shared.Setting;
import source.TrackGroupList;
import tagdata.TagMetadata;
import tracking.PlaylistTracker;
import typing.ValueType;
import widget.OutputHost;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
public class MultiHolderTest implements AdaptivePeriod.Callback, SegmentedPeriod.Callback, RangeTarget {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final Uri MPD = Uri.parse("https://example.test/a.mpd");

    private final List<String> calls = new ArrayList<>();

    @Test
    public void holdsThePayloadOfEachKind() throws Exception {
        assertTrue(new MultiHolder().payload instanceof collections.ApiThirtyStore);
        assertTrue(new MultiHolder(4).payload instanceof audioattrs.Api26Builder);
        assertTrue(new MultiHolder(8).payload instanceof collections.BoundedStore);
        assertTrue(new MultiHolder(9).payload instanceof XmlPullParserFactory);
        assertTrue(new MultiHolder(11).payload instanceof source.Registry);
        assertNull(new MultiHolder(17).payload);
        assertTrue(new MultiHolder(21).payload instanceof support.ByteScanner);
        assertTrue(new MultiHolder(26).payload instanceof CopyOnWriteArrayList);
        assertSame(shared.Defaults.VALUE, new MultiHolder(3).payload);
    }

    @Test
    public void buildsPlatformAudioAttributes() {
        AudioSettings settings = new AudioSettings();
        settings.usage = USAGE_ALARM;
        settings.contentType = CONTENT_TYPE_MUSIC;
        settings.flags = FLAG_HW_AV_SYNC;
        settings.capturePolicy = ALLOW_CAPTURE_BY_SYSTEM;
        settings.spatialization = SPATIALIZATION_BEHAVIOR_NEVER;
        AudioAttributes attributes = (AudioAttributes) new MultiHolder(settings).payload;
        assertEquals(USAGE_ALARM, attributes.getUsage());
        assertEquals(CONTENT_TYPE_MUSIC, attributes.getContentType());
        assertNotEquals(0, attributes.getFlags() & FLAG_HW_AV_SYNC);
        assertEquals(ALLOW_CAPTURE_BY_SYSTEM, attributes.getAllowedCapturePolicy());
        assertEquals(SPATIALIZATION_BEHAVIOR_NEVER, attributes.getSpatializationBehavior());
    }

    @Test
    public void logsDiagnosticsAndSetsTheResultCode() {
        ProfileInstallReceiver receiver = new ProfileInstallReceiver();
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null,
                BroadcastReceiver.PendingResult.TYPE_UNREGISTERED, true, false, null, 0, 0));
        MultiHolder holder = new MultiHolder(0, receiver);
        holder.logProfileCompressed();
        holder.setResult(7, null);
        assertEquals(7, receiver.getResultCode());
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").get(1).msg.contains("7"));
    }

    @Test
    public void providesThePackageName() {
        assertEquals("org.robolectric.default",
                new MultiHolder(0, new ContextSource(RuntimeEnvironment.getApplication())).get());
        ContextWrapper nameless = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return null;
            }
        };
        assertThrows(NullPointerException.class, () -> new MultiHolder(0, new ContextSource(nameless)).get());
    }

    @Test
    public void handsSinkErrorsOnOnlyThroughAHandler() {
        List<Exception> errors = new ArrayList<>();
        Exception error = new IllegalStateException("sink");
        new MultiHolder(new AudioRenderer(new EventDispatcher(null, errors::add))).onAudioSinkError(error);
        new MultiHolder(new AudioRenderer(new EventDispatcher(new Handler(Looper.getMainLooper()), errors::add)))
                .onAudioSinkError(error);
        assertTrue(errors.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(error), errors);
        assertEquals(2, ShadowLog.getLogsForTag("MediaCodecAudioRenderer").size());
    }

    @Test
    public void deliversWindowLayoutValuesUntilUnsubscribed() {
        MultiHolder holder = new MultiHolder(getClass().getClassLoader());
        WindowLayoutComponent component = new WindowLayoutComponent();
        List<Object> received = new ArrayList<>();
        ValueType type = new ValueType(String.class);
        var subscription = holder.registerWindowLayoutListener(
                component, type, Robolectric.buildActivity(Activity.class).get(), received::add);
        component.publish("folded");
        subscription.unsubscribe();
        component.publish("flat");
        assertEquals(List.of("folded"), received);
        assertThrows(NullPointerException.class, () -> holder.registerWindowLayoutListener(component, type, null, received::add));
    }

    @Test
    public void tellsImageSupportByMimeType() {
        MultiHolder holder = new MultiHolder(0, null);
        assertEquals(4, holder.getImageSupport(new StreamFormat("image/png")));
        assertEquals(4, holder.getImageSupport(new StreamFormat("image/heic")));
        assertEquals(4, holder.getImageSupport(new StreamFormat("image/avif")));
        assertEquals(1, holder.getImageSupport(new StreamFormat("image/gif")));
        assertEquals(0, holder.getImageSupport(new StreamFormat("video/mp4")));
        assertEquals(0, holder.getImageSupport(new StreamFormat(null)));
    }

    @Test
    public void advancesSeeksAndReportsItsSources() {
        Loader nested = new MultiHolder(0, new Loader[] {new SampleWrapper(50)});
        MultiHolder holder = new MultiHolder(0, new Loader[] {new SampleWrapper(0, 100), nested});
        assertEquals(0, holder.getEarliestTimeUs());
        assertFalse(holder.isAnyReady());

        assertTrue(holder.advanceTo(60));
        assertEquals(100, holder.getEarliestTimeUs());
        assertEquals(0, holder.getNextPosition());

        holder.seekAll(10);
        assertEquals(50, holder.getEarliestTimeUs());
        assertTrue(holder.isAnyReady());
    }

    @Test
    public void knowsNoTimeWhenNoSourceDoes() {
        MultiHolder holder = new MultiHolder(0, new Loader[] {new SampleWrapper(), new MultiHolder(0, new Loader[0])});
        assertEquals(Long.MIN_VALUE, holder.getEarliestTimeUs());
        assertEquals(Long.MIN_VALUE, holder.getNextPosition());
        assertFalse(holder.advanceTo(Long.MAX_VALUE));
    }

    @Test
    public void preparesAnAdaptivePeriod() throws Exception {
        StreamWrapper first = new StreamWrapper();
        StreamWrapper second = new StreamWrapper();
        PlaylistTracker tracker = new PlaylistTracker();
        AdaptivePeriod period = new AdaptivePeriod(this, tracker, new StreamWrapper[] {first, second});
        MultiHolder holder = new MultiHolder(period);
        holder.onTrackSelected(first);

        TrackSet last = new TrackSet();
        first.wrapperTracks = new TrackGroupList(new TrackSet(), new TrackSet(), new TrackSet());
        holder.rebuildTrackGroups();
        assertNull(period.trackGroups);
        assertThrows(IllegalStateException.class, () -> holder.rebuildTrackGroups());
        second.wrapperTracks = new TrackGroupList(last);
        holder.rebuildTrackGroups();
        assertEquals(4, period.trackGroups.length);
        assertSame(last, period.trackGroups.get(3));
        assertEquals(List.of("load", "prepared"), calls);

        Uri uri = writePlaylist("#EXTM3U");
        tracker.bundles.put(uri, new tracking.PlaylistBundle(uri));
        holder.resetSource(uri);
        writePlaylist("#EXTM3U changed");
        holder.resetSource(uri);
        assertEquals("#EXTM3U changed", tracker.bundles.get(uri).text);
    }

    @Test
    public void preparesASegmentedPeriod() throws Exception {
        SampleWrapper first = new SampleWrapper();
        SampleWrapper second = new SampleWrapper();
        EntryTracker tracker = new EntryTracker();
        SegmentedPeriod period = new SegmentedPeriod(this, tracker, new SampleWrapper[] {first, second});
        MultiHolder holder = new MultiHolder(period);
        holder.onSourceReady(second);

        TrackGroupEntry last = new TrackGroupEntry();
        first.groupEntries = new TrackGroupEntries(new TrackGroupEntry[] {new TrackGroupEntry()});
        second.groupEntries = new TrackGroupEntries(new TrackGroupEntry[] {new TrackGroupEntry(), last});
        holder.rebuildTrackGroups();
        assertNull(period.groupArray);
        holder.rebuildTrackGroups();
        assertEquals(3, period.groupArray.count);
        assertSame(last, period.groupArray.entryAt(2));
        assertEquals(List.of("continue", "prepared"), calls);

        Uri uri = writePlaylist("#EXTM3U");
        tracker.entries.put(uri, new segmenttracking.PlaylistEntry(uri));
        holder.resetSource(uri);
        assertEquals("#EXTM3U", tracker.entries.get(uri).text);
    }

    @Test
    public void decodesTheFirstTagAndSkipsTheRestOrFindsNone() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(tag(4, "TIT2", "APIC"));
        bytes.write(tag(3, "TALB", "TPE1"));
        bytes.write("DATA".getBytes());

        InputSource input = new InputSource(bytes.toByteArray());
        TagMetadata all = new MultiHolder(21).parseId3Tag(input, null);
        assertEquals(2, all.frames.size());
        assertEquals("TIT2", all.frames.get(0).id);
        assertEquals("Title", new String(all.frames.get(0).body));
        assertEquals(200, all.frames.get(1).body.length);
        assertNextBytes(input, "DATA");

        input = new InputSource("DATA, and no tag".getBytes());
        assertNull(new MultiHolder(21).parseId3Tag(input, null));
        assertNextBytes(input, "DATA");

        TagMetadata kept = new MultiHolder(21).parseId3Tag(new InputSource(bytes.toByteArray()),
                (majorVersion, frameId) -> majorVersion == 4 && frameId.equals("APIC"));
        assertEquals("APIC", kept.frames.get(0).id);
        assertEquals(1, kept.frames.size());
    }

    @Test
    public void parsesAManifest() throws Exception {
        Manifest manifest = (Manifest) new MultiHolder(9).parseXml(MPD,
                stream("<MPD type=\"static\"><Period><Set mimeType=\"video/mp4\"/></Period><Period id=\"2\"/></MPD>"));
        assertEquals(MPD.toString(), manifest.baseUri);
        assertEquals("MPD", manifest.root.name);
        assertEquals("static", manifest.root.attributes.get("type"));
        List<Manifest.Element> periods = manifest.root.children;
        assertEquals(2, periods.size());
        assertEquals("video/mp4", periods.get(0).children.get(0).attributes.get("mimeType"));
        assertEquals("2", periods.get(1).attributes.get("id"));
    }

    @Test
    public void turnsAMalformedManifestIntoParseFailure() {
        ParseFailure failure = assertThrows(ParseFailure.class,
                () -> new MultiHolder(9).parseXml(MPD, stream("<MPD><Period></MPD>")));
        assertTrue(failure.getCause() instanceof XmlPullParserException);
    }

    @Test
    public void droppedPendingResultFails() {
        MultiHolder holder = new MultiHolder(0, new source.PendingResult());
        assertThrows(NullPointerException.class, () -> holder.failOnDrop("value"));
        assertThrows(NullPointerException.class, () -> holder.failWith(new Exception()));
        assertThrows(ClassCastException.class, () -> new MultiHolder(0, "other").failOnDrop("value"));
    }

    @Test
    public void wrapsTheHeldSetting() {
        Setting setting = new Setting();
        assertSame(setting, new MultiHolder(0, setting).createSettings().value);
        assertThrows(NullPointerException.class, () -> new MultiHolder(17).createSettings());
    }

    @Test
    public void answersForASingleSegment() {
        UriRange range = new UriRange();
        MultiHolder holder = new MultiHolder(0, range);
        assertArrayEquals(new long[] {0, 1, 7, 0, 1, 0, 0, -9223372036854775807L}, new long[] {holder.getStartPosition(),
                holder.adjustPosition(5), holder.getRatio(5, 7), holder.getOffset(5, 7), holder.getAdjustedTime(5, 7),
                holder.resolveOffset(5, 7), holder.getScaledTime(5), holder.getDefaultDuration(5, 7)});
        assertTrue(holder.isReady());
        assertSame(range, holder.getTrackOutput(3));
    }

    @Test
    public void flushesTheHeldOutput() {
        StringWriter sink = new StringWriter();
        OutputHost host = new OutputHost(new PrintWriter(new BufferedWriter(sink)));
        host.output.print("pending");
        new MultiHolder(0, host).flushOutput();
        assertEquals("pending", sink.toString());
    }

    @Test
    public void removesEveryHolderOfAListener() throws Exception {
        MultiHolder holder = new MultiHolder(26);
        Listener removed = new Listener() { };
        ListenerHolder first = new ListenerHolder(removed);
        ListenerHolder other = new ListenerHolder(new Listener() { });
        ListenerHolder second = new ListenerHolder(removed);
        ((List<ListenerHolder>) holder.payload).addAll(List.of(first, other, second));
        holder.removeListener(removed);
        assertEquals(List.of(other), holder.payload);
        assertTrue(first.released && second.released && !other.released);
    }

    @Test
    public void delegatesRangesCallbacksAndCompletions() {
        MultiHolder ranges = new MultiHolder(0, this);
        ranges.setRange(3);
        ranges.flushPending();
        assertEquals(List.of("range 3", "flush"), calls);

        Attachment attachment = new Attachment();
        Target target = new Target() { };
        assertSame(attachment, new MultiHolder(0, attachment).attachCallback(target));
        assertSame(target, attachment.target);

        CountDownLatch latch = new CountDownLatch(2);
        new MultiHolder(0, latch).onCompleted(null);
        assertEquals(1, latch.getCount());
    }

    @Override
    public void onLoadRequested(AdaptivePeriod period) {
        calls.add("load");
    }

    @Override
    public void onPrepared(AdaptivePeriod period) {
        calls.add("prepared");
    }

    @Override
    public void onContinueRequested(SegmentedPeriod period) {
        calls.add("continue");
    }

    @Override
    public void onPeriodPrepared(SegmentedPeriod period) {
        calls.add("prepared");
    }

    @Override
    public void onRange(int range) {
        calls.add("range " + range);
    }

    @Override
    public void onFlush() {
        calls.add("flush");
    }

    private Uri writePlaylist(String text) throws Exception {
        return Uri.fromFile(Files.writeString(folder.getRoot().toPath().resolve("a.m3u8"), text).toFile());
    }

    private static SourceStream stream(String xml) {
        return new SourceStream(new ByteArrayInputStream(xml.getBytes()));
    }

    private static void assertNextBytes(InputSource input, String expected) throws Exception {
        byte[] next = new byte[expected.length()];
        input.peek(next, 0, next.length);
        assertEquals(expected, new String(next));
    }

    /** An ID3 tag with two frames, of 5 and 200 bytes, then padding. */
    private static byte[] tag(int majorVersion, String firstId, String secondId) {
        ByteBuffer tag = ByteBuffer.allocate(255).put(new byte[] {'I', 'D', '3', (byte) majorVersion, 0, 0, 0, 0, 1, 117});
        tag.put(firstId.getBytes()).putInt(5).putShort((short) 0).put("Title".getBytes()).put(secondId.getBytes());
        return tag.putInt(majorVersion == 4 ? 0x148 : 200).array();
    }
}
