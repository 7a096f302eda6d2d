// Build tool (JDK only, run as `java MergeManifest.java app.xml aarDir appId out.xml`).
// aapt1 merges no manifests, but the libraries declare components they need at run time
// (Firebase's ComponentDiscoveryService meta-data, FirebaseInitProvider, ...). This copies every
// <service>, <provider>, <receiver> and <meta-data> of the unpacked AARs' manifests into the app's
// <application>, joins same-named components, and fills in ${applicationId}.
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MergeManifest {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final List<String> TAGS = Arrays.asList("service", "provider", "receiver", "meta-data");

    public static void main(String[] args) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document app = factory.newDocumentBuilder().parse(new File(args[0]));
        Element application = (Element) app.getElementsByTagName("application").item(0);
        File[] libs = new File(args[1]).listFiles();
        Arrays.sort(libs);
        for (File lib : libs) {
            File manifest = new File(lib, "AndroidManifest.xml");
            if (!manifest.isFile()) continue;
            Document doc = factory.newDocumentBuilder().parse(manifest);
            String pkg = doc.getDocumentElement().getAttribute("package");
            Node libApplication = doc.getElementsByTagName("application").item(0);
            if (libApplication == null) continue;
            for (Node n = libApplication.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && TAGS.contains(n.getNodeName())) {
                    Element e = (Element) n;
                    String name = e.getAttributeNS(ANDROID, "name");
                    if (name.startsWith(".")) e.setAttributeNS(ANDROID, "android:name", pkg + name);
                    else if (!name.contains(".") && !e.getNodeName().equals("meta-data")) e.setAttributeNS(ANDROID, "android:name", pkg + "." + name);
                    merge(application, (Element) app.importNode(e, true));
                }
            }
        }
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(app), new StreamResult(out));
        Files.write(new File(args[3]).toPath(), out.toString().replace("${applicationId}", args[2]).getBytes("UTF-8"));
    }

    // Adds e to parent, or, when parent has an element of the same tag and name, its children to that one.
    static void merge(Element parent, Element e) {
        String name = e.getAttributeNS(ANDROID, "name");
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(e.getNodeName())
                    && ((Element) n).getAttributeNS(ANDROID, "name").equals(name)) {
                while (e.getFirstChild() != null) {
                    Node child = e.getFirstChild();
                    e.removeChild(child);
                    if (child instanceof Element) merge((Element) n, (Element) child);
                }
                return;
            }
        }
        parent.appendChild(e);
    }
}
