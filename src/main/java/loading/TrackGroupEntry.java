package loading;

public class TrackGroupEntry {
}
