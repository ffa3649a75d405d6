package segmenttracking;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class EntryTracker {

    public final Map<Uri, PlaylistEntry> entries = new HashMap<>();
}
