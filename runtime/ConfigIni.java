/*
 * Builds an Equinox launch configuration from the jars in the plugins folder of the directory
 * given as the first argument. Each jar's manifest must name a bundle, and a symbolic name seen
 * twice stops the run. The framework jar becomes osgi.framework, the launcher is skipped, and
 * every other bundle goes into osgi.bundles with a start flag taken from START. The configuration
 * folder is wiped and rewritten with the new config.ini.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/** Writes configuration/config.ini for the bundles in plugins/; fails on a jar that is no bundle or a name twice. */
public class ConfigIni {

	/**
	 * Only these bundles are started automatically, the first three at level 2. Bundles missing
	 * from this map are installed but not started.
	 */
	static final Map<String, String> START = Map.of(
			"org.apache.felix.scr", "@2:start",
			"org.eclipse.equinox.common", "@2:start",
			"org.eclipse.equinox.event", "@2:start",
			"org.eclipse.core.runtime", "@start");

	public static void main(String[] args) throws IOException {
		Path dir = Path.of(args[0]).toAbsolutePath();
		List<Path> jars = new ArrayList<>();
		try (var s = Files.list(dir.resolve("plugins"))) {
			// Sorting gives the same bundle order on every run.
			s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
		}
		Map<String, Path> seen = new HashMap<>();
		List<String> entries = new ArrayList<>();
		String framework = null;
		for (Path jar : jars) {
			Attributes main;
			try (JarFile f = new JarFile(jar.toFile())) {
				// A jar without a manifest gets empty attributes, so it fails below as not being a
				// bundle.
				main = f.getManifest() == null ? new Attributes() : f.getManifest().getMainAttributes();
			}
			String name = main.getValue("Bundle-SymbolicName");
			if (name == null)
				throw new IllegalStateException("not a bundle: " + jar);
			// This strips manifest directives, e.g. "org.x; singleton:=true" becomes "org.x".
			name = name.split(";")[0].trim();
			Path old = seen.put(name, jar);
			if (old != null)
				throw new IllegalStateException("bundle " + name + " twice: " + old + ", " + jar);
			if (name.equals("org.eclipse.osgi")) {
				framework = "plugins/" + jar.getFileName();
				continue;
			}
			if (name.equals("org.eclipse.equinox.launcher"))
				continue;
			// Fragments never carry a start flag, even when their name is in START.
			String flag = main.getValue("Fragment-Host") == null ? START.getOrDefault(name, "") : "";
			entries.add("reference:file:" + jar + flag);
		}
		if (framework == null)
			throw new IllegalStateException("no org.eclipse.osgi in " + dir);
		// The ",\" line ends continue the single osgi.bundles property over several lines.
		String ini = "osgi.bundles=" + String.join(",\\\n  ", entries) + "\n"
				+ "osgi.bundles.defaultStartLevel=4\n"
				+ "osgi.startLevel=6\n"
				+ "osgi.checkConfiguration=true\n"
				+ "osgi.requiredJavaVersion=17\n"
				+ "eclipse.application=org.eclipse.ui.ide.workbench\n"
				+ "osgi.framework=file:" + framework + "\n";
		Path conf = dir.resolve("configuration");
		if (Files.exists(conf)) // a fresh configuration: no cached state of older jars
			try (var s = Files.walk(conf)) {
				// Reverse order visits children before their parents, so each directory is already
				// empty when it is deleted.
				s.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		Files.createDirectories(conf);
		Files.writeString(dir.resolve("configuration/config.ini"), ini);
		System.out.println("config.ini: " + entries.size() + " bundles");
	}
}
