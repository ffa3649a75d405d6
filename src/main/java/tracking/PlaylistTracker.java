package tracking;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class PlaylistTracker {

    public final Map<Uri, PlaylistBundle> bundles = new HashMap<>();
}
