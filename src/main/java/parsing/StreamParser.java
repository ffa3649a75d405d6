package parsing;

import android.net.Uri;

import datasource.SourceStream;

import java.io.IOException;

public interface StreamParser {

    Object parseXml(Uri uri, SourceStream stream) throws IOException;
}
