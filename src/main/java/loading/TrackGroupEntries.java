package loading;

public class TrackGroupEntries {

    public final int count;
    private final TrackGroupEntry[] entries;

    public TrackGroupEntries(TrackGroupEntry[] entries) {
        this.entries = entries;
        count = entries.length;
    }

    public TrackGroupEntry entryAt(int index) {
        return entries[index];
    }
}
