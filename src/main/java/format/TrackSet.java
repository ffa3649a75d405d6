package format;

public class TrackSet {
}
