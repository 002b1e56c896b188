/*
 * Runs the deploy runtime against a fresh copy of the console home and checks what it writes to
 * repository/components.xml and repository/navigation.xml. Before each test, the shipped home is
 * copied into a temporary folder, and the com.ibm.isclite.home system property is pointed at that
 * copy. The end-to-end tests launch a separate Equinox process through start() with the chosen
 * test bundles, then read the repository files back. The remaining tests call DiscoverComponents
 * and XmlSchemaValidator directly in this JVM, relying on the extension registry installed once
 * for the class.
 */
package com.ibm.isclite.indus.deployruntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.isclite.deploy.util.XmlSchemaValidator;
import com.ibm.isclite.indus.datastore.deploy.UpdateNavigationForIndus;
import com.ibm.isclite.indus.workspace.WorkSpace;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiscoverComponentsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;

	/**
	 * Outside Equinox, the deploy bundle's extension points come from a plain registry.
	 */
	@BeforeClass
	public static void registry() throws Exception {
		// The same object is the registry's master and user key, and addContribution below must
		// present one of them to be allowed to contribute.
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		try (InputStream in = new FileInputStream("target/classes/plugin.xml")) {
			// Both the contributor id and its name are this string, so the extensions read from
			// plugin.xml are contributed under it.
			String name = "com.ibm.isclite.datastore.deploy.DeployRuntime";
			registry.addContribution(in, new RegistryContributor(name, name, null, null), false,
					null, null, token);
		}
		// Makes this registry the default, so in-process code that asks RegistryFactory for the
		// registry finds the deploy bundle's extension points.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	@Before
	public void home() throws Exception {
		// A fresh copy for every test keeps src/main/home unchanged and stops one test's
		// repository writes from leaking into the next.
		home = copy(Paths.get("src/main/home"), tmp.newFolder("home").toPath());
		// In-process code finds the home through this property; start() passes the same path to
		// the launched process as a -D option.
		System.setProperty("com.ibm.isclite.home", home.getPath());
	}

	@Test
	public void deploysRemovesAndRedeploysComponentBundles() throws Exception {
		Path bundles = tmp.newFolder("bundles").toPath();
		copy(Paths.get("src/test/resources/bundles"), bundles);
		// The compiled CountDeployment class is placed inside the orders bundle directory, so that
		// bundle carries a deployment extension which appends one line to deployments.log each
		// time it runs.
		Path extension = Paths.get("com/example/orders/CountDeployment.class");
		Files.createDirectories(bundles.resolve("com.example.orders").resolve(extension).getParent());
		Files.copy(Paths.get("target/test-classes").resolve(extension), bundles.resolve(
				"com.example.orders").resolve(extension));

		// The broken bundle's topology descriptor fails schema validation (see
		// descriptorsAreValidatedAgainstTheirSchema), so it must not appear in components.xml.
		start(bundles, "orders", "inventory", "broken");
		String components = read("repository/components.xml");
		assertTrue(components, components.contains(
				"<component context=\"orders\" id=\"com.example.orders\" version=\"1.0.0\"/>"));
		assertTrue(components, components.contains(
				"<component context=\"inventory\" id=\"com.example.inventory\" version=\"1.0.0\"/>"));
		assertFalse(components, components.contains("com.example.broken"));
		String navigation = read("repository/navigation.xml");
		assertTrue(navigation, navigation.contains("component=\"com.example.orders\" context=\"orders\" "
				+ "hidden=\"false\" id=\"orders.edit\" taskType=\"0\" uniqueName=\"com.example.orders.edit\""));
		assertTrue(navigation, navigation.contains("id=\"inventory.stock\""));
		// Counts the lines the deployment extension has appended so far; the second launch must
		// bring the total to three.
		assertEquals(2, Files.readAllLines(home.toPath().resolve("deployments.log")).size());

		Path manifest = bundles.resolve("com.example.orders/META-INF/MANIFEST.MF");
		// Every "1.0.0" in the orders manifest becomes "1.1.0", so the next launch sees a changed
		// bundle and redeploys it.
		Files.write(manifest, read(manifest).replace("1.0.0", "1.1.0").getBytes());
		// Inventory is left out of this launch, so its entries must disappear from both repository
		// files.
		start(bundles, "orders", "broken");
		components = read("repository/components.xml");
		assertTrue(components, components.contains("id=\"com.example.orders\" version=\"1.1.0\""));
		assertFalse(components, components.contains("inventory"));
		navigation = read("repository/navigation.xml");
		assertFalse(navigation, navigation.contains("inventory"));
		// Splitting on the id and subtracting one counts its occurrences: one node gives two
		// pieces, so 1; a node duplicated by the redeploy would give 2.
		assertEquals(navigation, 1, navigation.split("id=\"orders.list\"").length - 1);
		// These nodes come from the shipped home and not from any bundle, so removing and
		// redeploying components must keep them.
		assertTrue(navigation, navigation.contains("id=\"com.ibm.isclite.welcomeportlet.layoutElement.A\""));
		assertTrue(navigation, navigation.contains("id=\"com.ibm.isclite.portlet.manageopenpages.page\""));
		assertEquals(3, Files.readAllLines(home.toPath().resolve("deployments.log")).size());

		// The two modification times are summed before a third launch with unchanged bundles;
		// equal contents plus an equal sum afterwards show that neither file was rewritten.
		long modified = new File(home, "repository/navigation.xml").lastModified()
				+ new File(home, "repository/components.xml").lastModified();
		start(bundles, "orders", "broken");
		assertEquals(components, read("repository/components.xml"));
		assertEquals(navigation, read("repository/navigation.xml"));
		assertEquals(modified, new File(home, "repository/navigation.xml").lastModified()
				+ new File(home, "repository/components.xml").lastModified());
	}

	@Test
	public void aFailingDeploymentExtensionCommitsNothing() throws Exception {
		Path bundles = tmp.newFolder("bundles").toPath();
		// Only the orders bundle is copied, without the CountDeployment class the other test adds,
		// so its deployment extension fails and components.xml must not list the bundle.
		copy(Paths.get("src/test/resources/bundles/com.example.orders"), bundles.resolve("com.example.orders"));
		start(bundles, "orders");
		assertFalse(read("repository/components.xml").contains("com.example.orders"));
	}

	@Test
	public void synchSuccessFailsOnAnyNonzeroCode() {
		// synchSuccess takes two maps of name to code, and the second may be null; the asserts
		// expect false whenever either map holds a nonzero code.
		DiscoverComponents discover = new DiscoverComponents(new UpdateNavigationForIndus());
		HashMap<String, Integer> ok = new HashMap<String, Integer>();
		ok.put("a", 0);
		// The failed map is ok plus one entry b=106, so it differs from ok only by that nonzero
		// code.
		HashMap<String, Integer> failed = new HashMap<String, Integer>(ok);
		failed.put("b", 106);
		assertTrue(discover.synchSuccess(ok, null));
		assertFalse(discover.synchSuccess(ok, failed));
		assertFalse(discover.synchSuccess(failed, ok));
	}

	@Test
	public void addPortletExtXmiFileReplacesThePlaceholder() throws Exception {
		File source = tmp.newFile("src.xmi");
		Files.write(source.toPath(), "<ext href=\"@@PortletApp_ID@@\"/>\n<x/>\n".getBytes());
		File destination = new File(tmp.getRoot(), "dest.xmi");
		new DiscoverComponents(new UpdateNavigationForIndus()).addPortletExtXmiFile(
				source.getPath(), destination.getPath());
		// Besides replacing the placeholder, each "\n" line end in the source comes out as "\r" in
		// the destination.
		assertEquals("<ext href=\"WEB-INF/portlet.xml#PortletApp_ID\"/>\r<x/>\r", read(destination.toPath()));
	}

	@Test
	public void workspaceSkipsFilesTheRepositoryLacks() throws Exception {
		DiscoverComponents discover = new DiscoverComponents(new UpdateNavigationForIndus());
		// The shipped repository has navigation.xml but no idmap.xml, so the workspace must not
		// invent one, and synchRepository must not copy one back.
		WorkSpace workspace = discover.setupWorkspace();
		assertTrue(workspace.getFile("navigation.xml").isFile());
		assertFalse(workspace.getFile("idmap.xml").exists());
		discover.synchRepository(workspace);
		assertFalse(new File(home, "repository/idmap.xml").exists());
		// Removing an id that was never deployed is expected to return the code 200.
		assertEquals(200, discover.removeISCComponent("com.example.unknown"));
	}

	@Test
	public void descriptorsAreValidatedAgainstTheirSchema() throws Exception {
		Path bundles = Paths.get("src/test/resources/bundles");
		// A URI string such as file:/tmp/b/x.xml; stripping "file:" leaves /tmp/b/x.xml for
		// FileInputStream.
		String broken = bundles.resolve("com.example.broken/WEB-INF/ibm-portal-topology.xml").toUri().toString();
		assertFalse(new XmlSchemaValidator(broken, home.getPath()).isValid(new FileInputStream(
				broken.substring("file:".length()))));
		Path orders = bundles.resolve("com.example.orders/WEB-INF/ibm-portal-topology.xml");
		assertTrue(new XmlSchemaValidator(orders.toUri().toString(), home.getPath()).isValid(
				Files.newInputStream(orders)));
	}

	/**
	 * Starts the deploy runtime as the README does, with the given bundles of test data.
	 */
	private void start(Path bundles, String... names) throws Exception {
		// Each name adds ",reference:file:" followed by the bundle's absolute directory; for
		// "orders" that is ",reference:file:/…/com.example.orders".
		StringBuilder components = new StringBuilder();
		for (String name : names) {
			components.append(",reference:file:").append(bundles.resolve("com.example." + name).toAbsolutePath());
		}
		// Uses the java binary of the running JVM, and sends stdout and stderr to launch.log in
		// the temporary folder. A failed launch can be read there, and the child never blocks on a
		// full pipe.
		Process launch = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java")
				.toString(), "-Dcom.ibm.isclite.home=" + home, "-Dcomponents=" + components, "-jar",
				"target/equinox/plugins/org.eclipse.osgi-3.19.0.jar", "-configuration",
				"target/equinox/configuration").redirectErrorStream(true).redirectOutput(
				new File(tmp.getRoot(), "launch.log")).start();
		// waitFor returns false on timeout, so the assert fails before exitValue, which would
		// throw while the process is still running.
		assertTrue(launch.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, launch.exitValue());
	}

	private String read(String file) throws Exception {
		return read(home.toPath().resolve(file));
	}

	private static String read(Path file) throws Exception {
		// Decodes with the platform default charset.
		return new String(Files.readAllBytes(file));
	}

	private static File copy(Path from, Path to) throws Exception {
		// Files.walk lists each directory before its entries, so every target directory exists
		// before a file is copied into it.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : files.collect(Collectors.toList())) {
				// Relativizing and resolving through a string lets the source and target paths
				// come from different file systems.
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return to.toFile();
	}
}
