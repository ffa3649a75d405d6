package widget;

import java.io.PrintWriter;

public class OutputHost {

    public final PrintWriter output;

    public OutputHost(PrintWriter output) {
        this.output = output;
    }
}
