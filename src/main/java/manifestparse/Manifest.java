package manifestparse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed manifest: the URI it was read from and its element tree.
 */
public class Manifest {

    public final String baseUri;
    public final Element root;

    public Manifest(String baseUri, Element root) {
        this.baseUri = baseUri;
        this.root = root;
    }

    /**
     * One element: its name, its attributes and its child elements, in document order.
     */
    public static class Element {

        public final String name;
        public final Map<String, String> attributes = new LinkedHashMap<>();
        public final List<Element> children = new ArrayList<>();

        public Element(String name) {
            this.name = name;
        }
    }
}
