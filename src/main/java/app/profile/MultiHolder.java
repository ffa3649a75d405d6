/*
 * Keeps one untyped payload, picked by a constructor and tagged with an integer kind, and exposes
 * it through many unrelated callback interfaces. Each method casts the payload to the one type it
 * needs and either forwards the call or does a small job itself. Examples are merging an array of
 * loaders, scanning ID3 tags, parsing an XML manifest, registering a window-layout listener by
 * reflection and reporting image decoding support. Because each method assumes its own payload
 * type, only methods matching the constructor that built the instance can be called safely.
 */
package app.profile;

import adaptive.AdaptivePeriod;
import adaptive.StreamWrapper;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.media.AudioAttributesCompat;
import androidx.profileinstaller.ProfileInstallReceiver;

import attach.Attachment;

import audio.AudioRenderer;
import audio.SinkErrorTask;

import audioattrs.Api26Builder;

import binding.Target;

import callbacks.Binder;
import callbacks.StatusListener;

import capabilities.Capabilities;

import checks.NullChecks;

import collections.ApiThirtyStore;
import collections.BaseStore;
import collections.BoundedStore;

import completion.CompletionListener;
import completion.CompletionResult;

import consumer.Receiver;

import datasource.SourceStream;

import delegate.RangeTarget;

import dispatch.EventDispatcher;

import drmsession.Session;

import eventing.Listener;

import extractor.InputSource;

import format.AudioSettings;
import format.CapturePolicyHelper;
import format.MimeKinds;
import format.ParseFailure;
import format.SpatializationHelper;
import format.StreamFormat;
import format.TrackSet;

import holders.Holder;

import hooks.InstallDiagnostics;

import index.IndexLookup;
import index.IndexSource;

import inject.ContextSource;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import layout.ResultSink;

import listeners.ListenerHolder;

import loading.InstallerLog;
import loading.Loader;
import loading.ReadyCallback;
import loading.TrackGroupEntries;
import loading.TrackGroupEntry;

import manifestparse.ManifestParser;

import metadata.FramePredicate;
import metadata.TagDecoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import parsing.StreamParser;

import player.PlayerHost;

import ranges.UriRange;

import render.RangeSink;

import segmented.SampleWrapper;
import segmented.SegmentedPeriod;

import segments.SegmentIndex;

import segmenttracking.PlaylistEntry;

import shared.Defaults;
import shared.LegacyBuilder;
import shared.Setting;

import source.ChunkLoader;
import source.LoaderCallback;
import source.PendingResult;
import source.Registry;
import source.TrackGroupList;

import support.ByteScanner;
import support.Logger;

import tagdata.TagMetadata;

import tasks.ValueSource;

import typing.ValueType;

import util.Platform;

import widget.OutputHost;

import windowlayout.ConsumerHandler;
import windowlayout.Subscription;

public final class MultiHolder implements LoaderCallback, InstallDiagnostics, StreamParser, ValueSource, SegmentIndex, RangeSink, ResultSink, Loader, IndexLookup, ReadyCallback, CompletionListener, Binder, StatusListener {

    /**
     * Set by every constructor. It is read only by resetSource and rebuildTrackGroups, which treat
     * kind 7 as an AdaptivePeriod payload and any other value as a SegmentedPeriod payload.
     */
    public int kind;
    /**
     * Holds whatever the constructor stored. A method whose cast does not match the stored type
     * fails with ClassCastException, so callers must pair methods with the right constructor.
     */
    public Object payload;

    /**
     * Kind 1. The store class depends on the platform level: ApiThirtyStore from SDK 30 upward,
     * BaseStore below.
     */
    public MultiHolder()
    {
        kind = 1;
        if(Build.VERSION.SDK_INT >= 30)
            payload = new ApiThirtyStore();
        else
            payload = new BaseStore();
    }

    @Override
    public final void logProfileCompressed()
    {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Picks a payload from the id. For example, id 8 gives a BoundedStore of capacity 10 and id 21
     * a ByteScanner of 10 bytes. Id 17 stores null, and any id not listed stores Defaults.VALUE.
     */
    public MultiHolder(int id) throws XmlPullParserException
    {
        kind = id;
        switch (id) {
            case 4: {
                // Read for the class initialisation of AudioAttributesCompat.
                int legacyFlag = AudioAttributesCompat.b;
                payload = Build.VERSION.SDK_INT >= 26 ? new Api26Builder() : new LegacyBuilder(3);
                break;
            }
            case 8:
                payload = new BoundedStore(10);
                break;
            case 9:
                try {
                    payload = XmlPullParserFactory.newInstance();
                } catch (XmlPullParserException e) {
                    // A factory failure leaves this constructor as an unchecked RuntimeException,
                    // with the original exception kept as its cause.
                    throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
                }
                break;
            case 11:
                payload = new Registry(0);
                break;
            case 17:
                payload = null;
                break;
            case 21:
                payload = new ByteScanner(10);
                break;
            case 26:
                payload = new CopyOnWriteArrayList<>();
                break;
            default:
                payload = Defaults.VALUE;
                break;
        }
    }

    /**
     * Pairs any kind with any payload as given. The typed constructors below delegate here with
     * fixed kinds, for example PlayerHost with 6 and AdaptivePeriod with 7.
     */
    public MultiHolder(int id, Object extra)
    {
        kind = id;
        payload = extra;
    }

    public MultiHolder(ClassLoader classLoader)
    {
        // Kind 16. The loader serves both loadConsumerClass and proxy creation in
        // registerWindowLayoutListener.
        kind = 16;
        payload = classLoader;
    }

    public MultiHolder(PlayerHost host) {
        this(6, host);
    }

    public MultiHolder(AdaptivePeriod period) {
        this(7, period);
    }

    public MultiHolder(Holder holder) {
        this(13, holder);
    }

    public MultiHolder(SegmentedPeriod period) {
        this(25, period);
    }

    /**
     * Builds a platform AudioAttributes from the settings. Capture policy is applied only from SDK
     * 29 upward and spatialization only from 32 upward, so on older levels those two fields of
     * attrs have no effect.
     */
    public MultiHolder(AudioSettings attrs) {
        AudioAttributes.Builder builder =
                new AudioAttributes.Builder()
                        .setContentType(attrs.contentType)
                        .setFlags(attrs.flags)
                        .setUsage(attrs.usage);
        if (Platform.sdkInt >= 29) {
            CapturePolicyHelper.setCapturePolicy(builder, attrs.capturePolicy);
        }
        if (Platform.sdkInt >= 32) {
            SpatializationHelper.setSpatialization(builder, attrs.spatialization);
        }
        payload = builder.build();
        kind = 5;
    }

    /**
     * The int argument is never read, so this behaves exactly like the one-argument form.
     */
    public MultiHolder(AudioSettings attrs, int ignored) {
        this(attrs);
    }

    public MultiHolder(Session session) {
        this(20, session);
    }

    public MultiHolder(IndexSource indexSource) {
        this(23, indexSource);
    }

    public MultiHolder(AudioRenderer renderer) {
        this(19, renderer);
    }

    /**
     * Resolves a Context through the ContextSource payload and returns its package name. A null
     * name is turned into a NullPointerException instead of being returned.
     */
    @Override
    public final Object get() {
        String packageName = ((Context) ((ContextSource) payload).get()).getPackageName();
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    /**
     * The loader argument is unused. The callback receives the period held as payload.
     */
    @Override
    public final void onTrackSelected(ChunkLoader loader) {
        AdaptivePeriod period = (AdaptivePeriod) payload;
        period.callback.onLoadRequested(period);
    }

    @Override
    public final void onSourceReady(Loader loader) {
        SegmentedPeriod period = (SegmentedPeriod) payload;
        period.periodCallback.onContinueRequested(period);
    }

    /**
     * The result goes to the shared InstallerLog callback first and then to the receiver's result
     * code.
     */
    @Override
    public final void setResult(int resultCode, Object extra) {
        InstallerLog.logCallback.setResult(resultCode, extra);
        ((ProfileInstallReceiver) payload).setResultCode(resultCode);
    }

    /**
     * Repeats passes until a pass advances nothing. Each pass finds the earliest time, then
     * advances every source that sits at that time or whose time is at or before position. For
     * example, with sources at 100 and 300 and position 200, only the source at 100 is advanced.
     * The loop runs again only if that source reports progress.
     */
    @Override
    public final boolean advanceTo(long position) {
        boolean advancedAny = false;
        boolean advancedAll;
        // Keep advancing the sources as long as one of them made progress.
        do {
            long earliestTime = getEarliestTimeUs();
            // Long.MIN_VALUE means no source has anything pending, so the loop ends with whatever
            // progress earlier passes made.
            if (earliestTime == Long.MIN_VALUE) {
                return advancedAny;
            }
            advancedAll = false;
            for (Loader source : ((Loader[]) payload)) {
                long timeUs = source.getEarliestTimeUs();
                if (timeUs == earliestTime ||
                        (timeUs != Long.MIN_VALUE && timeUs <= position)) {
                    // The OR-assignment lets every eligible source be advanced in the same pass,
                    // even after another source has already returned false.
                    advancedAll |= source.advanceTo(position);
                }
            }
            // The result becomes true if any pass made progress, even when the last pass did not.
            advancedAny |= advancedAll;
        } while (advancedAll);
        return advancedAny;
    }

    /**
     * Sources that report Long.MIN_VALUE are skipped. If all are skipped or the array is empty,
     * the method returns Long.MIN_VALUE itself. For example, times {MIN, 500, 200} give 200.
     */
    @Override
    public final long getEarliestTimeUs() {
        long earliestTimeUs = Long.MAX_VALUE;
        for (Loader source : (Loader[]) payload) {
            long timeUs = source.getEarliestTimeUs();
            if (timeUs != Long.MIN_VALUE) {
                earliestTimeUs = Math.min(earliestTimeUs, timeUs);
            }
        }
        return earliestTimeUs == Long.MAX_VALUE ? Long.MIN_VALUE : earliestTimeUs;
    }

    @Override
    public final void failOnDrop(Object value) {
        ((PendingResult) payload).getClass();
        throw null;
    }

    @Override
    public final void failWith(Throwable throwable) {
        ((PendingResult) payload).getClass();
        throw null;
    }

    /**
     * The error is always logged. It is posted to listeners only when the renderer's dispatcher
     * has a handler, and otherwise stops at the log.
     */
    public final void onAudioSinkError(Exception audioSinkError) {
        Logger.error("MediaCodecAudioRenderer", "Audio sink error", audioSinkError);
        EventDispatcher eventDispatcher = ((AudioRenderer) payload).eventDispatcher;
        Handler handler = eventDispatcher.handler;
        if (handler != null) {
            handler.post(new SinkErrorTask(eventDispatcher, audioSinkError, 0));
        }
    }

    /**
     * Wraps the Setting payload in a fresh SettingsHolder after passing it through
     * NullChecks.checkParameter.
     */
    public final SettingsHolder createSettings() {
        SettingsHolder settingsHolder = new SettingsHolder();
        Setting setting = (Setting) payload;
        NullChecks.checkParameter(setting, "<set-?>");
        settingsHolder.value = setting;
        return settingsHolder;
    }

    /**
     * Walks back-to-back ID3 tags at the current peek position. Only the first tag is decoded with
     * the predicate, and later ones are only stepped over. The method returns null when no tag
     * header is found. For two tags with bodies of 100 and 50 bytes, peekedBytes ends at 110 + 60
     * = 170.
     */
    public final TagMetadata parseId3Tag(InputSource input, FramePredicate framePredicate) throws IOException {
        TagMetadata metadata = null;
        int peekedBytes = 0;
        while (true) {
            try {
                // Peeks the 10-byte header into the scanner's own buffer. Running out of input is
                // treated as the end of the tag sequence, not as an error.
                input.peek(((ByteScanner) payload).data, 0, 10);
            } catch (EOFException e) {
                break;
            }
            ((ByteScanner) payload).setPosition(0);
            // 4801587 is the "ID3" tag header.
            if (((ByteScanner) payload).readUint24() != 4801587) {
                break;
            }
            ((ByteScanner) payload).skip(3);
            int tagSize = ((ByteScanner) payload).readSizeField();
            // Counts the 10-byte header together with the body. A body of 100 bytes gives 110.
            int totalSize = tagSize + 10;
            if (metadata == null) {
                // The decoder needs the whole tag, so the header already peeked is copied in and
                // the body is peeked directly after it.
                byte[] tagData = new byte[totalSize];
                System.arraycopy(((ByteScanner) payload).data, 0, tagData, 0, 10);
                input.peek(tagData, 10, tagSize);
                metadata = new TagDecoder(framePredicate).decode(totalSize, tagData);
            } else {
                input.skipPeek(tagSize);
            }
            peekedBytes += totalSize;
        }
        // Resetting and then skipping exactly peekedBytes leaves the peek position just past the
        // last tag, so later peeks start at the data that follows.
        input.resetPeek();
        input.skipPeek(peekedBytes);
        return metadata;
    }

    /**
     * Kind 7 refreshes the adaptive period's bundle for the URI. Every other kind reloads the
     * matching segmented playlist entry from its own location.
     */
    public final void resetSource(Uri uri) {
        switch (kind) {
            case 7:
                ((AdaptivePeriod) payload).playlistTracker.bundles.get(uri).refresh(true);
                break;
            default:
                PlaylistEntry playlist = ((SegmentedPeriod) payload).tracker.entries.get(uri);
                playlist.load(playlist.location);
                break;
        }
    }

    /**
     * Each call counts one preparation down. Only the call that brings the count to zero or below
     * builds the combined list. The first loop sizes the array and the second fills it in wrapper
     * order, so wrappers with 2 and 3 tracks fill indexes 0–1 and 2–4.
     */
    public final void rebuildTrackGroups() {
        switch (kind) {
            case 7: {
                AdaptivePeriod period = (AdaptivePeriod) payload;
                if (--period.pendingPrepareCount <= 0) {
                    int totalTrackCount = 0;
                    for (StreamWrapper track : period.sampleWrappers) {
                        track.assertPrepared();
                        totalTrackCount += track.wrapperTracks.length;
                    }
                    TrackSet[] formats = new TrackSet[totalTrackCount];
                    int trackCount = 0;
                    for (StreamWrapper track : period.sampleWrappers) {
                        track.assertPrepared();
                        int length = track.wrapperTracks.length;
                        for (int i = 0; i < length; i++) {
                            track.assertPrepared();
                            formats[trackCount++] = track.wrapperTracks.get(i);
                        }
                    }
                    // The track groups are assigned before the callback runs, so the callback can
                    // read them.
                    period.trackGroups = new TrackGroupList(formats);
                    period.callback.onPrepared(period);
                }
                break;
            }
            default: {
                SegmentedPeriod period = (SegmentedPeriod) payload;
                if (--period.pendingCount <= 0) {
                    int totalGroupCount = 0;
                    for (SampleWrapper wrapper : period.wrappers) {
                        wrapper.ensurePrepared();
                        totalGroupCount += wrapper.groupEntries.count;
                    }
                    TrackGroupEntry[] entries = new TrackGroupEntry[totalGroupCount];
                    int entryCount = 0;
                    for (SampleWrapper wrapper : period.wrappers) {
                        wrapper.ensurePrepared();
                        int count = wrapper.groupEntries.count;
                        for (int i = 0; i < count; i++) {
                            wrapper.ensurePrepared();
                            entries[entryCount++] = wrapper.groupEntries.entryAt(i);
                        }
                    }
                    // As in the adaptive branch, groupArray is in place before onPeriodPrepared
                    // fires.
                    period.groupArray = new TrackGroupEntries(entries);
                    period.periodCallback.onPeriodPrepared(period);
                }
                break;
            }
        }
    }

    @Override
    public final long adjustPosition(long start) {
        return 1L;
    }

    /**
     * Stops at the first ready source. An empty array gives false.
     */
    @Override
    public final boolean isAnyReady() {
        for (Loader source : ((Loader[]) payload)) {
            if (source.isAnyReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every source is seeked to the same time, in array order.
     */
    @Override
    public final void seekAll(long timeUs) {
        for (Loader source : (Loader[]) payload) {
            source.seekAll(timeUs);
        }
    }

    @Override
    public final long getRatio(long timeUs, long time) {
        return time;
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final long getOffset(long position, long timeline) {
        return 0L;
    }


    /**
     * Loads Consumer through the payload ClassLoader. The proxy below and the reflective method
     * lookups all need the class from this loader.
     */
    public final Class loadConsumerClass() throws ClassNotFoundException {
        Class value = ((ClassLoader) payload).loadClass("java.util.function.Consumer");
        NullChecks.checkExpression(value, "loader.loadClass(\"java.util.function.Consumer\")");
        return value;
    }

    @Override
    public final long getStartPosition() {
        return 0L;
    }

    /**
     * Builds a Consumer proxy that forwards calls to a ConsumerHandler. It registers the proxy on
     * obj through a reflective addWindowLayoutInfoListener call. The returned Subscription keeps
     * the remove method, obj and the same proxy instance, so unregistering later can pass exactly
     * the object that was added.
     */
    public final Subscription registerWindowLayoutListener(Object obj, ValueType handler, Activity activity, Receiver responder) {
        try {
            NullChecks.checkParameter(obj, "obj");
            NullChecks.checkParameter(activity, "activity");

            ConsumerHandler consumerHandler = new ConsumerHandler(handler, responder);
            Object consumerProxy = Proxy.newProxyInstance(
                    (ClassLoader) payload,
                    new Class[]{loadConsumerClass()},
                    consumerHandler
            );
            NullChecks.checkExpression(
                    consumerProxy,
                    "newProxyInstance(loader,\u2026onsumerClass()), handler)"
            );

            // The Consumer parameter type must come from the payload loader, or the method lookup
            // would not match.
            obj.getClass().getMethod(
                            "addWindowLayoutInfoListener", Activity.class, loadConsumerClass())
                    .invoke(obj, activity, consumerProxy);
            Method removeWindowLayoutInfoListenerMethod =
                    obj.getClass()
                            .getMethod("removeWindowLayoutInfoListener", loadConsumerClass());
            return new Subscription(
                    removeWindowLayoutInfoListenerMethod, obj, consumerProxy);
        } catch (Throwable throwable) {
            // Any failure, checked or not, reaches the caller as the original throwable rather
            // than wrapped. The helper throws before anything is returned.
            throw rethrowUnchecked(throwable);
        }
    }

    public final void flushOutput() {
        ((OutputHost) payload).output.flush();
    }


    /**
     * Compares listeners by reference. Every matching holder is marked released and removed,
     * including duplicates. The copy-on-write iterator works on a snapshot, so removing inside the
     * loop does not disturb it.
     */
    public final void removeListener(Listener listener) {
        Iterator it = ((CopyOnWriteArrayList) payload).iterator();
        while (it.hasNext()) {
            ListenerHolder listenerHolder = (ListenerHolder) it.next();
            if (listenerHolder.listener == listener) {
                listenerHolder.released = true;
                ((CopyOnWriteArrayList) payload).remove(listenerHolder);
            }
        }
    }

    @Override
    public final long getAdjustedTime(long timeUs, long durationUs) {
        return 1L;
    }

    @Override
    public final long getDefaultDuration(long timeUs, long durationUs) {
        return -9223372036854775807L;
    }

    @Override
    public final long resolveOffset(long offset, long minDuration) {
        return 0L;
    }

    @Override
    public final UriRange getTrackOutput(long trackNumber) {
        return (UriRange) payload;
    }


    /**
     * Follows the same minimum rule as getEarliestTimeUs, using each source's next read position.
     */
    @Override
    public final long getNextPosition() {
        long nextReadPositionUs = Long.MAX_VALUE;
        for (Loader source : (Loader[]) payload) {
            long timeUs = source.getNextPosition();
            if (timeUs != Long.MIN_VALUE) {
                nextReadPositionUs = Math.min(nextReadPositionUs, timeUs);
            }
        }
        return nextReadPositionUs == Long.MAX_VALUE ? Long.MIN_VALUE : nextReadPositionUs;
    }

    @Override
    public final void setRange(int range) {
        ((RangeTarget) payload).onRange(range);
    }

    /**
     * Creates a new pull parser from the shared factory on each call. A null encoding leaves the
     * encoding to the parser. XML syntax errors become ParseFailure.malformed, and plain
     * IOExceptions propagate unchanged.
     */
    @Override
    public final Object parseXml(Uri uri, SourceStream stream) throws IOException {
        try {
            XmlPullParser parser = ((XmlPullParserFactory) payload).newPullParser();
            parser.setInput(stream, null);

            return new ManifestParser(uri.toString()).parse(parser);
        } catch (XmlPullParserException e) {
            throw ParseFailure.malformed(null, e);
        }
    }

    @Override
    public final void flushPending() {
        ((RangeTarget) payload).onFlush();
    }

    @Override
    public final long getScaledTime(long delta) {
        return 0L;
    }

    /**
     * Stores the target on the attachment payload and returns that same attachment.
     */
    @Override
    public final Object attachCallback(Target target) {
        ((Attachment) payload).target = target;
        return payload;
    }

    /**
     * Each completion releases one count of the latch payload, whatever the result holds.
     */
    @Override
    public final void onCompleted(CompletionResult data) {
        ((CountDownLatch) payload).countDown();
    }

    /**
     * Inside this method T is erased, so the cast is unchecked and cannot fail. At call sites T is
     * inferred as unchecked, which lets checked exceptions leave without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * A null or non-image MIME type gets create(0, 0, 0, 0). AVIF gets level 4 from SDK 34 upward
     * and HEIC/HEIF from SDK 26 upward, with 1 below those levels. For example, "image/avif" on
     * SDK 33 gives create(1, 0, 0, 0).
     */
    public final int getImageSupport(StreamFormat format) {
        String mimeType = format.sampleMimeType;
        if (mimeType != null && MimeKinds.isImage(mimeType)) {
            switch (mimeType) {
                case "image/avif" -> {
                    return Platform.sdkInt >= 34 ? Capabilities.create(4, 0, 0, 0) : Capabilities.create(1, 0, 0, 0);
                }
                case "image/heic", "image/heif" -> {
                    return Platform.sdkInt >= 26 ? Capabilities.create(4, 0, 0, 0) : Capabilities.create(1, 0, 0, 0);
                }
                case "image/jpeg", "image/webp", "image/bmp", "image/png" ->
                        {
                            return Capabilities.create(4, 0, 0, 0);
                        }
                default -> {
                    // An image type that cannot be decoded here.
                    return Capabilities.create(1, 0, 0, 0);
                }
            }
        } else {
            return Capabilities.create(0, 0, 0, 0);
        }
    }
}
