package loading;

import android.util.Log;

import layout.ResultSink;

public final class InstallerLog {

    /** Logs each result code under the tag "ProfileInstaller". */
    public static final ResultSink logCallback =
            (resultCode, extra) -> Log.d("ProfileInstaller", "Result code " + resultCode);
}
