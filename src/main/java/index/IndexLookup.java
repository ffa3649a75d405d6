package index;

import ranges.UriRange;

public interface IndexLookup {

    UriRange getTrackOutput(long trackNumber);
}
