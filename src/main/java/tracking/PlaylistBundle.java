package tracking;

import android.net.Uri;

import segmenttracking.PlaylistEntry;

public class PlaylistBundle extends PlaylistEntry {

    public PlaylistBundle(Uri location) {
        super(location);
    }

    public void refresh(boolean isForced) {
        load(location);
    }
}
